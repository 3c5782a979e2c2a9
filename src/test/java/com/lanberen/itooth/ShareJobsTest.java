/*
 * Checks sharing end to end under Robolectric: the app share from the "My" tab's sheet, the
 * ranking card and the teeth info card, each handed to a QQ or Twitter share screen. Each test
 * seeds a fresh account with one baby that brushed 150 s today, logs in from the splash screen,
 * and taps through to a share screen. It then reads the request that screen passed on to the
 * outside app through ShadowActivity, feeds a result back, and checks the toast, the points tip of
 * type 2 and the "Daily share" points recorded on the server's user. An outside app exists only if
 * the test installs its package into the shadow package manager; without it the share takes the
 * no-client or web path.
 */
package com.lanberen.itooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.baby.MyTeethInfoActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.SplashActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.fragment.other.PointsTipFragment;
import com.lanberen.itooth.fragment.other.ShareNewFragment;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.myview.ActionSheetFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import cc.vellatec.yaxiaobai.qqapi.QQShareActivity;
import cc.vellatec.yaxiaobai.twitterapi.TwitterShareActivity;
import stubs.server.Store;

/** Sharing: the app, the share cards, the QQ and Twitter share screens and the share reward. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ShareJobsTest {
    /**
     * Installed by the tests that need a client and also expected as the package of the request
     * handed on.
     */
    private static final String QQ = "com.tencent.mobileqq";
    private static final String TWITTER = "com.twitter.android";
    /**
     * Mobiles here start "1391400" (first one "13914001000"), so they differ from the accounts
     * made by ServerResultsJobsTest in the same run.
     */
    private static int nextMobile = 1000;
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.finishAll();
        Fresco.shutDown();
    }

    /**
     * Only the package name is filled in; the shadow package manager then reports that package as
     * installed.
     */
    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }


    /**
     * From the launcher through the phone login to the main screen, as a fresh account with one baby that brushed
     * 150 s today (outside China the login sends the default area code "1-").
     */
    private MainActivity loggedIn(Store.User[] out) {
        // CAMERA is granted as well as storage, before any screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Store store = TestMyApplication.server().store();
        String mobile = "1391400" + (nextMobile++);
        // The qualifiers decide how the account is stored: under zh-rCN "13914001000" is stored as
        // typed, under en as "1-13914001000", while the login screen is always given the bare
        // mobile.
        boolean zh = RuntimeEnvironment.getQualifiers().contains("zh");
        Store.User user;
        // Holding the store's monitor makes the user, the baby and the record appear as one step
        // to any other code that locks the store.
        synchronized (store) {
            user = store.seedUser(zh ? mobile : "1-" + mobile, "secret1", "Mum");
            Store.Record brushed = new Store.Record();
            // This record's time is in milliseconds; its 150 s duration is the "2.5" minutes the
            // ranking card shows.
            brushed.time = System.currentTimeMillis();
            brushed.duration = 150;
            brushed.accuracy = 80;
            store.addBaby(user, "Tom").records.add(brushed);
        }
        // The user goes back through the one-element array because the method's result is the main
        // activity.
        out[0] = user;
        driver.start(SplashActivity.class, new Intent());
        driver.until(IndexActivity.class).findViewById(R.id.index_regist).performClick();
        Activity login = driver.until(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login_login).performClick();
        return (MainActivity) driver.until(MainActivity.class);
    }

    /** "My" tab -> share the app -> the grid item with this label. */
    private void shareAppTo(MainActivity main, String label) {
        main.findViewById(R.id.setting_layout).performClick();
        AppDriver.idle();
        main.findViewById(R.id.setting_share).performClick();
        AppDriver.idle();
        View sheet = null; // the newest sheet: an earlier one may still be sliding out
        // Keeps the last sheet in the list; if no sheet opened, sheet stays null and the lookup
        // below throws.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActionSheetFragment) sheet = f.getView();
        }
        ViewGroup grid = sheet.findViewById(R.id.pop_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Cells are matched on their label text, and the click goes to the inner layout view
            // that holds the listener.
            if (label.equals(((TextView) cell.findViewById(R.id.adapter_share_text)).getText().toString())) {
                cell.findViewById(R.id.adapter_share_layout).performClick();
                AppDriver.idle();
                return;
            }
        }
        // Fails the test when the sheet offers no item with that label.
        throw new AssertionError("no share item " + label);
    }

    /** The request the share screen handed to the outside app (QQ client, Twitter app or browser). */
    private static ShadowActivity.IntentForResult handedOn(Activity screen) {
        // Each call removes the request it returns, so a later call sees only requests started
        // after it.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("nothing handed to the share app", request);
        return request;
    }

    /** The outside app answers; the screen posts its ShareModel 500 ms after closing. */
    private static void answer(Activity screen, ShadowActivity.IntentForResult request, int resultCode) {
        // Delivers the result for the request's own intent with an empty data intent, as if the
        // outside app had closed.
        shadowOf(screen).receiveResult(request.intent, resultCode, new Intent());
        // 600 ms of main-looper time passes the 500 ms delay, so the posted ShareModel has been
        // handled when this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The points tip of a share reward (type 2) on screen, if any. */
    private static View shareTip(Activity activity) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            // A tip counts only while it has a view and its type argument is 2; level-up and other
            // tips are passed over.
            if (f instanceof PointsTipFragment && f.getView() != null && f.getArguments().getInt("type") == 2) {
                return f.getView();
            }
        }
        return null;
    }

    private static android.app.DialogFragment shareCard(Activity activity) {
        // Share cards use the same "pointtips" tag as points tips, so the type check tells them
        // apart; once a card is dismissed its view is gone and this returns null.
        android.app.Fragment card = activity.getFragmentManager().findFragmentByTag("pointtips");
        return card instanceof ShareNewFragment && card.getView() != null ? (ShareNewFragment) card : null;
    }

    private static int sharePoints(Store.User user) {
        int n = 0;
        for (Store.Point p : user.points) {
            // Sums the values of every point whose title is exactly "Daily share", read straight
            // from the server's user.
            if (p.title.equals("Daily share")) n += p.value;
        }
        return n;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void shareTheAppToQqFromMyTabEarnsTheDailySharePoint() {
        install(QQ);
        Store.User[] user = new Store.User[1];
        MainActivity main = loggedIn(user);
        shareAppTo(main, main.getString(R.string.qq));

        QQShareActivity qq = (QQShareActivity) driver.until(QQShareActivity.class);
        AppDriver.idle();
        ShadowActivity.IntentForResult request = handedOn(qq);
        // The request is checked as the share screen built it: request code, target package and
        // the extras below.
        assertEquals(10103, request.requestCode);
        assertEquals(QQ, request.intent.getPackage());
        Bundle sent = request.intent.getExtras();
        assertEquals(main.getString(R.string.app_name), sent.getString("title"));
        assertEquals(main.getString(R.string.share_app), sent.getString("summary"));
        assertEquals("http://app.example/download/", sent.getString("targetUrl"));
        assertEquals(1, sent.getInt("req_type"));
        assertEquals(0, sent.getInt("cflag"));

        // A RESULT_OK answer must produce the success toast, close the QQ screen and, shortly
        // after, a share tip.
        answer(qq, request, Activity.RESULT_OK);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(qq.isFinishing());
        assertTrue(AppDriver.waitUntil(() -> shareTip(main) != null, 5000));
        View tip = shareTip(main);
        // The tip shows one coin, and the store records one share point.
        assertEquals("+1", text(tip, R.id.frag_pointtip_coin));
        assertEquals(main.getString(R.string.point_share_qq), text(tip, R.id.frag_pointtip_content));
        assertEquals(1, sharePoints(user[0]));

        // the reward is once a day: a second share earns nothing
        tip.findViewById(R.id.frag_pointtip_close).performClick();
        AppDriver.idle();
        shareAppTo(main, main.getString(R.string.qq));
        QQShareActivity again = (QQShareActivity) driver.until(QQShareActivity.class);
        AppDriver.idle();
        answer(again, handedOn(again), Activity.RESULT_OK);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The condition is always false, so this only lets 500 ms of app work pass before checking
        // that no tip appeared.
        AppDriver.waitUntil(() -> false, 500);
        assertNull(shareTip(main));
        assertEquals(1, sharePoints(user[0]));
    }

    @Test
    public void qqShareWithoutClientOrCancelledGivesNoReward() {
        Store.User[] user = new Store.User[1];
        MainActivity main = loggedIn(user);
        shareAppTo(main, main.getString(R.string.qq));
        // Without the QQ package installed the share screen closes at once and AppDriver is back
        // on the main screen.
        assertEquals(main, driver.follow()); // the QQ screen closed at once
        assertEquals("请先安装QQ手机客户端，再分享", ShadowToast.getTextOfLatestToast());

        // Installed only now, so the same account retries the share with a client present.
        install(QQ);
        shareAppTo(main, main.getString(R.string.qq));
        QQShareActivity qq = (QQShareActivity) driver.until(QQShareActivity.class);
        AppDriver.idle();
        // A RESULT_CANCELED answer must give the cancel toast, close the screen and award nothing.
        answer(qq, handedOn(qq), Activity.RESULT_CANCELED);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertTrue(qq.isFinishing());
        AppDriver.waitUntil(() -> false, 300);
        assertNull(shareTip(main));
        assertEquals(0, sharePoints(user[0]));
    }

    @Test
    @Config(qualifiers = "en")
    public void twitterShareOfTheAppThroughTheWebPageCancelledGivesNoReward() {
        Store.User[] user = new Store.User[1];
        MainActivity main = loggedIn(user);
        // Under the en qualifiers the grid item's label is "twitter".
        shareAppTo(main, "twitter");
        TwitterShareActivity twitter = (TwitterShareActivity) driver.until(TwitterShareActivity.class);
        ShadowActivity.IntentForResult request = handedOn(twitter);
        // No Twitter package is installed here, so the request carries a web page Uri whose query
        // holds the share text and the download url.
        Uri page = request.intent.getData();
        assertEquals(main.getString(R.string.share_app), page.getQueryParameter("text"));
        assertEquals("http://app.example/download/", page.getQueryParameter("url"));
        answer(twitter, request, Activity.RESULT_CANCELED);
        assertTrue(twitter.isFinishing());
        AppDriver.waitUntil(() -> false, 300);
        assertNull(shareTip(main));
        assertEquals(0, sharePoints(user[0]));
    }

    @Test
    @Config(qualifiers = "en")
    public void rankingTabSharesTheBrushingResultCardAsAnImageToTwitter() {
        // With the package installed the request is addressed to the app rather than to a web
        // page.
        install(TWITTER);
        Store.User[] user = new Store.User[1];
        MainActivity main = loggedIn(user);
        main.findViewById(R.id.range_layout).performClick();
        AppDriver.idle();
        // The ranking tab's fragment is looked up by its tag "six".
        View ranking = main.getSupportFragmentManager().findFragmentByTag("six").getView();
        TextView rank = ranking.findViewById(R.id.head_babyrange_position);
        TextView time = ranking.findViewById(R.id.head_babyrange_time);
        // A non-empty time shows the ranking data has arrived, so the card built next has real
        // values.
        assertTrue(AppDriver.waitUntil(() -> time.getText().length() > 0, 5000)); // the week's ranking has arrived
        ranking.findViewById(R.id.nav_right_image).performClick();
        assertTrue(AppDriver.waitUntil(() -> shareCard(main) != null, 5000));

        View card = shareCard(main).getView();
        assertEquals(rank.getText().toString(), text(card, R.id.share_new_text));
        // The seeded 150 s appear as "2.5" minutes, since 150 / 60 = 2.5.
        assertEquals(main.getString(R.string.babyrange_time) + "2.5" + main.getString(R.string.grademin),
                text(card, R.id.share_new_brushtime));
        assertEquals("Tom", text(card, R.id.share_new_name));
        // The baby's level is read from the app's cached login model under the key "user", the
        // same data the card is built from.
        LoginUserModel.BabyEntity tom = ((LoginUserModel) ACache.get(main).getAsObject("user")).getBaby().get(0);
        assertEquals("Lv." + tom.getLevel(), text(card, R.id.share_new_range));
        // Under en the card offers Twitter and hides QQ; the zh teeth card below shows the reverse
        // choice.
        assertEquals(View.VISIBLE, card.findViewById(R.id.share_new_twitter).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.share_new_qq).getVisibility());
        card.findViewById(R.id.share_new_twitter).performClick();
        AppDriver.idle();
        // Tapping a share button dismisses the card.
        assertNull(shareCard(main));

        TwitterShareActivity twitter = (TwitterShareActivity) driver.until(TwitterShareActivity.class);
        ShadowActivity.IntentForResult request = handedOn(twitter);
        assertEquals(TWITTER, request.intent.getPackage());
        // The EXTRA_STREAM Uri's path names the rendered card image, which must be non-empty.
        File image = new File(((Uri) request.intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);
        answer(twitter, request, Activity.RESULT_OK);
        assertTrue(twitter.isFinishing());
        assertTrue(AppDriver.waitUntil(() -> shareTip(main) != null, 5000));
        assertEquals(main.getString(R.string.point_share_twitter), text(shareTip(main), R.id.frag_pointtip_content));
        assertEquals(1, sharePoints(user[0]));
    }

    @Test
    public void teethInfoCardIsRenderedToAnImageForQq() {
        install(QQ);
        Store.User[] user = new Store.User[1];
        MainActivity main = loggedIn(user);
        main.findViewById(R.id.index_frag_progress_middle).performClick();
        AppDriver.idle();
        MyTeethInfoActivity info = (MyTeethInfoActivity) driver.until(MyTeethInfoActivity.class);
        // The health number leaves "0" once the teeth info has loaded, so the card shares real
        // data.
        assertTrue(AppDriver.waitUntil(() -> !"0".equals(text(info.getWindow().getDecorView(), R.id.fragment_teeth_health_num)), 5000));
        info.findViewById(R.id.nav_right_image).performClick();
        assertTrue(AppDriver.waitUntil(() -> shareCard(info) != null, 5000));

        View card = shareCard(info).getView();
        LoginUserModel.BabyEntity tom = ((LoginUserModel) ACache.get(info).getAsObject("user")).getBaby().get(0);
        assertEquals(info.getString(R.string.share_new_info_time1) + " Tom " + info.getString(R.string.share_new_info_time2)
                + tom.getBrushUseDays() + info.getString(R.string.share_new_info_time3), text(card, R.id.share_new_info_desp));
        Spanned desp = (Spanned) ((TextView) card.findViewById(R.id.share_new_info_desp)).getText();
        // The first ForegroundColorSpan must cover exactly the baby's name and the space after it.
        Object name = desp.getSpans(0, desp.length(), ForegroundColorSpan.class)[0];
        assertEquals("Tom ", desp.subSequence(desp.getSpanStart(name), desp.getSpanEnd(name)).toString());
        // The card repeats the health number shown on the screen, followed by "%".
        assertEquals(text(info.getWindow().getDecorView(), R.id.fragment_teeth_health_num) + "%", text(card, R.id.share_new_info_health));
        assertEquals(View.VISIBLE, card.findViewById(R.id.share_new_wechat).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.share_new_twitter).getVisibility());
        card.findViewById(R.id.share_new_qq).performClick();
        AppDriver.idle();

        QQShareActivity qq = (QQShareActivity) driver.until(QQShareActivity.class);
        AppDriver.idle();
        ShadowActivity.IntentForResult request = handedOn(qq);
        Bundle sent = request.intent.getExtras();
        // Image shares carry req_type 5, where the app share above sent 1.
        assertEquals(5, sent.getInt("req_type"));
        assertEquals(0, sent.getInt("cflag"));
        // imageLocalUrl must name a non-empty file rendered from the card.
        assertTrue(new File(sent.getString("imageLocalUrl")).length() > 0);
        answer(qq, request, Activity.RESULT_OK);
        // Waits on the server's points rather than on the tip, since the store is updated after
        // the tip's request completes.
        assertTrue(AppDriver.waitUntil(() -> sharePoints(user[0]) == 1, 5000));
    }
}
