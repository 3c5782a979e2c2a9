package com.lanberen.itooth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanberen.itooth.network.OKHttpHelper;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens as Android would under Robolectric: the activities it starts are opened in turn, an intent
 * with CLEAR_TOP/SINGLE_TOP (or to a singleTask screen) reaches the open instance through onNewIntent, finished
 * screens leave the stack. Used by the tests and by the start command (StartApp).
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public Activity start(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> controller = show(Robolectric.buildActivity(cls, intent));
        stack.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Creates and resumes the screen and lays its window out on the display before it is shown, as a device
     * draws its first frame before any answer to the screen's requests arrives (Robolectric's frozen clock would run
     * the answers first); once shown, the window is laid out again for the views that fill themselves only when
     * attached to it (a ViewPager's pages).
     */
    public static <T extends Activity> ActivityController<T> show(ActivityController<T> controller) {
        layOut(controller.create().start().postCreate(null).resume().get().getWindow().getDecorView());
        layOut(controller.visible().get().getWindow().getDecorView());
        return controller.topActivityResumed(true);
    }

    private static void layOut(View decor) {
        DisplayMetrics display = decor.getResources().getDisplayMetrics();
        forceLayout(decor);
        decor.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, display.widthPixels, display.heightPixels);
    }

    private static void forceLayout(View view) {
        view.forceLayout();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forceLayout(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The screen on top of the stack, after dropping the finished ones. */
    public Activity top() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing() || c.get().isDestroyed()) {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
                stack.remove(i);
            }
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Opens every activity the open screens have started since the last call; returns the new top (or null). */
    public Activity follow() {
        while (true) {
            // Robolectric hands back the started intents newest first: open them in the order they were started
            List<Intent> started = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                started.add(0, next);
            }
            if (started.isEmpty()) {
                break;
            }
            for (Intent intent : started) {
                open(intent);
            }
        }
        return top();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            cls = name == null ? null : (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        if (cls == null) {
            return; // an outside app (browser, settings, installer): nothing to open here
        }
        boolean reuse = (intent.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)) != 0
                || singleTask(intent.getComponent());
        for (int i = stack.size() - 1; reuse && i >= 0; i--) {
            if (stack.get(i).get().getClass() == cls) {
                while (stack.size() > i + 1) {
                    ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                    above.get().finish();
                    above.pause().stop().destroy();
                }
                stack.get(i).newIntent(intent);
                idle();
                return;
            }
        }
        start(cls, intent);
    }

    /** Whether the manifest declares the screen singleTask (an open instance takes the intent). */
    private static boolean singleTask(android.content.ComponentName component) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode
                    == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Follows the screens until one of class cls is on top (within 8 s); fails the test otherwise. */
    public Activity until(Class<? extends Activity> cls) {
        if (!waitUntil(() -> cls.isInstance(follow()), 8000)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " but was " + top());
        }
        return top();
    }

    /** Runs the main looper until condition holds (background calls post their answers to it). */
    public static boolean waitUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                settle();
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Stand-ins for parts of the system a test installs (e.g. BrushRig runs the app's BLEService and its brush's
     * radio); idle() runs them with the main looper until none has anything more to do.
     */
    public static final List<BooleanSupplier> systemTasks = new ArrayList<>();

    /**
     * A condition on the server's data holds as soon as the server has answered, a moment before the app has read
     * the answer on its main thread: give that answer the moment to arrive.
     */
    private static void settle() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        idle();
    }

    public static void idle() {
        boolean busy;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            for (BooleanSupplier task : new ArrayList<>(systemTasks)) {
                busy |= task.getAsBoolean();
            }
        } while (busy);
    }

    /** Closes every open screen, once the answers to their requests have arrived. */
    public void finishAll() {
        waitUntil(AppDriver::noRequestRunning, 8000);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        stack.clear();
        idle();
    }

    /** Whether the app's HTTP client has no request queued or running. */
    static boolean noRequestRunning() {
        try {
            Field field = OKHttpHelper.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            return client == null || client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views of a screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
