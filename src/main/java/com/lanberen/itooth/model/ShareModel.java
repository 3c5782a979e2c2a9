/*
 * Holds one int shareFrom value, which marks where a share came from; it starts at 0.
 */
package com.lanberen.itooth.model;

public class ShareModel {

    int shareFrom;

    public int getShareFrom() {
        return shareFrom;
    }

    public void setShareFrom(int shareFrom) {
        this.shareFrom = shareFrom;
    }
}
