// Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.domain.Dict
// (not served by Maven Central).
package com.longevitysoft.android.xml.plist.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * A property list <dict>: values by key.
 */
public class Dict extends PListObject {
    private final Map<String, PListObject> values = new HashMap<>();

    public void put(String key, PListObject value) {
        values.put(key, value);
    }

    /**
     * The scalar value under key, or null when the key is missing or holds an array or dict.
     */
    public PListString getConfiguration(String key) {
        PListObject value = values.get(key);
        return value instanceof PListString ? (PListString) value : null;
    }
}
