package com.lanberen.itooth.model;

import java.io.Serializable;

/**
 * Result of a saved brushing session (/brushteeth/save): accuracy percent, star (1 = earned),
 * task progress "done/total" or "", points earned, duration in seconds and the baby's level.
 */
public class CourseModel implements Serializable {

    private int accuracy;
    private int star;
    private String task;
    private int point;
    private int duration;
    private int level;

    public int getAccuracy() {
        return accuracy;
    }

    public int getStar() {
        return star;
    }

    public String getTask() {
        return task;
    }

    public int getPoint() {
        return point;
    }

    public int getDuration() {
        return duration;
    }

    public int getLevel() {
        return level;
    }
}
