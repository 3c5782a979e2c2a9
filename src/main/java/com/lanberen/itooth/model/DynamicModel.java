package com.lanberen.itooth.model;

import java.io.Serializable;
import java.util.List;

/**
 * The people who liked my posts (/tweet/likes_List).
 */
public class DynamicModel implements Serializable {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One like: who gave it and when (ms since the epoch).
     */
    public static class ItemsBean implements Serializable {

        private String headurl;
        private String name;
        private String authorToken;
        private long createTime;

        public String getHeadurl() {
            return headurl;
        }

        public String getName() {
            return name;
        }

        public String getAuthorToken() {
            return authorToken;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
