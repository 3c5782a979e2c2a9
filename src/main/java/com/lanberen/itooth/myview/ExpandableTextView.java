/*
 * Shows text that folds to a set number of lines, with a label beneath it that toggles between
 * folded and full height. Each measure pass first measures the text without a line limit to count
 * its lines. Only when the count exceeds the limit does it record the full text height, show the
 * label and, while folded, clamp the lines and store the folded height. A click writes one of the
 * stored heights into the layout params and requests a new layout.
 */
package com.lanberen.itooth.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberen.itooth.R;
import com.lanberen.module_emoji.EmojiconTextView;

public class ExpandableTextView extends LinearLayout {
    EmojiconTextView adapter_discover_text;
    TextView adapter_discover_collapsedtext;

    int maxCollapsedLines;
    int animDuration;
    /**
     * Measured height while folded; 0 means not known yet, and folding back then falls back to
     * WRAP_CONTENT.
     */
    int mCollapsedHeight = 0;

    boolean mCollapsed = true;
    int mTextHeightWithMaxLines;
    /**
     * Gap between this layout's bottom and the text view's bottom, added to the full text height
     * on expand so the label keeps its room.
     */
    int mMarginBetweenTxtAndBottom;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        maxCollapsedLines = typedArray.getInteger(R.styleable.ExpandableTextView_maxCollapsedLines, 1);
        animDuration = typedArray.getInteger(R.styleable.ExpandableTextView_animDuration, 1000);
        typedArray.recycle();

        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both children must exist in the inflated layout with these ids, since the casts and the
        // listener below depend on them.
        adapter_discover_text = (EmojiconTextView) findViewById(R.id.adapter_discover_text);
        adapter_discover_collapsedtext = (TextView) findViewById(R.id.adapter_discover_collapsedtext);
        adapter_discover_collapsedtext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCollapsed) {
                    getLayoutParams().height = mTextHeightWithMaxLines + mMarginBetweenTxtAndBottom;
                    adapter_discover_collapsedtext.setText("收起");
                } else {
                    getLayoutParams().height = mCollapsedHeight > 0 ? mCollapsedHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
                    adapter_discover_collapsedtext.setText("展开");
                }

                mCollapsed = !mCollapsed;
                requestLayout();
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (mCollapsed) {
            adapter_discover_collapsedtext.setText("展开");
        } else {
            adapter_discover_collapsedtext.setText("收起");
        }
    }

    public void setText(String text, boolean collapsed) {
        mCollapsed = collapsed;
        // Clearing the stored folded height and returning to WRAP_CONTENT lets the next measure
        // pass work out the heights for the new text; the view must already have layout params.
        mCollapsedHeight = 0;
        adapter_discover_text.setText(text);
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    boolean disableCollapsed;

    public void disableCollapsed() {
        disableCollapsed = true;
    }

    public void setText(String text) {
        setText(text, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        adapter_discover_collapsedtext.setVisibility(GONE);
        // With no line limit and the label hidden, the measure gives the true line count at this
        // width.
        adapter_discover_text.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!disableCollapsed && adapter_discover_text.getLineCount() > maxCollapsedLines) {
            // getLineTop of the line count is the bottom of the last line; e.g. 5 lines of 40 px
            // give 200, and 8 px of compound padding at top and bottom makes 216.
            int textHeightWithMaxLines = adapter_discover_text.getLayout().getLineTop(adapter_discover_text.getLineCount());
            int paddingVertical = adapter_discover_text.getCompoundPaddingTop() + adapter_discover_text.getCompoundPaddingBottom();
            mTextHeightWithMaxLines = textHeightWithMaxLines + paddingVertical;
            adapter_discover_collapsedtext.setVisibility(VISIBLE);

            if (mCollapsed) {
                adapter_discover_text.setMaxLines(maxCollapsedLines);
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            // 获取文本框和底端的边距
            if (mCollapsed) {
                adapter_discover_collapsedtext.post(new Runnable() {
                    public void run() {
                        // Posted so it runs after layout, when both heights are final; only the
                        // next expand click reads the gap.
                        mMarginBetweenTxtAndBottom = getHeight() - adapter_discover_text.getHeight();
                    }
                });
                mCollapsedHeight = getMeasuredHeight();
            }
        }
    }

    /**
     * Only resets the flag; nothing is measured again until the next layout pass or setText.
     */
    public void resetState() {
        mCollapsed = true;
    }
}
