/*
 * Maps one row of feedback_table through ORMLite: the message content, the user it belongs to, its
 * sender, its recipient and its post time. The database assigns the id on insert. Unlike
 * FeedBackModel, post time is stored here as a String, so conversion between the two classes is
 * left to their callers.
 */
package com.lanberen.itooth.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "feedback_table")
public class FeedBackDBModel {

    /**
     * generatedId lets ORMLite fill this on create. There is no getter or setter, so only ORMLite
     * reads or writes it.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    int id;
    @DatabaseField(columnName = "content")
    String content;
    /**
     * Kept separate from fromUser and toUser, so a row records whose list it belongs to as well as
     * who sent it.
     */
    @DatabaseField(columnName = "belongUser")
    String belongUser;
    @DatabaseField(columnName = "fromUser")
    String fromUser;
    @DatabaseField(columnName = "toUser")
    String toUser;
    @DatabaseField(columnName = "postTime")
    String postTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getBelongUser() {
        return belongUser;
    }

    public void setBelongUser(String belongUser) {
        this.belongUser = belongUser;
    }
}
