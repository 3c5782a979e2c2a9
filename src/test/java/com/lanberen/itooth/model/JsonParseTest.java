/*
 * Feeds JsonParse literal JSON strings and checks the values and fallback results it returns. Most
 * inputs have the result-code-plus-data envelope; the healthsky and social-profile cases do not.
 * Malformed or incomplete input must give -1, null or an empty list, depending on the method, and
 * never an exception.
 */
package com.lanberen.itooth.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParseTest {

    @Test
    public void resultCodeIsReadOrMinusOne() {
        assertEquals(1, JsonParse.getResult("{\"result\":1,\"data\":\"ok\"}"));
        assertEquals(3, JsonParse.getResult("{\"result\":3}"));
        // A quoted "1" still counts as result 1. A missing key, or non-JSON text such as an HTML
        // error page, gives -1.
        assertEquals(1, JsonParse.getResult("{\"result\":\"1\"}"));
        assertEquals(-1, JsonParse.getResult("{\"data\":\"no result\"}"));
        assertEquals(-1, JsonParse.getResult("<html>502</html>"));
    }

    @Test
    public void envelopeDataIsParsedAsObjectListOrMessage() {
        UserModel user = JsonParse.getModelValue(
                "{\"result\":1,\"data\":{\"userToken\":\"t1\",\"name\":\"Mum\",\"infoSource\":1}}", UserModel.class);
        assertEquals("t1", user.getUserToken());
        assertEquals("Mum", user.getName());

        List<AccuracyModel> list = JsonParse.getModelListValue(
                "{\"result\":1,\"data\":[{\"color\":\"g\",\"pos\":1,\"value\":80},{\"color\":\"b\",\"pos\":2,\"value\":40}]}",
                AccuracyModel.class);
        assertEquals(2, list.size());
        assertEquals(40, list.get(1).getValue());

        // With String.class and string data, getModelValue returns the text as it is, which is how
        // a message comes back alongside result 0.
        assertEquals("密码错误", JsonParse.getModelValue("{\"result\":0,\"data\":\"密码错误\"}", String.class));
    }

    @Test
    public void accuracyNeedsBothSidesAndEveryField() {
        HashMap<String, LinkedList<AccuracyModel>> map = JsonParse.getAccuracy("{\"result\":1,\"data\":{"
                + "\"down\":[{\"color\":\"g\",\"pos\":1,\"value\":90}],"
                + "\"up\":[{\"color\":\"b\",\"pos\":2,\"value\":30},{\"color\":\"g\",\"pos\":3,\"value\":70}]}}");
        assertEquals(1, map.get("down").size());
        assertEquals(2, map.get("up").size());
        assertEquals("g", map.get("up").get(1).getColor());

        // getAccuracy returns null rather than a partial map in three cases: when up is missing,
        // when a down entry lacks value while up is empty, and when the text is not JSON.
        assertNull(JsonParse.getAccuracy("{\"result\":1,\"data\":{\"down\":[]}}"));
        assertNull(JsonParse.getAccuracy("{\"result\":1,\"data\":{\"down\":[{\"color\":\"g\",\"pos\":1}],\"up\":[]}}"));
        assertNull(JsonParse.getAccuracy("not json"));
    }

    @Test
    public void healthskyKeepsEntriesBeforeABadOneAndNeverReturnsNull() {
        // The third entry is the bare number 7, not an object, so parsing stops there but keeps
        // the two entries before it. The second entry lacks add_time and is still kept.
        ArrayList<HealthskyModel> list = JsonParse.getHealthskyModelList(
                "{\"healthsky\":[{\"ask_title\":\"a\",\"add_time\":5},{\"ask_title\":\"b\"},7]}");
        assertEquals(2, list.size());
        assertEquals("b", list.get(1).getAsk_title());
        // Without a healthsky array, or with non-JSON text, the result is an empty list rather
        // than null.
        assertTrue(JsonParse.getHealthskyModelList("{}").isEmpty());
        assertTrue(JsonParse.getHealthskyModelList("oops").isEmpty());
    }

    @Test
    public void socialProfilesMapToUserModels() throws Exception {
        ThirdPartLoginModel weibo = new ThirdPartLoginModel();
        weibo.setObject(new JSONObject("{\"id\":\"w1\",\"gender\":\"f\",\"avatar_large\":\"http://a\",\"screen_name\":\"W\"}"));
        // The platform code passed in, 1002 or 1016, decides which profile keys are read and which
        // infoSource is stored, 4 and 6 here.
        UserModel w = JsonParse.getThirdPartLoginModel(weibo, 1002);
        assertEquals("w1", w.getUserToken());
        assertEquals("http://a", w.getHeadurl());
        assertEquals(4, w.getInfoSource());

        ThirdPartLoginModel twitter = new ThirdPartLoginModel();
        twitter.setObject(new JSONObject("{\"userName\":\"T\"}"));
        UserModel t = JsonParse.getThirdPartLoginModel(twitter, 1016);
        // Missing profile fields do not fail: given only userName, the token is the bare twitter_
        // prefix.
        assertEquals("twitter_", t.getUserToken());
        assertEquals("T", t.getName());
        assertEquals(6, t.getInfoSource());
    }
}
