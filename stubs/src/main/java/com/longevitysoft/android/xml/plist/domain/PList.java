// Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.domain.PList
// (not served by Maven Central).
package com.longevitysoft.android.xml.plist.domain;

/**
 * A parsed property list: its single top-level value.
 */
public class PList {
    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    public void setRootElement(PListObject rootElement) {
        this.rootElement = rootElement;
    }
}
