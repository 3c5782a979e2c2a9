package com.lanberen.module_emoji.model;

import java.io.Serializable;

/**
 * One of the app's own emoji: its drawable resource id and the "[label]" text that stands for it.
 */
public class LocalEmoji implements Serializable {

    private int imageUri;
    private String content;

    public LocalEmoji(int imageUri, String content) {
        this.imageUri = imageUri;
        this.content = content;
    }

    public int getImageUri() {
        return imageUri;
    }

    public String getContent() {
        return content;
    }
}
