/*
 * Robolectric tests that drive the app from its splash screen, with phone login and the baby
 * screens, against a test server whose Store the tests seed and read directly. Static helpers
 * create accounts and brushing records in that Store under its own lock. Other helpers tap views,
 * drive the action sheets and alert dialogs, and hand activity results back, because the AppDriver
 * opens started screens but delivers no results. Each test then checks three places: the screen's
 * texts, the server's Store, and the "user" object the app keeps in ACache.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aigestudio.wheelpicker.widget.curved.WheelTimePicker2;
import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.baby.AddBabyInfoActivity;
import com.lanberen.itooth.activity.baby.AddBabySexActivity;
import com.lanberen.itooth.activity.baby.BabyCenterActivity;
import com.lanberen.itooth.activity.baby.BabyRangeActivity;
import com.lanberen.itooth.activity.baby.BabySwitchActivity;
import com.lanberen.itooth.activity.baby.GradeActivity;
import com.lanberen.itooth.activity.baby.GrowupActivity;
import com.lanberen.itooth.activity.baby.GrowupTargetActivity;
import com.lanberen.itooth.activity.baby.MyTeethInfoActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.SplashActivity;
import com.lanberen.itooth.activity.login.UpdateBabyNameActivity;
import com.lanberen.itooth.activity.login.UserBindSuccessActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.other.ShareNewFragment;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.RangeModel;
import com.lanberen.itooth.model.TeethCalendarModel;
import com.lanberen.itooth.network.OKHttpHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import stubs.server.Store;

/** Babies (add, switch, profile, avatar, delete) and their progress screens, from the app's start against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class BabyJobsTest {
    /**
     * Static counter for the mobile numbers of seeded accounts; it is bumped on every seeded user
     * so that each account gets its own number on the shared server.
     */
    private static int nextMobile = 1000;
    /**
     * One driver per test instance; its stack holds the screens this test has opened, and tearDown
     * closes them.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Runs after each test so that no screen or request of one test is still running in the next.
     */
    @After
    public void tearDown() {
        // Waits up to 8 s for the app's HTTP client to go quiet, then destroys every screen still
        // on the stack.
        driver.finishAll();
        // Shuts down Fresco's global image pipeline, which the app starts when it launches, before
        // the next test starts the app again.
        Fresco.shutDown();
    }

    /**
     * The server is shared by all tests, so every account seeded here stays in its Store for the
     * rest of the run.
     */
    private static Store store() {
        return TestMyApplication.server().store();
    }

    /**
     * Seeds a user with the password "secret1" and adds the named babies in order, so
     * babies.get(0) is the first name given. The whole block holds the Store's lock, so the
     * server's threads never see half a setup.
     */
    private static Store.User account(String... babies) {
        synchronized (store()) {
            // The mobile is the fixed prefix plus the counter, so two calls never share a number;
            // for example the first call gives "13988001000".
            Store.User user = store().seedUser("1398800" + (nextMobile++), "secret1", "Mum");
            for (String name : babies) store().addBaby(user, name);
            return user;
        }
    }

    /** A brushing record of baby, time ms, its seconds spread evenly over the 16 zones. */
    private static void record(Store.Baby baby, long time, int duration, int accuracy) {
        // The Record is filled in before it is added, so the server can only ever read a complete
        // record.
        Store.Record r = new Store.Record();
        r.time = time;
        r.duration = duration;
        r.accuracy = accuracy;
        // Integer division: a record of 125 s puts 7 s in each zone, 112 s in all, and a record of
        // 120 s puts 7 s in each zone, not 7.5.
        for (int z = 0; z < 16; z++) r.pos.add(duration / 16);
        // Locks the Store itself, the same object the seeding helpers lock, because the server
        // reads babies' records on its own threads.
        synchronized (store()) {
            baby.records.add(r);
        }
    }

    /**
     * A time of day on the date daysAgo days before today; seconds and milliseconds stay those of
     * now. at(0, 7, 5) is today at 07:05.
     */
    private static long at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }


    /** From the launcher through the phone login to the main screen. */
    private MainActivity login(String mobile) {
        // Granted before any screen opens, so the storage and camera checks the screens may make
        // pass without a system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        driver.start(SplashActivity.class, new Intent());
        // The click on index_regist is what brings up LoginActivity here; until() follows the
        // started screens for up to 8 s and fails if LoginActivity never comes to the top.
        driver.until(IndexActivity.class).findViewById(R.id.index_regist).performClick();
        Activity login = driver.until(LoginActivity.class);
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login_login).performClick();
        // Returns only once the server has answered the login and the main screen is on top.
        return (MainActivity) driver.until(MainActivity.class);
    }

    /**
     * The logged-in user as the app cached it under the key "user"; tests compare it with the
     * Store to check that the app saved each server answer.
     */
    private static LoginUserModel cached() {
        return (LoginUserModel) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("user");
    }

    /**
     * Returns null when the cached user has no baby with that id, which is how the delete test
     * checks that a baby is gone.
     */
    private static LoginUserModel.BabyEntity cachedBaby(String babyId) {
        for (LoginUserModel.BabyEntity b : cached().getBaby()) if (b.getBabyId().equals(babyId)) return b;
        return null;
    }

    /**
     * Reads from the decor view, so views inside fragments and pagers are found as well.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click so the click's posted work and any system tasks have run before the
     * next check.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppDriver.idle();
    }

    /**
     * The same yyyy-MM-dd form the birthday views and the Store use; the date pickers confirmed
     * with ok() default to today.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The open action sheet of a screen. */
    private static View sheet(AppCompatActivity a) {
        // Idles first so the sheet fragment's pending transaction has committed and
        // findFragmentByTag can find it.
        AppDriver.idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ActionSheetFragment")).getView();
    }

    private static void pickItem(AppCompatActivity a, int position) {
        ListView list = sheet(a).findViewById(R.id.pop_listview);
        // Passes the position as the id too; the list's click listener gets a null view.
        list.performItemClick(null, position, position);
        settle();
    }

    private static void ok(AppCompatActivity a) {
        sheet(a).findViewById(R.id.pop_ok1).performClick();
        settle();
    }

    /** Lets the sheet's slide-out run to its end. */
    private static void settle() {
        // The main looper's clock is frozen, so it is moved on by 1 s for the sheet's slide-out to
        // finish before the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppDriver.idle();
    }

    private static boolean dialogShown() {
        // Robolectric keeps the last alert dialog even after it closes, so isShowing is checked
        // too.
        android.app.AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // the screens' loading dialog is a ProgressDialog (an AlertDialog too): not the one a job waits for
        return latest != null && !(latest instanceof android.app.ProgressDialog) && latest.isShowing();
    }

    private static void confirm() {
        // Taps the positive button of the last alert dialog created, whichever screen opened it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** Hands a finished screen's result to the screen that started it for one. */
    private static void returnResult(Activity parent, Activity child) {
        // The child's own intent stands in for the request so that the shadow can match it to the
        // startActivityForResult call and its request code; the result code and data are whatever
        // the child set before it finished.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle();
    }

    /** Taps avatar, chooses "from the gallery" and picks a picture there. */
    private static void pickPicture(AppCompatActivity a, View avatar) {
        // A real 40x30 PNG, so the app can decode the picture it reads from the content URI.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Whenever the app opens this URI through its content resolver, it reads these PNG bytes.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        avatar.performClick();
        // Item 1 of the avatar sheet is the gallery choice; the app then starts a pick activity,
        // which the driver skips as it is not an activity of the app.
        pickItem(a, 1);
        // This intent has to match the one the screen started for a result (same action, data and
        // type), or receiveResult finds no request code.
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        AppDriver.idle();
    }

    /**
     * Opens the settings tab on the main screen and then the baby centre entry in it.
     */
    private BabyCenterActivity babyCenter(MainActivity main) {
        click(main, R.id.setting_layout);
        click(main, R.id.setting_babycenter);
        return (BabyCenterActivity) driver.until(BabyCenterActivity.class);
    }

    /**
     * Shorter than the driver's 8 s wait, for server answers that should arrive quickly.
     */
    private static boolean wait(java.util.function.BooleanSupplier condition) {
        return AppDriver.waitUntil(condition, 5000);
    }

    // ----- add a baby -----

    @Test
    public void addBabyChecksItsStepsAndComesBackAsTheCurrentBaby() {
        // Tom is babies.get(0); the baby added in this test becomes babies.get(1).
        Store.User user = account("Tom");
        MainActivity main = login(user.mobile);
        BabyCenterActivity center = babyCenter(main);
        click(center, R.id.nav_right_image);
        AddBabyInfoActivity info = (AddBabyInfoActivity) driver.until(AddBabyInfoActivity.class);
        // The avatar is picked first, so it goes up with the new baby's details.
        pickPicture(info, info.findViewById(R.id.addbabyinfo_avatar));

        // the first failure wins: name, its length, birthday
        click(info, R.id.addbabyinfo_next);
        // With the name empty, the toast about the missing name is expected.
        assertEquals(info.getString(R.string.addbabyinfo_empty_name), ShadowToast.getTextOfLatestToast());
        // 26 letters, expected to fail the length check with its own toast.
        type(info, R.id.addbabyinfo_nickname, "abcdefghijklmnopqrstuvwxyz");
        click(info, R.id.addbabyinfo_next);
        assertEquals(info.getString(R.string.addbabyinfo_large_name), ShadowToast.getTextOfLatestToast());
        type(info, R.id.addbabyinfo_nickname, "Ann");
        click(info, R.id.addbabyinfo_next);
        assertEquals(info.getString(R.string.addbabyinfo_empty_birth), ShadowToast.getTextOfLatestToast());

        // Opening the birthday sheet and confirming it unchanged sets the date to today.
        click(info, R.id.addbabyinfo_birth);
        ok(info);
        assertEquals(today(), text(info, R.id.addbabyinfo_birth));
        click(info, R.id.addbabyinfo_next);

        AddBabySexActivity sex = (AddBabySexActivity) driver.until(AddBabySexActivity.class);
        assertEquals("Ann", text(sex, R.id.addbabysex_name));
        // In the Store the girl choice shows up as gender 0 and the left hand as hand 0.
        click(sex, R.id.addbabysex_girl);
        click(sex, R.id.addbabysex_left);
        click(sex, R.id.addbabysex_finish);

        // The add screens are expected to close and leave the main screen on top once the server
        // has saved the baby.
        assertTrue(wait(() -> driver.follow() == main));
        Store.Baby ann = user.babies.get(1);
        assertEquals("Ann", ann.name);
        assertEquals(0, ann.gender);
        assertEquals(0, ann.hand);
        assertEquals(today(), ann.birthday);
        // The avatar URL is one the test server gives out under /files/, which shows the picture
        // was uploaded.
        assertTrue(ann.headurl.startsWith(TestMyApplication.server().url() + "/files/"));
        // The new baby is made current both on the server and in the app's cache.
        assertEquals(ann.babyId, user.currentBabyId);
        assertEquals(ann.babyId, cached().getUser().getCurrentBabyId());
        assertEquals("Ann", text(main, R.id.index_frag_name));
    }

    // ----- switch -----

    @Test
    public void switchingBabyMakesItCurrentAndReconnectsToItsBrush() {
        // Two babies; Tom, the first, is current when the user logs in.
        Store.User user = account("Tom", "Ann");
        Store.Baby ann = user.babies.get(1);
        // Only Ann has a brush address, so scanName after the switch can only have come from Ann.
        ann.brushAdd = "AA:BB:CC:DD:EE:01";
        MainActivity main = login(user.mobile);
        assertEquals("Tom", text(main, R.id.index_frag_name));

        click(main, R.id.index_frag_avatar);
        BabySwitchActivity sw = (BabySwitchActivity) driver.until(BabySwitchActivity.class);
        ViewGroup list = sw.findViewById(R.id.babyswitch_layout);
        // One row per baby, in the order they were seeded; the current baby's row shows its
        // babyswitchitem_bg.
        assertEquals(2, list.getChildCount());
        assertEquals("Tom", text(list.getChildAt(0), R.id.index_frag_name));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.babyswitchitem_bg).getVisibility());

        View chart = main.findViewById(R.id.index_frag_teeehview);
        // Clears the invalidated flag now, so the assertion below sees only the redraws that
        // follow the switch.
        shadowOf(chart).clearWasInvalidated();
        list.getChildAt(1).findViewById(R.id.babyswitchitem_avatar).performClick();
        // Waits for the switch screen to leave and for the server to record Ann as current.
        assertTrue(wait(() -> driver.follow() == main && ann.babyId.equals(user.currentBabyId)));
        assertEquals(ann.babyId, cached().getUser().getCurrentBabyId());
        assertEquals("Ann", text(main, R.id.index_frag_name));
        assertTrue("the chart redrawn with Ann's days", shadowOf(chart).wasInvalidated());
        assertEquals(ann.brushAdd, main.scanName);
        boolean closed = false;
        // Looks through every broadcast the app has sent for the one with the action
        // "BLE_RETRY_DIS".
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            closed |= "BLE_RETRY_DIS".equals(i.getAction());
        }
        assertTrue("the old brush link is closed", closed);
    }

    // ----- profile -----

    @Test
    public void babyCentreEditsOneFieldAtATime() {
        Store.User user = account("Tom");
        Store.Baby tom = user.babies.get(0);
        MainActivity main = login(user.mobile);
        BabyCenterActivity center = babyCenter(main);
        assertEquals("Tom", text(center, R.id.babycenter_name));
        // A new baby's time shows as 02:00 before it is edited.
        assertEquals("02:00", text(center, R.id.babycenter_time));

        click(center, R.id.babycenter_name_layout);
        UpdateBabyNameActivity name = (UpdateBabyNameActivity) driver.until(UpdateBabyNameActivity.class);
        type(name, R.id.updatebabyinfo_nickname, "Tommy");
        click(name, R.id.updatebabyinfo_commit);
        // The name screen finishes after the commit, so follow() drops it and the centre is on top
        // again; its result is then handed back by hand.
        assertEquals(center, driver.follow());
        returnResult(center, name);
        assertTrue(wait(() -> "Tommy".equals(text(center, R.id.babycenter_name))));
        assertEquals("Tommy", tom.name);

        click(center, R.id.babycenter_sex_layout);
        // Item 0 of the sex sheet is expected to show the babycenter_w text and to store gender 0.
        pickItem(center, 0);
        assertTrue(wait(() -> center.getString(R.string.babycenter_w).equals(text(center, R.id.babycenter_sex))));
        assertEquals(0, tom.gender);

        click(center, R.id.babycenter_hand_layout);
        // Item 0 of the hand sheet is expected to show the left-hand text and to store hand 0.
        pickItem(center, 0);
        assertTrue(wait(() -> center.getString(R.string.babycenter_lefthand).equals(text(center, R.id.babycenter_hand))));
        assertEquals(0, tom.hand);

        click(center, R.id.babycenter_birth_layout);
        ok(center);
        assertTrue(wait(() -> today().equals(text(center, R.id.babycenter_birth))));
        assertEquals(today(), tom.birthday);

        click(center, R.id.babycenter_time_layout);
        View time = sheet(center);
        ((WheelTimePicker2) time.findViewById(R.id.pop_wheel_time)).setCurrentTime(3, 30);
        ok(center);
        assertTrue(wait(() -> "03:30".equals(text(center, R.id.babycenter_time))));
        assertEquals("210", tom.time);

        // Opened and closed without changes, to check that the growth plan's result does not undo
        // the edits made above.
        click(center, R.id.babycenter_growup_layout); // the growth plan, left unchanged
        GrowupActivity growup = (GrowupActivity) driver.until(GrowupActivity.class);
        click(growup, R.id.nav_left_image);
        assertEquals(center, driver.follow());
        // A screen left with the back button still hands its result code to the centre.
        returnResult(center, growup);

        click(center, R.id.nav_left_image);
        assertEquals(main, driver.follow());
        // Every edit from the steps above has to be in the cached baby once the centre closes.
        LoginUserModel.BabyEntity kept = cachedBaby(tom.babyId);
        assertEquals("Tommy", kept.getName());
        assertEquals(0, kept.getHand());
        assertEquals("210", kept.getTime());
        // The target stays 0 because no plan was set.
        assertEquals(0, kept.getTask().getTarget());
    }

    // ----- avatar -----

    @Test
    public void babyCentreAvatarIsUploadedAndSaved() {
        Store.User user = account("Tom");
        Store.Baby tom = user.babies.get(0);
        MainActivity main = login(user.mobile);
        BabyCenterActivity center = babyCenter(main);
        // The avatar lies inside the babycenter_vp pager, so it is looked up there and not through
        // the activity.
        pickPicture(center, center.findViewById(R.id.babycenter_vp).findViewById(R.id.babycenter_avatar));
        assertTrue(wait(() -> tom.headurl.startsWith(TestMyApplication.server().url() + "/files/")));
        // The app's own toast after the upload; it stays in English whichever locale the test runs
        // in.
        assertTrue(wait(() -> "Saved".equals(ShadowToast.getTextOfLatestToast())));

        click(center, R.id.nav_left_image);
        driver.follow();
        // The cache has to hold the same URL the server saved, after the centre has closed.
        assertEquals(tom.headurl, cachedBaby(tom.babyId).getHeadurl());
    }

    // ----- delete; adding from the "no baby" screen -----

    @Test
    public void deletingMovesTheCurrentBabyAndTheLastOneLeadsToAddingANewOne() {
        Store.User user = account("Tom", "Ann");
        String tomId = user.babies.get(0).babyId;
        String annId = user.babies.get(1).babyId;
        MainActivity main = login(user.mobile);
        BabyCenterActivity center = babyCenter(main);

        // Deleting the current baby (Tom) asks for confirmation; the centre then moves to the
        // remaining baby.
        click(center, R.id.babycenter_delete);
        confirm();
        assertTrue(wait(() -> "Ann".equals(text(center, R.id.babycenter_name))));
        assertEquals(1, user.babies.size());
        assertEquals(annId, user.currentBabyId);
        assertEquals(annId, cached().getUser().getCurrentBabyId());
        assertNull(cachedBaby(tomId));

        // Deleting the last baby leaves the user with none, and the app leads to the "no baby"
        // screen.
        click(center, R.id.babycenter_delete);
        confirm();
        UserBindSuccessActivity none = (UserBindSuccessActivity) driver.until(UserBindSuccessActivity.class);
        assertTrue(user.babies.isEmpty());
        // With no babies left, the server's current id is the empty string.
        assertEquals("", user.currentBabyId);

        click(none, R.id.userbind_add);
        AddBabyInfoActivity info = (AddBabyInfoActivity) driver.until(AddBabyInfoActivity.class);
        type(info, R.id.addbabyinfo_nickname, "Bob");
        click(info, R.id.addbabyinfo_birth);
        ok(info);
        // No hand is chosen in this run, so the baby gets the default, which the Store records as
        // 1.
        click(info, R.id.addbabyinfo_next);
        click(driver.until(AddBabySexActivity.class), R.id.addbabysex_finish);
        MainActivity next = (MainActivity) driver.until(MainActivity.class);
        assertEquals("Bob", user.babies.get(0).name);
        assertEquals(1, user.babies.get(0).hand);
        assertEquals(user.babies.get(0).babyId, cached().getUser().getCurrentBabyId());
        assertTrue(wait(() -> "Bob".equals(text(next, R.id.index_frag_name))));
    }

    // ----- level -----

    @Test
    public void levelScreenShowsTheMinutesToTheNextLevel() {
        Store.User user = account("Tom");
        // 3000 s and 2700 s are 5700 s, which is 95 minutes.
        record(user.babies.get(0), at(20, 8, 0), 3000, 80);
        record(user.babies.get(0), at(19, 8, 0), 2700, 80); // 95 minutes in all
        MainActivity main = login(user.mobile);
        // 95 minutes are expected to give Lv.2 on the main screen.
        assertEquals("Lv.2", text(main, R.id.index_frag_level));

        click(main, R.id.index_frag_levellayout);
        GradeActivity grade = (GradeActivity) driver.until(GradeActivity.class);
        // With 95 minutes the title is expected to show Lv.2 and 25 minutes to the next level, so
        // 120 minutes reach Lv.3.
        assertEquals("当前等级：Lv.2 距离下一级还差 25分钟", text(grade, R.id.grade_parent_title));
        // The level bar's progress for the same 95 minutes is expected to read 58.
        assertEquals(58, ((ProgressBar) grade.findViewById(R.id.grade_parent_pb)).getProgress());
    }

    /** The level a baby is given for its brushing seconds, as the level screen shows it. */
    private String gradeTitle(int seconds) throws Exception {
        // Each call seeds a fresh account, so no records from an earlier call count towards this
        // level.
        Store.User user = account("Tom");
        record(user.babies.get(0), at(30, 8, 0), seconds, 80);
        HashMap<String, String> form = new HashMap<>();
        form.put("mobile", user.mobile);
        form.put("password", "secret1");
        // Logs in over HTTP without the screens and stores the parsed answer in the cache under
        // "user", as the login screen does, so GradeActivity can start on its own.
        String reply = new OKHttpHelper().syncPostWithHeadRequest(ParamUtils.URL + "/user/login", form, null).body().string();
        ACache.get(RuntimeEnvironment.getApplication()).put("user", JsonParse.getModelValue(reply, LoginUserModel.class));
        GradeActivity grade = (GradeActivity) driver.start(GradeActivity.class, new Intent());
        // The title and the bar's progress are joined with a space, so one assertion checks both.
        String title = text(grade, R.id.grade_parent_title) + " " + ((ProgressBar) grade.findViewById(R.id.grade_parent_pb)).getProgress();
        // Finished here, and the driver drops it from its stack on the next top() or follow().
        grade.finish();
        return title;
    }

    @Test
    public void levelThresholds() throws Exception {
        // 1799 s, one second short of 30 minutes, is expected to stay at Lv.0 with the bar at 99.
        assertEquals("当前等级：Lv.0 距离下一级还差 0.0分钟 99", gradeTitle(1799));
        // 1800 s, exactly 30 minutes, is expected to reach Lv.1 with the bar at 0 and 30 minutes
        // to go.
        assertEquals("当前等级：Lv.1 距离下一级还差 30分钟 0", gradeTitle(1800));
        // 4500 * 60 - 1 = 269999 s, one second short of 4500 minutes, is expected to stay at
        // Lv.11.
        assertEquals("当前等级：Lv.11 距离下一级还差 0.0分钟 99", gradeTitle(4500 * 60 - 1));
        // At 270000 s, 4500 minutes, Lv.12 shows no next level and a full bar.
        assertEquals("当前等级：Lv.12 100", gradeTitle(4500 * 60));
    }

    // ----- growth plan -----

    @Test
    public void growthPlanIsSetClaimedAndAbandoned() {
        Store.User user = account("Tom");
        Store.Baby tom = user.babies.get(0);
        MainActivity main = login(user.mobile);
        click(main, R.id.index_frag_growup_layout);
        GrowupActivity growup = (GrowupActivity) driver.until(GrowupActivity.class);
        // The reward button shows only once the server's answer about the plan has come.
        assertTrue(wait(() -> growup.findViewById(R.id.growup_reward).getVisibility() == View.VISIBLE));
        assertEquals(growup.getString(R.string.growup_settarget), text(growup, R.id.growup_reward));

        click(growup, R.id.growup_reward);
        GrowupTargetActivity target = (GrowupTargetActivity) driver.until(GrowupTargetActivity.class);
        // Committing with no reward text gives the hint toast.
        click(target, R.id.growuptarget_commit);
        assertEquals(target.getString(R.string.growup_target_hint), ShadowToast.getTextOfLatestToast());
        type(target, R.id.growuptarget_message, "   ");
        click(target, R.id.growuptarget_commit);
        // A condition that never holds, so this just runs the looper for 500 ms while the blank
        // commit is handled.
        AppDriver.waitUntil(() -> false, 500);
        assertEquals(0, tom.task.target); // a blank reward is refused and the screen stays
        assertFalse(target.isFinishing());

        ((SeekBar) target.findViewById(R.id.growuptarget_seekbar)).setProgress(4);
        assertEquals("5", text(target, R.id.growuptarget_starnum));
        type(target, R.id.growuptarget_message, "A bike");
        click(target, R.id.growuptarget_commit);
        // The server has to save 5 stars and the success dialog has to show before it is
        // confirmed.
        assertTrue(wait(() -> tom.task.target == 5 && dialogShown()));
        confirm();
        assertEquals(growup, driver.follow());
        returnResult(growup, target);
        // A new plan starts at 0%.
        assertEquals("0%", text(growup, R.id.growup_finishnum));
        assertEquals(5, cachedBaby(tom.babyId).getTask().getTarget());

        // Changes the Store the same way the server would after brushings, under the same lock the
        // other writes take.
        synchronized (store()) {
            tom.task.currt = 5; // the brushings earned the stars
        }
        // Leaving and opening the growth screen again makes it load the plan anew.
        click(growup, R.id.nav_left_image);
        click(main, R.id.index_frag_growup_layout);
        GrowupActivity again = (GrowupActivity) driver.until(GrowupActivity.class);
        assertTrue(wait(() -> again.getString(R.string.growup_rewardmission).equals(text(again, R.id.growup_reward))));
        // 5 of 5 stars shows 100%, and the reward button turns into the claim text.
        assertEquals("100%", text(again, R.id.growup_finishnum));
        click(again, R.id.growup_reward);
        confirm();
        // Claiming adds the plan's 5 stars to the total and clears the target on the server and in
        // the cache.
        assertTrue(wait(() -> "5".equals(text(again, R.id.growup_totalstar))));
        assertEquals(0, tom.task.target);
        assertEquals(0, cachedBaby(tom.babyId).getTask().getTarget());

        // a new goal, then given up: no stars are added
        click(again, R.id.growup_reward);
        // The seek bar is left untouched this time, so the target saved is 1 star.
        GrowupTargetActivity second = (GrowupTargetActivity) driver.until(GrowupTargetActivity.class);
        type(second, R.id.growuptarget_message, "Ice cream");
        click(second, R.id.growuptarget_commit);
        assertTrue(wait(() -> tom.task.target == 1 && dialogShown()));
        confirm();
        driver.follow();
        returnResult(again, second);
        // The right-hand text of the nav bar gives the plan up once the dialog is confirmed.
        click(again, R.id.nav_right_text);
        confirm();
        assertTrue(wait(() -> tom.task.target == 0 && again.findViewById(R.id.growup_reward).getVisibility() == View.VISIBLE));
        // Giving up keeps the total at the 5 stars claimed before.
        assertEquals("5", text(again, R.id.growup_totalstar));
        click(again, R.id.nav_left_image);
        // With no plan left, the main screen shows its add-plan view again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.index_frag_growup_add).getVisibility());
    }

    // ----- calendar -----

    private static int cellIndex(GridView grid, int day) {
        // Looks for the first cell whose number is day; returns -1 when no cell has it.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((TeethCalendarModel) grid.getAdapter().getItem(i)).getNum() == day) return i;
        }
        return -1;
    }

    private static TeethCalendarModel cell(GridView grid, int day) {
        // Null when the grid has no cell for that day.
        return cellIndex(grid, day) < 0 ? null : (TeethCalendarModel) grid.getAdapter().getItem(cellIndex(grid, day));
    }

    @Test
    public void calendarShowsTheDaysBrushingsAndPagesByMonth() {
        Store.User user = account("Tom");
        Store.Baby tom = user.babies.get(0);
        // Two brushings today, at 07:05 for 125 s and at 19:30 for 120 s.
        record(tom, at(0, 7, 5), 125, 90);
        record(tom, at(0, 19, 30), 120, 70);
        Calendar lastOfPrevious = Calendar.getInstance();
        // Going to day 1 and back one day gives the last day of the month before; 23:59 puts the
        // record at the very end of that day.
        lastOfPrevious.set(Calendar.DAY_OF_MONTH, 1);
        lastOfPrevious.add(Calendar.DATE, -1);
        lastOfPrevious.set(Calendar.HOUR_OF_DAY, 23);
        lastOfPrevious.set(Calendar.MINUTE, 59);
        record(tom, lastOfPrevious.getTimeInMillis(), 60, 50);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int lastDay = lastOfPrevious.get(Calendar.DAY_OF_MONTH);

        MainActivity main = login(user.mobile);
        click(main, R.id.index_frag_progress_left);
        MyTeethInfoActivity info = (MyTeethInfoActivity) driver.until(MyTeethInfoActivity.class);
        // The left progress entry opens the info pager on page 0, the calendar.
        assertEquals(0, ((ViewPager) info.findViewById(R.id.myteethinfo_vp)).getCurrentItem());
        GridView grid = info.findViewById(R.id.teethcalendar_grid);
        ViewGroup cards = info.findViewById(R.id.teethcalendar_today_layout);
        assertTrue(wait(() -> "b".equals(cell(grid, today).getState())));
        // Today's two brushings fill two cards, and the third card shows no data.
        assertEquals(3, cards.getChildCount());
        assertEquals("07:05", text(cards.getChildAt(0), R.id.view_teethcalendar_time));
        // 125 s shows as 2 minutes 5 seconds; the 120 s at 813 shows as whole minutes.
        assertEquals("2分5秒", text(cards.getChildAt(0), R.id.view_teethcalendar_length));
        assertEquals("90%", text(cards.getChildAt(0), R.id.view_teethcalendar_rights));
        assertEquals("2分钟", text(cards.getChildAt(1), R.id.view_teethcalendar_length));
        assertEquals(View.VISIBLE, cards.getChildAt(2).findViewById(R.id.view_teethcalendar_nodata).getVisibility());
        // the record of the month before stays out of this month
        if (cell(grid, lastDay) != null && lastDay != today) {
            assertEquals("", cell(grid, lastDay).getState());
        }
        // The calendar opens on this month, and there is no later month to page to.
        assertFalse(info.findViewById(R.id.teethcalendar_down).isEnabled());

        click(info, R.id.teethcalendar_up);
        // Paging up shows the year and the two-digit month of the month before.
        assertEquals(lastOfPrevious.get(Calendar.YEAR) + "年" + String.format("%02d", lastOfPrevious.get(Calendar.MONTH) + 1) + "月",
                text(info, R.id.teethcalendar_date));
        assertTrue(wait(() -> "g".equals(cell(grid, lastDay).getState())));
        // Tapping that day puts its one record at 23:59 in the cards, with no data in the second
        // card.
        grid.performItemClick(null, cellIndex(grid, lastDay), 0);
        AppDriver.idle();
        assertEquals("23:59", text(cards.getChildAt(0), R.id.view_teethcalendar_time));
        assertEquals(View.VISIBLE, cards.getChildAt(1).findViewById(R.id.view_teethcalendar_nodata).getVisibility());

        // paging runs from three years back to this month
        assertTrue(info.findViewById(R.id.teethcalendar_down).isEnabled());
        // 35 presses more, after the one at 821, make 36 months back, where paging further up is
        // expected to be disabled.
        for (int i = 1; i < 36; i++) click(info, R.id.teethcalendar_up);
        assertFalse(info.findViewById(R.id.teethcalendar_up).isEnabled());
    }

    // ----- health, the teeth-info screen and its share card -----

    @Test
    public void healthRatesComeFromTheLastWeekAndCanBeShared() {
        Store.User user = account("Tom");
        // One 120 s brushing at noon on each of the last 7 days, today included.
        for (int day = 0; day < 7; day++) record(user.babies.get(0), at(day, 12, 0), 120, 80);
        record(user.babies.get(0), at(8, 12, 0), 10, 0); // older than a week: not counted
        MainActivity main = login(user.mobile);
        click(main, R.id.index_frag_progress_middle);
        MyTeethInfoActivity info = (MyTeethInfoActivity) driver.until(MyTeethInfoActivity.class);
        // The middle entry opens the pager on page 1, the health page.
        assertEquals(1, ((ViewPager) info.findViewById(R.id.myteethinfo_vp)).getCurrentItem());
        // 7 of 14 brushings; accuracy 80; full length: health (50 + 80 + 100) / 3
        assertTrue(wait(() -> "50".equals(text(info, R.id.fragment_teeth_health_diligence))));
        // (50 + 80 + 100) / 3 = 76.67, shown as 76, so the value is cut off and not rounded.
        assertEquals("76", text(info, R.id.fragment_teeth_health_num));
        assertEquals("80", text(info, R.id.fragment_teeth_health_average));

        click(info, R.id.nav_right_image);
        // The share card is opened as a plain fragment under the tag "pointtips", so the framework
        // fragment manager is searched.
        assertTrue(wait(() -> info.getFragmentManager().findFragmentByTag("pointtips") instanceof ShareNewFragment));
        ShareNewFragment share = (ShareNewFragment) info.getFragmentManager().findFragmentByTag("pointtips");
        // The card gets the same health value the page shows.
        assertEquals("76", share.getArguments().getString("health"));
    }

    // ----- accuracy -----

    @Test
    public void accuracyMapShowsEachZoneOfTheLastWeek() {
        Store.User user = account("Tom");
        record(user.babies.get(0), at(1, 12, 0), 120, 80);
        // The first of the 16 zones gets 3 s, the others keep 120 / 16 = 7 s.
        user.babies.get(0).records.get(0).pos.set(0, 3); // upper left outer
        MainActivity main = login(user.mobile);
        click(main, R.id.index_frag_progress_right);
        MyTeethInfoActivity info = (MyTeethInfoActivity) driver.until(MyTeethInfoActivity.class);
        // The right entry opens the pager on page 2, the accuracy map.
        assertEquals(2, ((ViewPager) info.findViewById(R.id.myteethinfo_vp)).getCurrentItem());
        assertEquals("hi~ Tom" + info.getString(R.string.teethaccuracy_100), text(info, R.id.teethaccurary_new_text));
        ViewGroup leftTop = info.findViewById(R.id.teethaccurary_left_top);
        // The zone labels are added only after the server's answer has come, so the test waits for
        // them.
        assertTrue(wait(() -> leftTop.getChildCount() == 3));
        // 3 / 7.5 = 0.4, shown as 40%.
        assertEquals("外侧\n40%", ((TextView) leftTop.getChildAt(0)).getText().toString()); // 3 s of 7.5
        // 7 / 7.5 = 0.933, shown as 93%.
        assertEquals("内侧\n93%", ((TextView) leftTop.getChildAt(1)).getText().toString()); // 7 s of 7.5
        assertEquals(2, ((ViewGroup) info.findViewById(R.id.teethaccurary_center_bottom)).getChildCount());
        assertEquals(3, ((ViewGroup) info.findViewById(R.id.teethaccurary_right_bottom)).getChildCount());
        // With data, the map shows the data picture in place of the plain teeth.
        assertEquals(R.mipmap.ic_teethaccurary_new_data,
                shadowOf(((ImageView) info.findViewById(R.id.teethaccurary_new_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void accuracyMapWithoutRecordsOrWithABadEntryShowsThePlainTeeth() {
        Store.User user = account("Tom");
        MainActivity main = login(user.mobile);
        click(main, R.id.index_frag_progress_right);
        MyTeethInfoActivity info = (MyTeethInfoActivity) driver.until(MyTeethInfoActivity.class);
        assertEquals("hi~ Tom" + info.getString(R.string.teethaccuracy_0), text(info, R.id.teethaccurary_new_text));
        ImageView teeth = info.findViewById(R.id.teethaccurary_new_image);
        // A condition that never holds, so this just runs the looper for 1 s while the empty
        // answer comes.
        AppDriver.waitUntil(() -> false, 1000); // the answer: no zones
        assertEquals(R.mipmap.ic_teethaccurary_new, shadowOf(teeth.getDrawable()).getCreatedFromResId());
        assertEquals(0, ((ViewGroup) info.findViewById(R.id.teethaccurary_left_top)).getChildCount());

        // one entry without its value spoils the whole map
        assertNull(JsonParse.getAccuracy("{\"result\":1,\"data\":{\"up\":[{\"color\":\"b\",\"pos\":0}],\"down\":[]}}"));
        assertNotNull(JsonParse.getAccuracy("{\"result\":1,\"data\":{\"up\":[{\"color\":\"b\",\"pos\":0,\"value\":9}],\"down\":[]}}"));
    }

    // ----- ranking -----

    /** A baby of another account with seconds brushed this week. */
    private static Store.Baby rival(String name, int seconds) {
        // The Store lock covers seeding the user and adding the baby together.
        Store.Baby baby;
        synchronized (store()) {
            baby = store().addBaby(store().seedUser("1398900" + (nextMobile++), "secret1", "Other"), name);
        }
        // Recorded today just after midnight, so the seconds count in this week's ranking.
        record(baby, at(0, 0, 1), seconds, 80);
        return baby;
    }

    private static List<String> rankedNames(ListView list) {
        // Takes only the adapter's RankListEntity items and skips any other kind of row.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof RangeModel.RankListEntity) names.add(((RangeModel.RankListEntity) row).getName());
        }
        return names;
    }

    @Test
    public void weeklyRankingListsTheBabiesByTimeWithMyRank() {
        // Read before account() bumps the counter, so the names are new and do not clash with
        // babies left on the shared server by earlier tests.
        int n = nextMobile;
        String me = "Me" + n;
        Store.User user = account(me);
        // 605 s, shown as 10 minutes 5 seconds in the header.
        record(user.babies.get(0), at(0, 0, 2), 605, 80);
        rival("Fast" + n, 900);
        rival("Slow" + n, 60);
        MainActivity main = login(user.mobile);
        click(main, R.id.index_frag_rank);
        BabyRangeActivity range = (BabyRangeActivity) driver.until(BabyRangeActivity.class);
        ListView list = ((PullToZoomListViewEx) range.findViewById(R.id.babyrange_lv)).getPullRootView();
        TextView rank = range.findViewById(R.id.head_babyrange_position);
        // Waits until the ranking from the server holds this test's baby.
        assertTrue(wait(() -> rankedNames(list).contains(me)));
        List<String> names = rankedNames(list);
        int mine = names.indexOf(me);
        assertTrue(names.indexOf("Fast" + n) < mine);
        assertTrue(mine < names.indexOf("Slow" + n));
        // The header shows the 1-based place in the list: index 0 is place 1.
        assertEquals(String.valueOf(mine + 1), rank.getText().toString());
        assertEquals("累计刷牙：10分5秒", text(range, R.id.head_babyrange_time));
    }

    @Test
    @Config(qualifiers = "en")
    public void rankingTabOutsideChinaFollowsTheSwitchedBaby() {
        Store.User user;
        synchronized (store()) {
            // Stored with its country-code prefix; login() gets the number without its first two
            // characters, "1-".
            user = store().seedUser("1-1398800" + (nextMobile++), "secret1", "Mum"); // the login's country code
            store().addBaby(user, "Tom");
            store().addBaby(user, "Ann");
        }
        // Only Ann has a brushing, 300 s, which shows as 5 minutes.
        record(user.babies.get(1), at(0, 0, 3), 300, 80);
        MainActivity main = login(user.mobile.substring(2));
        click(main, R.id.range_layout);
        // The header lives in the main screen's tab, so its views keep their identity when the
        // baby is switched.
        View header = ((PullToZoomListViewEx) main.findViewById(R.id.babyrange_lv)).getHeaderView();
        TextView name = header.findViewById(R.id.head_babyrange_name);
        TextView time = header.findViewById(R.id.head_babyrange_time);
        assertEquals("Tom", name.getText().toString());
        // Tom has no records, so the tab shows 0 minutes.
        assertTrue(wait(() -> time.getText().toString().equals(main.getString(R.string.babyrange_time) + 0 + main.getString(R.string.babyrange_minute))));

        // Goes back to the index tab, where the avatar opens the switch screen.
        click(main, R.id.index_layout);
        click(main, R.id.index_frag_avatar);
        ViewGroup list = driver.until(BabySwitchActivity.class).findViewById(R.id.babyswitch_layout);
        list.getChildAt(1).findViewById(R.id.babyswitchitem_avatar).performClick();
        // The tab's header has to follow the switch to Ann without being opened again.
        assertTrue(wait(() -> driver.follow() == main && "Ann".equals(name.getText().toString())));
        assertTrue(wait(() -> time.getText().toString().equals(main.getString(R.string.babyrange_time) + 5 + main.getString(R.string.babyrange_minute))));
    }
}
