/*
 * Turns server and social-login JSON into app models. getThirdPartLoginModel maps each platform's
 * profile fields onto a UserModel. getResult reads the top-level result code. getModelValue and
 * getModelListValue read the data field of a Gson-parsed wrapper. getAccuracy and
 * getHealthskyModelList build collections by walking arrays with org.json.
 */
package com.lanberen.itooth.model;

import com.facebook.internal.ImageRequest;
import com.lanberen.itooth.common.GsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

    /**
     * 第三方登录解析
     * @param loginModel
     * @param type 平台类型
     * @return
     */
    public static UserModel getThirdPartLoginModel(ThirdPartLoginModel loginModel, int type) {
        // An unknown type code falls through every branch, and this empty model is returned.
        UserModel model = new UserModel();
        // 微博
        if (type == 1002) {
            // The profile object is turned into text and parsed again, so a JSONException is
            // handled inside each branch.
            String string = loginModel.getObject().toString();
            try {
                JSONObject obj = new JSONObject(string);
                // getString throws when a key is missing; the catch below only logs it, so the
                // model keeps whatever fields were set before the failure.
                model.setUserToken(obj.getString("id"));
                model.setBirthday("");
                // "m" maps to 1 and "f" to 2; any other value also maps to 1.
                if (obj.getString("gender").equals("m"))
                    model.setGender(1);
                else if (obj.getString("gender").equals("f"))
                    model.setGender(2);
                else
                    model.setGender(1);
                model.setHeadurl(obj.getString("avatar_large"));
                model.setInfoSource(4);
                model.setName(obj.getString("screen_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // 微信
        else if (type == 1000) {
            String string = loginModel.getObject().toString();
            try {
                JSONObject obj = new JSONObject(string);
                model.setUserToken(obj.getString("openid"));
                model.setBirthday("");
                // Only "1" maps to 1; every other value, including "2", maps to 2.
                if (obj.getString("sex").equals("1"))
                    model.setGender(1);
                else
                    model.setGender(2);
                model.setHeadurl(obj.getString("headimgurl"));
                model.setInfoSource(2);
                model.setName(obj.getString("nickname"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // QQ
        else if (type == 1001) {
            String string = loginModel.getObject().toString();
            try {
                JSONObject obj = new JSONObject(string);
                // The token comes from getExtra, not from the parsed profile.
                model.setUserToken(loginModel.getExtra());
                model.setBirthday("");
                // Only "男" maps to 1; every other value maps to 2.
                if (obj.getString("gender").equals("男"))
                    model.setGender(1);
                else
                    model.setGender(2);
                model.setHeadurl(obj.getString("figureurl_2"));
                model.setInfoSource(3);
                model.setName(obj.getString("nickname"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Facebook
        else if (type==1015) {
            // optString returns a fallback instead of throwing, so this branch cannot fail on a
            // missing key and needs no try.
            String name=loginModel.getObject().optString("name");
            String id=loginModel.getObject().optString("id");
            // Builds a 100 by 100 profile picture URI from the same id.
            String headUrl= ImageRequest.getProfilePictureUri(loginModel.getObject().optString("id"), 100, 100).toString();
            // The prefix keeps these ids apart from the other platforms' ids; for example, id 42
            // becomes "facebook_42".
            model.setUserToken("facebook_"+id);
            model.setBirthday("");
            model.setGender(1);
            model.setHeadurl(headUrl);
            model.setName(name);
            model.setInfoSource(5);
        }
        // Twitter
        else if (type==1016) {
            String name=loginModel.getObject().optString("userName");
            String id=loginModel.getObject().optString("userId");
            String headUrl= loginModel.getObject().optString("userImage");
            model.setUserToken("twitter_"+id);
            model.setBirthday("");
            model.setGender(1);
            model.setHeadurl(headUrl);
            model.setName(name);
            model.setInfoSource(6);
        }
        return model;
    }

    /**
     * 获取返回结果，1成功，解析失败返回-1
     * @param string
     * @return
     */
    public static int getResult(String string) {
        // Stays -1 when the text is not JSON or has no int "result", so callers comparing with 1
        // treat both as failure.
        int result = -1;
        try {
            JSONObject jsonObject = new JSONObject(string);
            result = jsonObject.getInt("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取返回结果单个对象
     * @param string
     * @return
     */
    public static <T> T getModelValue(String string, Class<T> modelClass) {
        // Builds the parameterized type Response<modelClass> so that Gson fills data with the
        // requested class.
        Type type=GsonUtils.type(Response.class, modelClass);
        Response<T> response=(Response) GsonUtils.getGson().fromJson(string, type);
        // Gson syntax errors are unchecked and are not caught here; they reach the caller.
        return response.getData();
    }

    /**
     * 获取返回结果对象列表
     * @param string
     * @return
     */
    public static <T> List<T> getModelListValue(String string, Class<T> modelClass) {
        Type type=GsonUtils.type(ResponseList.class, modelClass);
        ResponseList<T> response=(ResponseList) GsonUtils.getGson().fromJson(string, type);
        return response.getData();
    }

    /**
     * 精度解析，解析失败返回null
     * @param string
     * @return
     */
    public static HashMap<String, LinkedList<AccuracyModel>> getAccuracy(String string) {
        // Either both lists are filled, or the method returns null.
        HashMap<String, LinkedList<AccuracyModel>> accuracyModels=null;
        try {
            accuracyModels=new HashMap<>();
            JSONObject obj=new JSONObject(string);
            JSONObject obj2=obj.getJSONObject("data");
            JSONArray array=obj2.getJSONArray("down");
            LinkedList<AccuracyModel> models1=new LinkedList<>();
            // The "down" array is read first; a bad element in it stops the method before "up" is
            // read.
            for (int i=0;i<array.length();i++) {
                JSONObject obj3=array.getJSONObject(i);
                AccuracyModel item=new AccuracyModel();
                item.setColor(obj3.getString("color"));
                item.setPos(obj3.getInt("pos"));
                item.setValue(obj3.getInt("value"));
                models1.add(item);
            }
            accuracyModels.put("down", models1);
            JSONArray array2=obj2.getJSONArray("up");
            LinkedList<AccuracyModel> models2=new LinkedList<>();
            for (int i=0;i<array2.length();i++) {
                JSONObject obj3=array2.getJSONObject(i);
                AccuracyModel item=new AccuracyModel();
                item.setColor(obj3.getString("color"));
                item.setPos(obj3.getInt("pos"));
                item.setValue(obj3.getInt("value"));
                models2.add(item);
            }
            accuracyModels.put("up", models2);
        } catch (JSONException e) {
            e.printStackTrace();
            // Discards any partly filled map, so a caller never sees only "down".
            accuracyModels=null;
        }
        return accuracyModels;
    }

    /**
     * healthsky列表解析
     * @param value
     * @return
     */
    public static ArrayList<HealthskyModel> getHealthskyModelList(String value) {
        // Unlike getAccuracy, this list is returned even on error; it holds the elements parsed
        // before the failure, or none.
        ArrayList<HealthskyModel> healthskyModels=new ArrayList<>();
        try {
            JSONObject jsonObject=new JSONObject(value);
            JSONArray array=jsonObject.getJSONArray("healthsky");
            for (int i=0;i<array.length();i++) {
                JSONObject single=array.getJSONObject(i);
                // Each element is turned back into text and parsed by Gson, so its fields map by
                // name onto HealthskyModel.
                HealthskyModel model=GsonUtils.getGson().fromJson(single.toString(), HealthskyModel.class);
                healthskyModels.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return healthskyModels;
    }
}
