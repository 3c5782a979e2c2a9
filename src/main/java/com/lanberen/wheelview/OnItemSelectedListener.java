/*
 * Callback that reports the index of a selected item.
 */
package com.lanberen.wheelview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
