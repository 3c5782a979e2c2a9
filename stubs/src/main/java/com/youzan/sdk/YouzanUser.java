// Stands in for the Youzan shop SDK's com.youzan.sdk.YouzanUser (not served by Maven Central).
package com.youzan.sdk;

/**
 * The app user handed to the shop for sign-in.
 */
public class YouzanUser {
    private String userId;
    private String avatar;
    private String nickName;
    private String userName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
