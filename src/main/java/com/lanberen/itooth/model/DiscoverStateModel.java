/*
 * Pairs a post item with one of the ZAN, COMMENT, DELETE or ADD action codes, so one object
 * reports what happened to which post.
 */
package com.lanberen.itooth.model;

public class DiscoverStateModel {
    /**
     * 点赞帖子
     */
    public static final int ZAN=1;
    /**
     * 评论帖子
     */
    public static final int COMMENT=2;
    /**
     * 删除帖子
     */
    public static final int DELETE=3;
    /**
     * 增加一条帖子
     */
    public static final int ADD=4;

    /**
     * Meant to hold one of the constants above, but any int is accepted.
     */
    int statue;
    DiscoverListModel.ItemsBean bean;

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public DiscoverListModel.ItemsBean getBean() {
        return bean;
    }

    public void setBean(DiscoverListModel.ItemsBean bean) {
        this.bean = bean;
    }
}
