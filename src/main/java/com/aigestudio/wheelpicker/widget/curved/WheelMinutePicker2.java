package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;

import com.aigestudio.wheelpicker.view.WheelCrossPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 数字滚轮：显示 [from, to) 之间的整数，WheelTimePicker2 用它选分钟和秒。
 * E.g. setRange(2, 6) gives 02, 03, 04, 05.
 */
public class WheelMinutePicker2 extends WheelCrossPicker {
    private int from = 0;
    private int to = 60;
    /**
     * 0: two digits with a leading zero ("05"); otherwise the plain number ("5").
     */
    private int digitType = 0;

    public WheelMinutePicker2(Context context) {
        super(context);
        fillData();
    }

    /**
     * Numbers from (included) to to (excluded); the selected index is kept if still in range.
     */
    public void setRange(int from, int to) {
        this.from = from;
        this.to = to;
        fillData();
    }

    @Override
    public void setDigitType(int digitType) {
        this.digitType = digitType;
        fillData();
    }

    /**
     * Selects the number (or the nearest end of the range) and reports it as selected.
     */
    public void setCurrentMinute(int minute) {
        setItemIndex(minute - from);
        checkScrollState();
    }

    private void fillData() {
        List<String> numbers = new ArrayList<>();
        for (int i = from; i < to; i++) {
            numbers.add(digitType == 0 ? String.format(Locale.US, "%02d", i) : String.valueOf(i));
        }
        setData(numbers);
    }
}
