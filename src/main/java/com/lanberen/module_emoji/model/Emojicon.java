package com.lanberen.module_emoji.model;

import java.io.Serializable;

/**
 * A unicode emoji: the drawable that renders it and its text.
 */
public class Emojicon implements Serializable {

    private int icon;
    private String emoji;

    private Emojicon() {
    }

    /**
     * @param icon  drawable resource id
     * @param value the emoji's unicode code point
     */
    public static Emojicon fromResource(int icon, int value) {
        Emojicon emojicon = new Emojicon();
        emojicon.icon = icon;
        emojicon.emoji = new String(Character.toChars(value));
        return emojicon;
    }

    public String getEmoji() {
        return emoji;
    }
}
