/*
 * Wraps one BLESTATE value; blestate is null until setBlestate is called.
 */
package com.lanberen.itooth.model;

public class BLEConnectModel {

    /**
     * Seven states, covering connection, scanning and OTA.
     */
    public enum BLESTATE {
        STATE_CONNECTED,
        STATE_DISCONNECTED,
        STATE_CONNECTING,
        STATE_SCAN,
        STATE_NOSCAN,
        STATE_CANCELSCAN,
        STATE_OTA
    }
    BLESTATE blestate;

    public BLESTATE getBlestate() {
        return blestate;
    }

    public void setBlestate(BLESTATE blestate) {
        this.blestate = blestate;
    }
}
