// Stands in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenu (not served by Maven Central).
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown, left to right, behind a row that is swiped open.
 */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
