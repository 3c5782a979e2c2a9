/*
 * Read-only holder for the group directory, split into two lists that share one bean type: the
 * groups the user belongs to and the rest. The bean's setters let a caller change membership
 * state, counts and names in place. They also let a caller fill the client-only header fields
 * without rebuilding the object. The outer class and the nested bean are both Serializable, so the
 * whole directory can be serialized.
 */
package com.lanberen.itooth.model;

import java.io.Serializable;
import java.util.List;

/**
 * The group directory (/tweet/group/groupList): groups the user joined and the other groups.
 */
public class MyGroupModel implements Serializable {

    /**
     * Both lists hold MyGroupBean. The list a group sits in and its join flag both describe
     * membership, so a change to one should be kept in step with the other.
     */
    private List<MyGroupBean> myGroup;
    private List<MyGroupBean> otherGroup;

    public List<MyGroupBean> getMyGroup() {
        return myGroup;
    }

    public List<MyGroupBean> getOtherGroup() {
        return otherGroup;
    }

    /**
     * One group. auth 1 means joining needs an invite code; join tells whether the user is a member.
     * id and title are set by the client for the sticky section header.
     */
    public static class MyGroupBean implements Serializable {

        /**
         * groupId is the group's server identity. The client-side id further down is a separate
         * value, and the two must not be mixed up.
         */
        private int groupId;
        private String groupName;
        private String description;
        private String icon;
        private String background;
        private int memberCount;
        private int tweetCount;
        /**
         * join, memberCount and tweetCount have setters, so a caller can update them locally, for
         * example after joining, without fetching the directory again.
         */
        private boolean join;
        /**
         * auth has no setter and is only read as received.
         */
        private int auth;
        /**
         * Unless a caller sets them, id stays 0 and title stays null, the Java defaults.
         */
        private int id;
        private String title;

        public int getGroupId() {
            return groupId;
        }

        public void setGroupId(int groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }

        public String getBackground() {
            return background;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public int getTweetCount() {
            return tweetCount;
        }

        public void setTweetCount(int tweetCount) {
            this.tweetCount = tweetCount;
        }

        public boolean isJoin() {
            return join;
        }

        public void setJoin(boolean join) {
            this.join = join;
        }

        public int getAuth() {
            return auth;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
