// Stands in for android-plist-parser's com.longevitysoft.android.xml.plist.domain.Array
// (not served by Maven Central).
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A property list <array>.
 */
public class Array extends PListObject implements Iterable<PListObject> {
    private final List<PListObject> items = new ArrayList<>();

    public void add(PListObject item) {
        items.add(item);
    }

    public PListObject get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    @Override
    public Iterator<PListObject> iterator() {
        return items.iterator();
    }
}
