/*
 * Robolectric tests cover the main screen's tabs and the screens they open: home, "My", settings
 * rows, reminders with their alarm and notification, points, about and web pages, feedback, the
 * update prompt and download, the shop page and two broadcast receivers. Users are seeded in the
 * stub server's store. Most tests start at the splash screen as a guest or through login; others
 * build one activity directly from an Intent. setUp grants storage permissions and clears two
 * notification helpers' static state before every test; tearDown finishes activities and shuts
 * Fresco down. The local until advances the main looper's clock, so delayed posts run while it
 * waits.
 */
package com.lanberen.itooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widget.curved.WheelTimePicker2;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.baby.BabyCenterActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.SplashActivity;
import com.lanberen.itooth.activity.login.UpdateUserInfoActivity;
import com.lanberen.itooth.activity.other.NotificationActivity;
import com.lanberen.itooth.activity.other.WebActivity;
import com.lanberen.itooth.activity.setting.AboutActivity;
import com.lanberen.itooth.activity.setting.FbActivity;
import com.lanberen.itooth.activity.setting.LanguageActivity;
import com.lanberen.itooth.activity.setting.PointsActivity;
import com.lanberen.itooth.activity.setting.TeethNotifyActivity;
import com.lanberen.itooth.activity.setting.TeethNotifyAddActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.IndexFragment;
import com.lanberen.itooth.fragment.SettingFragment;
import com.lanberen.itooth.fragment.WemartFragment;
import com.lanberen.itooth.fragment.other.AppUpdateDialogFragment;
import com.lanberen.itooth.fragment.other.PointsTipFragment;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.TeethNotifyModel;
import com.lanberen.itooth.service.GrayService;
import com.lanberen.wheelview.LoopView;
import com.rg.module_image.preview.ImagePreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.HomeEndpoints;
import stubs.server.Store;

/** Main screen, home and "My" tabs, settings screens, reminders, points, update prompt, shop, receivers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MainTabsJobsTest {
    /**
     * Numbers are seeded under prefix "1377000", which differs from the group tests' "1366000", so
     * mobiles from the two classes stay distinct.
     */
    private static int nextMobile = 1000;
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the notification helpers keep the NotificationManager of the first Application they saw
        forget(com.lanberen.itooth.common.NotiManager.class);
        forget(com.lanberen.itooth.common.UpdateNotificationManager.class);
    }

    @After
    public void tearDown() {
        driver.finishAll();
        Fresco.shutDown();
    }

    /**
     * Clears a static field named "center" through reflection. If a helper class had no such
     * field, getDeclaredField would throw and setUp would fail.
     */
    private static void forget(Class<?> cls) throws Exception {
        java.lang.reflect.Field center = cls.getDeclaredField("center");
        center.setAccessible(true);
        center.set(null, null);
    }

    private static Store store() {
        // Static so that static helpers like account can seed data without a test instance.
        return TestMyApplication.server().store();
    }

    private static Store.User account(boolean withBaby) {
        // Every user is named Mum with password "secret1"; only withBaby adds the baby Tom.
        Store.User user = store().seedUser("1377000" + (nextMobile++), "secret1", "Mum");
        if (withBaby) {
            store().addBaby(user, "Tom");
        }
        return user;
    }

    /** Runs the main looper (its clock too, for posted delays) until condition holds. */
    private static void until(String what, BooleanSupplier condition) {
        // Wall-clock limit of 8 seconds, independent of the looper's simulated time.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // idleFor moves the looper's clock 100 ms ahead and runs what falls due, so
            // postDelayed work fires without waiting that long in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a pass that becomes true on the
            // last step still counts.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // A short real sleep gives other threads time to deliver their work to the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }


    private MainActivity guestMain() {
        driver.start(SplashActivity.class, new Intent());
        // The no-account button enters as a guest.
        click(driver.until(IndexActivity.class).findViewById(R.id.index_noaccount));
        return (MainActivity) driver.until(MainActivity.class);
    }

    private MainActivity loggedInMain(Store.User user) {
        driver.start(SplashActivity.class, new Intent());
        // The register button on the welcome screen leads to the login screen.
        click(driver.until(IndexActivity.class).findViewById(R.id.index_regist));
        Activity login = driver.until(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_mobile)).setText(user.mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(user.password);
        click(login.findViewById(R.id.login_login));
        return (MainActivity) driver.until(MainActivity.class);
    }

    /** Taps a tab and returns the fragment shown. */
    private static Fragment tab(MainActivity main, int tabId) {
        // Tapping a tab shows its fragment and hides the others, so the first visible fragment is
        // the one for that tab, or null if none is visible.
        click(main.findViewById(tabId));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** A tap; ButterKnife takes the next one only after the main looper has run. */
    private static void click(View view) {
        view.performClick();
        AppDriver.idle();
    }

    private static PointsTipFragment pointsTip(Activity activity, int type) {
        // The reward tips live in the framework fragment manager, not the support one. The tests
        // use type 1 for the daily sign-in reward and type 3 for the level-up tip; null means not
        // shown.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof PointsTipFragment && f.getArguments().getInt("type") == type) {
                return (PointsTipFragment) f;
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // String.valueOf keeps a null text from throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    @Test
    public void homeTabShowsTheBabyRefreshesOnANewDayAndPopsTheRewards() throws Exception {
        Store.User user = account(true);
        Store.Baby baby = user.babies.get(0);
        // Set in the store before login, so the home tab's first load shows level 2 and 15 of 20.
        baby.level = 2;
        baby.brushTimes = 2;
        baby.task.target = 20;
        baby.task.currt = 15;
        MainActivity main = loggedInMain(user);
        assertEquals("Tom", text(main, R.id.index_frag_name));
        assertEquals("Lv.2", text(main, R.id.index_frag_level));
        assertEquals("15/20", text(main, R.id.index_frag_growup_num));
        // A logged-in user does not see the guest layout.
        assertEquals(View.GONE, main.findViewById(R.id.index_frag_nologin_layout).getVisibility());
        // logged in without a brush: the daily sign-in reward pops up (+3)
        until("sign-in reward", () -> pointsTip(main, 1) != null);
        assertEquals("+3", String.valueOf(((TextView) pointsTip(main, 1).getView().findViewById(R.id.frag_pointtip_coin)).getText()));

        // the server's figures changed; the tab shown again on another day fetches them
        baby.level = 3;
        baby.task.currt = 20;
        // Leaves the home tab so that coming back counts as showing it again.
        tab(main, R.id.setting_layout);
        // "one" is the home fragment's tag.
        IndexFragment home = (IndexFragment) main.getSupportFragmentManager().findFragmentByTag("one");
        java.lang.reflect.Field lastTime = IndexFragment.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        // Puts the private lastTime on a long-past day, so the next showing counts as a new day
        // and fetches again.
        lastTime.set(home, "2000-01-01");
        tab(main, R.id.index_layout);
        until("new figures", () -> "Lv.3".equals(text(main, R.id.index_frag_level)));
        // With 20 of 20 done, the task's finish line becomes visible and carries the figures.
        assertEquals(View.VISIBLE, main.findViewById(R.id.index_frag_growup_finishdesp).getVisibility());
        assertTrue(text(main, R.id.index_frag_growup_finishdesp).contains("20/20"));
        // The fetched user is also written to ACache, with the baby's new level 3.
        assertEquals(3, ((LoginUserModel) ACache.get(main).getAsObject("user")).getBaby().get(0).getLevel());
        // Reaching level 3 pops the level-up tip (type 3).
        until("level-up tip", () -> pointsTip(main, 3) != null);
    }

    @Test
    public void myTabRowsOpenTheirScreens() {
        Store.User user = account(true);
        MainActivity main = loggedInMain(user);
        tab(main, R.id.setting_layout);
        assertEquals("Mum", text(main, R.id.setting_frag_name));
        // The id line is the setting_from1 string followed by the user's mobile.
        assertEquals(main.getString(R.string.setting_from1) + user.mobile, text(main, R.id.setting_frag_id));
        // The brushing-duration row is hidden for a logged-in user; the guest test uses it.
        assertEquals(View.GONE, main.findViewById(R.id.setting_time).getVisibility());
        int[] rows = {R.id.setting_frag_layout, R.id.setting_babycenter, R.id.setting_teethnotify, R.id.setting_points,
                R.id.setting_about, R.id.setting_feedback, R.id.setting_language};
        List<Class<?>> screens = Arrays.asList(UpdateUserInfoActivity.class, BabyCenterActivity.class, TeethNotifyActivity.class,
                PointsActivity.class, AboutActivity.class, WebActivity.class, LanguageActivity.class);
        // Rows and screens pair by index; the feedback row opens the web help page.
        // getNextStartedActivity consumes each intent, so every check sees the one from its own
        // click.
        for (int i = 0; i < rows.length; i++) {
            click(main.findViewById(rows[i]));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
        }
        // Share opens an action sheet instead of a new screen.
        click(main.findViewById(R.id.setting_share));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ActionSheetFragment"));
    }

    @Test
    public void guestPicksTheBrushingDuration() {
        MainActivity main = guestMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.index_frag_nologin_layout).getVisibility());
        // A guest sees the default 15 of 20 and the login prompt layout.
        assertEquals("15/20", text(main, R.id.index_frag_growup_num));
        tab(main, R.id.setting_layout);
        // Points are hidden for guests. The duration row shows the default 02:00.
        assertEquals(View.GONE, main.findViewById(R.id.setting_points).getVisibility());
        assertEquals("02:00", text(main, R.id.setting_time_desp));

        click(main.findViewById(R.id.setting_time));
        android.support.v4.app.DialogFragment sheet =
                (android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ActionSheetFragment");
        ((WheelTimePicker2) sheet.getView().findViewById(R.id.pop_wheel_time)).setCurrentTime(3, 30);
        click(sheet.getView().findViewById(R.id.pop_ok1));
        // The duration is stored in seconds: 3 × 60 + 30 = 210, under the guest key.
        assertEquals("210", ACache.get(main).getAsString("noLogin_teethtime"));
        assertEquals("03:30", text(main, R.id.setting_time_desp));

        // For a guest the profile row leads to login.
        click(main.findViewById(R.id.setting_frag_layout));
        driver.until(LoginActivity.class);
    }

    @Test
    public void reminderAddedInTheListFiresAtItsMinuteOnce() throws Exception {
        if (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(11000); // keep the reminder and the alarm in one minute
        }
        Calendar now = Calendar.getInstance();
        // The 24-hour hour of now; the reminder is set for this minute so the alarm can fire it
        // straight away.
        int hour = now.get(Calendar.HOUR_OF_DAY);
        MainActivity main = guestMain();
        tab(main, R.id.setting_layout);
        click(main.findViewById(R.id.setting_teethnotify));
        TeethNotifyActivity list = (TeethNotifyActivity) driver.until(TeethNotifyActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.teethnotify_empty).getVisibility());
        click(list.findViewById(R.id.nav_right_image));
        // The day wheel is 0 for AM and 1 for PM. The hour wheel index is (hour + 11) % 12, with
        // index 11 meaning 12: hour 0 gives 11 (12 AM), 13 gives 0 (1 PM), 15 gives 2 (3 PM).
        Activity add = driver.until(TeethNotifyAddActivity.class);
        ((LoopView) add.findViewById(R.id.teethnotify_wheel_day)).setInitPosition(hour >= 12 ? 1 : 0);
        ((LoopView) add.findViewById(R.id.teethnotify_wheel_hour)).setInitPosition((hour + 11) % 12);
        ((LoopView) add.findViewById(R.id.teethnotify_wheel_minute)).setInitPosition(now.get(Calendar.MINUTE));
        click(add.findViewById(R.id.nav_right_text));
        // Saving closes the editor with its choice as the result.
        assertTrue(add.isFinishing());
        // Delivers the editor's result to the list by hand, under request code 1010.
        shadowOf(list).callOnActivityResult(1010, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView rows = list.findViewById(R.id.teethnotify_lv);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // The list shows the time in 24-hour form, e.g. 15:07 for 3:07 PM.
        assertEquals(String.format("%02d:%02d", hour, now.get(Calendar.MINUTE)),
                String.valueOf(((TextView) row.findViewById(R.id.adapter_teethnotify_hourminute)).getText()));
        click(list.findViewById(R.id.nav_left_image));
        assertTrue(driver.follow() instanceof MainActivity); // the list is saved when it closes

        // the app started the reminder service; it wakes WakeReceiver every minute
        Intent service;
        // Drains started services until GrayService turns up; other services may have been started
        // first.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!GrayService.class.getName().equals(service.getComponent().getClassName()));
        // Robolectric only records started services, so the service is created and given a start
        // command by hand.
        Robolectric.buildService(GrayService.class, service).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf(main.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm repeats every 60000 ms and its first trigger falls on a whole minute.
        assertEquals(60000, alarm.interval);
        assertEquals(0, alarm.triggerAtTime % 60000);
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        // Firing the alarm's PendingIntent plays the minute tick; the matching enabled reminder
        // posts one notification.
        alarm.operation.send();
        AppDriver.idle();
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("是时候刷牙了", posted.get(0).extras.getString(Notification.EXTRA_TEXT));

        // once a minute only; a reminder switched off stays silent
        notifications.cancelAll();
        // A second tick in the same minute posts nothing.
        alarm.operation.send();
        AppDriver.idle();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // notifyTime is cleared so that any further silence can only come from the reminder being
        // switched off.
        ACache.get(main).put("notifyTime", "0");
        ArrayList<TeethNotifyModel> saved = (ArrayList<TeethNotifyModel>) ACache.get(main).getAsObject("teethNotify");
        // In the cached list, setClose(false) switches the reminder off; the editor builds enabled
        // ones with setClose(true).
        saved.get(0).setClose(false);
        ACache.get(main).put("teethNotify", saved);
        alarm.operation.send();
        AppDriver.idle();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void reminderTimesFollowTheTwelveHourClock() {
        // Hour "0" is midnight, so the wheels show AM and index 11, which means 12.
        Activity add = reminderEditor("0", "30", "1");
        assertEquals(0, ((LoopView) add.findViewById(R.id.teethnotify_wheel_day)).getSelectedItem()); // AM
        assertEquals(11, ((LoopView) add.findViewById(R.id.teethnotify_wheel_hour)).getSelectedItem()); // 12
        click(add.findViewById(R.id.nav_right_text));
        TeethNotifyModel saved = (TeethNotifyModel) shadowOf(add).getResultIntent().getSerializableExtra("choice");
        // Saving unchanged returns the same hour, minute and day strings, with no 12-hour
        // conversion left in them.
        assertEquals(Arrays.asList("0", "30", "1"), Arrays.asList(saved.getHour(), saved.getMinute(), saved.getTimes().get(0)));
        // The editor returns the list position it was opened for.
        assertEquals(0, shadowOf(add).getResultIntent().getIntExtra("choicePosition", -1));

        // Hour "12" is noon: PM on the day wheel, 11 on the hour wheel.
        add = reminderEditor("12", "5", "7");
        assertEquals(1, ((LoopView) add.findViewById(R.id.teethnotify_wheel_day)).getSelectedItem()); // PM
        assertEquals(11, ((LoopView) add.findViewById(R.id.teethnotify_wheel_hour)).getSelectedItem()); // 12
        // Day 7 was the only day chosen; toggling it off leaves none.
        click(add.findViewById(R.id.teethnotify_7)); // no day left
        click(add.findViewById(R.id.nav_right_text));
        // Saving with no day shows the empty warning and keeps the editor open.
        assertEquals(add.getString(R.string.teethnotify_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Toggling day 7 back on lets the save succeed, and noon is still "12".
        click(add.findViewById(R.id.teethnotify_7));
        click(add.findViewById(R.id.nav_right_text));
        assertEquals("12", ((TeethNotifyModel) shadowOf(add).getResultIntent().getSerializableExtra("choice")).getHour());
    }

    /** The editor as the list opens it for the row at position 0. */
    private Activity reminderEditor(String hour, String minute, String day) {
        // Built with the same extras the list sends when it opens an existing row.
        TeethNotifyModel model = new TeethNotifyModel();
        model.setHour(hour);
        model.setMinute(minute);
        model.setTimes(new ArrayList<>(Arrays.asList(day)));
        model.setClose(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeethNotifyAddActivity.class);
        intent.putExtra("choice", model);
        intent.putExtra("position", 0);
        return driver.start(TeethNotifyAddActivity.class, intent);
    }

    @Test
    public void pointsShowTotalsTodayAndPagedHistory() {
        Store.User user = account(true);
        // Twelve history entries of one point each, on successive days.
        for (int day = 1; day <= 12; day++) {
            user.points.add(new Store.Point(String.format("2020/01/%02d", day), "Brushing", 1));
        }
        MainActivity main = loggedInMain(user);
        // The login sign-in adds 3 points today, so the total becomes 12 + 3 = 15.
        until("sign-in reward", () -> pointsTip(main, 1) != null); // today's 3 points
        tab(main, R.id.setting_layout);
        click(main.findViewById(R.id.setting_points));
        PointsActivity points = (PointsActivity) driver.until(PointsActivity.class);
        until("totals", () -> "15".equals(text(points, R.id.point_total1)));
        // Today's figure shows only the sign-in's 3 points.
        assertEquals("+ 3", text(points, R.id.point_today));
        ListView list = points.findViewById(R.id.point_listview);
        assertEquals(2, list.getAdapter().getCount()); // today's header and the sign-in

        click(points.findViewById(R.id.point_historypoints));
        // History pages hold ten days: 10 headers plus 10 entries make 20 rows.
        assertEquals(20, list.getAdapter().getCount()); // page 1: ten days, a header each
        View first = list.getAdapter().getView(0, null, list);
        // History comes newest first, so the latest seeded day heads the list.
        assertEquals("2020/01/12", String.valueOf(((TextView) first.findViewById(R.id.point_parent_day)).getText()));
        list.setSelection(19);
        // Selecting the last row loads page 2: the two remaining days add 4 rows, making 24.
        until("page 2", () -> list.getAdapter().getCount() == 24);

        // The rule link opens a web page titled with the point_rule string.
        click(points.findViewById(R.id.point_rule));
        Activity rule = driver.until(WebActivity.class);
        assertEquals(points.getString(R.string.point_rule), text(rule, R.id.nav_title));
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() {
        MainActivity main = guestMain();
        tab(main, R.id.setting_layout);
        click(main.findViewById(R.id.setting_about));
        Activity about = driver.until(AboutActivity.class);
        // The about line is the about_version string followed by the app's version name, "1.0".
        assertEquals(about.getString(R.string.about_version) + "1.0", text(about, R.id.about_version));
        TextView agreement = about.findViewById(R.id.about_protocal);
        Spanned link = (Spanned) agreement.getText();
        // Runs the agreement link's first clickable span directly rather than tapping inside the
        // text.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(agreement);
        Activity web = driver.until(WebActivity.class);
        assertEquals(web.getString(R.string.about_title), text(web, R.id.nav_title));
        assertEquals("http://app.example", shadowOf((WebView) web.findViewById(R.id.web_webview)).getLastLoadedUrl());
    }

    @Test
    public void adPageTakesThePageTitleAndClosesFromTheRight() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        // Type 1004 is the ad case; its back arrow on the left is hidden.
        intent.putExtra("type", 1004); // as the splash screen opens its ad's link
        intent.putExtra("url", "http://example.invalid/offer");
        Activity ad = driver.start(WebActivity.class, intent);
        assertEquals(View.GONE, ad.findViewById(R.id.nav_left_image).getVisibility());
        WebView page = ad.findViewById(R.id.web_webview);
        // A title equal to the page URL is ignored, so the earlier real title stays.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Spring offer");
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "http://example.invalid/offer");
        assertEquals("Spring offer", text(ad, R.id.nav_title));
        // The right nav image closes the ad page.
        click(ad.findViewById(R.id.nav_right_image));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void helpPageLeadsToFeedbackWhichIsSent() {
        MainActivity main = guestMain();
        tab(main, R.id.setting_layout);
        click(main.findViewById(R.id.setting_feedback));
        WebActivity help = (WebActivity) driver.until(WebActivity.class);
        assertEquals(help.getString(R.string.help_title), text(help, R.id.nav_title));
        WebView page = help.findViewById(R.id.web_webview);
        // When the page can go back, back steps the WebView back instead of finishing the screen.
        shadowOf(page).setCanGoBack(true);
        help.onBackPressed(); // the help centre steps back through its pages
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(help.isFinishing());

        // The help page's right nav text opens the feedback screen.
        click(help.findViewById(R.id.nav_right_text));
        Activity fb = driver.until(FbActivity.class);
        // nanoTime makes the message unique, so the store lookup matches only this run's feedback.
        String message = "Reminder sound please " + System.nanoTime();
        ((EditText) fb.findViewById(R.id.feedback_edittext)).setText(message);
        click(fb.findViewById(R.id.nav_right_text));
        assertTrue(fb.isFinishing());
        // Feedback is stored by the device's pseudo-unique ID, not by user.
        until("feedback stored", () -> HomeEndpoints.feedbackOf(CommonUtils.getUniquePsuedoID()).contains(message));
        assertEquals(fb.getString(R.string.fb_3q), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acceptedUpdateDownloadsWithANotificationAndOpensTheInstaller() {
        try {
            // an empty version means there is no update: nothing is offered
            store().latestVersion.version = "";
            MainActivity current = guestMain();
            // Waits for all requests to end, so the version check has answered before the dialog
            // is shown to be absent.
            assertTrue(AppDriver.waitUntil(AppDriver::noRequestRunning, 8000));
            AppDriver.idle();
            assertNull(current.getFragmentManager().findFragmentByTag("DialogControllerActivity"));
            // Starts the app afresh for the newer version.
            driver.finishAll();

            // The stub server serves these bytes as the new package.
            store().files.put("itooth-2.apk", new byte[]{'P', 'K', 3, 4});
            store().setLatestVersion(2, TestMyApplication.server().url() + "/files/itooth-2.apk", "Version 2", "Faster");
            MainActivity main = guestMain();
            // The update dialog uses the tag "DialogControllerActivity" in the framework fragment
            // manager.
            until("update dialog", () -> main.getFragmentManager().findFragmentByTag("DialogControllerActivity") != null);
            AppUpdateDialogFragment dialog = (AppUpdateDialogFragment) main.getFragmentManager().findFragmentByTag("DialogControllerActivity");
            assertEquals("Version 2", String.valueOf(((TextView) dialog.getView().findViewById(R.id.custom_title)).getText()));
            // Accepting starts the download.
            click(dialog.getView().findViewById(R.id.custom_positiveButton));
            NotificationManager notifications = main.getSystemService(NotificationManager.class);
            // A one-element array lets the lambda keep the intent it found.
            Intent[] installer = new Intent[1];
            // Each call consumes one started intent, so polling goes on until one has ACTION_VIEW.
            until("installer", () -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(installer[0].getAction()));
            assertEquals("application/vnd.android.package-archive", installer[0].getType());
            // The download is written to the file cache under its file name, and the done
            // notification is posted under the update notification id.
            assertTrue(new File(ParamUtils.FILECACHE, "itooth-2.apk").exists());
            Notification done = shadowOf(notifications).getNotification(ParamUtils.notification_notifyupdate);
            assertEquals("新版本下载完成", done.extras.getString(Notification.EXTRA_TITLE));

            // tapping it hands the download to the installer again
            Intent tap = shadowOf(done.contentIntent).getSavedIntent();
            // NotificationActivity relaunches the installer and finishes at once.
            assertTrue(driver.start(NotificationActivity.class, tap).isFinishing());
            assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        } finally {
            // Restores version 1 with empty fields, so later tests see no update.
            store().setLatestVersion(1, "", "", "");
        }
    }

    @Test
    public void mainScreenKeepsItsTabWhenRecreated() {
        // Built straight from an Intent, with no splash or login.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        // Shows the "My" tab before recreating.
        assertTrue(tab(controller.get(), R.id.setting_layout) instanceof SettingFragment);
        controller.recreate();
        AppDriver.idle();
        MainActivity main = controller.get();
        int shown = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            shown += f.isVisible() ? 1 : 0;
        }
        // After recreation exactly one tab fragment is visible, not both the restored and a new
        // one.
        assertEquals(1, shown);
        // "five" is the "My" tab's tag; it stays the tab shown, and its label keeps the accent
        // colour.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("five").isVisible());
        assertEquals(main.getResources().getColor(R.color.colorAccent), ((TextView) main.findViewById(R.id.setting_text)).getCurrentTextColor());
        controller.pause().stop().destroy();
    }

    @Test
    public void firmwareVersionsCompareSegmentBySegment() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        // The cases show segments compared in order as numbers: 1.9 < 2.0, 1.2 < 1.2.1 and 1.2 <
        // 1.3 are newer; 1.2.0 is not newer than 1.2, a shorter or older version is not newer, and
        // a null current gives false.
        assertTrue(main.checkNewVersion("1.2", "1.3"));
        assertTrue(main.checkNewVersion("1.2", "1.2.1"));
        assertTrue(main.checkNewVersion("1.9", "2.0"));
        assertFalse(main.checkNewVersion("2.0", "1.0.1"));
        assertFalse(main.checkNewVersion("1.3", "1.2"));
        assertFalse(main.checkNewVersion("1.2", "1.2.0"));
        assertFalse(main.checkNewVersion("1.2.1", "1.2"));
        assertFalse(main.checkNewVersion(null, "1.2"));
        controller.pause().stop().destroy();
    }

    @Test
    public void shopTabShowsTheShopPageAndBackStepsThroughIt() {
        MainActivity main = guestMain();
        WemartFragment shop = (WemartFragment) tab(main, R.id.shop_layout);
        WebView page = shop.getView().findViewById(R.id.fragment_shop_webview);
        // The shop tab loads this page.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://wap.koudaitong.com/v2/showcase/homepage"));
        shadowOf(page).setCanGoBack(true);
        // While the page can go back, back steps the WebView back.
        main.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        shadowOf(page).setCanGoBack(false);
        // With no page left, back shows the close toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.close), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiversSavePicturesAndFollowTheSystemLanguage() {
        store().files.put("smile.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class);
        preview.putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(TestMyApplication.server().url() + "/files/smile.png")));
        preview.putExtra("canDownload", true);
        Activity viewer = driver.start(ImagePreviewActivity.class, preview);
        // Saving fetches the picture from the stub server.
        click(viewer.findViewById(R.id.module_image_preview_save));
        // The saved file takes the URL's name with ".jpg" appended.
        until("saved picture", () -> new File(ParamUtils.IMAGECACHE, "smile.png.jpg").exists());
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());

        // Switches the device language to Japanese and announces it.
        RuntimeEnvironment.setQualifiers("ja");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        AppDriver.idle();
        // The receiver records the new language in ACache under "language".
        assertEquals("ja", ACache.get(RuntimeEnvironment.getApplication()).getAsString("language"));
    }
}
