/*
 * Checks that WheelTimePicker2 reports each time set on it as "MM:SS" text through
 * onWheelSelected. The test reads only the last reported value.
 */
package com.aigestudio.wheelpicker.widget.curved;

import static org.junit.Assert.assertEquals;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelPickersTest {

    @Test
    public void timePickerReportsMinutesAndSecondsAndFiveMinutesHasNoSeconds() {
        final List<String> values = new ArrayList<>();
        WheelTimePicker2 picker = new WheelTimePicker2(RuntimeEnvironment.getApplication());
        picker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
            }

            @Override
            public void onWheelSelected(int index, String data) {
                values.add(data);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
        // Three minutes and fifteen seconds is expected back as "03:15".
        picker.setCurrentTime(3, 15);
        assertEquals("03:15", values.get(values.size() - 1));
        // At five minutes the seconds are expected to be dropped: 5 and 30 is reported as "05:00".
        picker.setCurrentTime(5, 30);
        assertEquals("05:00", values.get(values.size() - 1));
    }
}
