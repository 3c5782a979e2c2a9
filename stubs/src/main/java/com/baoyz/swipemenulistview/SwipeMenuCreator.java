// Stands in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuCreator (not served by Maven Central).
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of a row; called once for each row view the list makes.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
