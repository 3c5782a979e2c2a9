/*
 * Holds the URL and the token for one uploaded image, as plain strings with no checks.
 */
package com.lanberen.itooth.model;

public class UploadImageModel {
    private String imageURL;
    private String imgToken;

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getImgToken() {
        return imgToken;
    }

    public void setImgToken(String imgToken) {
        this.imgToken = imgToken;
    }
}
