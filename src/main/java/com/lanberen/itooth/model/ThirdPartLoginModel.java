package com.lanberen.itooth.model;

import org.json.JSONObject;

/**
 * What a social sign-in screen posts on the EventBus: the platform's profile JSON, the platform
 * type (1000 WeChat, 1001 QQ, 1002 Weibo, 1015 Facebook, 1016 Twitter) and an extra value (the
 * QQ openid). Only posted as an event, so not Serializable (JSONObject is not).
 */
public class ThirdPartLoginModel {

    private JSONObject object;
    private int type;
    private String extra;

    public JSONObject getObject() {
        return object;
    }

    public void setObject(JSONObject object) {
        this.object = object;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
