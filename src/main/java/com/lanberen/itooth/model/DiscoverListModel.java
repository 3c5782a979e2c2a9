/*
 * Holds one page of posts, each with its author, pictures, counts, the viewer's like state and an
 * optional group. Unlike the comment model, several fields have setters, so a post can be changed
 * after parsing, and deepClone gives an independent copy to change without touching the original.
 * Every nested type implements Serializable, which deepClone relies on.
 */
package com.lanberen.itooth.model;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * One page of posts. nextPageToken is "" when there is no further page.
 */
public class DiscoverListModel implements Serializable {

    private List<ItemsBean> items;
    private String nextPageToken;

    public List<ItemsBean> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    /**
     * One post. liked tells whether the requesting user liked it; "public" 1 marks a private post.
     */
    public static class ItemsBean implements Serializable {

        private String tweetId;
        private AuthorBean author;
        private List<ImagesBean> images;
        /**
         * Ms since the epoch.
         */
        private long pubDate;
        private String content;
        /**
         * Held as text, so setLikeCount stores whatever string it is given, and any arithmetic on
         * the count has to happen in the caller.
         */
        private String likeCount;
        private boolean liked;
        private int commentCount;
        /**
         * public is a Java keyword, so the field is named publicX and Gson's annotation maps the
         * JSON key "public" onto it.
         */
        @SerializedName("public")
        private int publicX;
        /**
         * Null for a post outside any group.
         */
        private GroupBean group;

        /**
         * A copy of this post with copies of everything it holds, made by writing it out with
         * Java serialization and reading it back.
         */
        public Object deepClone() throws IOException, ClassNotFoundException {
            // The whole object graph is written, including author, images and group; any reachable
            // object that is not Serializable makes writeObject throw NotSerializableException.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            // Closing flushes the object stream's buffer into bytes, so the array read next holds
            // the complete object.
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
            try {
                // Returns Object, so callers cast it back to ItemsBean; the copy shares no mutable
                // objects with this post, so setting liked or likeCount on it leaves the original
                // unchanged.
                return in.readObject();
            } finally {
                // Closed in finally so the stream is closed even when readObject throws.
                in.close();
            }
        }

        public String getTweetId() {
            return tweetId;
        }

        public void setTweetId(String tweetId) {
            this.tweetId = tweetId;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public long getPubDate() {
            return pubDate;
        }

        public String getContent() {
            return content;
        }

        public String getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(String likeCount) {
            this.likeCount = likeCount;
        }

        public boolean isLiked() {
            return liked;
        }

        /**
         * liked and likeCount are set independently, and nothing here keeps them in step.
         */
        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getPublicX() {
            return publicX;
        }

        public GroupBean getGroup() {
            return group;
        }

        public void setGroup(GroupBean group) {
            this.group = group;
        }

        /**
         * The post's author; also handed to the user screens as the "author" extra.
         */
        public static class AuthorBean implements Serializable {

            /**
             * Unlike the author in the comment model, this one has setters, so a caller can fill
             * an author in by hand.
             */
            private String name;
            private String authorToken;
            private String headurl;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAuthorToken() {
                return authorToken;
            }

            public void setAuthorToken(String authorToken) {
                this.authorToken = authorToken;
            }

            public String getHeadurl() {
                return headurl;
            }

            public void setHeadurl(String headurl) {
                this.headurl = headurl;
            }
        }

        /**
         * The group a post was published in.
         */
        public static class GroupBean implements Serializable {

            private int groupId;
            private String groupName;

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
        }

        /**
         * One picture of a post.
         */
        public static class ImagesBean implements Serializable {

            /**
             * The picture's address as received; ImagesBean has no setter for it.
             */
            private String href;

            public String getHref() {
                return href;
            }
        }
    }
}
