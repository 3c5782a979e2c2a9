package com.lanberen.itooth.model;

import java.io.Serializable;

/**
 * A social-login profile built on the device (JsonParse.getThirdPartLoginModel): the platform's
 * user id as token, name, avatar, gender (1 male, 2 female), birthday and infoSource (the platform:
 * 2 WeChat, 3 QQ, 4 Weibo, 5 Facebook, 6 Twitter).
 */
public class UserModel implements Serializable {

    private String userToken;
    private String name;
    private String headurl;
    private int gender;
    private String birthday;
    private int infoSource;

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getInfoSource() {
        return infoSource;
    }

    public void setInfoSource(int infoSource) {
        this.infoSource = infoSource;
    }
}
