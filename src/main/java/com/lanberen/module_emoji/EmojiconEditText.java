/*
 * An EditText that, whenever it holds at least one character after a change, passes its own
 * editable text to the shared EmojiconHandler together with picture and text sizes taken from its
 * current text size.
 */
package com.lanberen.module_emoji;

import android.content.Context;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 可输入表情的EditText：每次文字变化后把表情代码（如"[微笑]"）显示成表情图片，文字本身不变。
 */
public class EmojiconEditText extends EditText {

    public EmojiconEditText(Context context) {
        super(context);
    }

    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The whole text is redone: the handler clears every emoji span before it sets them again.
        if (getText() != null && getText().length() > 0) {
            int textSize = (int) getTextSize();
            // Pictures are a quarter larger than the text through integer arithmetic: a 40 px text
            // size gives 50 px pictures, and 42 px gives 52.
            EmojiconHandler.getInstance(getContext()).addEmojis(getText(), textSize * 5 / 4, DynamicDrawableSpan.ALIGN_BASELINE, textSize);
        }
    }
}
