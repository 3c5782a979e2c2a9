package com.lanberen.itooth.model;

import java.io.Serializable;

/**
 * A toothbrush as the server knows it (/device/get): model name, serial number and firmware version.
 */
public class DeviceInfoModel implements Serializable {

    private String model;
    private String sn;
    private String version;

    public String getModel() {
        return model;
    }

    public String getSn() {
        return sn;
    }

    public String getVersion() {
        return version;
    }
}
