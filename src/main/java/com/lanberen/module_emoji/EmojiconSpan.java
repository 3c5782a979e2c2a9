package com.lanberen.module_emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * 表情图片Span：把一段文字显示成大小为size的表情图片。
 * On the baseline, a picture larger than the text (textSize) hangs half its extra height below the
 * baseline, so it looks centred on the text.
 */
public class EmojiconSpan extends DynamicDrawableSpan {
    private final Drawable drawable;
    private final int size;
    private final int textSize;

    /**
     * @param size      width and height of the picture, px
     * @param alignment DynamicDrawableSpan.ALIGN_BOTTOM or ALIGN_BASELINE
     * @param textSize  size of the surrounding text, px
     */
    public EmojiconSpan(Context context, Drawable drawable, int size, int alignment, int textSize) {
        super(alignment);
        this.drawable = drawable;
        this.size = size;
        this.textSize = textSize;
        drawable.setBounds(0, 0, size, size);
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int transY;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY = y - size + Math.max(0, size - textSize) / 2;
        } else {
            transY = bottom - size;
        }
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
