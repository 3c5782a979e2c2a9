/*
 * Drives LoopView with synthetic slow drags, stepping its scroll by hand, and records each
 * selected index reported to the listener. The wheel is set not to loop over ten items, so a long
 * drag must stop at the last item instead of wrapping.
 */
package com.lanberen.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoopViewTest {
    private final List<Integer> selected = new ArrayList<>();

    /** A slow drag (no fling) of dy px upwards, then lets the wheel settle. */
    private void drag(LoopView view, float dy) {
        long t = SystemClock.uptimeMillis();
        // The second move repeats the same position 490 ms later, so the finger is at rest when it
        // lifts and the release carries no fling speed.
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 400 - dy, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 50, 400 - dy, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 510, MotionEvent.ACTION_UP, 50, 400 - dy, 0));
        int reports = selected.size();
        // Advances the looper 20 ms and calls computeScroll, up to 50 times, until a new selection
        // is reported. The settle only advances when both run.
        for (int i = 0; i < 50 && selected.size() == reports; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            view.computeScroll();
        }
    }

    @Test
    public void wheelSelectsTheItemItStopsOnAndStopsAtTheLast() {
        LoopView view = new LoopView(RuntimeEnvironment.getApplication());
        view.setNotLoop();
        view.setItems(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9"));
        view.setTextSize(18);
        view.setListener(selected::add);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Seven rows are visible, so one row is the measured height over 7. Dragging 2.6 rows from
        // 0 settles on the nearest row, 3. Dragging 20 rows from 3 stops at 9.
        float itemHeight = view.getMeasuredHeight() / 7f;
        drag(view, itemHeight * 2.6f);
        drag(view, itemHeight * 20);
        assertEquals(Arrays.asList(3, 9), selected);
        assertEquals(9, view.getSelectedItem());
    }
}
