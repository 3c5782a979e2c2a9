/*
 * Drives the whole app under Robolectric, from the splash screen through login to the main screen,
 * with a simulated brush put in place by BrushRig and an account seeded in the server's Store. It
 * then plays the Teeth tab's pages: the guided course, the WebView and X5 games and the super
 * game. Checks cover the screens, the records and files the server received, the loaded JavaScript
 * and the sounds played. The instance fields are shared by every step: the driver that follows
 * activities, a TestScheduler that stands in for RxJava's computation scheduler once start() has
 * seen the sync finish, and the list of players filled by the listener set in setUp. tearDown
 * undoes it all in order: activities first, then the rig, then the Rx hooks and Fresco.
 */
package com.lanberen.itooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.game.CourseActivity;
import com.lanberen.itooth.activity.game.CourseResultActivity;
import com.lanberen.itooth.activity.game.TeethGameActivity;
import com.lanberen.itooth.activity.game.TeethGameX5Activity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.SplashActivity;
import com.lanberen.itooth.bluetooth.BLEService;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.other.AppUpdateDialogFragment;
import com.lanberen.itooth.model.BLEConnectModel;
import com.lanberen.itooth.model.UpdateModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.brush.SimulatedBrush;
import stubs.server.Store;

/** The brushing jobs (Teeth tab, course, game, result, super game, raw data, sounds) from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class BrushingJobsTest {
    /**
     * Static, so successive accounts get different mobiles: the first is 13920001000, the next
     * 13920001001.
     */
    private static int nextMobile = 1000;
    private final AppDriver driver = new AppDriver();
    /** The app's clock for its Rx timers (the course's and game's seconds); set once the main screen is up. */
    private final TestScheduler clock = new TestScheduler();
    /** Every player the app created, in order. */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Gives every data source a 60000 ms duration and no preparation delay, so the shadow can
        // play whatever the app loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Records each player as the app creates it; sounds() and the state checks read this list
        // in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Activities are finished before the rig goes, as BrushRig's usage requires; the Rx hooks
        // are then reset to null so the next run gets the default schedulers again.
        driver.finishAll();
        BrushRig.uninstall();
        RxJavaHooks.setOnComputationScheduler(null);
        RxJavaHooks.setOnIOScheduler(null);
        // Releases Fresco's static setup made while the app ran.
        Fresco.shutDown();
    }

    private static Store store() {
        return TestMyApplication.server().store();
    }

    /**
     * The address's last octet is n as two hex digits, e.g. n = 7 gives C0:FF:EE:00:02:07; install
     * replaces any brush already in place.
     */
    private static SimulatedBrush brush(int n) {
        return BrushRig.install(new SimulatedBrush("Toothbrush", String.format("C0:FF:EE:00:02:%02X", n)));
    }

    /** A fresh account with one baby (2 minutes of brushing) bound to brush. */
    private static Store.User account(SimulatedBrush bound) {
        // Mobile "1392000" plus the counter, password "secret1".
        Store.User user = store().seedUser("1392000" + (nextMobile++), "secret1", "Mum");
        Store.Baby baby = store().addBaby(user, "Tom");
        // The baby carries the brush's serial and address, and the brush is marked bound, so after
        // login the app links to this brush.
        baby.brushId = bound.serial;
        baby.brushAdd = bound.address;
        bound.bound = true;
        return user;
    }


    private static void until(String what, BooleanSupplier condition) {
        // Fails with the given message when AppDriver.waitUntil gives up with the condition still
        // false.
        assertTrue(what, AppDriver.waitUntil(condition, 8000));
    }

    private static void grantStorage() {
        // The app's storage permissions, granted before the splash screen so it can work with the
        // raw data directory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** From the launcher through the login screen to the main screen, linked to the baby's brush, its sync over. */
    private MainActivity start(Store.User user) {
        // Splash, then the index screen's register button, which leads to the login form filled
        // with the seeded account.
        grantStorage();
        driver.start(SplashActivity.class, new Intent());
        driver.until(IndexActivity.class).findViewById(R.id.index_regist).performClick();
        Activity login = driver.until(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_mobile)).setText(user.mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(user.password);
        login.findViewById(R.id.login_login).performClick();
        AppDriver.idle();
        MainActivity main = (MainActivity) driver.until(MainActivity.class);
        // Linked means BLEService reports STATE_CONNECTED; synced means the "infoversion" cache
        // entry exists and the BLE upload flag is cleared again.
        until("linked and synced", () -> BLEService.blestate == BLEConnectModel.BLESTATE.STATE_CONNECTED
                && ACache.get(main).getAsString("infoversion") != null && !ParamUtils.isUploadBLE);
        // Hooked in only after the sync, so login and sync run on the real schedulers; from here
        // on the app's Rx timers move only through clock.advanceTimeBy, and IO work runs inline.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        return main;
    }

    /** Shows the Teeth tab on page and taps the tab again, which plays the page shown. */
    private static void play(MainActivity main, int page) {
        // A first tap on the Teeth tab is needed only when its pager is missing or hidden; the
        // second tap, after the page is set, plays it. Page 0 opens the course, 1 the game, 2 the
        // super game.
        View pager = main.findViewById(R.id.frag_teeth_vp);
        if (pager == null || !pager.isShown()) {
            main.findViewById(R.id.teeth_layout).performClick();
            AppDriver.idle();
        }
        ((ViewPager) main.findViewById(R.id.frag_teeth_vp)).setCurrentItem(page, false);
        main.findViewById(R.id.teeth_layout).performClick();
        AppDriver.idle();
    }

    /** The brush runs for seconds while the app's clock moves on with it. */
    private void brushFor(SimulatedBrush brush, int seconds) {
        // Each round brushes one second, moves the Rx clock one second and lets the app handle the
        // notifications, so brushFor(brush, 60) advances the course by 60 s.
        for (int i = 0; i < seconds; i++) {
            brush.brush(1);
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            AppDriver.idle();
        }
    }

    private static String text(Activity activity, int id) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private static String text(Dialog dialog, int id) {
        return String.valueOf(((TextView) dialog.findViewById(id)).getText());
    }

    private static int shown(Activity activity, int id) {
        // Returns the View visibility constant, compared against VISIBLE and GONE.
        return activity.findViewById(id).getVisibility();
    }

    /** The resources of the sounds the app played, in order. */
    private List<Integer> sounds() {
        // getSourceResId gives the raw resource each player was created from, in creation order.
        List<Integer> ids = new ArrayList<>();
        for (MediaPlayer p : players) ids.add(shadowOf(p).getSourceResId());
        return ids;
    }

    /** The X5 game, picked by the cache flag, with its page loaded. */
    private com.tencent.smtt.sdk.WebView x5Game(MainActivity main) {
        // With "x5" set to "1" in the cache, page 1 opens TeethGameX5Activity instead of
        // TeethGameActivity.
        ACache.get(main).put("x5", "1");
        play(main, 1);
        Activity game = driver.until(TeethGameX5Activity.class);
        com.tencent.smtt.sdk.WebView x5 = game.findViewById(R.id.web_webview);
        // The page never really loads here, so onPageFinished is called by hand; the 1.5 s that
        // follow let the app's delayed posts reach the page.
        x5.getWebViewClient().onPageFinished(x5, game.getString(R.string.teeth_game_url));
        BrushRig.advance(Duration.ofMillis(1500));
        return x5;
    }

    private static String lastJs(WebView web) {
        // The app calls the page through "javascript:" URLs, so the last loaded URL is the last
        // call made.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void guidedCourseWithTheBrushIsScoredAndItsRawDataUploaded() {
        SimulatedBrush brush = brush(1);
        Store.User user = account(brush);
        Store.Baby baby = user.babies.get(0);
        // Task target of two brushings, shown on the result as "1/2" after this one.
        baby.task.target = 2;
        // 28 minutes brushed before: level 0, these 2 minutes reach level 1
        Store.Record before = new Store.Record();
        // Three days back, so it does not count towards today's brushings.
        before.time = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        before.duration = 28 * 60;
        baby.records.add(before);
        MainActivity main = start(user);
        play(main, 0);
        Activity course = driver.until(CourseActivity.class);
        assertEquals(View.VISIBLE, shown(course, R.id.course_blebegin));

        brush.pressButton();
        AppDriver.idle();
        // The brush's button starts the session and hides the "press the brush" prompt.
        assertEquals(View.GONE, shown(course, R.id.course_blebegin));
        brushFor(brush, 60);
        // the brush's button pauses and resumes
        brush.pressButton();
        AppDriver.idle();
        assertEquals(View.VISIBLE, shown(course, R.id.course_pause_layout));
        // Five seconds pass while paused; the shown time stays at 01:00, so the pause holds the
        // course's clock.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        AppDriver.idle();
        assertEquals("01:00", text(course, R.id.course_currenttime));
        brush.pressButton();
        AppDriver.idle();
        assertEquals(View.GONE, shown(course, R.id.course_pause_layout));
        // 60 + 60 seconds brushed, which is the 120 s record checked below.
        brushFor(brush, 60);

        Activity result = driver.until(CourseResultActivity.class);
        assertEquals(2, baby.records.size());
        Store.Record record = baby.records.get(1);
        // Type 1 for the course; the game's record has type 2.
        assertEquals(1, record.type);
        assertEquals(120, record.duration);
        assertTrue(record.accuracy >= 90);
        assertEquals(record.accuracy + "%", text(result, R.id.courseresult_right));
        assertEquals("恭喜你，获得一颗星星", text(result, R.id.courseresult_result));
        assertEquals("1/2", text(result, R.id.courseresult_task));
        assertEquals("+2", text(result, R.id.courseresult_points));
        assertEquals("02:00", text(result, R.id.courseresult_time));
        // The brush kept no record of its own, since the app's session took the brushing.
        assertTrue(brush.records.isEmpty());
        until("level up shown", () -> result.getFragmentManager().findFragmentByTag("pointtips") != null);
        // The level-up tip carries level 1: 28 minutes before plus these 2 reach 30.
        android.app.DialogFragment tip = (android.app.DialogFragment) result.getFragmentManager().findFragmentByTag("pointtips");
        assertEquals(1, tip.getArguments().getInt("level"));
        // drawn over the blurred snapshot of the result screen
        assertTrue(tip.getDialog().getWindow().getDecorView().getBackground() instanceof BitmapDrawable);

        // the samples, joined with '#', reach the upload host under the name sent with the record
        until("raw data uploaded", () -> store().files.containsKey(record.rawData));
        // One sample per second brushed: 120 seconds give 120 pieces between '#'.
        assertEquals(120, new String(store().files.get(record.rawData), StandardCharsets.UTF_8).split("#").length);
        until("local copy deleted", () -> !new File(ParamUtils.TEETHDATA, record.rawData).exists());

        List<Integer> sounds = sounds();
        // The zone-change sound played 15 times; brush_success comes last and is still playing.
        assertEquals(15, sounds.stream().filter(id -> id == R.raw.change1).count());
        assertEquals(R.raw.brush_success, (int) sounds.get(sounds.size() - 1));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
    }

    @Test
    public void brushingGameInTheWebView() {
        SimulatedBrush brush = brush(5);
        Store.User user = account(brush);
        Store.Baby baby = user.babies.get(0);
        // Hand 0 is sent to the brush during the sync, checked on the next line.
        baby.hand = 0;
        MainActivity main = start(user);
        assertEquals(0, brush.hand);
        play(main, 1);
        Activity game = driver.until(TeethGameActivity.class);
        WebView web = game.findViewById(R.id.web_webview);
        assertEquals(game.getString(R.string.teeth_game_url), lastJs(web));
        shadowOf(web).getWebViewClient().onPageFinished(web, lastJs(web));
        BrushRig.advance(Duration.ofMillis(1500));
        assertEquals("javascript:game.turnOff();", lastJs(web));
        assertEquals(1, brush.hand);
        // the brush switched off and on again before the start: the page waits for it once more
        brush.power(false);
        AppDriver.idle();
        assertEquals("javascript:game.turnOn();", lastJs(web));
        brush.power(true);
        until("reconnected", () -> "javascript:game.turnOff();".equals(lastJs(web)));

        brush.pressButton();
        AppDriver.idle();
        // The button starts a 120 s game; 15 + 5 + 100 seconds brushed below add up to those 120.
        assertEquals("javascript:game.startGame(120);", lastJs(web));
        BrushRig.advance(Duration.ofSeconds(6));
        // Six seconds of looper time later the first zone, 0, is reported.
        assertEquals("javascript:game.shua(0);", lastJs(web));
        assertEquals(R.raw.game_backgroudvedio, (int) sounds().get(sounds().size() - 1));
        MediaPlayer music = players.get(players.size() - 1);
        assertTrue(music.isLooping());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(music).getState());
        brushFor(brush, 15);
        assertEquals("javascript:game.shua(2);", lastJs(web));
        brushFor(brush, 5);
        // paused by the brush's button: the page and the music stop, the zones wait
        brush.pressButton();
        AppDriver.idle();
        assertEquals("javascript:game.pause(1);", lastJs(web));
        // Pausing ends the looping music player; resuming creates and starts a new one, hence the
        // check on the list's last player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        // While paused, 30 s of Rx clock pass without the page being told anything new.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        AppDriver.idle();
        brush.pressButton();
        AppDriver.idle();
        assertEquals("javascript:game.resume();", lastJs(web));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());
        brushFor(brush, 100);

        // the page's time is up
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ios:exit");
        BrushRig.advance(Duration.ofSeconds(2));
        Activity result = driver.until(CourseResultActivity.class);
        Store.Record record = baby.records.get(0);
        assertEquals(2, record.type);
        assertTrue(record.accuracy >= 90);
        assertEquals(record.accuracy + "%", text(result, R.id.courseresult_right));
        until("hand restored", () -> brush.hand == 0);
    }

    @Test
    public void teethTabChecksTheLinkAndTheServerRefusesAFourthBrushingOfTheDay() {
        SimulatedBrush brush = brush(2);
        Store.User user = account(brush);
        Store.Baby baby = user.babies.get(0);
        // Three 120 s records stamped now make today's count three.
        for (int i = 0; i < 3; i++) {
            Store.Record done = new Store.Record();
            done.time = System.currentTimeMillis();
            done.duration = 120;
            baby.records.add(done);
        }
        MainActivity main = start(user);

        // the brush is out of range: the app is looking for it
        brush.power(false);
        AppDriver.idle();
        play(main, 0);
        // With the brush unreachable, tapping the tab only shows the syncing toast and the main
        // screen stays on top.
        assertEquals(main.getString(R.string.index_syncing), ShadowToast.getTextOfLatestToast());
        assertEquals(main, driver.follow());
        brush.power(true);
        until("back", () -> BLEService.blestate == BLEConnectModel.BLESTATE.STATE_CONNECTED && !ParamUtils.isUploadBLE);

        // three brushings today: a warning first
        play(main, 0);
        // A fourth brushing today first shows the limit warning; its positive button goes on to
        // the course.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.teeth_limit_title), shadowOf(warning).getTitle());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Activity course = driver.until(CourseActivity.class);
        brush.pressButton();
        AppDriver.idle();
        brushFor(brush, 20);
        brush.pressButton();
        AppDriver.idle();
        course.findViewById(R.id.course_finish).performClick();
        AppDriver.idle();

        String limit = course.getString(R.string.course_limit);
        // Finishing sends the record, the server refuses it, and the app shows the course_limit
        // title with the server's message.
        until("refused", () -> limit.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Today's brushings are all done, see you tomorrow", shadowOf(refused).getMessage());
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Activity result = driver.until(CourseResultActivity.class);
        // Still three records, and the result hides accuracy and points, showing only the 20 s
        // brushed.
        assertEquals(3, baby.records.size());
        assertEquals("00:20", text(result, R.id.courseresult_time));
        assertEquals(View.GONE, shown(result, R.id.courseresult_right_layout));
        assertEquals(View.GONE, shown(result, R.id.courseresult_points_layout));
    }

    @Test
    public void stoppedBeforeAnyBrushingTheBrushHasNoRecord() {
        SimulatedBrush brush = brush(3);
        Store.User user = account(brush);
        MainActivity main = start(user);
        play(main, 0);
        Activity course = driver.until(CourseActivity.class);
        // Start and stop with no brushing between; finish is then tapped twice.
        brush.pressButton();
        AppDriver.idle();
        brush.pressButton();
        AppDriver.idle();
        course.findViewById(R.id.course_finish).performClick();
        AppDriver.idle();
        course.findViewById(R.id.course_finish).performClick();
        AppDriver.idle();
        // the brush answers the stop with "nothing brushed": the course gives up after 3 s, once
        assertEquals(course, driver.follow());
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        AppDriver.idle();
        // Exactly one activity start came out of the two finish taps and the 3 s wait; it is
        // launched by hand to read the result.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Activity result = driver.start(CourseResultActivity.class, shown);
        assertEquals("00:00", text(result, R.id.courseresult_time));
        assertEquals(View.GONE, shown(result, R.id.courseresult_right_layout));
        // Nothing brushed, so the server got no record.
        assertTrue(user.babies.get(0).records.isEmpty());
    }

    @Test
    public void withoutAnAccountTheCourseRunsOnTheScreenAndTheGameAsksToSignIn() {
        grantStorage();
        driver.start(SplashActivity.class, new Intent());
        // The no-account button skips login, so no brush is ever installed or linked.
        driver.until(IndexActivity.class).findViewById(R.id.index_noaccount).performClick();
        AppDriver.idle();
        MainActivity main = (MainActivity) driver.until(MainActivity.class);
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        play(main, 0);
        Activity course = driver.until(CourseActivity.class);
        // Without a brush the course has no "press the brush" prompt and runs on its own control
        // button.
        assertEquals(View.GONE, shown(course, R.id.course_blebegin));
        assertEquals("02:00", text(course, R.id.course_alltime));
        course.findViewById(R.id.course_control).performClick();
        AppDriver.idle();
        clock.advanceTimeBy(8, TimeUnit.SECONDS);
        AppDriver.idle();
        // Eight seconds of Rx clock show as 00:08, and the zone-change sound has already played.
        assertEquals("00:08", text(course, R.id.course_currenttime));
        assertEquals(R.raw.change1, (int) sounds().get(sounds().size() - 1));
        course.findViewById(R.id.course_control).performClick();
        AppDriver.idle();
        assertEquals(View.VISIBLE, shown(course, R.id.course_pause_layout));
        course.findViewById(R.id.course_finish).performClick();
        AppDriver.idle();
        Activity result = driver.until(CourseResultActivity.class);
        assertEquals("00:08", text(result, R.id.courseresult_time));
        // Without an account the result has no task line.
        assertEquals(View.GONE, shown(result, R.id.courseresult_task_layout));
        result.findViewById(R.id.courseresult_finish).performClick();
        AppDriver.idle();

        assertEquals(main, driver.follow());
        play(main, 1);
        // The game page asks to sign in instead of opening.
        driver.until(LoginActivity.class);
    }

    @Test
    public void theX5GameWhenTheCacheFlagPicksItWaitsForTheBrushAndLeavesBeforeTheStart() {
        SimulatedBrush brush = brush(4);
        MainActivity main = start(account(brush));
        com.tencent.smtt.sdk.WebView x5 = x5Game(main);
        Activity game = driver.until(TeethGameX5Activity.class);
        WebView web = (WebView) x5.getView();
        assertEquals("javascript:game.turnOff();", lastJs(web));

        brush.power(false);
        AppDriver.idle();
        assertEquals("javascript:game.turnOn();", lastJs(web));
        brush.power(true);
        until("reconnected", () -> BLEService.blestate == BLEConnectModel.BLESTATE.STATE_CONNECTED);
        assertEquals("javascript:game.turnOff();", lastJs(web));

        // the page's leave button before the brush's button was pressed
        x5.getWebViewClient().shouldOverrideUrlLoading(x5, "ios:exit");
        AppDriver.idle();
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertEquals(main, driver.follow());
        // the session is off: the button starts and ends a brushing of the brush's own
        brush.pressButton();
        brush.brush(5);
        brush.pressButton();
        // With the app's session over, the brush stores its own record of the 5 s brushed.
        assertEquals(1, brush.records.size());
    }

    @Test
    public void theX5GameLosingTheBrushMidwayHoldsItsZones() {
        SimulatedBrush brush = brush(7);
        WebView web = (WebView) x5Game(start(account(brush))).getView();
        brush.pressButton();
        AppDriver.idle();
        assertEquals("javascript:game.startGame(120);", lastJs(web));
        BrushRig.advance(Duration.ofSeconds(3));
        assertEquals("javascript:game.shua(0);", lastJs(web));

        // The link drops mid-game: the page is paused with 2, where the button pause used 1.
        brush.dropLink();
        AppDriver.idle();
        assertEquals("javascript:game.pause(2);", lastJs(web));
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        AppDriver.idle();
        // Thirty seconds later the page still shows the same pause, so the zones hold.
        assertEquals("javascript:game.pause(2);", lastJs(web));
    }

    @Test
    public void superGameLaunchesThePartnerAppOrOffersItsDownload() {
        MainActivity main = start(account(brush(6)));
        // With no partner package installed, page 2 offers the download through
        // AppUpdateDialogFragment.
        play(main, 2);
        AppUpdateDialogFragment offer = null;
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof AppUpdateDialogFragment) offer = (AppUpdateDialogFragment) f;
        }
        assertTrue(offer != null);
        UpdateModel model = (UpdateModel) offer.getArguments().getSerializable("model");
        assertEquals(ParamUtils.URL + "/common/download_superiite", model.getUrl());
        assertEquals(main.getString(R.string.teeth_game_downloadtip) + main.getString(R.string.teeth_super_game_title) + " ?",
                text(offer.getDialog(), R.id.custom_content));
        offer.dismiss();
        AppDriver.idle();

        String partner = "com.space.yaxiaobai";
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = partner;
        // The partner package with a MAIN/LAUNCHER activity; now page 2 launches that entry
        // instead of offering the download.
        packages.installPackage(info);
        ComponentName entry = new ComponentName(partner, partner + ".MainActivity");
        packages.addActivityIfNotPresent(entry);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(entry, launcher);
        play(main, 2);
        assertEquals(entry, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void rawDataLeftFromAnEarlierRunIsUploadedAtTheStart() throws Exception {
        File dir = new File(ParamUtils.TEETHDATA);
        dir.mkdirs();
        // A raw data file left in TEETHDATA before the app starts; no login happens below.
        File left = new File(dir, "b0_20240101080000.data");
        Files.write(left.toPath(), "1,0,80#2,0,80".getBytes(StandardCharsets.UTF_8));
        grantStorage();
        driver.start(SplashActivity.class, new Intent());
        // Uploaded under its file name with the contents unchanged, then deleted locally.
        until("uploaded", () -> store().files.containsKey(left.getName()) && !left.exists());
        assertEquals("1,0,80#2,0,80", new String(store().files.get(left.getName()), StandardCharsets.UTF_8));
    }
}
