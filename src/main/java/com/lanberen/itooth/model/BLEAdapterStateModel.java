/*
 * Carries one int adapter state, which starts at 0; no value is checked.
 */
package com.lanberen.itooth.model;

public class BLEAdapterStateModel {

    int state=0;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
