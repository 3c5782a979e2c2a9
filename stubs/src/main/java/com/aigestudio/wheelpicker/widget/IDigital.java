// Stands in for AigeStudio WheelPicker 1.x's com.aigestudio.wheelpicker.widget.IDigital (not served by Maven Central).
package com.aigestudio.wheelpicker.widget;

/**
 * A picker of numbers, which can be told how to write them.
 */
public interface IDigital {
    void setDigitType(int type);
}
