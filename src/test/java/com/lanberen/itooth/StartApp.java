package com.lanberen.itooth;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubs.server.ItoothServer;
import stubs.server.Store;

/**
 * The start command (README): runs the app from its launcher under Robolectric against the replacement server, as a
 * user would, and prints each screen it reaches with its visible texts; writes the last screen to
 * target/last-screen.png. With -Ditooth.user=MOBILE -Ditooth.password=PASSWORD it registers that account on the
 * server (with one baby) and logs in through the login screen. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        String user = System.getProperty("itooth.user");
        String password = System.getProperty("itooth.password");
        ItoothServer server = TestMyApplication.server();
        System.out.println("[start] replacement server at " + server.url());
        if (user != null && password != null) {
            Store.User account = server.store().seedUser(user, password, user);
            server.store().addBaby(account, "宝宝");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        AppDriver driver = new AppDriver();
        show(driver.start(SplashActivity.class, new Intent()));
        Activity screen = settle(driver, null);
        if (user != null && password != null && screen instanceof IndexActivity) {
            screen.findViewById(R.id.index_regist).performClick();
            screen = settle(driver, screen);
            if (screen instanceof LoginActivity) {
                ((EditText) screen.findViewById(R.id.login_mobile)).setText(user);
                ((EditText) screen.findViewById(R.id.login_password)).setText(password);
                screen.findViewById(R.id.login_login).performClick();
                screen = settle(driver, screen);
            }
        }
        if (screen != null) {
            writePng(screen);
        }
        driver.finishAll();
    }

    /** Follows the screens the app opens until none opens for three seconds; prints each new one once it has loaded. */
    private static Activity settle(AppDriver driver, Activity last) {
        Activity top = driver.follow();
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            AppDriver.waitUntil(() -> false, 500);
            Activity next = driver.follow();
            if (next != top) {
                top = next;
                end = System.currentTimeMillis() + 3000;
            } else if (top != last && top != null) {
                show(top);
                last = top;
            }
        }
        return top;
    }

    private static void show(Activity activity) {
        System.out.println("[start] screen " + activity.getClass().getName());
        for (String text : AppDriver.texts(activity)) {
            System.out.println("[start]   " + text.replace('\n', ' '));
        }
    }

    private static void writePng(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/last-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] last screen written to " + file.getAbsolutePath());
    }
}
