package com.lanberen.itooth.model;

import java.io.Serializable;

/**
 * A post's like state after /tweet/tweet_like_reverse: the new count and whether the user now likes it.
 */
public class LikeModel implements Serializable {

    private String likeCount;
    private boolean liked;

    public String getLikeCount() {
        return likeCount;
    }

    public boolean isLiked() {
        return liked;
    }
}
