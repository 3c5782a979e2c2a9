package com.lanberen.itooth.model;

import java.io.Serializable;

/**
 * A toothbrush reply or push, posted on the EventBus by BLEService: the command number and the
 * value the brush sent with it (plain text or a JSON envelope, depending on the command).
 */
public class BLECommandModel implements Serializable {

    private int command;
    private String value;

    public BLECommandModel(int command, String value) {
        this.command = command;
        this.value = value;
    }

    public int getCommand() {
        return command;
    }

    public String getValue() {
        return value;
    }
}
