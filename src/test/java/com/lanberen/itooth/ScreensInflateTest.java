/*
 * Starts every activity in the app's manifest under Robolectric, signed in as a user seeded on the
 * test server, and fails if any screen throws while opening, showing its pages or closing. The
 * test first logs in over HTTP and caches the resulting user model. It then starts each activity
 * with the extras its callers would pass. MainActivity's tabs and every ViewPager page are
 * switched through so their fragments build views. Each screen's failure is recorded, and the loop
 * moves on, so a single run reports all broken screens together.
 */
package com.lanberen.itooth;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.AskMyListModel;
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.MyGroupModel;
import com.lanberen.itooth.model.TeethNotifyModel;
import com.lanberen.itooth.model.UserModel;
import com.lanberen.itooth.network.OKHttpHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.Store;

/**
 * Opens every activity of the manifest, signed in with one baby, with the extras its callers pass, shows every
 * tab and pager page so each fragment's view is created, and closes it again: no screen may throw.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensInflateTest {
    /**
     * A shared Gson turns the JSON literals below into the model objects that screens expect as
     * Serializable extras.
     */
    private static final Gson GSON = new Gson();
    private static final String AUTHOR = "{\"name\":\"Ann\",\"authorToken\":\"t2\",\"headurl\":\"http://127.0.0.1/a.jpg\"}";
    /**
     * The same group JSON feeds three screens (GroupDetail, GroupInfo, JoinGroup), so they all see
     * one consistent group.
     */
    private static final String GROUP = "{\"groupId\":3,\"groupName\":\"G\",\"description\":\"d\",\"icon\":\"http://127.0.0.1/i.jpg\","
            + "\"background\":\"http://127.0.0.1/b.jpg\",\"memberCount\":2,\"tweetCount\":1,\"join\":true}";
    private static final String REPLAY = "{\"consultId\":4,\"title\":\"q\",\"description\":\"d\",\"createTime\":1500000000000,"
            + "\"reply\":{\"replyName\":\"Dr\",\"replyHeadImgUrl\":\"http://127.0.0.1/r.jpg\",\"replyDescription\":\"a\",\"rank\":\"1\",\"reply_time\":1500000000000}}";

    @Test
    public void everyScreenOpensAndInflates() throws Exception {
        // Permissions are granted up front so screens that check them at start take the granted
        // path rather than prompting.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // signed in as an account of the server, with one baby
        Store.User user = TestMyApplication.server().store().seedUser("13700000001", "secret1", "Mum");
        // The login below runs after the baby is added, so its reply describes a user who already
        // has that baby.
        TestMyApplication.server().store().addBaby(user, "Kid");
        HashMap<String, String> form = new HashMap<>();
        form.put("mobile", user.mobile);
        form.put("password", "secret1");
        // Logs in with the seeded mobile and password through the app's own HTTP helper and reads
        // the reply body as text.
        String reply = new OKHttpHelper().syncPostWithHeadRequest(ParamUtils.URL + "/user/login", form, null).body().string();
        // The parsed login reply is cached under "user" before any activity starts, so each screen
        // opens already signed in.
        ACache.get(app).put("user", JsonParse.getModelValue(reply, LoginUserModel.class));

        // The extras each screen's callers put in its intent (screens not named here are started without extras).
        Map<String, Bundle> extras = new HashMap<>();
        // Keys are fully qualified class names because they are matched against ActivityInfo.name
        // from the manifest.
        extras.put("com.lanberen.itooth.activity.MainActivity", bundle("loginType", true));
        extras.put("com.lanberen.itooth.activity.login.IndexActivity", bundle("type", 1));
        extras.put("com.lanberen.itooth.activity.baby.AddBabyInfoActivity", bundle("from_type", ParamUtils.FromBabyCenter));
        extras.put("com.lanberen.itooth.activity.baby.AddBabySexActivity", bundle("from_type", ParamUtils.FromBabyCenter,
                "model", GSON.fromJson("{\"name\":\"Kid\",\"birthday\":\"2015-01-01\"}", LoginUserModel.BabyEntity.class)));
        extras.put("com.lanberen.itooth.activity.baby.BabyCenterActivity", bundle("type", 3));
        extras.put("com.lanberen.itooth.activity.baby.BabySwitchActivity", bundle("type", 3));
        extras.put("com.lanberen.itooth.activity.baby.GrowupActivity", bundle("babyId", "b1", "userToken", "t1"));
        extras.put("com.lanberen.itooth.activity.baby.GrowupTargetActivity", bundle("babyId", "b1", "userToken", "t1"));
        extras.put("com.lanberen.itooth.activity.baby.MyTeethInfoActivity", bundle("position", 0));
        // The OTA download URL points at the test server rather than a fixed host, so any request
        // it triggers has an answer.
        extras.put("com.lanberen.itooth.activity.device.OTAActivity", bundle("newVersion", "2.0", "downloadUrl", TestMyApplication.server().url() + "/ota.bin"));
        extras.put("com.lanberen.itooth.activity.device.ScanDeviceActivity", bundle("scan_from", 6));
        extras.put("com.lanberen.itooth.activity.device.ScanResultActivity", bundle("isSuccess", false, "errorResult", "error"));
        extras.put("com.lanberen.itooth.activity.discover.AddDiscoverActivity", bundle("groupId", 3, "groupName", "G"));
        extras.put("com.lanberen.itooth.activity.discover.AskDetailActivity", bundle("replayBean", GSON.fromJson(REPLAY, AskMyListModel.ReplayBean.class)));
        extras.put("com.lanberen.itooth.activity.discover.AskReplyActivity", bundle("replayBean", GSON.fromJson(REPLAY, AskMyListModel.ReplayBean.class)));
        extras.put("com.lanberen.itooth.activity.discover.DiscoverDetailActivity", bundle("detail", GSON.fromJson("{\"tweetId\":\"w1\",\"author\":"
                + AUTHOR + ",\"images\":[{\"href\":\"http://127.0.0.1/p.jpg\"}],\"pubDate\":1500000000000,\"content\":\"hi\",\"likeCount\":\"1\","
                + "\"commentCount\":0}", DiscoverListModel.ItemsBean.class)));
        extras.put("com.lanberen.itooth.activity.discover.EncyclopediasActivity", bundle("type", 1));
        extras.put("com.lanberen.itooth.activity.discover.GroupDetailActivity", bundle("group", GSON.fromJson(GROUP, MyGroupModel.MyGroupBean.class)));
        extras.put("com.lanberen.itooth.activity.discover.GroupInfoActivity", bundle("group", GSON.fromJson(GROUP, MyGroupModel.MyGroupBean.class)));
        extras.put("com.lanberen.itooth.activity.discover.GroupMembersActivity", bundle("groupId", 3));
        extras.put("com.lanberen.itooth.activity.discover.JoinGroupActivity", bundle("group", GSON.fromJson(GROUP, MyGroupModel.MyGroupBean.class)));
        extras.put("com.lanberen.itooth.activity.discover.MyDetailActivity", bundle("author", GSON.fromJson(AUTHOR, DiscoverListModel.ItemsBean.AuthorBean.class)));
        extras.put("com.lanberen.itooth.activity.discover.UserDetailActivity", bundle("author", GSON.fromJson(AUTHOR, DiscoverListModel.ItemsBean.AuthorBean.class)));
        extras.put("com.lanberen.itooth.activity.game.CourseResultActivity", bundle("isBLEOK", false, "allTime", 120, "brushNowTime", 100));
        extras.put("com.lanberen.itooth.activity.login.AddThirdUserInfoActivity", bundle("model", GSON.fromJson(
                "{\"userToken\":\"t1\",\"name\":\"Mum\",\"headurl\":\"http://127.0.0.1/u.jpg\",\"gender\":1,\"birthday\":\"1990-01-01\",\"infoSource\":2}", UserModel.class)));
        extras.put("com.lanberen.itooth.activity.login.AddUserInfoActivity", bundle("regist_mobile", "13800000000", "regist_code", "1234"));
        extras.put("com.lanberen.itooth.activity.login.UpdateBabyNameActivity", bundle("nickname", "Kid"));
        extras.put("com.lanberen.itooth.activity.other.WebActivity", bundle("type", 1002, "title", "Rules", "url", TestMyApplication.server().url() + "/rule"));
        extras.put("com.lanberen.itooth.activity.setting.TeethNotifyAddActivity", bundle("position", 0, "choice",
                GSON.fromJson("{\"hour\":\"08\",\"minute\":\"00\",\"times\":[\"1\",\"2\"],\"close\":false}", TeethNotifyModel.class)));
        extras.put("com.rg.module_image.photopicker.PhotoPickerActivity", bundle("maxNum", 9));
        extras.put("com.rg.module_image.preview.ImagePreviewActivity", bundle("canDownload", true, "position", 0,
                "urls", new ArrayList<>(Arrays.asList("http://127.0.0.1/p.jpg"))));
        extras.put("cc.vellatec.yaxiaobai.qqapi.QQShareActivity", bundle("type", 1, "text", "t", "imageUrl", "http://127.0.0.1/p.jpg",
                "title", "T", "url", "http://127.0.0.1/", "isQQZone", false));
        extras.put("cc.vellatec.yaxiaobai.twitterapi.TwitterShareActivity", bundle("type", 1, "text", "t", "url", "http://127.0.0.1/"));
        // MainActivity's tab bar: each tab creates its fragment (the language picks which tabs are visible).
        int[] mainTabs = {R.id.index_layout, R.id.shop_layout, R.id.teeth_layout, R.id.discover_layout, R.id.setting_layout,
                R.id.range_layout, R.id.teethwiki_layout};

        // Collects one line per failing screen, in the form "name: exception", for the final
        // assertion message.
        List<String> failures = new ArrayList<>();
        // GET_ACTIVITIES makes the activities array part of the package info.
        ActivityInfo[] screens = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo screen : screens) {
            ActivityController<? extends Activity> controller = null;
            // Everything for one screen runs inside this try, and Throwable is caught, so a crash
            // in one activity does not stop the others from being tried.
            try {
                Intent intent = new Intent(app, Class.forName(screen.name));
                if (extras.containsKey(screen.name)) {
                    intent.putExtras(extras.get(screen.name));
                }
                // asSubclass gives buildActivity a typed Activity class; a manifest entry that is
                // not an Activity fails here with ClassCastException and is recorded.
                controller = AppDriver.show(Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), intent));
                // Runs posted work from start-up so that views, fragments and callbacks exist
                // before they are inspected.
                idle();
                Activity activity = controller.get();
                if (activity instanceof MainActivity) {
                    for (int tab : mainTabs) {
                        // After each tab click, the looper is idled and pagers are walked again,
                        // because the fragment a tab shows may contain its own pagers. A tab id
                        // that is missing from the layout gives a null view and is recorded as
                        // this screen's failure.
                        activity.findViewById(tab).performClick();
                        idle();
                        showPages(activity.getWindow().getDecorView());
                    }
                }
                // Runs for every screen, including MainActivity after its last tab, so pagers in
                // the screen's own layout are covered too.
                showPages(activity.getWindow().getDecorView());
                // let the answers to the screen's requests arrive while it is open, as they would on a device
                AppDriver.waitUntil(() -> false, 100);
                // Teardown follows the lifecycle order, and the idle after it runs work posted
                // during teardown. Any error from that work is therefore recorded against this
                // screen rather than the next one.
                controller.pause().stop().destroy();
                idle();
            } catch (Throwable e) {
                failures.add(screen.name + ": " + e);
                e.printStackTrace();
            }
        }
        // The message includes the count and every failing screen, so one run shows all broken
        // screens at once.
        assertTrue(failures.size() + " screens failed:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Builds a Bundle from alternating key and value arguments; for example, bundle("type", 1)
     * becomes putInt("type", 1). An odd number of arguments throws ArrayIndexOutOfBoundsException,
     * and a non-String key throws ClassCastException.
     */
    private static Bundle bundle(Object... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            // String, Integer, Boolean and ArrayList are all Serializable, so they are tested
            // before the fallback. This stores them with typed puts, which is what getString,
            // getInt, getBoolean and getStringArrayList on the receiving side read.
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof ArrayList) {
                // The cast is unchecked: the list's elements are not verified to be Strings.
                bundle.putStringArrayList(key, (ArrayList<String>) value);
            } else {
                // Every other value is stored as Serializable, and one that is not Serializable
                // throws ClassCastException. A null value matches no instanceof test and is put as
                // a null Serializable.
                bundle.putSerializable(key, (Serializable) value);
            }
        }
        return bundle;
    }

    /** Turns every ViewPager under root to each of its pages, so each page's fragment creates its view. */
    private static void showPages(View root) {
        // A pager with no adapter is skipped, but its children are still walked below.
        if (root instanceof ViewPager && ((ViewPager) root).getAdapter() != null) {
            ViewPager pager = (ViewPager) root;
            // The starting page is saved so that, once every page has been shown, the pager is
            // left where the screen put it.
            int current = pager.getCurrentItem();
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                // Idling after each switch lets the adapter create and attach that page before
                // moving on; with a count of zero, the loop does nothing.
                idle();
            }
            pager.setCurrentItem(current, false);
        }
        // ViewPager is itself a ViewGroup, so after its pages are shown, the recursion also walks
        // the page views it now holds, reaching nested pagers.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                showPages(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    /**
     * Runs the main looper's queued tasks, so posted work such as fragment transactions finishes
     * before the next step looks at the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
