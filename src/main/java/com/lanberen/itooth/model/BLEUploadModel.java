/*
 * Holds a result code, a command code and a data payload. The payload carries model, time and
 * serial ints and a list of positions. Accessors only, with no checks.
 */
package com.lanberen.itooth.model;

import java.util.List;

public class BLEUploadModel {

    private DataEntity data;
    private int result;
    private int command;

    public void setResult(int result) {
        this.result = result;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public int getResult() {
        return result;
    }

    public DataEntity getData() {
        return data;
    }

    public int getCommand() {
        return command;
    }

    /**
     * The fields are declared after the accessors, which changes nothing at run time.
     */
    public static class DataEntity {
        public void setModel(int model) {
            this.model = model;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public void setSerial(int serial) {
            this.serial = serial;
        }

        /**
         * Stores the given list itself, so later changes to that list are seen here.
         */
        public void setPos(List<Integer> pos) {
            this.pos = pos;
        }

        public int getModel() {
            return model;
        }

        public int getTime() {
            return time;
        }

        public int getSerial() {
            return serial;
        }

        public List<Integer> getPos() {
            return pos;
        }

        private int model;
        private int time;
        private int serial;
        private List<Integer> pos;

    }
}
