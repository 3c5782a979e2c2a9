// Stands in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuListView (not served by Maven Central).
// A ListView whose rows slide left under a horizontal swipe to show the buttons the SwipeMenuCreator
// put in their menu. A row opens when let go past half of its menu; tapping a button calls the
// OnMenuItemClickListener, and the row closes again unless the listener returns true. Touching
// another row, or the content of the open row, closes it.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * @return true to keep the row open after the click
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;

    private float downX, downY;
    private Row touchedRow;
    private Row openRow;
    private int startOffset;
    /** The gesture's direction is settled (by passing the touch slop) or the gesture is swallowed. */
    private boolean decided;
    private boolean swiping;
    private boolean swallowing;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return track(ev) || super.onTouchEvent(ev);
    }

    /**
     * Follows a gesture; true while it belongs to a row's swipe (or is swallowed) rather than to
     * the list. A DOWN may come twice (intercept, then onTouchEvent): handling it is repeatable.
     */
    private boolean track(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (swallowing) {
                    return true;
                }
                downX = x;
                downY = y;
                decided = false;
                swiping = false;
                touchedRow = rowAt(x, y);
                if (openRow != null && openRow == touchedRow && x < getWidth() - openRow.menuWidth()) {
                    openRow.smoothTo(0);
                    openRow = null;
                    swallowing = true;
                    return true;
                }
                if (openRow != null && openRow != touchedRow) {
                    openRow.smoothTo(0);
                    openRow = null;
                }
                startOffset = touchedRow == null ? 0 : touchedRow.getScrollX();
                return false;
            case MotionEvent.ACTION_MOVE:
                if (swallowing) {
                    return true;
                }
                if (!decided && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    decided = true;
                    swiping = touchedRow != null && touchedRow.menuWidth() > 0
                            && Math.abs(x - downX) > Math.abs(y - downY);
                    if (swiping) {
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (swiping) {
                    touchedRow.scrollToOffset(startOffset - (int) (x - downX));
                }
                return swiping;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swallowing) {
                    swallowing = false;
                    return true;
                }
                if (swiping) {
                    swiping = false;
                    // A row opens only when it is let go past half its menu width, whatever the
                    // swipe's speed. The library's row also opens on a fast fling, which this stub
                    // ignores.
                    boolean open = touchedRow.getScrollX() > touchedRow.menuWidth() / 2;
                    touchedRow.smoothTo(open ? touchedRow.menuWidth() : 0);
                    openRow = open ? touchedRow : null;
                    return true;
                }
                return false;
            default:
                return swiping || swallowing;
        }
    }

    private Row rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    /**
     * Puts each row the given adapter makes into a Row, next to its menu.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            View content = adapter.getView(position, row.content, row);
            row.setContent(content);
            row.position = position;
            row.scrollTo(0, 0);
            if (row == openRow) {
                openRow = null;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * A list row: the adapter's view at full width with the menu laid out to its right. Opening
     * the row scrolls it left by up to the menu's width.
     */
    private class Row extends ViewGroup {
        View content;
        int position;
        private SwipeMenu menu;
        private LinearLayout menuView;
        private final Scroller scroller;

        Row(Context context) {
            super(context);
            scroller = new Scroller(context);
            if (menuCreator != null) {
                // The creator is called once for each new row, with no view type set, so every row
                // gets the same kind of menu. The library's SwipeMenu also carries the row's view
                // type (getViewType), so a creator can build different menus for different rows.
                menu = new SwipeMenu();
                menuCreator.create(menu);
                menuView = new LinearLayout(context);
                for (int i = 0; i < menu.items.size(); i++) {
                    menuView.addView(button(menu.items.get(i), i), new LinearLayout.LayoutParams(menu.items.get(i).width, LayoutParams.MATCH_PARENT));
                }
                addView(menuView);
            }
        }

        /**
         * Each button shows only the item's title, text size, colour and background. The library's
         * SwipeMenuItem can also take an icon (setIcon), which this stub neither has nor draws.
         */
        private View button(SwipeMenuItem item, final int index) {
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.title);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            button.setTextColor(item.titleColor);
            button.setBackground(item.background);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean keepOpen = onMenuItemClickListener != null
                            && onMenuItemClickListener.onMenuItemClick(position, menu, index);
                    if (!keepOpen) {
                        smoothTo(0);
                        if (openRow == Row.this) {
                            openRow = null;
                        }
                    }
                }
            });
            return button;
        }

        void setContent(View view) {
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                content = view;
                addView(view, 0);
            }
        }

        int menuWidth() {
            int width = 0;
            if (menu != null) {
                for (SwipeMenuItem item : menu.items) {
                    width += item.width;
                }
            }
            return width;
        }

        void scrollToOffset(int offset) {
            scroller.forceFinished(true);
            // The offset is clamped to 0 through the menu width, so a row only slides left to show
            // a menu on its right. The library can also be set, with setSwipeDirection, to open
            // menus from the other side, which this stub lacks.
            scrollTo(Math.max(0, Math.min(offset, menuWidth())), 0);
        }

        void smoothTo(int offset) {
            scroller.forceFinished(true);
            scroller.startScroll(getScrollX(), 0, offset - getScrollX(), 0, 200);
            invalidate();
        }

        @Override
        public void computeScroll() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                invalidate();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (content != null) {
                LayoutParams lp = content.getLayoutParams();
                int heightSpec = lp != null && lp.height >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
                height = content.getMeasuredHeight();
            }
            if (menuView != null) {
                menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l, height = b - t;
            if (content != null) {
                content.layout(0, 0, width, height);
            }
            if (menuView != null) {
                menuView.layout(width, 0, width + menuWidth(), height);
            }
        }
    }
}
