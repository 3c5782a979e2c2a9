// Stands in for AigeStudio WheelPicker 1.x's com.aigestudio.wheelpicker.core.IWheelPicker (not served by Maven Central).
package com.aigestudio.wheelpicker.core;

import java.util.List;

/**
 * What every wheel picker, single or combined, can be told.
 */
public interface IWheelPicker {
    void setData(List<String> data);

    void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener);

    void setItemIndex(int index);

    void setItemSpace(int space);

    void setItemCount(int count);

    void setTextColor(int color);

    void setTextSize(int size);

    void clearCache();

    void setCurrentTextColor(int color);

    void setWheelDecor(boolean visible, AbstractWheelDecor decor);

    void setDigitType(int type);
}
