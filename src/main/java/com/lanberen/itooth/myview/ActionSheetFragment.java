package com.lanberen.itooth.myview;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.lanberen.itooth.R;

import java.util.Calendar;

/**
 * 底部弹出的选择框：选项列表、九宫格、日期、时间。
 * Built fluently: ActionSheetFragment.build(fm).setChoice(..)....show(). The content is the
 * BottomSheetView of layout myview_action_sheet; it draws its own translucent backdrop and slide
 * animation, and the dialog goes away once the sheet has slid out.
 */
public class ActionSheetFragment extends DialogFragment {

    public static final String TAG = "ActionSheetFragment";

    private Builder builder;
    private BottomSheetView sheet;
    /**
     * Last value a wheel reported ("y-M-d" for DATE, "mm:ss" for TIME); null until one reports.
     */
    private String value;
    private boolean closing;
    private boolean sheetDismissed;

    public static Builder build(FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without its builder: the listeners are gone, so it closes.
        if (builder == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                ActionSheetFragment.this.cancel();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sheet = (BottomSheetView) inflater.inflate(R.layout.myview_action_sheet, container, false);
        if (builder == null) {
            return sheet;
        }
        // The backdrop and both cancel buttons go through cancel(), so the dialog closes with the sheet.
        sheet.setOnClickListener(v -> cancel());
        sheet.pop_cancel.setOnClickListener(v -> cancel());
        sheet.pop_cancel1.setOnClickListener(v -> cancel());

        if (builder.title != null) {
            sheet.setTitle(builder.title);
        } else {
            sheet.pop_title.setVisibility(View.GONE);
        }
        if (builder.cancelTitle != null) {
            sheet.setCancelTitle(builder.cancelTitle);
            sheet.setCancelEditTitle(builder.cancelTitle);
        }
        if (builder.okTitle != null) {
            sheet.setOKEditTitle(builder.okTitle);
        }

        switch (builder.choice) {
            case ITEM:
                sheet.setOnItemClickListener(position -> {
                    // BottomSheetView has already started its own slide-out.
                    sheetDismissed = true;
                    close();
                    if (builder.itemClickListener != null) {
                        builder.itemClickListener.onItemClick(position);
                    }
                });
                sheet.setItems(builder.items);
                break;
            case GRID:
                sheet.setGridItems(builder.icons, builder.items, position -> {
                    // BottomSheetView dismisses itself right after this callback.
                    sheetDismissed = true;
                    close();
                    if (builder.itemClickListener != null) {
                        builder.itemClickListener.onItemClick(position);
                    }
                });
                break;
            case DATE:
                sheet.setDate();
                sheet.pop_wheel_date.setOnWheelChangeListener(new WheelValueListener());
                // The date wheels start on today and report only once they are turned.
                Calendar today = Calendar.getInstance();
                value = today.get(Calendar.YEAR) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH);
                break;
            case TIME:
                sheet.setTime();
                sheet.pop_wheel_time.setOnWheelChangeListener(new WheelValueListener());
                // Selecting the start time again makes the wheels report it, so OK works untouched.
                sheet.pop_wheel_time.setCurrentTime(0, 0);
                break;
        }
        sheet.pop_ok1.setOnClickListener(v -> {
            // Without a reported value there is nothing to hand on; the sheet just closes.
            if (builder.okListener != null && value != null) {
                builder.okListener.onOKClick(value);
            }
            close();
        });
        return sheet;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (builder != null) {
            // BottomSheetView measures its panel in a posted runnable, which runs once the dialog
            // window has attached the view.
            sheet.show();
        }
    }

    private void cancel() {
        if (closing) {
            return;
        }
        if (builder != null && builder.cancelListener != null) {
            builder.cancelListener.onCancelClick();
        }
        close();
    }

    /**
     * Slides the sheet out, then dismisses the dialog.
     */
    private void close() {
        if (closing) {
            return;
        }
        closing = true;
        sheet.post(closer);
    }

    private final Runnable closer = new Runnable() {
        @Override
        public void run() {
            if (sheet.isDoAnimate()) {
                sheet.postDelayed(this, 50);
                return;
            }
            if (sheet.getStatue() == BottomSheetView.STATUE.OPEN) {
                // BottomSheetView ignores dismiss() while it animates, so it is asked only here.
                if (!sheetDismissed) {
                    sheetDismissed = true;
                    sheet.dismiss();
                }
                sheet.postDelayed(this, 50);
                return;
            }
            dismissAllowingStateLoss();
        }
    };

    private class WheelValueListener implements AbstractWheelPicker.OnWheelChangeListener {
        @Override
        public void onWheelScrolling(float deltaX, float deltaY) {
        }

        @Override
        public void onWheelSelected(int index, String data) {
            value = data;
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
    }

    /**
     * Collects the settings of one sheet; show() creates and shows the fragment.
     */
    public static class Builder {
        private final FragmentManager fragmentManager;
        private CHOICE choice = CHOICE.ITEM;
        private String title;
        private String okTitle;
        private String cancelTitle;
        private String[] items;
        private int[] icons;
        private OnItemClickListener itemClickListener;
        private OnOKListener okListener;
        private OnCancelListener cancelListener;

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setChoice(CHOICE choice) {
            this.choice = choice;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOkTitle(String okTitle) {
            this.okTitle = okTitle;
            return this;
        }

        public Builder setCancelTitle(String cancelTitle) {
            this.cancelTitle = cancelTitle;
            return this;
        }

        public Builder setListItems(String[] items, OnItemClickListener listener) {
            this.items = items;
            this.itemClickListener = listener;
            return this;
        }

        /**
         * Grid of share targets: titles[i] under icons[i].
         */
        public Builder setGridItems(String[] titles, int[] icons, OnItemClickListener listener) {
            this.items = titles;
            this.icons = icons;
            this.itemClickListener = listener;
            return this;
        }

        public Builder setOnOKListener(OnOKListener okListener) {
            this.okListener = okListener;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public void show() {
            ActionSheetFragment fragment = new ActionSheetFragment();
            fragment.builder = this;
            fragment.show(fragmentManager, TAG);
        }
    }

    // 弹出窗类型：选项列表、九宫格、日期、时间
    public enum CHOICE {
        ITEM, GRID, DATE, TIME
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnOKListener {
        void onOKClick(Object value);
    }

    public interface OnCancelListener {
        void onCancelClick();
    }
}
