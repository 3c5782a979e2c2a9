/*
 * Read-only holder for one page of a group's member list: items holds the members and
 * nextPageToken the value for asking for the following page. It has getters only, so callers
 * cannot change a page once it is built.
 */
package com.lanberen.itooth.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a group's members (/tweet/group/groupMembers). Note the avatar key headUrl.
 */
public class GroupMembersModel implements Serializable {

    private List<ItemsBean> items;
    private String nextPageToken;

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    /**
     * One member.
     */
    public static class ItemsBean implements Serializable {

        private String name;
        private String headUrl;
        /**
         * userToken identifies the member; name and headUrl are only for display.
         */
        private String userToken;

        public String getName() {
            return name;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getUserToken() {
            return userToken;
        }
    }
}
