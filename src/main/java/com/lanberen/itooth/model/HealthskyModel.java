package com.lanberen.itooth.model;

import java.io.Serializable;

/**
 * One popular answered question from the partner's hot list (no envelope; JsonParse reads the
 * "healthsky" array): question title and text, the doctor's name, avatar and answer, and the
 * answer and question times.
 */
public class HealthskyModel implements Serializable {

    private String ask_title;
    private String content;
    private String dosname;
    private String dpic;
    private String reply_content;
    private String reply_time;
    private long add_time;

    public String getAsk_title() {
        return ask_title;
    }

    public String getContent() {
        return content;
    }

    public String getDosname() {
        return dosname;
    }

    public String getDpic() {
        return dpic;
    }

    public String getReply_content() {
        return reply_content;
    }

    public String getReply_time() {
        return reply_time;
    }

    public long getAdd_time() {
        return add_time;
    }
}
