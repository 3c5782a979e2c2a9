/*
 * Runs the toothbrush features from the app's start to their end, using a SimulatedBrush installed
 * through BrushRig and the replacement server's Store and DeviceEndpoints. Each test installs its
 * brush before start() logs in, then waits on conditions that tie together the brush's fields, the
 * static BLEService.blestate, texts on screen and the server's records. Simulated time moves with
 * BrushRig.advance and, in one test, with an RxJava TestScheduler. The Store, the device releases
 * and the static BLE state are shared across tests, so firmware releases are cleared in finally
 * and tearDown uninstalls the brush.
 */
package com.lanberen.itooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.SplashActivity;
import com.lanberen.itooth.bluetooth.BLEService;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.model.BLEConnectModel;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.activity.device.DeviceBindActivity;
import com.lanberen.itooth.activity.device.DeviceInfoActivity;
import com.lanberen.itooth.activity.device.DeviceUnBindActivity;
import com.lanberen.itooth.activity.device.OTAActivity;
import com.lanberen.itooth.activity.device.ScanDeviceActivity;
import com.lanberen.itooth.activity.device.ScanResultActivity;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.other.OtaUpdateDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import java.util.function.BooleanSupplier;

import stubs.brush.SimulatedBrush;
import stubs.server.DeviceEndpoints;
import stubs.server.Store;

/** The toothbrush jobs, from the app's start, against the simulated brush (BrushRig) and the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ToothbrushJobsTest {
    /**
     * Counts up across tests so each account gets a new number. The "1391000" prefix keeps these
     * numbers apart from the other test class's accounts on the same shared server.
     */
    private static int nextMobile = 1000;
    private final AppDriver driver = new AppDriver();

    /**
     * BrushRig.uninstall removes this test's brush so the next test's brush(n) starts with only
     * its own device.
     */
    @After
    public void tearDown() {
        driver.finishAll();
        BrushRig.uninstall();
        Fresco.shutDown();
    }

    private static Store store() {
        return TestMyApplication.server().store();
    }

    /**
     * Each test passes its own n, so the addresses differ, e.g. n = 12 gives "C0:FF:EE:00:01:0C".
     * Installing the brush returns it so its fields can be changed.
     */
    private static SimulatedBrush brush(int n) {
        return BrushRig.install(new SimulatedBrush("Toothbrush", String.format("C0:FF:EE:00:01:%02X", n)));
    }

    /** A fresh account with one baby, bound to brush when it is not null. */
    private static Store.User account(SimulatedBrush bound) {
        Store.User user = store().seedUser("1391000" + (nextMobile++), "secret1", "Mum");
        Store.Baby baby = store().addBaby(user, "Tom");
        if (bound != null) {
            baby.brushId = bound.serial;
            baby.brushAdd = bound.address;
            bound.bound = true;
        }
        return user;
    }


    /**
     * Waits up to 8000 ms. The label goes into the assertion message so a timeout names the step
     * that stalled.
     */
    private static void until(String what, BooleanSupplier condition) {
        assertTrue(what, AppDriver.waitUntil(condition, 8000));
    }

    /** From the launcher through the login screen to the main screen. */
    private MainActivity start(Store.User user) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.start(SplashActivity.class, new Intent());
        driver.until(IndexActivity.class).findViewById(R.id.index_regist).performClick();
        Activity login = driver.until(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_mobile)).setText(user.mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(user.password);
        login.findViewById(R.id.login_login).performClick();
        AppDriver.idle();
        return (MainActivity) driver.until(MainActivity.class);
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /**
     * Reads the cached LoginUserModel and returns the baby whose id equals the user's current baby
     * id, or null if none matches.
     */
    private static LoginUserModel.BabyEntity cachedBaby(Activity activity) {
        LoginUserModel user = (LoginUserModel) ACache.get(activity).getAsObject("user");
        for (LoginUserModel.BabyEntity baby : user.getBaby()) {
            if (baby.getBabyId().equals(user.getUser().getCurrentBabyId())) {
                return baby;
            }
        }
        return null;
    }

    private static boolean connected() {
        return BLEService.blestate == BLEConnectModel.BLESTATE.STATE_CONNECTED;
    }

    /**
     * hand starts at 0 and must become 1, which shows the app writes that setting after
     * connecting. The firmware it reads is cached as "infoversion".
     */
    @Test
    public void homeConnectsTheBoundBrushReadsItsDetailsAndReconnectsAfterADrop() {
        SimulatedBrush brush = brush(1);
        brush.hand = 0;
        Store.User user = account(brush);
        MainActivity main = start(user);
        until("connected", ToothbrushJobsTest::connected);
        assertEquals(main.getString(R.string.main_conn), text(main, R.id.index_frag_search_text));
        until("firmware read", () -> brush.firmware.equals(ACache.get(main).getAsString("infoversion")));
        until("hand set", () -> brush.hand == 1);

        // out of range: the attempt scans in vain until the brush is back
        brush.power(false);
        AppDriver.idle();
        assertEquals(BLEConnectModel.BLESTATE.STATE_SCAN, BLEService.blestate);
        assertEquals("", text(main, R.id.index_frag_search_text));
        brush.power(true);
        until("back in range", () -> connected() && brush.isLinked());
        assertEquals(main.getString(R.string.main_conn), text(main, R.id.index_frag_search_text));
    }

    @Test
    public void bluetoothSwitchedOffAndOnShowsOnHomeAndTheRetryReconnects() {
        SimulatedBrush brush = brush(2);
        MainActivity main = start(account(brush));
        until("connected", ToothbrushJobsTest::connected);
        // Replaces RxJava's computation scheduler so the one-minute retry can be fired by
        // advancing virtual time instead of waiting. The finally block restores the default hook
        // even if an assertion fails.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            BrushRig.bluetooth(false);
            // Switching Bluetooth off moves to STATE_DISCONNECTED with the turn-off text.
            // Switching it back on only shows the disconnected text until the clock advances a
            // minute.
            assertEquals(BLEConnectModel.BLESTATE.STATE_DISCONNECTED, BLEService.blestate);
            assertEquals(main.getString(R.string.main_turnoff), text(main, R.id.index_frag_search_text));
            BrushRig.bluetooth(true);
            assertEquals(main.getString(R.string.main_disconn), text(main, R.id.index_frag_search_text));
            clock.advanceTimeBy(1, TimeUnit.MINUTES);
            until("retry a minute later", ToothbrushJobsTest::connected);
        } finally {
            RxJavaHooks.setOnComputationScheduler(null);
        }
    }

    /**
     * Two records are stored first so that, after binding, the home's after-connect routine has
     * something to sync. An unbound account makes the search tap go through scanning straight to a
     * bind result.
     */
    @Test
    public void findAndBindABrushFromHome() {
        SimulatedBrush brush = brush(3);
        long now = System.currentTimeMillis() / 1000;
        brush.storeRecord(now - 3600, 10, 10, 10, 10);
        brush.storeRecord(now - 60, 20, 20, 20, 20, 20, 20);
        Store.User user = account(null);
        MainActivity main = start(user);
        main.findViewById(R.id.index_frag_search).performClick();
        Activity result = driver.until(ScanResultActivity.class);
        assertEquals(result.getString(R.string.bind_success), text(result, R.id.searchresult_desp));
        // The bind is checked in three places: the server's baby, the brush's own flag and the
        // app's cached baby address.
        Store.Baby baby = user.babies.get(0);
        assertEquals(brush.serial, baby.brushId);
        assertEquals(brush.address, baby.brushAdd);
        assertTrue(brush.bound);
        assertEquals(brush.address, cachedBaby(main).getBrushAdd());

        // The button on the result screen leads back to the existing MainActivity, not a new one,
        // which then runs its connect routine.
        result.findViewById(R.id.searchresult_again).performClick();
        AppDriver.idle();
        assertEquals(main, driver.follow());
        assertEquals(main.getString(R.string.main_conn), text(main, R.id.index_frag_search_text));
        // the home's after-connect routine: firmware read and the brush's records synced
        until("firmware read", () -> brush.firmware.equals(ACache.get(main).getAsString("infoversion")));
        // Both records moved: the brush's list is empty and the server's baby holds exactly 2.
        until("synced", () -> brush.records.isEmpty() && baby.records.size() == 2);
    }

    @Test
    public void noBrushFoundOffersAnotherScan() {
        // The brush is powered off before the scan, so the scan finds nothing. 21 simulated
        // seconds are enough here for it to end on the not-found result with help shown.
        SimulatedBrush brush = brush(4);
        brush.power(false);
        MainActivity main = start(account(null));
        main.findViewById(R.id.index_frag_search).performClick();
        driver.until(ScanDeviceActivity.class);
        BrushRig.advance(Duration.ofSeconds(21));
        Activity result = driver.until(ScanResultActivity.class);
        assertEquals(result.getString(R.string.scandevice_notfound), text(result, R.id.searchresult_desp));
        assertEquals(View.VISIBLE, result.findViewById(R.id.searchresult_help).getVisibility());

        // With power back, another scan finds the brush and goes to DeviceBindActivity.
        brush.power(true);
        result.findViewById(R.id.searchresult_again).performClick();
        AppDriver.idle();
        driver.until(DeviceBindActivity.class);
    }

    @Test
    public void deviceInfoFromTheBrushAndFromTheServer() {
        SimulatedBrush brush = brush(5);
        // Battery 64 must show as "64%" on screen and be sent to the server as "power". cpuId is
        // sent as "cpuVersion".
        brush.battery = 64;
        MainActivity main = start(account(brush));
        until("connected", ToothbrushJobsTest::connected);
        main.findViewById(R.id.index_frag_search).performClick();
        Activity info = driver.until(DeviceInfoActivity.class);
        DeviceEndpoints devices = DeviceEndpoints.of(TestMyApplication.server());
        // The info screen saves the device to the server. Its fields are read only after that save
        // lands in DeviceEndpoints.
        until("saved on the server", () -> devices.devices.containsKey(brush.serial));
        assertEquals(info.getString(R.string.deviceinfo_success), text(info, R.id.search_deviceinfo_state));
        assertEquals("64%", text(info, R.id.search_deviceinfo_battery));
        assertEquals(brush.model, text(info, R.id.search_deviceinfo_name));
        assertEquals(brush.firmware, text(info, R.id.search_deviceinfo_version));
        assertEquals("64%", devices.devices.get(brush.serial).get("power"));
        assertEquals(brush.cpuId, devices.devices.get(brush.serial).get("cpuVersion"));
        info.findViewById(R.id.search_deviceinfo_close).performClick();
        AppDriver.idle();

        // the brush is away: the details come from the server
        brush.power(false);
        BrushRig.advance(Duration.ofSeconds(21));
        assertEquals(BLEConnectModel.BLESTATE.STATE_NOSCAN, BLEService.blestate);
        main.findViewById(R.id.index_frag_search).performClick();
        Activity offline = driver.until(DeviceInfoActivity.class);
        until("details from the server", () -> brush.serial.equals(text(offline, R.id.search_deviceinfo_id)));
        assertEquals(offline.getString(R.string.deviceinfo_fail), text(offline, R.id.search_deviceinfo_state));
        assertEquals(brush.firmware, text(offline, R.id.search_deviceinfo_version));
    }

    @Test
    public void unbindTheBrush() {
        SimulatedBrush brush = brush(6);
        Store.User user = account(brush);
        MainActivity main = start(user);
        until("connected", ToothbrushJobsTest::connected);
        main.findViewById(R.id.index_frag_search).performClick();
        Activity info = driver.until(DeviceInfoActivity.class);
        // The logout button asks for confirmation, and the positive button does the unbind. Idling
        // after each tap lets the dialog appear and then be handled.
        info.findViewById(R.id.search_deviceinfo_logout).performClick();
        AppDriver.idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        driver.until(DeviceUnBindActivity.class);
        until("brush told", () -> !brush.bound);
        // The unbind clears the server's brushId and the cached brushAdd to empty strings, and
        // closes the link.
        assertEquals("", user.babies.get(0).brushId);
        assertEquals("", cachedBaby(main).getBrushAdd());
        until("link closed", () -> BLEService.blestate == BLEConnectModel.BLESTATE.STATE_NOSCAN && !brush.isLinked());
    }

    @Test
    public void firmwareUpdateFromTheOfferToTheNewVersion() {
        SimulatedBrush brush = brush(7);
        DeviceEndpoints devices = DeviceEndpoints.of(TestMyApplication.server());
        // The release returns the image URL. Clearing devices.firmware in finally removes the
        // offer so later tests on the shared server see none.
        devices.release("1.4.0", "New firmware", "Faster\\nquieter", 0);
        try {
            MainActivity main = start(account(brush));
            until("offer shown", () -> otaDialog(main) != null);
            otaDialog(main).getView().findViewById(R.id.custom_positiveButton).performClick();
            AppDriver.idle();
            Activity ota = driver.until(OTAActivity.class);
            // Accepting the offer restarts the brush into its bootloader, which drops the link.
            // The next 11 simulated seconds let the flash finish.
            until("brush in its bootloader", () -> brush.bootloader && !brush.isLinked());
            BrushRig.advance(Duration.ofSeconds(11));
            until("flashed", () -> !brush.bootloader);
            assertEquals("1.4.0", brush.firmware);
            // 7 more simulated seconds let the screen reach 100% and show the ok button. The
            // report string is then compared exactly with the old and new versions.
            BrushRig.advance(Duration.ofSeconds(7));
            assertEquals("100%", text(ota, R.id.ota_progressnum));
            assertEquals(View.VISIBLE, ota.findViewById(R.id.ota_ok).getVisibility());
            until("success reported", () -> "[1.3.1]升级到[1.4.0],升级[成功]".equals(lastReport(devices)));

            // an update takes minutes: the home tab takes no reconnect request within 1.5 s of the last one
            AppDriver.waitUntil(() -> false, 1600);
            ota.findViewById(R.id.ota_ok).performClick();
            assertEquals(main, driver.top()); // the update screen closes before the home tab's reconnect gets far
            AppDriver.idle();
            until("reports the new version", () -> "1.4.0".equals(ACache.get(main).getAsString("infoversion")));
        } finally {
            devices.firmware = null;
        }
    }

    @Test
    public void aBrokenImageFailsTheUpdateAndIsReported() {
        SimulatedBrush brush = brush(12);
        DeviceEndpoints devices = DeviceEndpoints.of(TestMyApplication.server());
        // Taking everything after the last slash gives the file name the Store serves, e.g.
        // "a/files/x" gives "x". 1500 zero bytes then replace that image.
        String url = devices.release("1.6.0", "New", "New", 0);
        store().files.put(url.substring(url.lastIndexOf('/') + 1), new byte[1500]);
        try {
            MainActivity main = start(account(brush));
            until("offer shown", () -> otaDialog(main) != null);
            otaDialog(main).getView().findViewById(R.id.custom_positiveButton).performClick();
            AppDriver.idle();
            Activity ota = driver.until(OTAActivity.class);
            until("brush in its bootloader", () -> brush.bootloader && !brush.isLinked());
            BrushRig.advance(Duration.ofSeconds(11));
            until("refused", () -> View.VISIBLE == ota.findViewById(R.id.ota_again).getVisibility());
            assertEquals(ota.getString(R.string.ota_fail), text(ota, R.id.ota_state));
            // The broken image leaves the brush in its bootloader on 1.3.1, the retry button shown
            // and a failure report whose text starts with those versions.
            assertTrue(brush.bootloader);
            assertEquals("1.3.1", brush.firmware);
            until("failure reported", () -> lastReport(devices).startsWith("[1.3.1]升级到[1.6.0],升级[失败]"));
        } finally {
            devices.firmware = null;
        }
    }

    @Test
    public void firmwareIsOfferedOnlyWhenNewer() {
        // Releasing the same 1.3.1 the brush runs must bring no offer. The test waits 1.5 s after
        // the version is read, so a late dialog would still be caught.
        DeviceEndpoints devices = DeviceEndpoints.of(TestMyApplication.server());
        devices.release("1.3.1", "Same", "Same", 0);
        try {
            MainActivity main = start(account(brush(8)));
            until("firmware read", () -> "1.3.1".equals(ACache.get(main).getAsString("infoversion")));
            AppDriver.waitUntil(() -> false, 1500);
            assertNull(otaDialog(main));
        } finally {
            devices.firmware = null;
        }
    }

    @Test
    public void aLowBatteryRefusesTheUpdate() {
        DeviceEndpoints devices = DeviceEndpoints.of(TestMyApplication.server());
        // With the brush's battery at 20, accepting this release's offer only shows the
        // low-battery toast, and main stays on top.
        devices.release("1.5.0", "New", "New", 1);
        try {
            SimulatedBrush low = brush(9);
            low.battery = 20;
            MainActivity main = start(account(low));
            until("offer shown", () -> otaDialog(main) != null);
            otaDialog(main).getView().findViewById(R.id.custom_positiveButton).performClick();
            AppDriver.idle();
            assertEquals(main.getString(R.string.deviceinfo_ota_lowbattery), ShadowToast.getTextOfLatestToast());
            assertEquals(main, driver.follow());
        } finally {
            devices.firmware = null;
        }
    }

    /**
     * Reads under the Store's monitor so it is ordered with any code that locks the same Store. An
     * empty list gives "" so the callers' equals and startsWith still work.
     */
    private static String lastReport(DeviceEndpoints devices) {
        synchronized (TestMyApplication.server().store()) {
            return devices.reports.isEmpty() ? "" : devices.reports.get(devices.reports.size() - 1);
        }
    }

    /**
     * Returns only a dialog whose view exists, because callers go on to call
     * getView().findViewById.
     */
    private static OtaUpdateDialogFragment otaDialog(Activity activity) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof OtaUpdateDialogFragment && f.getView() != null) {
                return (OtaUpdateDialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void storedRecordsSyncPageByPageAndAreDeletedOnceSaved() {
        SimulatedBrush brush = brush(10);
        long now = System.currentTimeMillis() / 1000;
        // Record durations add up their values: 8×8 + 8×7 = 120, 4×10 = 40 and 16×5 = 80. That
        // gives 240 total seconds on the home screen.
        brush.storeRecord(now - 7200, 8, 8, 8, 8, 8, 8, 8, 8, 7, 7, 7, 7, 7, 7, 7, 7);
        brush.storeRecord(now - 3600, 10, 10, 10, 10);
        brush.storeRecord(now - 60, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5);
        Store.User user = account(brush);
        MainActivity main = start(user);
        Store.Baby baby = user.babies.get(0);
        until("synced", () -> brush.records.isEmpty());
        assertEquals(3, baby.records.size());
        // The brush stores times in seconds and the server in milliseconds, so the middle record
        // reads (now − 3600) × 1000.
        assertEquals((now - 3600) * 1000, baby.records.get(1).time);
        assertEquals(40, baby.records.get(1).duration);
        assertEquals(main.getString(R.string.index_sync_success), ShadowToast.getTextOfLatestToast());
        until("home figures refreshed", () -> cachedBaby(main).getTotalBrushSeconds() == 120 + 40 + 80);
        // The static upload flag must be cleared once the sync ends.
        assertFalse(ParamUtils.isUploadBLE);
    }

    @Test
    public void olderFirmwarePushesItsStoredRecords() {
        SimulatedBrush brush = brush(11);
        // An older firmware than 1.3.1. Its single record of 6×20 must still reach the server with
        // a duration of 120.
        brush.firmware = "1.3.0";
        long now = System.currentTimeMillis() / 1000;
        brush.storeRecord(now - 600, 20, 20, 20, 20, 20, 20);
        Store.User user = account(brush);
        MainActivity main = start(user);
        until("synced", () -> brush.records.isEmpty() && user.babies.get(0).records.size() == 1);
        assertEquals(120, user.babies.get(0).records.get(0).duration);
        until("home figures refreshed", () -> cachedBaby(main).getTotalBrushSeconds() == 120);
        assertFalse(ParamUtils.isUploadBLE);
    }
}
