/*
 * Plain serializable holder of advertisement settings: whether the ad is shown and can be skipped,
 * a per-day count, a countdown count, full-screen mode, image and link URLs, a validity time and a
 * version. Each getter returns its field as set, and no setter checks its value.
 */
package com.lanberen.itooth.model;

import java.io.Serializable;

/**
 * Serializable, so an instance can be written out and read back whole.
 */
public class ADModel implements Serializable {
    private boolean adAllowSkip;
    private int adDayShowNumber;
    private int adDownCount;
    private boolean adFullScreen;
    private String adImgUrl;
    /**
     * The only long field; the other numeric fields are int.
     */
    private long adValidTime;
    private int adVersion;
    private String addImgLinkUrl;
    private boolean isShowAD;

    public boolean isAdAllowSkip() {
        return adAllowSkip;
    }

    public void setAdAllowSkip(boolean adAllowSkip) {
        this.adAllowSkip = adAllowSkip;
    }

    public int getAdDayShowNumber() {
        return adDayShowNumber;
    }

    public void setAdDayShowNumber(int adDayShowNumber) {
        this.adDayShowNumber = adDayShowNumber;
    }

    public int getAdDownCount() {
        return adDownCount;
    }

    public void setAdDownCount(int adDownCount) {
        this.adDownCount = adDownCount;
    }

    public boolean isAdFullScreen() {
        return adFullScreen;
    }

    public void setAdFullScreen(boolean adFullScreen) {
        this.adFullScreen = adFullScreen;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    public long getAdValidTime() {
        return adValidTime;
    }

    public void setAdValidTime(long adValidTime) {
        this.adValidTime = adValidTime;
    }

    public int getAdVersion() {
        return adVersion;
    }

    public void setAdVersion(int adVersion) {
        this.adVersion = adVersion;
    }

    public String getAddImgLinkUrl() {
        return addImgLinkUrl;
    }

    public void setAddImgLinkUrl(String addImgLinkUrl) {
        this.addImgLinkUrl = addImgLinkUrl;
    }

    /**
     * The accessors for isShowAD are named isIsShowAD and setIsShowAD, so any mapping by accessor
     * name must use those names.
     */
    public boolean isIsShowAD() {
        return isShowAD;
    }

    public void setIsShowAD(boolean isShowAD) {
        this.isShowAD = isShowAD;
    }
}
