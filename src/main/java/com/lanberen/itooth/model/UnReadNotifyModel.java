/*
 * Holds one unread notification count, which starts at 0.
 */
package com.lanberen.itooth.model;

public class UnReadNotifyModel {

    private int unReadNotify;

    public int getUnReadNotify() {
        return unReadNotify;
    }

    public void setUnReadNotify(int unReadNotify) {
        this.unReadNotify = unReadNotify;
    }
}
