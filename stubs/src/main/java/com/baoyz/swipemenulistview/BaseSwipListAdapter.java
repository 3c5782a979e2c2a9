// Stands in for SwipeMenuListView's com.baoyz.swipemenulistview.BaseSwipListAdapter (not served by Maven Central).
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * Base of the adapters given to a SwipeMenuListView.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {
}
