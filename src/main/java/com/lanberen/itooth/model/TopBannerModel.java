package com.lanberen.itooth.model;

import java.io.Serializable;

/**
 * A banner or encyclopedia article: picture, title and the page it opens.
 */
public class TopBannerModel implements Serializable {

    private String imageurl;
    private String title;
    private String url;

    public String getImageurl() {
        return imageurl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
