/*
 * Connects a DeviceInfoActivity's views to its fields and click handler, and later undoes that
 * connection. The constructor looks up six TextViews by id into the target's fields, then attaches
 * click listeners to the logout and close views that forward to target.onClick. unbind clears
 * those fields and listeners; it needs the constructor to have run first and works only once.
 */
package com.lanberen.itooth.activity.device;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanberen.itooth.R;

public class DeviceInfoActivity_ViewBinding<T extends DeviceInfoActivity> implements Unbinder {
    protected T target;

    /**
     * Only the click-bound views are kept here, so unbind can detach their listeners; the target
     * has no fields for them.
     */
    private View view2131820796;
    private View view2131820789;

    @UiThread
    public DeviceInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // This throws if source has no view with this id or the view is not a TextView, so a
        // layout mismatch fails at bind time.
        target.search_deviceinfo_name = Utils.findRequiredViewAsType(source, R.id.search_deviceinfo_name, "field 'search_deviceinfo_name'", TextView.class);
        target.search_deviceinfo_id = Utils.findRequiredViewAsType(source, R.id.search_deviceinfo_id, "field 'search_deviceinfo_id'", TextView.class);
        target.search_deviceinfo_version = Utils.findRequiredViewAsType(source, R.id.search_deviceinfo_version, "field 'search_deviceinfo_version'", TextView.class);
        target.search_deviceinfo_battery = Utils.findRequiredViewAsType(source, R.id.search_deviceinfo_battery, "field 'search_deviceinfo_battery'", TextView.class);
        target.search_deviceinfo_state = Utils.findRequiredViewAsType(source, R.id.search_deviceinfo_state, "field 'search_deviceinfo_state'", TextView.class);
        target.search_deviceinfo_battery_text = Utils.findRequiredViewAsType(source, R.id.search_deviceinfo_battery_text, "field 'search_deviceinfo_battery_text'", TextView.class);
        view = Utils.findRequiredView(source, R.id.search_deviceinfo_logout, "method 'onClick'");
        view2131820796 = view;
        // DebouncingOnClickListener drops rapid repeat clicks before they reach doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Both views share target.onClick, which has to tell them apart by the view it is
                // passed.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.search_deviceinfo_close, "method 'onClick'");
        view2131820789 = view;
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
        // The target reference doubles as the bound flag, so a second unbind call throws instead
        // of silently passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.search_deviceinfo_name = null;
        target.search_deviceinfo_id = null;
        target.search_deviceinfo_version = null;
        target.search_deviceinfo_battery = null;
        target.search_deviceinfo_state = null;
        target.search_deviceinfo_battery_text = null;

        // Removing the listeners drops the anonymous classes' captured reference to target.
        view2131820796.setOnClickListener(null);
        view2131820796 = null;
        view2131820789.setOnClickListener(null);
        view2131820789 = null;

        // This is cleared last, so any further unbind call fails the null check above.
        this.target = null;
    }
}
