/*
 * Holds one reply in a question thread: rank text, description, avatar URL, name, a long timestamp
 * and an int reply type, plus an isFirst flag. Accessors only, with no checks.
 */
package com.lanberen.itooth.model;

public class AskDetaiModel {

    private String rank;
    private String replyDescription;
    private String replyHeadImgUrl;
    private String replyName;
    private long reply_time;
    private int reply_type;

    /**
     * The accessors for this field are isFirst and setFirst. It defaults to false until set.
     */
    private boolean isFirst;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getReplyDescription() {
        return replyDescription;
    }

    public void setReplyDescription(String replyDescription) {
        this.replyDescription = replyDescription;
    }

    public String getReplyHeadImgUrl() {
        return replyHeadImgUrl;
    }

    public void setReplyHeadImgUrl(String replyHeadImgUrl) {
        this.replyHeadImgUrl = replyHeadImgUrl;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public long getReply_time() {
        return reply_time;
    }

    public void setReply_time(long reply_time) {
        this.reply_time = reply_time;
    }

    public int getReply_type() {
        return reply_type;
    }

    public void setReply_type(int reply_type) {
        this.reply_type = reply_type;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }
}
