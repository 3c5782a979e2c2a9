package com.lanberen.module_emoji;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示表情的TextView：设置文字时把表情代码（如"[微笑]"）换成表情图片。
 * Pictures are drawn a little larger than the text and aligned on the baseline.
 */
public class EmojiconTextView extends TextView {

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Runs for the super constructor's setText too, before any field here exists.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            int textSize = (int) getTextSize();
            EmojiconHandler.getInstance(getContext()).addEmojis(builder, textSize * 5 / 4, DynamicDrawableSpan.ALIGN_BASELINE, textSize);
            text = builder;
        }
        super.setText(text, type);
    }
}
