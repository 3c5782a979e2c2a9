/*
 * Exercises the custom views in this package on Robolectric. Each test measures and lays out a
 * view by hand, feeds it synthetic touch events, and checks layout geometry, text and the values
 * passed to listeners. Every listener appends to the shared reported list, which starts empty in
 * each fresh test instance, so each assertion reads the exact sequence of callbacks. The action
 * sheet tests go through the support FragmentManager of a FragmentActivity and idle the main
 * looper so the sheet's dialog gets shown and dismissed.
 */
package com.lanberen.itooth.myview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.lanberen.itooth.R;
import com.lanberen.itooth.model.DiscoverListModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyViewRulesTest {
    private FragmentActivity activity;
    private final List<Object> reported = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view, int width, int height) {
        // A negative height measures the view unconstrained so it chooses its own height, which
        // the grid test then reads back. Layout uses the measured height in either case.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                height < 0 ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void nineGridShowsOneLargeFourInTwoColumnsAndAtMostNineInThree() {
        NineGridlayout grid = new NineGridlayout(activity);
        grid.setOnItemClickListener(reported::add);
        // width 308 px at density 1: gap 4, cell 100
        int[][] cases = {{1, 1, 0, 0, 204}, {4, 4, 104, 104, 204}, {12, 9, 208, 208, 308}};
        for (int[] c : cases) {
            ArrayList<DiscoverListModel.ItemsBean.ImagesBean> images = new ArrayList<>();
            for (int i = 0; i < c[0]; i++) {
                images.add(new Gson().fromJson("{\"href\":\"http://127.0.0.1/" + i + ".jpg\"}", DiscoverListModel.ItemsBean.ImagesBean.class));
            }
            grid.setImageData(images);
            layout(grid, 308, -1);
            View last = grid.getChildAt(grid.getChildCount() - 1);
            assertEquals(c[1], grid.getChildCount());
            assertEquals(Arrays.asList(c[2], c[3], c[4]), Arrays.asList(last.getLeft(), last.getTop(), grid.getMeasuredHeight()));
        }
        // The click listener reports the child's index, here 5, the sixth of the nine images kept.
        grid.getChildAt(5).performClick();
        assertEquals(Arrays.asList(5), reported);
    }

    @Test
    public void clearEditTextClearsOnIconTap() {
        ClearEditText edit = new ClearEditText(activity);
        activity.setContentView(edit, new ViewGroup.LayoutParams(300, 100));
        edit.requestFocus();
        edit.setText("13800000000");
        layout(edit, 300, 100);
        // A tap at x 10 keeps the text. A tap two pixels left of where the right padding begins
        // lands on the clear icon and empties the field.
        edit.onTouchEvent(touch(MotionEvent.ACTION_UP, 10, 50));
        assertEquals("13800000000", edit.getText().toString());
        edit.onTouchEvent(touch(MotionEvent.ACTION_UP, 300 - edit.getPaddingRight() - 2, 50));
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void letterIndicatorReportsEachLetterTheFingerReaches() {
        LetterIndicatorView letters = new LetterIndicatorView(activity);
        letters.setLetters(new ArrayList<>(Arrays.asList("A", "B", "C", "D")));
        letters.setOnLetterChangedListener(reported::add);
        layout(letters, 40, 400);
        // Four letters over 400 px give 100 px per letter. y 250 is index 2, 290 is still index 2
        // and adds nothing, and 390 is index 3. Only changes are reported, so the list reads 2, 3.
        letters.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 20, 250));
        letters.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 290));
        letters.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 390));
        assertEquals(Arrays.asList(2, 3), reported);
    }

    @Test
    public void stickyNavScrollsTheTopAwayUntilTheNavSticks() {
        StickyNavLayout sticky = new StickyNavLayout(activity);
        // The children are a 200 px top, a 50 px nav and the content. onFinishInflate is called by
        // hand because the children were added in code, not inflated.
        sticky.addView(new View(activity), new LinearLayout.LayoutParams(300, 200));
        sticky.addView(new View(activity), new LinearLayout.LayoutParams(300, 50));
        sticky.addView(new View(activity), new LinearLayout.LayoutParams(300, 100));
        sticky.onFinishInflate();
        layout(sticky, 300, 600);
        // The content is remeasured to the layout height minus the nav, 600 − 50 = 550, so the nav
        // and content fill the view once the top is scrolled away.
        assertEquals(550, sticky.getChildAt(2).getMeasuredHeight());
        // Dragging up 450 px scrolls no further than the top's height, 200, so the nav sticks. The
        // later 400 px drag down brings the scroll back to 0.
        sticky.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 500));
        sticky.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 400));
        sticky.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 50));
        sticky.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 50));
        assertEquals(200, sticky.getScrollY());
        sticky.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 100));
        sticky.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 500));
        sticky.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 500));
        assertEquals(0, sticky.getScrollY());
    }

    private ActionSheetFragment showSheet(ActionSheetFragment.CHOICE choice) {
        // show adds the fragment under ActionSheetFragment.TAG. Idling one second of looper time
        // lets the posted transaction run before the fragment is looked up.
        ActionSheetFragment.build(activity.getSupportFragmentManager())
                .setChoice(choice)
                .setListItems(new String[]{"camera", "album"}, reported::add)
                .setOnOKListener(reported::add)
                .show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (ActionSheetFragment) activity.getSupportFragmentManager().findFragmentByTag(ActionSheetFragment.TAG);
    }

    @Test
    public void actionSheetReportsTheTappedItemAndCloses() {
        ActionSheetFragment sheet = showSheet(ActionSheetFragment.CHOICE.ITEM);
        ListView list = (ListView) sheet.getDialog().findViewById(R.id.pop_listview);
        // Clicking position 1 reports 1 to the item listener and dismisses the sheet, so once
        // pending transactions run, the tag finds nothing.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList(1), reported);
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag(ActionSheetFragment.TAG));
    }

    @Test
    public void actionSheetTimeOkGivesTheShownMinutesAndSeconds() {
        ActionSheetFragment sheet = showSheet(ActionSheetFragment.CHOICE.TIME);
        // In TIME mode the first OK button reports the shown value as minutes and seconds; when
        // nothing is turned, that value is 02:00.
        sheet.getDialog().findViewById(R.id.pop_ok1).performClick();
        assertEquals(Arrays.asList("02:00"), reported);
    }
}
