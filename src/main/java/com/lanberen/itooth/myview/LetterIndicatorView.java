/*
 * A side index bar that splits its padded height evenly among the given letters and draws each one
 * centred in its cell. The letter under the finger is highlighted. Touch down and move turn the y
 * position into a cell index stored in choose, which both onDraw and the listener use. Lifting the
 * finger or cancelling resets choose to -1, so no letter stays highlighted.
 */
package com.lanberen.itooth.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lanberen.itooth.R;

import java.util.ArrayList;

/**
 * 侧边字母索引：字母竖向均分排列，按下或滑动到某个字母时回调它的位置。
 */
public class LetterIndicatorView extends View {
    /**
     * Drawn top to bottom in list order; an empty list turns off both drawing and touch handling.
     */
    private ArrayList<String> letters = new ArrayList<>();
    private OnLetterChangedListener listener;
    /**
     * Index of the highlighted letter, or -1 while no finger is down.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor = Color.parseColor("#a3a3a3");
    private final int selectColor;

    public LetterIndicatorView(Context context) {
        this(context, null);
    }

    public LetterIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectColor = ContextCompat.getColor(context, R.color.colorAccent);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setLetters(ArrayList<String> letters) {
        this.letters = letters;
        // Clears the highlight, because the old index may not exist in the new list.
        choose = -1;
        invalidate();
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float cellHeight = cellHeight();
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? selectColor : normalColor);
            float centerY = getPaddingTop() + cellHeight * i + cellHeight / 2;
            // Subtracting the average of ascent and descent moves the baseline so that the middle
            // of the glyph, not its baseline, sits on centerY.
            canvas.drawText(letters.get(i), x, centerY - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    private float cellHeight() {
        // With 260px of content and 26 letters, each cell is 10px tall.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Continuing that example, a touch 37px below the top padding gives index 3; the
                // next line clamps touches above or below the bar to the first or last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / cellHeight());
                index = Math.max(0, Math.min(letters.size() - 1, index));
                // Reported only when the finger reaches another letter.
                if (index != choose) {
                    choose = index;
                    invalidate();
                    if (listener != null) {
                        listener.LetterChanged(index);
                    }
                }
                // Consuming DOWN is what lets this view receive the MOVE and UP events that
                // follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnLetterChangedListener {
        void LetterChanged(int position);
    }
}
