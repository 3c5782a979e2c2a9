package com.lanberen.itooth.model;

import java.io.Serializable;
import java.util.List;

/**
 * A brushing reminder: hour and minute as numeric text, the week days it repeats on ("1".."7"),
 * and close, which despite its name means the reminder is switched on.
 */
public class TeethNotifyModel implements Serializable {

    private String hour;
    private String minute;
    private List<String> times;
    private boolean close;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public List<String> getTimes() {
        return times;
    }

    public void setTimes(List<String> times) {
        this.times = times;
    }

    public boolean isClose() {
        return close;
    }

    public void setClose(boolean close) {
        this.close = close;
    }
}
