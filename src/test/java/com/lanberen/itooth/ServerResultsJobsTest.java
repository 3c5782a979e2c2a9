/*
 * Runs the app end to end under Robolectric against the replacement server and checks values the
 * server works out: a downloaded file handed to the package installer, a baby's level before and
 * after a brush sync, and the level-up points on the points screen. Each test installs a
 * SimulatedBrush through BrushRig, seeds an account with one baby bound to it, and starts from the
 * splash screen through AppDriver. It then taps views and polls them until a condition holds.
 * tearDown undoes the shared state in turn: it finishes the activities, removes the brush, shuts
 * Fresco down and empties FileProvider's static path cache.
 */
package com.lanberen.itooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.baby.GradeActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.SplashActivity;
import com.lanberen.itooth.activity.setting.PointsActivity;
import com.lanberen.itooth.bluetooth.BLEService;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.other.AppUpdateDialogFragment;
import com.lanberen.itooth.model.BLEConnectModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.brush.SimulatedBrush;
import stubs.server.Store;

/** Results the replacement server works out: the super game's download, a new baby's level, level-up points. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ServerResultsJobsTest {
    /**
     * Static, so the count outlives each test instance: the first account gets mobile "13931000",
     * the next "13931001", and no two accounts in one run share a mobile.
     */
    private static int nextMobile = 1000;
    /**
     * JUnit builds a new instance for every test method, so each test drives its own activities.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() throws Exception {
        driver.finishAll();
        BrushRig.uninstall();
        Fresco.shutDown();
        // The cache is static and would otherwise keep the directories of the previous test's
        // application.
        forgetFileProvider();
    }

    /** FileProvider keeps the paths of the first app it served; each test has an app (and directories) of its own. */
    private static void forgetFileProvider() throws Exception {
        // Reads the private static field by name; if the support library had no such field,
        // getDeclaredField would throw and the teardown would fail.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static SimulatedBrush brush(int n) {
        // The last address byte is n in two hex digits: brush(1) ends in ":01" and brush(2) in
        // ":02", so each test has a brush of its own.
        return BrushRig.install(new SimulatedBrush("Toothbrush", String.format("C0:FF:EE:00:03:%02X", n)));
    }

    /** A fresh account with one new baby, bound to brush. */
    private static Store.User account(SimulatedBrush bound) {
        // start() later types this user's mobile and password into the login screen.
        Store.User user = TestMyApplication.server().store().seedUser("1393000" + (nextMobile++), "secret1", "Mum");
        Store.Baby baby = TestMyApplication.server().store().addBaby(user, "Tom");
        // The server side of the binding: the baby carries the brush's serial and address, and the
        // brush itself is flagged as bound.
        baby.brushId = bound.serial;
        baby.brushAdd = bound.address;
        bound.bound = true;
        return user;
    }

    /** 30 minutes of brushing, stored on the brush. */
    private static void halfAnHour(SimulatedBrush brush) {
        // The record's time is in seconds, one minute before now; sixteen values follow it.
        brush.storeRecord(System.currentTimeMillis() / 1000 - 60, 113, 113, 113, 113, 113, 113, 113, 113,
                112, 112, 112, 112, 112, 112, 112, 112);
    }

    private static void until(String what, BooleanSupplier condition) {
        // Polls for up to 8000 ms and fails with the given message if the condition is still
        // false.
        assertTrue(what, AppDriver.waitUntil(condition, 8000));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Lets the work posted by the click run before the caller reads anything.
        AppDriver.idle();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // String.valueOf turns the view's text into a String even if getText() returns null.
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** From the launcher to the main screen, signed in as user (null: without an account). */
    private MainActivity start(Store.User user) {
        // Granted before the first screen starts, so the app finds both storage permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.start(SplashActivity.class, new Intent());
        // Without an account the no-account entry leads straight to the main screen, and the brush
        // wait below is skipped.
        if (user == null) {
            click(driver.until(IndexActivity.class), R.id.index_noaccount);
            return (MainActivity) driver.until(MainActivity.class);
        }
        click(driver.until(IndexActivity.class), R.id.index_regist);
        Activity login = driver.until(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_mobile)).setText(user.mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(user.password);
        click(login, R.id.login_login);
        MainActivity main = (MainActivity) driver.until(MainActivity.class);
        // Returns only once the BLE service reports a connection and ParamUtils.isUploadBLE is
        // false, so the tests read the values after the brush's data has been sent.
        until("linked and synced", () -> BLEService.blestate == BLEConnectModel.BLESTATE.STATE_CONNECTED && !ParamUtils.isUploadBLE);
        return main;
    }

    @Test
    public void superGameDownloadReachesTheInstaller() throws Exception {
        // Also cleared on entry, so paths cached before this test cannot leak into its download.
        forgetFileProvider();
        MainActivity main = start(null);
        click(main, R.id.teeth_layout);
        ((ViewPager) main.findViewById(R.id.frag_teeth_vp)).setCurrentItem(2, false);
        click(main, R.id.teeth_layout); // the tab tapped again plays the page shown
        // Keeps the last AppUpdateDialogFragment found; if none opened, offer stays null and the
        // click below throws, failing the test.
        AppUpdateDialogFragment offer = null;
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof AppUpdateDialogFragment) offer = (AppUpdateDialogFragment) f;
        }
        offer.getDialog().findViewById(R.id.custom_positiveButton).performClick();
        Intent[] installer = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so the loop passes over other
        // started activities until it finds an ACTION_VIEW one.
        until("installer", () -> (installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(installer[0].getAction()));
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        // The downloaded file in ParamUtils.FILECACHE must hold exactly these four bytes, as
        // served by the replacement server.
        assertArrayEquals(new byte[]{'P', 'K', 3, 4}, Files.readAllBytes(new File(ParamUtils.FILECACHE, "download_superiite").toPath()));
    }

    @Test
    public void newBabyIsLevel0AndHalfAnHourOfBrushingMakesItLevel1() {
        SimulatedBrush brush = brush(1);
        MainActivity main = start(account(brush));
        assertEquals("Lv.0", text(main, R.id.index_frag_level));
        click(main, R.id.index_frag_levellayout);
        Activity grade = driver.until(GradeActivity.class);
        // The fresh baby's grade title gives level 0 and 30 minutes to the next level.
        assertEquals("当前等级：Lv.0 距离下一级还差 30分钟", text(grade, R.id.grade_parent_title));
        grade.finish();

        // away from the phone the child brushes half an hour; back in range, the brush syncs it
        brush.power(false);
        AppDriver.idle();
        halfAnHour(brush);
        brush.power(true);
        until("Lv.1", () -> "Lv.1".equals(text(main, R.id.index_frag_level)));
    }

    @Test
    public void levelUpPointsShowOnThePointsScreen() {
        SimulatedBrush brush = brush(2);
        // Stored before the sign-in, so the first sync after login carries the half hour and
        // triggers the level-up.
        halfAnHour(brush);
        MainActivity main = start(account(brush));
        // A points tip under the tag "pointtips" with argument type 3 is the level-up tip; share
        // rewards use type 2.
        until("level-up tip", () -> main.getFragmentManager().findFragmentByTag("pointtips") != null
                && main.getFragmentManager().findFragmentByTag("pointtips").getArguments().getInt("type") == 3);
        click(main, R.id.setting_layout);
        click(main, R.id.setting_points);
        PointsActivity points = (PointsActivity) driver.until(PointsActivity.class);
        until("totals", () -> "13".equals(text(points, R.id.point_total1))); // sign-in 3, level-up 10
        ListView list = points.findViewById(R.id.point_listview);
        List<String> rows = new ArrayList<>();
        // Row 0 is skipped; rows are read from position 1 up to the adapter's count.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a new row for every position, so rows
            // that are not on screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.point_child_title) + " " + text(row, R.id.point_child_value));
        }
        // The message lists every row collected, so a failure shows what the screen offered
        // instead.
        assertTrue(rows.toString(), rows.contains("Level up +10"));
    }
}
