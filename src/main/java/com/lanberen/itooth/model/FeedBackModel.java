/*
 * Plain holder for one feedback message, with a setter and a getter for each of its four fields
 * and no other logic. Its post time is a long, whereas FeedBackDBModel stores the same value as a
 * String.
 */
package com.lanberen.itooth.model;

public class FeedBackModel {

    private String content;
    private String fromUser;
    private long postTime;
    private String toUser;

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getContent() {
        return content;
    }

    public String getFromUser() {
        return fromUser;
    }

    public long getPostTime() {
        return postTime;
    }

    public String getToUser() {
        return toUser;
    }
}
