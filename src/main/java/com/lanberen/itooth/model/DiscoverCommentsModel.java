/*
 * Holds one page of comments on a post: the comments, a token for the following page and the
 * post's total comment count. No field has a setter. Every nested type is Serializable as well, so
 * a whole page can go through Java serialization; a field of a non-Serializable type would make
 * that throw.
 */
package com.lanberen.itooth.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a post's comments, with the post's total comment count.
 */
public class DiscoverCommentsModel implements Serializable {

    private List<ItemsBean> items;
    /**
     * Returned as it was received; this class gives no meaning of its own to an empty or null
     * token.
     */
    private String nextPageToken;
    /**
     * Counts all of the post's comments, so it can exceed the size of items on this page.
     */
    private int totalComments;

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public int getTotalComments() {
        return totalComments;
    }

    /**
     * One comment. When haveReply is true, toReply names the comment it answers.
     */
    public static class ItemsBean implements Serializable {

        private String id;
        private AuthorBean author;
        /**
         * Ms since the epoch.
         */
        private long pubDate;
        private String content;
        /**
         * haveReply and toReply are read separately, and nothing here keeps them consistent with
         * each other.
         */
        private boolean haveReply;
        private ToReplyBean toReply;

        public String getId() {
            return id;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public long getPubDate() {
            return pubDate;
        }

        public String getContent() {
            return content;
        }

        public boolean isHaveReply() {
            return haveReply;
        }

        public ToReplyBean getToReply() {
            return toReply;
        }

        /**
         * The comment's author.
         */
        public static class AuthorBean implements Serializable {

            private String name;
            private String authorToken;
            private String headurl;

            public String getName() {
                return name;
            }

            public String getAuthorToken() {
                return authorToken;
            }

            public String getHeadurl() {
                return headurl;
            }
        }

        /**
         * The author name and text of the comment being answered.
         */
        public static class ToReplyBean implements Serializable {

            private String toName;
            private String toComment;

            public String getToName() {
                return toName;
            }

            public String getToComment() {
                return toComment;
            }
        }
    }
}
