package com.lanberen.itooth.model;

import java.io.Serializable;

/**
 * Newest firmware for a brush (/device/version). version is null when there is no update; forced 1
 * means the prompt cannot be cancelled. Passed to OtaUpdateDialogFragment as an argument, and an
 * empty instance is posted as a "check again" event.
 */
public class DeviceVersionModel implements Serializable {

    private String version;
    private String url;
    private String title;
    private String content;
    private int forced;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getForced() {
        return forced;
    }
}
