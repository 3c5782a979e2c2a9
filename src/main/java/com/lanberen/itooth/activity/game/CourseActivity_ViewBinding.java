/*
 * Binds CourseActivity's view fields to views in its layout and sends clicks from five views to
 * the activity's single onClick, which tells them apart by view id. The five are the back arrow,
 * course_control, course_pause_layout, course_pause and course_finish. Views are looked up by id
 * in the constructor, and a missing id or a view of the wrong class fails there with a message
 * naming the field. course_pause and course_finish get only a listener, not a field, and
 * course_nav_top is bound as a plain View. unbind nulls all twelve fields, detaches all five
 * listeners, and throws if it is called a second time.
 */
package com.lanberen.itooth.activity.game;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;
import com.lanberen.itooth.myview.CourseSeekbar;
import com.lanberen.itooth.myview.ProgressCircleView;

public class CourseActivity_ViewBinding<T extends CourseActivity> implements Unbinder {
    protected T target;

    /**
     * One field per clickable view, held only so unbind can remove the listener attached in the
     * constructor.
     */
    private View view2131821460;
    private View view2131820771;
    private View view2131820773;
    private View view2131820774;
    private View view2131820775;

    @UiThread
    public CourseActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
        // castView checks that the found view is an ImageView, so changing the layout to another
        // widget type fails here rather than at first use.
        target.nav_left_image = Utils.castView(view, R.id.nav_left_image, "field 'nav_left_image'", ImageView.class);
        view2131821460 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.nav_right_text = Utils.findRequiredViewAsType(source, R.id.nav_right_text, "field 'nav_right_text'", TextView.class);
        target.course_sb = Utils.findRequiredViewAsType(source, R.id.course_sb, "field 'course_sb'", CourseSeekbar.class);
        target.course_image = Utils.findRequiredViewAsType(source, R.id.course_image, "field 'course_image'", ImageView.class);
        target.course_currenttime = Utils.findRequiredViewAsType(source, R.id.course_currenttime, "field 'course_currenttime'", TextView.class);
        target.course_alltime = Utils.findRequiredViewAsType(source, R.id.course_alltime, "field 'course_alltime'", TextView.class);
        target.course_desp = Utils.findRequiredViewAsType(source, R.id.course_desp, "field 'course_desp'", TextView.class);
        // course_control both fills a field and receives clicks, so it is found once as a plain
        // View and then cast.
        view = Utils.findRequiredView(source, R.id.course_control, "field 'course_control' and method 'onClick'");
        target.course_control = Utils.castView(view, R.id.course_control, "field 'course_control'", ImageView.class);
        view2131820771 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.course_blebegin = Utils.findRequiredViewAsType(source, R.id.course_blebegin, "field 'course_blebegin'", LinearLayout.class);
        target.course_progress = Utils.findRequiredViewAsType(source, R.id.course_progress, "field 'course_progress'", ProgressCircleView.class);
        view = Utils.findRequiredView(source, R.id.course_pause_layout, "field 'course_pause_layout' and method 'onClick'");
        target.course_pause_layout = Utils.castView(view, R.id.course_pause_layout, "field 'course_pause_layout'", RelativeLayout.class);
        view2131820773 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Bound without a type check, so any View subclass satisfies this field.
        target.course_nav_top = Utils.findRequiredView(source, R.id.course_nav_top, "field 'course_nav_top'");
        // The activity has no field for this view or for course_finish; both are looked up only to
        // attach the click listener.
        view = Utils.findRequiredView(source, R.id.course_pause, "method 'onClick'");
        view2131820774 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.course_finish, "method 'onClick'");
        view2131820775 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.nav_left_image = null;
        target.nav_right_text = null;
        target.course_sb = null;
        target.course_image = null;
        target.course_currenttime = null;
        target.course_alltime = null;
        target.course_desp = null;
        target.course_control = null;
        target.course_blebegin = null;
        target.course_progress = null;
        target.course_pause_layout = null;
        target.course_nav_top = null;

        // Listeners are cleared before the references are dropped, so these views no longer reach
        // the activity after unbinding.
        view2131821460.setOnClickListener(null);
        view2131821460 = null;
        view2131820771.setOnClickListener(null);
        view2131820771 = null;
        view2131820773.setOnClickListener(null);
        view2131820773 = null;
        view2131820774.setOnClickListener(null);
        view2131820774 = null;
        view2131820775.setOnClickListener(null);
        view2131820775 = null;

        this.target = null;
    }
}
