package com.lanberen.itooth.model;

import java.io.Serializable;

/**
 * The newest app release (/common/version): version (an integer string compared with the
 * versionCode), download url, title and text; notificationTitle is set by the client.
 */
public class UpdateModel implements Serializable {

    private String version;
    private String url;
    private String title;
    private String content;
    private String notificationTitle;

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

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }
}
