/*
 * Holds one int screen value, which starts at 0; no value is checked.
 */
package com.lanberen.itooth.model;

public class MainSwitchModel {

    int screen=0;

    public int getScreen() {
        return screen;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }
}
