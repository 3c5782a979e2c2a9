/*
 * Combines two WheelMinutePicker2 wheels, minutes then seconds, side by side in a horizontal
 * LinearLayout and presents them as one picker. Each wheel gets a drawn text label and a listener
 * tagged by a type code (1 for minutes, 0 for seconds), and that listener writes into the shared
 * minute, second and state fields. Once both wheels have reported a selection, each later
 * selection is forwarded to the outer listener as "minute:second". The two scroll states are
 * merged into one before they are forwarded. The IWheelPicker and IDigital setters apply the same
 * value to both wheels, while setData is refused.
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.R;
import com.aigestudio.wheelpicker.core.AbstractWheelDecor;
import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.core.IWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.List;

/**
 * 分钟与秒的选择器
 */
public class WheelTimePicker2 extends LinearLayout implements IWheelPicker, IDigital {

    Context context;
    protected WheelMinutePicker2 pickerSecond;
    protected WheelMinutePicker2 pickerMinute;

    /**
     * 监听器
     */
    protected AbstractWheelPicker.OnWheelChangeListener listener;

    /**
     * 当前选中的秒和分，以及各自的滚动状态
     */
    protected String second;
    /**
     * Both values stay null until their own wheel first fires onWheelSelected, and isValidDate
     * checks this before anything is forwarded.
     */
    protected String minute;
    /**
     * These hold the last raw state each wheel reported, and checkState reads both of them to work
     * out the merged state.
     */
    protected int stateSeconds;
    protected int stateMinute;

    /**
     * 文字颜色
     */
    protected int labelColor = Color.BLACK;

    /**
     * 文字大小
     */
    protected float labelTextSize;

    public WheelTimePicker2(Context context) {
        super(context);
        init(context);
    }

    public WheelTimePicker2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化控件
     *
     * @param context 上下文对象
     */
    private void init(final Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        // The WheelPadding dimension is the base unit here: it becomes the initial label text
        // size, and seven times it becomes the right padding of each wheel.
        int padding = getResources().getDimensionPixelSize(R.dimen.WheelPadding);
        int padding2x = padding * 2;
        int padding7x = padding * 7;
        labelTextSize = padding;
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The minutes wheel gets setRange(2, 6) and the seconds wheel setRange(0, 60); the seconds
        // range is switched later depending on the minute that is chosen.
        pickerMinute = new WheelMinutePicker2(getContext());
        pickerMinute.setRange(2, 6);
        pickerMinute.setDigitType(0);
        pickerSecond = new WheelMinutePicker2(getContext());
        pickerSecond.setRange(0, 60);
        pickerSecond.setDigitType(0);

        pickerMinute.setPadding(padding, padding, padding7x, padding);
        pickerSecond.setPadding(padding, padding, padding7x, padding);
        addLabel(pickerMinute, context.getResources().getString(R.string.wheeldatepicker_minute));
        addLabel(pickerSecond, context.getResources().getString(R.string.wheeldatepicker_second));
        addView(pickerMinute, params);
        addView(pickerSecond, params);

        // The type codes must match the checks in initListener: 1 stores the minute and may reset
        // the seconds range, while 0 stores the second only.
        initListener(pickerMinute, 1);
        initListener(pickerSecond, 0);
    }

    /**
     * 添加标签
     *
     * @param picker 选择器
     * @param label  标签
     */
    private void addLabel(WheelCrossPicker picker, final String label) {
        picker.setWheelDecor(true, new AbstractWheelDecor() {
            @Override
            public void drawDecor(Canvas canvas, Rect rectWheel, Rect rectDecor, Paint paint) {
                paint.setColor(labelColor);
                paint.setTextAlign(Paint.Align.CENTER);
                // The label is drawn at 1.5 times labelTextSize, so the default size from init
                // gives 1.5 times the padding dimension.
                paint.setTextSize(labelTextSize * 1.5f);
                // This centres the text vertically, because ascent is negative. For example,
                // ascent -30 and descent 8 give -(-22)/2 = +11, so the baseline sits 11px below
                // centerY and the glyphs straddle the centre.
                canvas.drawText(label, rectDecor.centerX(), rectDecor.centerY() - (paint.ascent() + paint.descent()) / 2, paint);
            }
        });
    }

    /**
     * 初始化监听器
     *
     * @param picker 选择器
     * @param type   类型（0 - 秒，1 - 分）
     */
    private void initListener(WheelCrossPicker picker, final int type) {
        picker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
                if (listener != null) {
                    listener.onWheelScrolling(deltaX, deltaY);
                }
            }

            @Override
            public void onWheelSelected(int position, String data) {//滚动结束
                // The value is stored before the validity check, so the first selection of either
                // wheel is kept even though nothing is forwarded until the other wheel has also
                // reported.
                if (type == 0)
                    second = data;
                if (type == 1)
                    minute = data;

                if (isValidDate()) {

                    // Only a minute selection changes the seconds range. When the minute reads
                    // exactly "05", the seconds wheel gets setRange(0, 1); any other minute
                    // restores (0, 60).
                    if (type == 1) {
                        if (data.equals("05")) {
                            pickerSecond.setRange(0, 1);//秒
                        } else {
                            pickerSecond.setRange(0, 60);//秒
                        }
                        pickerSecond.setDigitType(0);
                        pickerSecond.checkScrollState();
                    }

                    // Position is -1 because the combined text has no single index. For example,
                    // minute "03" and second "45" are forwarded as "03:45".
                    if (listener != null)
                        listener.onWheelSelected(-1, minute + ":" + second);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (type == 0)
                    stateSeconds = state;
                if (type == 1)
                    stateMinute = state;

                // States are recorded even without a listener, so the merge stays correct if a
                // listener is attached later.
                if (listener != null)
                    checkState(listener);
            }
        });
    }

    /**
     * 设置文字颜色
     *
     * @param labelColor 颜色值
     */
    public void setLabelColor(int labelColor) {
        // The label decor reads labelColor on every draw, so the new value takes effect on the
        // next redraw.
        this.labelColor = labelColor;
        invalidate();
    }

    /**
     * 设置文字大小
     *
     * @param labelTextSize 文字大小
     */
    public void setLabelTextSize(float labelTextSize) {
        this.labelTextSize = labelTextSize;
        invalidate();
    }

    @Override
    public void setData(List<String> data) {
        // Both wheels get their content from setRange in init, so external data is rejected with
        // an exception.
        throw new RuntimeException("Set data will not allow here!");
    }

    /**
     * Each argument goes to setCurrentMinute of its own wheel, with the seconds wheel set first.
     */
    public void setCurrentTime(int minute, int second) {
        pickerSecond.setCurrentMinute(second);

        pickerMinute.setCurrentMinute(minute);
    }

    @Override
    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 合并两个选择器的滚动状态后通知监听器
     */
    private void checkState(AbstractWheelPicker.OnWheelChangeListener listener) {
        // Worked cases: both 0 forwards 0. Either wheel at 2 forwards 2. One at 0 and the other at
        // 1 gives a sum of 1, which forwards 1. When both are 1 the sum is 2 with neither equal to
        // 2, so none of the three conditions holds and nothing is forwarded.
        if (stateSeconds == 0 && stateMinute == 0)//都已停止
            listener.onWheelScrollStateChanged(0);
        if (stateSeconds == 2 || stateMinute == 2)
            listener.onWheelScrollStateChanged(2);
        if (stateSeconds + stateMinute == 1)
            listener.onWheelScrollStateChanged(1);
    }

    private boolean isValidDate() {
        return !TextUtils.isEmpty(second) && !TextUtils.isEmpty(minute);
    }

    @Override
    public void setItemIndex(int itemIndex) {
        // The same index goes to both wheels even though their ranges differ.
        this.pickerSecond.setItemIndex(itemIndex);
        this.pickerMinute.setItemIndex(itemIndex);
    }

    @Override
    public void setItemSpace(int itemSpace) {
        this.pickerSecond.setItemSpace(itemSpace);
        this.pickerMinute.setItemSpace(itemSpace);
    }

    @Override
    public void setItemCount(int itemCount) {
        this.pickerSecond.setItemCount(itemCount);
        this.pickerMinute.setItemCount(itemCount);
    }

    @Override
    public void setTextColor(int color) {
        this.pickerSecond.setTextColor(color);
        this.pickerMinute.setTextColor(color);
    }

    @Override
    public void setTextSize(int textSize) {
        this.pickerSecond.setTextSize(textSize);
        this.pickerMinute.setTextSize(textSize);
    }

    @Override
    public void clearCache() {
        this.pickerSecond.clearCache();
        this.pickerMinute.clearCache();
    }

    @Override
    public void setCurrentTextColor(int color) {
        this.pickerSecond.setCurrentTextColor(color);
        this.pickerMinute.setCurrentTextColor(color);
    }

    @Override
    public void setWheelDecor(boolean visible, AbstractWheelDecor decor) {
        // This uses the same per-wheel call that addLabel uses to install the label decors.
        this.pickerSecond.setWheelDecor(visible, decor);
        this.pickerMinute.setWheelDecor(visible, decor);
    }

    @Override
    public void setDigitType(int digitType) {
        this.pickerSecond.setDigitType(digitType);
        this.pickerMinute.setDigitType(digitType);
    }
}
