/*
 * Drives the app's launch path under Robolectric: splash screen, welcome screen, phone login and
 * the main screen, all answered by the replacement server that TestMyApplication starts. Each test
 * seeds the accounts it needs in the server's Store, then steps through screens with the shared
 * AppDriver, tapping views and checking toasts, the ACache entries "user" and "mobile", and which
 * tabs are visible. The Store and the static phone counter outlive a single test, so every seeded
 * account gets a new number and tests that change server settings set them back when they finish.
 * The class runs in the zh-rCN locale; one test overrides it with en.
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.SplashActivity;
import com.lanberen.itooth.activity.login.UserBindSuccessActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.fragment.SettingFragment;
import com.lanberen.itooth.fragment.other.AppUpdateDialogFragment;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.network.OKHttpHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Store;

/** The start path: launcher, welcome screen, phone login, main screen, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class StartPathTest {
    /**
     * Static so the numbers keep climbing across every test in the class. The Store is shared for
     * the whole run, so reusing a number would seed a duplicate mobile.
     */
    private static int nextMobile = 1000;
    /**
     * One driver per test instance. It tracks the activities this test starts so that tearDown can
     * close them.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Finishing the activities first stops screens from one test leaking into the next one's
     * driver.follow(). Fresco is shut down because Robolectric builds a new Application for each
     * test.
     */
    @After
    public void tearDown() {
        driver.finishAll();
        Fresco.shutDown();
    }

    /**
     * Grants both storage permissions up front so the splash screen goes on without asking.
     * refusedStoragePermissionClosesTheApp leaves this out on purpose so it can feed a refusal
     * itself.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Seeds a phone account in the shared Store. With withBaby it also gives the account one baby
     * named Tom, which the login path needs to reach MainActivity.
     */
    private static Store.User account(String password, boolean withBaby) {
        Store store = TestMyApplication.server().store();
        // Builds the mobile from a fixed prefix and the counter, e.g. "1390000" + 1000 gives
        // "13900001000" and the next call gives "13900001001".
        Store.User user = store.seedUser("1390000" + (nextMobile++), password, "Mum");
        if (withBaby) {
            store.addBaby(user, "Tom");
        }
        return user;
    }

    /** Follows the screens until one of class cls is on top. */

    private Activity launch() {
        // Launches from SplashActivity with an empty Intent, as the launcher would, then follows
        // to whatever screen is on top.
        driver.start(SplashActivity.class, new Intent());
        return driver.follow();
    }

    /**
     * Waits for LoginActivity, fills both fields and taps login. It returns that login activity so
     * callers can read its strings and check isFinishing.
     */
    private Activity login(String mobile, String password) {
        Activity login = driver.until(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_login).performClick();
        // Lets queued main-thread work run, so a toast raised by a field check is already the
        // latest toast when control returns here.
        AppDriver.idle();
        return login;
    }

    /**
     * Without a cached user the splash leads to IndexActivity. Guest mode stores no "user" in
     * ACache, and closing main falls back to the welcome screen, whose register button opens
     * login.
     */
    @Test
    public void launchWithoutAccountOpensWelcomeWhichLeadsToLoginOrGuestMain() {
        grantStorage();
        launch();
        Activity welcome = driver.until(IndexActivity.class);
        welcome.findViewById(R.id.index_noaccount).performClick();
        MainActivity main = (MainActivity) driver.until(MainActivity.class);
        assertNull(ACache.get(main).getAsObject("user"));
        // Finishing main and idling puts IndexActivity back on top, so the second button can be
        // tested on the same screen.
        main.finish();
        AppDriver.idle();
        driver.until(IndexActivity.class).findViewById(R.id.index_regist).performClick();
        driver.until(LoginActivity.class);
    }

    /**
     * Calls onRequestPermissionsResult directly with request code 100 and both permissions denied,
     * because the test cannot tap the system dialog. It then presses the negative button of the
     * AlertDialog that follows.
     */
    @Test
    public void refusedStoragePermissionClosesTheApp() {
        SplashActivity splash = (SplashActivity) driver.start(SplashActivity.class, new Intent());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        splash.onRequestPermissionsResult(100, storage,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        AppDriver.idle();
        assertTrue(splash.isFinishing());
        // Once the splash is finishing, no other screen should have been opened, so follow finds
        // nothing.
        assertNull(driver.follow());
    }

    /**
     * The field checks run in order: empty mobile, empty password, then the five-character
     * "12345". Each is compared right after idle, while the server's refusal needs waitUntil
     * because it arrives later.
     */
    @Test
    public void loginChecksFieldsShowsServerRefusalThenOpensMain() {
        Store.User user = account("secret1", true);
        grantStorage();
        launch();
        driver.until(IndexActivity.class).findViewById(R.id.index_regist).performClick();
        Activity login = login("", "secret1");
        assertEquals(login.getString(R.string.login_empty_account), ShadowToast.getTextOfLatestToast());
        login(user.mobile, "");
        assertEquals(login.getString(R.string.login_empty_password), ShadowToast.getTextOfLatestToast());
        login(user.mobile, "12345");
        assertEquals(login.getString(R.string.login_password_check), ShadowToast.getTextOfLatestToast());
        login(user.mobile, "wrong-password");
        // The server returns this refusal text and the app shows it as a toast. The wait is capped
        // at 5000 ms.
        assertTrue(AppDriver.waitUntil(() -> "Wrong mobile number or password".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(login.isFinishing());

        login(user.mobile, "secret1");
        MainActivity main = (MainActivity) driver.until(MainActivity.class);
        // A successful login caches the server's LoginUserModel under "user" and the mobile under
        // "mobile". The token must match the one the Store issued to this user.
        LoginUserModel cached = (LoginUserModel) ACache.get(main).getAsObject("user");
        assertEquals(user.token, cached.getUser().getUserToken());
        assertEquals(user.mobile, ACache.get(main).getAsString("mobile"));
    }

    /**
     * One cached account takes four starts in a row. Each start reads what the one before left in
     * ACache, and each change is made in the Store between launches.
     */
    @Test
    public void autoLoginFollowsTheCachedAccount() throws Exception {
        grantStorage();
        Store.User withBaby = account("secret1", true);
        launch();
        driver.until(IndexActivity.class).findViewById(R.id.index_regist).performClick();
        login(withBaby.mobile, "secret1");
        driver.until(MainActivity.class);
        // Closing everything without clearing ACache is what makes the next launch an automatic
        // login.
        driver.finishAll();

        // next start: the cached phone account logs in by itself
        launch();
        driver.until(MainActivity.class);
        driver.finishAll();

        // the account has no baby any more: the "no baby yet" screen
        withBaby.babies.clear();
        launch();
        driver.until(UserBindSuccessActivity.class);
        driver.finishAll();

        // the password changed on the server: back to the welcome screen
        withBaby.password = "changed1";
        launch();
        driver.until(IndexActivity.class);
        driver.finishAll();

        // a cached social account signs in again through /user/thirdLogin
        Store.User social = TestMyApplication.server().store().seedSocialUser("qq-open-id", 3, "QQ Mum");
        TestMyApplication.server().store().addBaby(social, "Ann");
        java.util.HashMap<String, String> form = new java.util.HashMap<>();
        form.put("openId", "qq-open-id");
        form.put("infoSource", "3");
        // Calls the server with the app's own HTTP helper and no headers, to get a real thirdLogin
        // reply. Reading the body string consumes the response.
        String reply = new OKHttpHelper().syncPostWithHeadRequest(ParamUtils.URL + "/user/thirdLogin", form, null).body().string();
        LoginUserModel model = JsonParse.getModelValue(reply, LoginUserModel.class);
        // Putting the parsed model under "user" stands for a cached social account, so the next
        // launch signs in through that path.
        ACache.get(RuntimeEnvironment.getApplication()).put("user", model);
        launch();
        driver.until(MainActivity.class);
    }

    /**
     * The first launch and login only fetch and store the ad. The second launch must show it with
     * a countdown text in splash_time, count exactly one read of that ad version, and accept a
     * skip tap.
     */
    @Test
    public void cachedAdIsShownWithCountdownAndSkip() {
        grantStorage();
        Store store = TestMyApplication.server().store();
        // Puts bytes under ad.png so the /files/ad.png URL given to setAd below has a file to
        // serve.
        store.files.put("ad.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        store.setAd(TestMyApplication.server().url() + "/files/ad.png", "http://example.invalid/offer");
        Store.User user = account("secret1", true);
        launch();
        driver.until(IndexActivity.class).findViewById(R.id.index_regist).performClick();
        login(user.mobile, "secret1");
        driver.until(MainActivity.class);
        driver.finishAll(); // the splash fetched the ad and its image when it closed

        Activity splash = launch();
        assertTrue(AppDriver.waitUntil(() -> {
            View time = splash.findViewById(R.id.splash_time);
            return time.getVisibility() == View.VISIBLE && String.valueOf(((android.widget.TextView) time).getText()).endsWith("跳过");
        }, 5000));
        assertEquals(1, (int) store.adReads.get(store.ad.adVersion));
        splash.findViewById(R.id.splash_time).performClick();
        // A second tap before the splash closes must still end on a single MainActivity.
        splash.findViewById(R.id.splash_time).performClick(); // a second tap before the splash closes
        driver.until(MainActivity.class);
        // Clears the ad in the shared Store so later tests launch without one.
        store.setAd(null, null);
    }

    /**
     * In zh-rCN the shop and discover tabs are shown and ranking is hidden. A newer server version
     * (2) brings up the update dialog. Setting version 1 afterwards keeps later tests from getting
     * that offer.
     */
    @Test
    public void mainShellShowsTheTabsOfItsLanguageSwitchesAndExitsOnDoubleBack() {
        TestMyApplication.server().store().setLatestVersion(2, "http://127.0.0.1/app.apk", "New", "Better");
        grantStorage();
        launch();
        driver.until(IndexActivity.class).findViewById(R.id.index_noaccount).performClick();
        MainActivity main = (MainActivity) driver.until(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.shop_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.discover_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.range_layout).getVisibility());
        // AppUpdateDialogFragment is an android.app.Fragment, so it is looked up through the
        // framework fragment manager by updateDialog. The support manager would not hold it.
        assertTrue(AppDriver.waitUntil(() -> updateDialog(main) != null, 5000));
        TestMyApplication.server().store().setLatestVersion(1, "", "", "");

        main.findViewById(R.id.setting_layout).performClick();
        AppDriver.idle();
        Fragment shown = null;
        // Tabs are support fragments that stay in the manager when hidden, so the check needs the
        // one that is both visible and a SettingFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f instanceof SettingFragment) {
                shown = f;
            }
        }
        assertNotNull(shown);

        // The first back press only shows the R.string.close toast. The second, soon after, exits.
        main.onBackPressed();
        assertEquals(main.getString(R.string.close), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        AppDriver.idle();
        Activity welcome = driver.follow();
        // After exiting, follow may find nothing, or a welcome screen that is already finishing.
        // Either counts as the app closing.
        assertTrue(welcome == null || welcome.isFinishing());
    }

    /**
     * Returns the first AppUpdateDialogFragment found, or null so it can serve as a waitUntil
     * condition.
     */
    private static AppUpdateDialogFragment updateDialog(Activity activity) {
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof AppUpdateDialogFragment) {
                return (AppUpdateDialogFragment) f;
            }
        }
        return null;
    }

    /**
     * The method's en qualifier replaces the class's zh-rCN, which swaps the shop tab for the
     * ranking and wiki tabs.
     */
    @Test
    @Config(qualifiers = "en")
    public void mainShellOutsideChinaShowsRankingAndWikiTabs() {
        grantStorage();
        launch();
        driver.until(IndexActivity.class).findViewById(R.id.index_noaccount).performClick();
        MainActivity main = (MainActivity) driver.until(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.shop_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.range_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.teethwiki_layout).getVisibility());
    }
}
