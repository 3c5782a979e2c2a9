/*
 * One Robolectric test enters as a guest, chooses Japanese on the language screen and confirms. It
 * then checks that a new main screen replaces the old one and that the app's texts show in
 * Japanese on several screens. The shared AppDriver starts the app and follows whichever activity
 * is on top. tearDown finishes its activities and shuts Fresco down.
 */
package com.lanberen.itooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.SplashActivity;
import com.lanberen.itooth.activity.setting.LanguageActivity;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The languages offered on the language screen: the app re-opens in the one chosen. */
@RunWith(RobolectricTestRunner.class)
public class LanguageJobsTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.finishAll();
        Fresco.shutDown();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        AppDriver.idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void japaneseChosenOnTheLanguageScreenReopensTheAppInJapanese() {
        // Only the storage permissions are granted here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        driver.start(SplashActivity.class, new Intent());
        Activity welcome = driver.until(IndexActivity.class);
        click(welcome, R.id.index_noaccount);
        MainActivity main = (MainActivity) driver.until(MainActivity.class);
        click(main, R.id.setting_layout);
        click(main, R.id.setting_language);
        Activity language = driver.until(LanguageActivity.class);
        click(language, R.id.language_jp_layout);
        // The right nav text confirms the choice.
        click(language, R.id.nav_right_text);

        // Waits up to 6000 ms until the top activity is a MainActivity other than the one opened
        // before, which shows the main screen was started again.
        assertTrue(AppDriver.waitUntil(() -> driver.follow() instanceof MainActivity && driver.top() != main, 6000));
        MainActivity restarted = (MainActivity) driver.top();
        // The welcome screen opened before the switch now shows Japanese on its register button.
        assertEquals("はじめる", text(welcome, R.id.index_regist));
        assertTrue(AppDriver.texts(restarted).containsAll(Arrays.asList("ホーム", "マイページ")));
        click(restarted, R.id.setting_layout);
        assertTrue(AppDriver.texts(restarted).contains("言語設定"));
        // For a guest the profile row leads to login, whose button is in Japanese too.
        click(restarted, R.id.setting_frag_layout);
        assertEquals("ログイン", text(driver.until(LoginActivity.class), R.id.login_login));
    }
}
