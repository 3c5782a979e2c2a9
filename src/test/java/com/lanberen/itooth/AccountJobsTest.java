/*
 * Drives the app's account screens end to end under Robolectric: tests start from the launcher,
 * tap views, type into fields and check toasts, ACache entries and the records in the test
 * server's Store. Helpers build the shared paths (welcome, login, registration up to the profile
 * form, picking a country or a picture) so each test begins near its own checks. A result from a
 * screen started for a result is passed back to its caller with returnResult. After each test,
 * tearDown closes every screen and shuts Fresco down.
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
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.baby.AddBabyInfoActivity;
import com.lanberen.itooth.activity.baby.BabyCenterActivity;
import com.lanberen.itooth.activity.login.AddThirdUserInfoActivity;
import com.lanberen.itooth.activity.login.AddUserInfoActivity;
import com.lanberen.itooth.activity.login.CountryActivity;
import com.lanberen.itooth.activity.login.ForgetPasswordActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.ProtocolActivity;
import com.lanberen.itooth.activity.login.RegistActivity;
import com.lanberen.itooth.activity.login.SplashActivity;
import com.lanberen.itooth.activity.login.UpdateBabyNameActivity;
import com.lanberen.itooth.activity.login.UpdateUserInfoActivity;
import com.lanberen.itooth.activity.login.UserBindSuccessActivity;
import com.lanberen.itooth.activity.setting.LanguageActivity;
import com.lanberen.itooth.activity.setting.PointsActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.network.OKHttpHelper;
import com.lanberen.itooth.model.ThirdPartLoginModel;
import com.lanberen.itooth.model.UserModel;

import androidx.test.platform.app.InstrumentationRegistry;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;

import javax.imageio.ImageIO;

import stubs.server.Store;

/** The account jobs from the app's start, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class AccountJobsTest {
    /**
     * Counter behind newMobile. It only grows, so every number handed out in a run differs from
     * the ones before.
     */
    private static int nextMobile = 1000;
    private final AppDriver driver = new AppDriver();
    /**
     * The server's store is shared with the app under test. Tests seed accounts into it and read
     * back what the app wrote.
     */
    private final Store store = TestMyApplication.server().store();

    @After
    public void tearDown() {
        // Closes the screens this test opened so the next test starts with none, then releases
        // Fresco's static state.
        driver.finishAll();
        Fresco.shutDown();
    }

    // ----- helpers -----

    private static String newMobile() {
        // Appends the counter to a fixed prefix: the first call gives "13620001000", the next
        // "13620001001".
        return "1362000" + (nextMobile++);
    }

    private Store.User account(String mobile, boolean withBaby) {
        // Every seeded account has the password "secret1" and the name "Mum", which the login
        // helpers and assertions rely on.
        Store.User user = store.seedUser(mobile, "secret1", "Mum");
        if (withBaby) {
            store.addBaby(user, "Tom");
        }
        return user;
    }


    private static void click(Activity screen, int id) {
        // Clearing earlier toasts first means toast() can only match a toast raised by this click.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        AppDriver.idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Waits for the latest toast to equal the expected text. On timeout the message shows the
     * toast that was seen instead.
     */
    private static void toast(String expected) {
        assertTrue("toast " + expected + " but was " + ShadowToast.getTextOfLatestToast(),
                AppDriver.waitUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()), 6000));
    }

    /** The launcher, with the permissions for storage and camera granted. */
    private void launch() {
        // The grants go on the application before the first screen starts, so permission checks
        // made during start-up already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        driver.start(SplashActivity.class, new Intent());
    }

    private Activity welcomeScreen() {
        launch();
        return driver.until(IndexActivity.class);
    }

    private Activity loginScreen() {
        // On the welcome screen the index_regist button is the one that leads to the login screen.
        click(welcomeScreen(), R.id.index_regist);
        return driver.until(LoginActivity.class);
    }

    private MainActivity login(String mobile, String password) {
        // Precondition: the login screen must already be showing, for example through
        // loginScreen().
        Activity login = driver.until(LoginActivity.class);
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_password, password);
        click(login, R.id.login_login);
        return (MainActivity) driver.until(MainActivity.class);
    }

    /** The "My" tab of the main screen. */
    private static void myTab(MainActivity main) {
        // Switches tabs in place: later lookups on main find the views of the My tab.
        click(main, R.id.setting_layout);
    }

    /** Hands the result of a finished screen to the screen that started it for a result. */
    private static void returnResult(Activity caller, Intent request, Activity finished) {
        // The request intent is matched against the intent the caller started for a result. The
        // finished screen's code and data are then delivered to the caller's onActivityResult.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppDriver.idle();
    }

    /** Avatar tap, "choose from album" in the sheet, and the gallery handing back a picture. */
    private static void choosePicture(Activity screen, int avatarId) throws IOException {
        click(screen, avatarId);
        // The action sheet is found by its fragment tag. Item 1 is asserted to be the album entry
        // before it is clicked, so a reordered menu fails here and not later.
        android.support.v4.app.Fragment sheet = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("ActionSheetFragment");
        ListView items = (ListView) sheet.getView().findViewById(R.id.pop_listview);
        assertEquals(screen.getString(R.string.picture_album), items.getItemAtPosition(1));
        items.performItemClick(null, 1, 1);
        AppDriver.idle();
        File picture = new File(screen.getCacheDir(), "picked.png");
        // A real 320x200 PNG in the cache directory gives the screen a readable file to load and
        // upload.
        ImageIO.write(new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB), "png", picture);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppDriver.idle();
    }

    /** A six-digit code other than code. */
    private static String wrong(String code) {
        // Adds one and wraps at a million to stay six digits: "123456" gives "123457", and
        // "999999" gives "000000".
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
    }

    /** Registration step 1 up to the profile screen, with the code the server sent (or a wrong one). */
    private Activity registrationProfile(String mobile, boolean rightCode) {
        click(loginScreen(), R.id.login_regist);
        Activity regist = driver.until(RegistActivity.class);
        type(regist, R.id.regist_mobile, mobile);
        click(regist, R.id.regist_getcode);
        toast("The verification code has been sent");
        // The second argument of smsCode is "0" for the registration code; the password reset
        // reads its code with "1".
        String code = store.smsCode(mobile, "0");
        // A wrong code still reaches the profile form; the server rejects it only when the profile
        // is submitted.
        type(regist, R.id.regist_code, rightCode ? code : wrong(code));
        click(regist, R.id.regist_regist);
        return driver.until(AddUserInfoActivity.class);
    }

    // ----- registration -----

    @Test
    public void registrationStepOneSendsTheCodeCountsDownAndShowsTheAgreement() {
        String mobile = newMobile();
        click(loginScreen(), R.id.login_regist);
        Activity regist = driver.until(RegistActivity.class);
        // Opens the agreement and closes it from its back arrow, returning to the same
        // registration screen.
        click(regist, R.id.regist_protocol);
        click(driver.until(ProtocolActivity.class), R.id.nav_left_image);
        driver.until(RegistActivity.class);

        type(regist, R.id.regist_mobile, mobile);
        click(regist, R.id.regist_getcode);
        toast("The verification code has been sent");
        TextView getCode = (TextView) regist.findViewById(R.id.regist_getcode);
        // After a code is sent, the button is disabled and shows a countdown text.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().startsWith(regist.getString(R.string.login_yzm_ing1)));
        // Advancing the main looper's clock by 121 seconds runs the whole countdown; after that
        // the button is enabled with its original text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertTrue(getCode.isEnabled());
        assertEquals(regist.getString(R.string.login_getyzm), getCode.getText().toString());

        type(regist, R.id.regist_code, store.smsCode(mobile, "0"));
        click(regist, R.id.regist_regist);
        Activity profile = driver.until(AddUserInfoActivity.class);
        // The profile form gets the mobile and code from step one as intent extras and submits
        // them together with the profile.
        assertEquals(mobile, profile.getIntent().getStringExtra("regist_mobile"));
        assertEquals(store.smsCode(mobile, "0"), profile.getIntent().getStringExtra("regist_code"));
    }

    @Test
    public void registrationStepTwoUploadsTheAvatarCreatesTheAccountAndLeadsToAddingABaby() throws IOException {
        String mobile = newMobile();
        Activity profile = registrationProfile(mobile, true);
        choosePicture(profile, R.id.adduserinfo_avatar);
        type(profile, R.id.adduserinfo_nickname, "Mum");
        type(profile, R.id.adduserinfo_password, "secret1");
        click(profile, R.id.adduserinfo_regist);

        Activity done = driver.until(UserBindSuccessActivity.class);
        assertEquals(done.getString(R.string.userbind_title_new), ((TextView) done.findViewById(R.id.userbind_title)).getText().toString());
        // The account is found by mobile, since registration creates it with a token and headurl
        // the test does not know beforehand.
        Store.User user = store.users.stream().filter(u -> mobile.equals(u.mobile)).findFirst().get();
        assertEquals("secret1", user.password);
        // The avatar is uploaded to the test server, which keeps it under "/files/" keyed by the
        // last path segment of headurl.
        assertTrue(user.headurl.startsWith(TestMyApplication.server().url() + "/files/"));
        assertNotNull(store.files.get(user.headurl.substring(user.headurl.lastIndexOf('/') + 1)));
        LoginUserModel cached = (LoginUserModel) ACache.get(done).getAsObject("user");
        // The logged-in user is cached under "user" and the number under "mobile".
        assertEquals(user.token, cached.getUser().getUserToken());
        assertEquals(mobile, ACache.get(done).getAsString("mobile"));

        click(done, R.id.userbind_add);
        driver.until(AddBabyInfoActivity.class);
    }

    @Test
    public void registrationFormsCheckPhoneCodeNameAndPassword() {
        Store.User known = account(newMobile(), false);
        click(loginScreen(), R.id.login_regist);
        Activity regist = driver.until(RegistActivity.class);
        // Step one checks the phone first, so with every field empty both buttons report the empty
        // phone.
        click(regist, R.id.regist_regist);
        toast(regist.getString(R.string.login_empty_phone));
        click(regist, R.id.regist_getcode);
        toast(regist.getString(R.string.login_empty_phone));
        type(regist, R.id.regist_mobile, known.mobile);
        click(regist, R.id.regist_regist);
        toast(regist.getString(R.string.login_empty_yzm));
        // A five-digit code fails the local length check before anything is sent.
        type(regist, R.id.regist_code, "12345");
        click(regist, R.id.regist_regist);
        toast(regist.getString(R.string.login_yzm_check));
        // Only the server knows the number is taken, so asking for a code reports it.
        click(regist, R.id.regist_getcode);
        toast("This mobile number is already registered");
        // The second half starts over from the launcher with a fresh number.
        driver.finishAll();

        Activity profile = registrationProfile(newMobile(), false);
        // The profile form checks the password first, then that the name is not empty, that a
        // 26-letter name is too long, and that a 5-character password is too short.
        click(profile, R.id.adduserinfo_regist);
        toast(profile.getString(R.string.login_empty_password));
        type(profile, R.id.adduserinfo_password, "secret1");
        click(profile, R.id.adduserinfo_regist);
        toast(profile.getString(R.string.adduserinfo_empty_name));
        type(profile, R.id.adduserinfo_nickname, "abcdefghijklmnopqrstuvwxyz");
        click(profile, R.id.adduserinfo_regist);
        toast(profile.getString(R.string.adduserinfo_large_name));
        type(profile, R.id.adduserinfo_nickname, "Mum");
        type(profile, R.id.adduserinfo_password, "12345");
        click(profile, R.id.adduserinfo_regist);
        toast(profile.getString(R.string.login_password_check));
        type(profile, R.id.adduserinfo_password, "secret1");
        click(profile, R.id.adduserinfo_regist);
        // Every local check passes, so only the server rejects the wrong code from step one, and
        // the form stays open.
        toast("Wrong verification code");
        assertFalse(profile.isFinishing());
    }

    // ----- country picker -----

    /** Taps the country field of the screen, picks the country of the dial code and hands the choice back. */
    private void pickCountry(Activity screen, int field, String dialCode) {
        click(screen, field);
        Activity picker = driver.until(CountryActivity.class);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.country_rv);
        // The country list fills its adapter asynchronously, so the test waits for it before
        // reading rows.
        assertTrue(AppDriver.waitUntil(() -> list.getAdapter() != null, 6000));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Each row is created and bound by hand so rows off screen can be checked too. The loop
        // ends once the click on the matching row finishes the picker.
        for (int i = 0; i < adapter.getItemCount() && !picker.isFinishing(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            TextView number = (TextView) row.itemView.findViewById(R.id.adapter_country_number);
            // contentEquals compares the row's CharSequence with the dial code, e.g. "+81".
            if (number != null && dialCode.contentEquals(number.getText())) {
                row.itemView.performClick();
            }
        }
        // The caller receives the choice only once the picker's result is passed back to it.
        returnResult(screen, new Intent(screen, CountryActivity.class), picker);
    }

    @Test
    @Config(qualifiers = "en")
    public void countryPickerSetsTheDialCodeTheNumberIsSentWith() {
        String mobile = newMobile();
        // The server account is stored with the dial-code prefix "49-". The test types only the
        // bare number, so the login must add the chosen code.
        store.addBaby(store.seedUser("49-" + mobile, "secret1", "Mum"), "Tom");
        Activity login = loginScreen();
        TextView title = (TextView) login.findViewById(R.id.login_id_title);
        // Under the "en" qualifier the login screen is expected to start on a country whose text
        // begins with "CA".
        assertTrue(title.getText().toString().startsWith("CA"));
        pickCountry(login, R.id.login_id_title, "+81");
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("JP") && title.getText().toString().endsWith("+81"));

        // the country chosen on the registration screen is the login screen's once it shows again
        click(login, R.id.login_regist);
        // The login screen is paused by hand so that resuming it later re-reads the country chosen
        // on the registration screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
        Activity regist = driver.until(RegistActivity.class);
        pickCountry(regist, R.id.regist_account, "+49");
        click(regist, R.id.regist_close);
        driver.until(LoginActivity.class);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("DE") && title.getText().toString().endsWith("+49"));

        MainActivity main = login(mobile, "secret1");
        // The last chosen country is saved as "DE&49".
        assertEquals("DE&49", ACache.get(main).getAsString("defaultAccount"));
    }

    // ----- social sign-in and the profile it needs the first time -----

    private static void signedIn(int type, JSONObject profile, String extra) {
        // Builds a sign-in result like a platform's and posts it on the default EventBus, where
        // the login screen is expected to pick it up.
        ThirdPartLoginModel model = new ThirdPartLoginModel();
        model.setObject(profile);
        model.setType(type);
        model.setExtra(extra);
        EventBus.getDefault().post(model);
        AppDriver.idle();
    }

    /** Signs in with each platform's profile: a first sign-in asks for the profile with the platform's id. */
    private void eachPlatformAsksForTheProfileOfItsAccount(Object[][] platforms) throws Exception {
        // Row columns: platform type, profile JSON, extra, expected userToken, expected
        // infoSource. With type 1001 the token comes from the extra; the other rows take it from
        // the JSON's id field.
        for (Object[] p : platforms) {
            signedIn((Integer) p[0], new JSONObject((String) p[1]), (String) p[2]);
            Activity profile = driver.until(AddThirdUserInfoActivity.class);
            UserModel model = (UserModel) profile.getIntent().getSerializableExtra("model");
            assertEquals(p[3], model.getUserToken());
            assertEquals(p[4], model.getInfoSource());
            assertEquals("Ann", ((TextView) profile.findViewById(R.id.adduserinfo_nickname)).getText().toString());
            // Closing the profile form returns to the login screen, ready for the next row.
            click(profile, R.id.adduserinfo_close);
            driver.until(LoginActivity.class);
        }
    }

    @Test
    public void socialSignInInChinaCallsTheSdksAndSignsInWithTheProfileTheyPost() throws Exception {
        Activity login = loginScreen();
        // In the test environment each platform button fails with a toast and leaves the login
        // screen open.
        click(login, R.id.login_qq);
        driver.until(LoginActivity.class);
        toast("QQ登录失败，请稍后再试");
        click(login, R.id.login_weibo);
        driver.until(LoginActivity.class);
        toast(login.getString(R.string.social_login_fail));
        click(login, R.id.login_weixin);
        toast("请先安装微信客户端");

        // The nanoTime suffix keeps these ids from matching accounts that other tests put into the
        // shared store.
        String id = "" + System.nanoTime();
        eachPlatformAsksForTheProfileOfItsAccount(new Object[][]{
                {1000, "{\"openid\":\"wx" + id + "\",\"nickname\":\"Ann\",\"headimgurl\":\"http://a/1.png\",\"sex\":\"2\"}", null, "wx" + id, 2},
                {1001, "{\"nickname\":\"Ann\",\"figureurl_2\":\"http://a/2.png\",\"gender\":\"女\"}", "qq" + id, "qq" + id, 3},
                {1002, "{\"id\":\"wb" + id + "\",\"screen_name\":\"Ann\",\"avatar_large\":\"http://a/3.png\",\"gender\":\"f\"}", null, "wb" + id, 4}});

        // a known account signs in at once
        Store.User known = store.seedSocialUser("qq-known" + id, 3, "Ann");
        store.addBaby(known, "Tom");
        signedIn(1001, new JSONObject("{\"nickname\":\"Ann\",\"figureurl_2\":\"http://a/2.png\",\"gender\":\"女\"}"), "qq-known" + id);
        MainActivity main = (MainActivity) driver.until(MainActivity.class);
        assertEquals(known.token, ((LoginUserModel) ACache.get(main).getAsObject("user")).getUser().getUserToken());
    }

    @Test
    @Config(qualifiers = "en")
    public void socialSignInElsewhereCallsFacebookAndTwitterAndSignsInWithTheProfileTheyPost() throws Exception {
        Activity login = loginScreen();
        click(login, R.id.login_twitter);
        driver.until(LoginActivity.class);
        toast(login.getString(R.string.social_login_fail));
        // the Facebook SDK (without the app's key and sign-in screen here) refuses the sign-in
        click(login, R.id.login_facebook);
        driver.until(LoginActivity.class);
        toast(login.getString(R.string.social_login_fail));

        String id = "" + System.nanoTime();
        eachPlatformAsksForTheProfileOfItsAccount(new Object[][]{
                {1015, "{\"id\":\"" + id + "\",\"name\":\"Ann\"}", null, "facebook_" + id, 5},
                {1016, "{\"userId\":\"" + id + "\",\"userName\":\"Ann\",\"userImage\":\"http://a/6.png\"}", null, "twitter_" + id, 6}});
    }

    @Test
    public void firstSocialSignInCompletesTheProfileAndSavesTheAccount() throws Exception {
        String openId = "qq" + System.nanoTime();
        loginScreen();
        signedIn(1001, new JSONObject("{\"nickname\":\"QQ Ann\",\"figureurl_2\":\"http://a/qq.png\",\"gender\":\"女\"}"), openId);
        Activity profile = driver.until(AddThirdUserInfoActivity.class);
        // A social account has no password, so the form hides that field; only the name is
        // checked.
        assertEquals(View.GONE, profile.findViewById(R.id.adduserinfo_password_layout).getVisibility());
        type(profile, R.id.adduserinfo_nickname, "");
        click(profile, R.id.adduserinfo_regist);
        toast(profile.getString(R.string.adduserinfo_empty_name));
        type(profile, R.id.adduserinfo_nickname, "Ann's mum");
        click(profile, R.id.adduserinfo_regist);

        Activity done = driver.until(UserBindSuccessActivity.class);
        Store.User user = store.users.stream().filter(u -> openId.equals(u.openId)).findFirst().get();
        assertEquals("Ann's mum", user.name);
        assertEquals(3, user.infoSource);
        // The avatar URL from the platform profile is stored as it is, with no upload.
        assertEquals("http://a/qq.png", user.headurl);
        assertEquals(openId, ((LoginUserModel) ACache.get(done).getAsObject("user")).getUser().getUserToken());
    }

    @Test
    public void cachedSocialAccountTheServerDoesNotKnowCompletesItsProfileAtStart() {
        String openId = "wx" + System.nanoTime();
        // A cached user whose token the server does not know. It is put into ACache before launch
        // so the start-up path finds it.
        LoginUserModel cached = JsonParse.getModelValue("{\"result\":1,\"data\":{\"user\":{\"userToken\":\"" + openId
                + "\",\"name\":\"Wx Ann\",\"headurl\":\"http://a/wx.png\",\"infoSource\":2},\"baby\":[]}}", LoginUserModel.class);
        ACache.get(RuntimeEnvironment.getApplication()).put("user", cached);
        launch();

        Activity profile = driver.until(AddThirdUserInfoActivity.class);
        assertEquals("Wx Ann", ((TextView) profile.findViewById(R.id.adduserinfo_nickname)).getText().toString());
        click(profile, R.id.adduserinfo_regist);
        driver.until(UserBindSuccessActivity.class);
        // The server record keeps the cached infoSource 2.
        assertEquals(2, store.users.stream().filter(u -> openId.equals(u.openId)).findFirst().get().infoSource);
    }

    // ----- password reset -----

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneSignsIn() {
        Store.User user = account(newMobile(), true);
        Activity login = loginScreen();
        click(login, R.id.login_forget);
        Activity forget = driver.until(ForgetPasswordActivity.class);
        // The reset form checks its fields in a fixed order: phone, empty code, code length,
        // password, password length.
        click(forget, R.id.forget_getcode);
        toast(forget.getString(R.string.login_empty_phone));
        click(forget, R.id.forget_commit);
        toast(forget.getString(R.string.login_empty_phone));
        type(forget, R.id.forget_mobile, user.mobile);
        click(forget, R.id.forget_commit);
        toast(forget.getString(R.string.login_empty_yzm));
        type(forget, R.id.forget_code, "12");
        click(forget, R.id.forget_commit);
        toast(forget.getString(R.string.login_yzm_check));
        // Six zeros pass the length check, so the next field checked is the password.
        type(forget, R.id.forget_code, "000000");
        click(forget, R.id.forget_commit);
        toast(forget.getString(R.string.login_empty_password));
        type(forget, R.id.forget_password, "12345");
        click(forget, R.id.forget_commit);
        toast(forget.getString(R.string.login_password_check));

        // a number the server does not know gets no code, so asking again stays open
        type(forget, R.id.forget_mobile, newMobile());
        click(forget, R.id.forget_getcode);
        toast("This mobile number is not registered");
        // No countdown starts when the server refuses, so the button stays usable.
        assertTrue(forget.findViewById(R.id.forget_getcode).isEnabled());
        type(forget, R.id.forget_mobile, user.mobile);
        click(forget, R.id.forget_getcode);
        toast("The verification code has been sent");
        // Reset codes are read from the store with "1", registration codes with "0".
        String code = store.smsCode(user.mobile, "1");
        type(forget, R.id.forget_code, wrong(code));
        type(forget, R.id.forget_password, "changed1");
        click(forget, R.id.forget_commit);
        toast("Wrong verification code");
        // A wrong code leaves the form open so it can be fixed and sent again.
        assertFalse(forget.isFinishing());
        type(forget, R.id.forget_code, code);
        click(forget, R.id.forget_commit);
        toast("Your password has been changed");
        assertTrue(forget.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        // The result goes back to the login screen, which has the user sign in again with the new
        // password.
        returnResult(login, new Intent(login, ForgetPasswordActivity.class), forget);

        login(user.mobile, "changed1");
    }

    // ----- profile and baby name -----

    @Test
    @Config(qualifiers = "en")
    public void profileEditUploadsTheAvatarAndSavesTheName() throws IOException {
        // The account is stored as "1-" plus the number, and login types it without those two
        // characters.
        Store.User user = account("1-" + newMobile(), true);
        loginScreen();
        MainActivity main = login(user.mobile.substring(2), "secret1");
        myTab(main);
        click(main, R.id.setting_frag_layout);
        Activity edit = driver.until(UpdateUserInfoActivity.class);
        type(edit, R.id.updateuserinfo_nickname, "");
        click(edit, R.id.updateuserinfo_regist);
        toast(edit.getString(R.string.updateuserinfo_empty));
        type(edit, R.id.updateuserinfo_nickname, "abcdefghijklmnopqrstuvwxyz");
        click(edit, R.id.updateuserinfo_regist);
        toast(edit.getString(R.string.adduserinfo_large_name));

        choosePicture(edit, R.id.updateuserinfo_avatar);
        type(edit, R.id.updateuserinfo_nickname, "New Mum");
        click(edit, R.id.updateuserinfo_regist);
        toast("Your profile has been saved");
        assertTrue(edit.isFinishing());
        // The server's record object is updated in place, so the seeded user shows the new name
        // and avatar.
        assertEquals("New Mum", user.name);
        assertTrue(user.headurl.startsWith(TestMyApplication.server().url() + "/files/"));
        LoginUserModel cached = (LoginUserModel) ACache.get(main).getAsObject("user");
        assertEquals("New Mum", cached.getUser().getName());
        assertEquals(user.headurl, cached.getUser().getHeadurl());
        driver.until(MainActivity.class);
        // The My tab shows the new name once the main screen is back on top.
        assertEquals("New Mum", ((TextView) main.findViewById(R.id.setting_frag_name)).getText().toString());
    }

    @Test
    public void babyNameEditorChecksTheNameAndHandsItBack() {
        Store.User user = account(newMobile(), true);
        loginScreen();
        MainActivity main = login(user.mobile, "secret1");
        myTab(main);
        click(main, R.id.setting_babycenter);
        Activity center = driver.until(BabyCenterActivity.class);
        click(center, R.id.babycenter_name_layout);
        Activity edit = driver.until(UpdateBabyNameActivity.class);
        // The editor opens with the seeded baby name.
        assertEquals("Tom", ((TextView) edit.findViewById(R.id.updatebabyinfo_nickname)).getText().toString());
        type(edit, R.id.updatebabyinfo_nickname, "");
        click(edit, R.id.updatebabyinfo_commit);
        toast(edit.getString(R.string.addbabyinfo_empty_name));
        type(edit, R.id.updatebabyinfo_nickname, "abcdefghijklmnopqrstuvwxyz");
        click(edit, R.id.updatebabyinfo_commit);
        toast(edit.getString(R.string.addbabyinfo_large_name));
        type(edit, R.id.updatebabyinfo_nickname, "Tommy");
        click(edit, R.id.updatebabyinfo_commit);
        // The editor only hands the name back as the "nickname" result extra; this test makes no
        // server check.
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("Tommy", shadowOf(edit).getResultIntent().getStringExtra("nickname"));
    }

    // ----- language -----

    @Test
    public void languageChoiceRestartsTheMainScreenInTheNewLanguage() {
        Activity welcome = welcomeScreen();
        // Entering without an account still reaches the main screen, which shows shop_layout under
        // the zh-rCN qualifier.
        click(welcome, R.id.index_noaccount);
        MainActivity main = (MainActivity) driver.until(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.shop_layout).getVisibility());
        myTab(main);
        click(main, R.id.setting_language);
        Activity language = driver.until(LanguageActivity.class);
        assertEquals(View.VISIBLE, language.findViewById(R.id.language_zh_choice).getVisibility());
        click(language, R.id.language_en_layout);
        // Choosing a language moves the check mark before anything is saved.
        assertEquals(View.VISIBLE, language.findViewById(R.id.language_en_choice).getVisibility());
        assertEquals(View.INVISIBLE, language.findViewById(R.id.language_zh_choice).getVisibility());
        click(language, R.id.nav_right_text);

        // Saving restarts the main screen, so the test waits for a MainActivity different from the
        // old one.
        assertTrue(AppDriver.waitUntil(() -> driver.follow() instanceof MainActivity && driver.top() != main, 6000));
        MainActivity restarted = (MainActivity) driver.top();
        assertEquals("en", ACache.get(restarted).getAsString("language"));
        assertEquals(View.GONE, restarted.findViewById(R.id.shop_layout).getVisibility());
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.range_layout).getVisibility());
        // The welcome screen, still alive beneath, has switched to the English text as well.
        assertEquals("Get started", ((TextView) welcome.findViewById(R.id.index_regist)).getText().toString());

        // the system language changes: the app follows it
        RuntimeEnvironment.setQualifiers("ja");
        restarted.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        AppDriver.idle();
        assertEquals("ja", ACache.get(restarted).getAsString("language"));
    }

    // ----- logout -----

    @Test
    public void logoutFromTheMyTabForgetsTheAccountButKeepsTheNumber() {
        Store.User user = account(newMobile(), true);
        loginScreen();
        MainActivity main = login(user.mobile, "secret1");
        myTab(main);
        click(main, R.id.setting_frag_logout);
        AlertDialog dialog = (AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        // The confirm button of the dialog carries out the logout.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        Activity welcome = driver.until(IndexActivity.class);
        assertTrue(main.isFinishing() || main.isDestroyed());
        assertNull(ACache.get(welcome).getAsObject("user"));
        click(welcome, R.id.index_regist);
        // The cached user is gone, but the login screen still fills in the last mobile number.
        assertEquals(user.mobile, ((TextView) driver.until(LoginActivity.class).findViewById(R.id.login_mobile)).getText().toString());
    }

    @Test
    @Config(qualifiers = "en")
    public void signInElsewhereForcesTheLogout() throws IOException {
        Store.User user = account("1-" + newMobile(), true);
        Activity welcome = welcomeScreen();
        click(welcome, R.id.index_regist);
        MainActivity main = login(user.mobile.substring(2), "secret1");
        // the same account signs in on another phone
        HashMap<String, String> form = new HashMap<>();
        form.put("mobile", user.mobile);
        form.put("password", "secret1");
        // Logs the same account in through the HTTP client directly. The test expects the app's
        // next request to find its session replaced. The response is closed because only the side
        // effect matters.
        new OKHttpHelper().syncPostWithHeadRequest(ParamUtils.URL + "/user/login", form, null).close();
        myTab(main);
        // Opening the points screen makes a request that sets ParamUtils.isOpenSingleSign once the
        // replaced session is noticed.
        click(main, R.id.setting_points);
        Activity points = driver.until(PointsActivity.class);
        assertTrue(AppDriver.waitUntil(() -> ParamUtils.isOpenSingleSign, 6000));
        // The dialog may be attached to any of the three screens, so each one is searched in turn.
        Object shown = main.getFragmentManager().findFragmentByTag("SingleSignDialogFragment");
        shown = shown != null ? shown : points.getFragmentManager().findFragmentByTag("SingleSignDialogFragment");
        shown = shown != null ? shown : welcome.getFragmentManager().findFragmentByTag("SingleSignDialogFragment");
        ((DialogFragment) shown).getView().findViewById(R.id.singlesign_commit).performClick();
        AppDriver.idle();
        driver.until(IndexActivity.class);
        assertNull(ACache.get(welcome).getAsObject("user"));
        // Both static flags are cleared after the forced logout.
        assertFalse(ParamUtils.isSingleSign || ParamUtils.isOpenSingleSign);
        driver.finishAll();
        // Starting again from the launcher must reach the welcome screen, now that no cached user
        // or flag is left.
        welcomeScreen();
    }
}
