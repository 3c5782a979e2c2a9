// Part of the stand-in for android-plist-parser (not served by Maven Central): a property list's
// scalar value (<string>, <integer>, <real>, <date>, <data>, <true/>, <false/>) as its text.
package com.longevitysoft.android.xml.plist.domain;

public class PListString extends PListObject {
    private final String value;

    public PListString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
