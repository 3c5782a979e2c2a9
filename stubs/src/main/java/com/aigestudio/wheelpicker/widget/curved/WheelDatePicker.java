// Stands in for AigeStudio WheelPicker 1.x's com.aigestudio.wheelpicker.widget.curved.WheelDatePicker
// (not served by Maven Central).
// Three wheels side by side, year, month and day, starting on today's date. The day wheel follows
// the month's length. When any wheel comes to rest the date is reported as "year-month-day" without
// leading zeros (e.g. "2016-3-7") with index -1; the scroll state reported is the busiest of the three.
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.core.AbstractWheelDecor;
import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.core.IWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WheelDatePicker extends LinearLayout implements IWheelPicker, IDigital {
    private static final int YEAR = 0, MONTH = 1, DAY = 2;

    private final Wheel[] wheels = new Wheel[3];
    private final int[] states = new int[3];
    private int state;
    private int yearFrom;
    /** 0: month and day written with two digits; otherwise as plain numbers. */
    private int digitType;
    private AbstractWheelPicker.OnWheelChangeListener listener;

    public WheelDatePicker(Context context) {
        super(context);
        init(context);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (int kind = YEAR; kind <= DAY; kind++) {
            wheels[kind] = new Wheel(context);
            wheels[kind].setPadding(padding, padding, padding, padding);
            wheels[kind].setOnWheelChangeListener(relay(kind));
            addView(wheels[kind], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        wheels[MONTH].setData(numbers(1, 12));
        setYearRange(year - 100, year);
        wheels[YEAR].setItemIndex(year - yearFrom);
        wheels[MONTH].setItemIndex(today.get(Calendar.MONTH));
        fillDays();
        wheels[DAY].setItemIndex(today.get(Calendar.DAY_OF_MONTH) - 1);
    }

    /**
     * Years from..to (both included); the selected year stays if it is still in range.
     */
    public void setYearRange(int from, int to) {
        int year = yearFrom + wheels[YEAR].itemIndex();
        yearFrom = from;
        List<String> years = new ArrayList<>();
        for (int y = from; y <= to; y++) {
            years.add(String.valueOf(y));
        }
        wheels[YEAR].setData(years);
        wheels[YEAR].setItemIndex(Math.max(from, Math.min(year, to)) - from);
        fillDays();
    }

    private AbstractWheelPicker.OnWheelChangeListener relay(final int kind) {
        return new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
                if (listener != null) {
                    listener.onWheelScrolling(deltaX, deltaY);
                }
            }

            @Override
            public void onWheelSelected(int index, String data) {
                if (kind != DAY) {
                    fillDays();
                }
                if (listener != null) {
                    int year = yearFrom + wheels[YEAR].itemIndex();
                    listener.onWheelSelected(-1, year + "-" + (wheels[MONTH].itemIndex() + 1) + "-" + (wheels[DAY].itemIndex() + 1));
                }
            }

            @Override
            public void onWheelScrollStateChanged(int newState) {
                states[kind] = newState;
                int busiest = Math.max(states[YEAR], Math.max(states[MONTH], states[DAY]));
                if (busiest != state) {
                    state = busiest;
                    if (listener != null) {
                        listener.onWheelScrollStateChanged(busiest);
                    }
                }
            }
        };
    }

    /**
     * Gives the day wheel as many days as the selected month has.
     */
    private void fillDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(yearFrom + wheels[YEAR].itemIndex(), wheels[MONTH].itemIndex(), 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (wheels[DAY].count() != days) {
            wheels[DAY].setData(numbers(1, days));
        }
    }

    private List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int n = from; n <= to; n++) {
            list.add(digitType == 0 ? String.format(Locale.US, "%02d", n) : String.valueOf(n));
        }
        return list;
    }

    /**
     * The items come from the year range and the calendar.
     */
    @Override
    public void setData(List<String> data) {
        throw new UnsupportedOperationException("WheelDatePicker makes its own data");
    }

    @Override
    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItemIndex(int index) {
        for (Wheel wheel : wheels) {
            wheel.setItemIndex(index);
        }
        fillDays();
    }

    @Override
    public void setItemSpace(int space) {
        for (Wheel wheel : wheels) {
            wheel.setItemSpace(space);
        }
    }

    @Override
    public void setItemCount(int count) {
        for (Wheel wheel : wheels) {
            wheel.setItemCount(count);
        }
    }

    @Override
    public void setTextColor(int color) {
        for (Wheel wheel : wheels) {
            wheel.setTextColor(color);
        }
    }

    @Override
    public void setTextSize(int size) {
        for (Wheel wheel : wheels) {
            wheel.setTextSize(size);
        }
    }

    @Override
    public void clearCache() {
        for (Wheel wheel : wheels) {
            wheel.clearCache();
        }
    }

    @Override
    public void setCurrentTextColor(int color) {
        for (Wheel wheel : wheels) {
            wheel.setCurrentTextColor(color);
        }
    }

    @Override
    public void setWheelDecor(boolean visible, AbstractWheelDecor decor) {
        for (Wheel wheel : wheels) {
            wheel.setWheelDecor(visible, decor);
        }
    }

    @Override
    public void setDigitType(int type) {
        digitType = type;
        wheels[MONTH].setData(numbers(1, 12));
        wheels[DAY].setData(numbers(1, wheels[DAY].count()));
    }

    /**
     * One of the three wheels.
     */
    private static class Wheel extends WheelCrossPicker {
        Wheel(Context context) {
            super(context);
        }

        int itemIndex() {
            return itemIndex;
        }

        int count() {
            return data.size();
        }

        /**
         * The date picker writes the numbers itself.
         */
        @Override
        public void setDigitType(int type) {
        }
    }
}
