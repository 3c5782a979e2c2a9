/*
 * Lays out up to nine images of a post as square cells and reuses child views between bindings.
 * setImageData turns the model list into URLs, adds or removes SimpleDraweeView children to match
 * the count, loads each URL and requests a layout. onMeasure and onLayout then place the children
 * row by row. They use the column count and cell size worked out from the same URL list.
 */
package com.lanberen.itooth.myview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.model.DiscoverListModel;

import java.util.ArrayList;

/**
 * 动态里的九宫格图片：最多九张，三列排列；四张时排成两列两行，一张时单独放大显示。
 * Tapping a picture reports its index.
 */
public class NineGridlayout extends ViewGroup {
    /**
     * Any image after the ninth is ignored.
     */
    private static final int MAX = 9;

    /**
     * The URLs now shown; the size of this list decides the column count, the single-image case
     * and the measured height.
     */
    private final ArrayList<String> urls = new ArrayList<>();
    private OnItemClickListener listener;
    private final int gap;
    /**
     * Two for exactly four images, which gives a 2x2 block, and three otherwise.
     */
    private int columns = 3;

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    /**
     * @param images the post's images (DiscoverListModel.ItemsBean.ImagesBean), shown by href
     */
    public void setImageData(ArrayList images) {
        urls.clear();
        if (images != null) {
            for (Object image : images) {
                if (urls.size() == MAX) {
                    break;
                }
                // Each element must be an ImagesBean; anything else fails this cast with a
                // ClassCastException.
                urls.add(((DiscoverListModel.ItemsBean.ImagesBean) image).getHref());
            }
        }
        columns = urls.size() == 4 ? 2 : 3;
        // Cells are reused across rebinds of a recycled row; only the count changes.
        while (getChildCount() > urls.size()) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < urls.size()) {
            final SimpleDraweeView cell = new SimpleDraweeView(getContext());
            GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                    .setPlaceholderImage(new android.graphics.drawable.ColorDrawable(0xffefefef))
                    .build();
            cell.setHierarchy(hierarchy);
            // The index is fixed when the cell is created; cells are only added or removed at the
            // end, so cell i always reports i.
            final int index = getChildCount();
            cell.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(index);
                }
            });
            addView(cell);
        }
        for (int i = 0; i < urls.size(); i++) {
            ((SimpleDraweeView) getChildAt(i)).setImageURI(Uri.parse(urls.get(i)));
        }
        // Hidden when empty, so a post without images takes up no room.
        setVisibility(urls.isEmpty() ? GONE : VISIBLE);
        requestLayout();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private int cellSize(int width) {
        // A cell is a third of the width left after two gaps: 308px with 4px gaps gives 100px, and
        // a single image then gets 2 * 100 + 4 = 204px.
        int cell = (width - gap * 2) / 3;
        // A single picture is shown twice as large as a grid cell.
        return urls.size() == 1 ? cell * 2 + gap : cell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int content = width - getPaddingLeft() - getPaddingRight();
        int cell = cellSize(content);
        int count = urls.size();
        // Rounds up: 5 images in 3 columns take 2 rows, and 4 images in 2 columns take 2.
        int rows = (count + columns - 1) / columns;
        int spec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Continuing that example, two rows of 100px cells with a 4px gap make 204px, plus the
        // vertical padding.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l - getPaddingLeft() - getPaddingRight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % columns) * (cell + gap);
            int top = getPaddingTop() + (i / columns) * (cell + gap);
            child.layout(left, top, left + cell, top + cell);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
