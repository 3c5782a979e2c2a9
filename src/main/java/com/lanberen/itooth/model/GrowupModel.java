package com.lanberen.itooth.model;

import java.io.Serializable;

/**
 * The baby's growth plan (/task/*): taskId ("" = no plan), the reward text, target and current star
 * counts, exchange 1 once claimed, and total (the count of plans done). Also posted as an event.
 */
public class GrowupModel implements Serializable {

    private String taskId;
    private String total;
    private String content;
    private int target;
    private int currt;
    private int exchange;

    public String getTaskId() {
        return taskId;
    }

    public String getTotal() {
        return total;
    }

    public String getContent() {
        return content;
    }

    public int getTarget() {
        return target;
    }

    public int getCurrt() {
        return currt;
    }

    public int getExchange() {
        return exchange;
    }
}
