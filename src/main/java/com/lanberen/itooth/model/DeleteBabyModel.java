/*
 * Holds a currentBabyId string and a message string, with no checks.
 */
package com.lanberen.itooth.model;

public class DeleteBabyModel {

    private String currentBabyId;
    private String msg;

    public void setCurrentBabyId(String currentBabyId) {
        this.currentBabyId = currentBabyId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCurrentBabyId() {
        return currentBabyId;
    }

    public String getMsg() {
        return msg;
    }
}
