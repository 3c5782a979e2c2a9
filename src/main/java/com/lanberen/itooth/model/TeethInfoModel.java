package com.lanberen.itooth.model;

import java.io.Serializable;
import java.util.List;

/**
 * One brushing record as the toothbrush sends it: mode, start time (Unix seconds from the brush;
 * the app appends "000" to make ms), record serial and the per-zone list. The app writes the whole
 * record back out with Gson for the upload, so every field the brush sends is kept.
 */
public class TeethInfoModel implements Serializable {

    private int model;
    private String time;
    private int serial;
    private List<Integer> pos;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getSerial() {
        return serial;
    }
}
