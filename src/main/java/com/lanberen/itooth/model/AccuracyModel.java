package com.lanberen.itooth.model;

import java.io.Serializable;

/**
 * One zone of the accuracy map: colour code ("b"/"g"), zone position and accuracy percent.
 * JsonParse.getAccuracy fills it by hand from the "up" and "down" arrays.
 */
public class AccuracyModel implements Serializable {

    private String color;
    private int pos;
    private int value;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
