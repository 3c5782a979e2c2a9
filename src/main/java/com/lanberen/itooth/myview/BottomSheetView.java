/*
 * A bottom sheet layout that, after inflation, switches one panel among five modes (a text list,
 * an edit box, a date wheel, a time wheel or an icon grid) by toggling which child views are
 * visible. A mode setter records the mode in choice and fills its views. show and dismiss then
 * slide the panel pop_bg in or out by its measured height while fading a translucent black
 * backdrop, with statue and isDoAnimate keeping calls from overlapping. Results leave through
 * OnItemClickListener callbacks for list and grid taps, and through an OnFinishClickListener for
 * the OK button, chosen by choice. The setters dereference views found in onFinishInflate, so they
 * work only after the layout has been inflated.
 */
package com.lanberen.itooth.myview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.widget.curved.WheelDatePicker;
import com.aigestudio.wheelpicker.widget.curved.WheelTimePicker2;
import com.lanberen.itooth.R;
import com.lanberen.itooth.common.CommonUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Wrapped with translucent layer pop borders
 */
public class BottomSheetView extends LinearLayout {
    LinearLayout pop_bg;
    TextView pop_title;
    ListView pop_listview;
    TextView pop_cancel;
    EditText pop_edit;

    LinearLayout pop_wheel_layout;
    WheelDatePicker pop_wheel_date;

    LinearLayout pop_wheel_timelayout;
    WheelTimePicker2 pop_wheel_time;

    LinearLayout pop_morechoice;

    TextView pop_cancel1;
    TextView pop_ok1;

    GridLayout pop_grid;

    /**
     * Height of pop_bg captured when show runs; it is both the start offset of the slide-in and
     * the end offset of the slide-out, so dismiss reuses the value from the last show.
     */
    int popHeight=0;

    Context context;

    OnItemClickListener onItemClickListener;
    OnFinishClickListener finishClickListener;

    String[] titles;

    BottomSheetViewAdapter adapter;

    /**
     * True from the start to the end of a show or dismiss animation set; both methods ignore calls
     * while it is set.
     */
    private boolean isDoAnimate = false;

    public BottomSheetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        // Gives every instance the fixed id bottom_sheet_view; the child view lookups wait until
        // onFinishInflate.
        setId(R.id.bottom_sheet_view);
    }

    public BottomSheetView(Context context) {
        this(context, null);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        pop_title.setText(title);
    }

    /**
     * 设置取消title
     * @param cancelTitle
     */
    public void setCancelTitle(String cancelTitle) {
        pop_cancel.setText(cancelTitle);
    }

    /**
     * 设置可编辑栏目的左按钮文字
     * @param cancelTitle
     */
    public void setCancelEditTitle(String cancelTitle) {
        pop_cancel1.setText(cancelTitle);
    }

    /**
     * 设置可编辑栏目右按钮文字
     * @param cancelTitle
     */
    public void setOKEditTitle(String cancelTitle) {
        pop_ok1.setText(cancelTitle);
    }

    public void setOnItemClickListener(BottomSheetView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener=onItemClickListener;
    }

    public void setOnFinishClickListener(BottomSheetView.OnFinishClickListener finishClickListener) {
        this.finishClickListener=finishClickListener;
    }

    /**
     * 设置是否是只有选项列表
     * @param titles
     */
    public void setItems(String[] titles) {
        // Recorded so the OK handler knows which value to report; in ITEM mode that handler
        // reports nothing, since list taps answer directly.
        this.choice=CHOICE.ITEM;

        this.titles=titles;
        pop_edit.setVisibility(View.GONE);
        pop_cancel.setVisibility(VISIBLE);
        pop_morechoice.setVisibility(GONE);
        pop_listview.setVisibility(VISIBLE);
        pop_wheel_layout.setVisibility(GONE);
        pop_wheel_timelayout.setVisibility(GONE);
        pop_grid.setVisibility(GONE);
        adapter=new BottomSheetViewAdapter();
        LinearLayout.LayoutParams params=(LayoutParams)pop_listview.getLayoutParams();
        // Sizes the list to show every row at once at 45 per title passed through dp2px, so four
        // titles ask for dp2px(context, 180). The params object is changed in place and picked up
        // at the next layout.
        params.height= CommonUtils.dp2px(context, titles.length*45);
        pop_listview.setAdapter(adapter);
        pop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // dismiss only posts its animation, so itemClick runs while the sheet is still up;
                // the position i indexes titles.
                dismiss();
                onItemClickListener.itemClick(i);
            }
        });
    }

    /**
     * 设置是否是可编辑选项
     */
    public void setEdit() {
        // The edit box and the cancel/OK pair appear; on OK the box's current text is handed to
        // save.
        this.choice=CHOICE.EDIT;
        pop_edit.setVisibility(View.VISIBLE);
        pop_cancel.setVisibility(GONE);
        pop_morechoice.setVisibility(VISIBLE);
        pop_listview.setVisibility(GONE);
        pop_wheel_layout.setVisibility(GONE);
        pop_wheel_timelayout.setVisibility(GONE);
        pop_grid.setVisibility(GONE);
    }

    /**
     * 设置是否是日期选择器
     */
    public void setDate() {
        // Date mode shows the date wheel with the cancel/OK pair; OK reports the string kept in
        // data.
        this.choice=CHOICE.DATE;
        pop_edit.setVisibility(GONE);
        pop_cancel.setVisibility(GONE);
        pop_morechoice.setVisibility(VISIBLE);
        pop_listview.setVisibility(GONE);
        pop_wheel_layout.setVisibility(VISIBLE);
        pop_wheel_timelayout.setVisibility(GONE);
        pop_grid.setVisibility(GONE);
    }

    /**
     * 设置是否是时间选择器
     */
    public void setTime() {
        // Time mode shows the time wheel with the cancel/OK pair; OK reports whatever string the
        // time wheel's listener last stored in time.
        this.choice=CHOICE.TIME;
        pop_edit.setVisibility(GONE);
        pop_cancel.setVisibility(GONE);
        pop_morechoice.setVisibility(VISIBLE);
        pop_listview.setVisibility(GONE);
        pop_wheel_layout.setVisibility(GONE);
        pop_wheel_timelayout.setVisibility(VISIBLE);
        pop_grid.setVisibility(GONE);
    }

    /**
     * 设置是否是动态九宫格
     * @param resId
     * @param text
     * @param listener
     */
    public void setGridItems(int[] resId, String[] text, final OnItemClickListener listener) {
        // Grid mode records choice but hides the OK pair, so all results arrive through the
        // listener passed here rather than the one set by setOnItemClickListener.
        this.choice=CHOICE.GRID;

        pop_edit.setVisibility(View.GONE);
        pop_cancel.setVisibility(View.GONE);
        pop_morechoice.setVisibility(View.GONE);
        pop_listview.setVisibility(View.GONE);
        pop_wheel_layout.setVisibility(View.GONE);
        pop_wheel_timelayout.setVisibility(View.GONE);
        pop_grid.setVisibility(View.VISIBLE);
        // Clearing first keeps cells from a previous call from piling up when the grid is rebuilt.
        pop_grid.removeAllViews();
        // 获取屏幕宽度，看看会显示多少份分享方式
        int width=(CommonUtils.getScreenWidth(context)-CommonUtils.dp2px(context, 20))/text.length;
        final ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(width, CommonUtils.dp2px(context, 120));
        for (int i = 0; i < resId.length; i++) {
            // Copied into a final local so each cell's click handler reports its own position.
            final int index=i;
            View view= LayoutInflater.from(this.context).inflate(R.layout.adapter_share, null, false);
            LinearLayout adapter_share_layout=(LinearLayout) view.findViewById(R.id.adapter_share_layout);
            adapter_share_layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the list, the grid calls the listener before starting the dismiss.
                    listener.itemClick(index);
                    dismiss();
                }
            });
            ImageView adapter_share_image=(ImageView)view.findViewById(R.id.adapter_share_image);
            TextView adapter_share_text=(TextView)view.findViewById(R.id.adapter_share_text);
            adapter_share_image.setImageResource(resId[i]);
            adapter_share_text.setText(text[i]);
            pop_grid.addView(view, params);
        }
    }

    /**
     * Starts CLOSE, so dismiss does nothing until a show animation has finished.
     */
    private STATUE statue=STATUE.CLOSE;
    /**
     * Null until a mode setter runs; the OK handler then matches none of its branches.
     */
    private CHOICE choice;

    public STATUE getStatue() {
        return statue;
    }

    public boolean isDoAnimate() {
        return isDoAnimate;
    }

    /**
     * Latest date and time strings from the wheel listeners; read only by the OK handler.
     */
    private String data;
    private String time;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pop_bg=(LinearLayout)findViewById(R.id.pop_bg);
        pop_title=(TextView)findViewById(R.id.pop_title);
        pop_listview=(ListView)findViewById(R.id.pop_listview);
        pop_cancel=(TextView)findViewById(R.id.pop_cancel);
        pop_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        pop_edit=(EditText)findViewById(R.id.pop_edit);
        pop_wheel_layout=(LinearLayout)findViewById(R.id.pop_wheel_layout);
        pop_wheel_date=(WheelDatePicker)findViewById(R.id.pop_wheel_date);
        // The selected entry is drawn darker than its neighbours.
        pop_wheel_date.setCurrentTextColor(Color.parseColor("#333333"));
        pop_wheel_date.setTextColor(Color.parseColor("#a3a3a3"));
        pop_wheel_date.setItemSpace(CommonUtils.dp2px(context, 30));
        // 年份范围：2000年至当前年份
        Date date=new Date();
        Calendar calendar= Calendar.getInstance();
        calendar.setTime(date);
        pop_wheel_date.setYearRange(2000, calendar.get(Calendar.YEAR));
        // The date wheels start on today and report only once they are turned.
        data=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
        pop_wheel_date.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float v, float v1) {

            }

            @Override
            public void onWheelSelected(int i, String s) {
                // Overwrites the initial value, so OK reports the last selected date string.
                data=s;
            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }
        });
        pop_wheel_timelayout=(LinearLayout)findViewById(R.id.pop_wheel_timelayout);
        pop_wheel_time=(WheelTimePicker2)findViewById(R.id.pop_wheel_time);
        pop_wheel_time.setCurrentTextColor(Color.parseColor("#333333"));
        pop_wheel_time.setTextColor(Color.parseColor("#a3a3a3"));
        pop_wheel_time.setItemSpace(CommonUtils.dp2px(context, 30));
        pop_wheel_time.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float v, float v1) {

            }

            @Override
            public void onWheelSelected(int i, String s) {
                time=s;
            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }
        });
        // Set after the listener, so the wheels report the start time into time.
        pop_wheel_time.setCurrentTime(0, 0);
        pop_grid=(GridLayout)findViewById(R.id.pop_grid);
        pop_morechoice=(LinearLayout)findViewById(R.id.pop_morechoice);
        pop_cancel1=(TextView)findViewById(R.id.pop_cancel1);
        pop_cancel1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        pop_ok1=(TextView)findViewById(R.id.pop_ok1);
        pop_ok1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 监听,分为编辑过的栏目和未编辑过的栏目
                if (choice==CHOICE.EDIT) {
                    // Reports whatever is typed, including an empty string. This handler calls
                    // dismiss in no branch, and in ITEM or GRID mode, or before any setter, it
                    // does nothing.
                    finishClickListener.save(pop_edit.getText().toString());
                }
                else if (choice==CHOICE.DATE) {
                    // data holds the date wheel's value and time the time wheel's, each what its
                    // wheel shows.
                    finishClickListener.save(data);
                }
                else if (choice==CHOICE.TIME) {
                    finishClickListener.save(time);
                }
            }
        });
        // Clicks on the root view, whose background is the dimmed backdrop, close the sheet.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Hidden until show, matching the initial CLOSE state.
        setVisibility(GONE);
    }

    /**
     * 弹出层从底部弹出
     */
    public void show() {
        // The guard drops a show while animating or already open. Going INVISIBLE rather than
        // VISIBLE lets the view take part in layout without being drawn, and posting defers
        // reading pop_bg's height and starting the animation to a later turn of the UI thread's
        // queue.
        if (!isDoAnimate && statue!=STATUE.OPEN) {
            setVisibility(INVISIBLE);
            pop_bg.post(new Runnable() {
                @Override
                public void run() {
                    popHeight=pop_bg.getMeasuredHeight();
                    final ValueAnimator animator1 = ValueAnimator.ofFloat(0f, 1f);
                    animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                            // Fades the backdrop from fully transparent to black at alpha 0x70; at
                            // animated fraction 0.5 the alpha is 0x38. A new evaluator is built on
                            // each frame.
                            setBackgroundColor((Integer) argbEvaluator.evaluate(valueAnimator.getAnimatedFraction(), Color.parseColor("#00000000"), Color.parseColor("#70000000")));
                        }
                    });
                    // Starts the panel popHeight below its resting place, so it rises exactly its
                    // own height.
                    final ObjectAnimator animator2 = ObjectAnimator.ofFloat(pop_bg, "translationY", popHeight, 0);

                    AnimatorSet animatorSet = new AnimatorSet();
                    // Duration and interpolator set on the set apply to both children, keeping the
                    // fade and the slide in step.
                    animatorSet.setDuration(300);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            // Made visible only as the animation set begins.
                            setVisibility(VISIBLE);

                            isDoAnimate = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            isDoAnimate = false;
                            // OPEN is set only when the slide ends, so dismiss is ignored during
                            // the slide-in.
                            statue = STATUE.OPEN;
                        }
                    });

                    animatorSet.playTogether(animator1, animator2);
                    animatorSet.start();
                }
            });
        }
    }

    public void dismiss() {
        if (!isDoAnimate && statue!=STATUE.CLOSE) {
            // Hides the soft keyboard first, since the edit box may hold focus in EDIT mode.
            hideKeyBoard(pop_edit);
            pop_bg.post(new Runnable() {
                @Override
                public void run() {
                    final ValueAnimator animator1 = ValueAnimator.ofFloat(0f, 1f);
                    animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                            setBackgroundColor((Integer) argbEvaluator.evaluate(valueAnimator.getAnimatedFraction(), Color.parseColor("#70000000"), Color.parseColor("#00000000")));
                        }
                    });
                    // Slides down by the height measured at the last show, over 350 ms against 300
                    // ms for showing.
                    final ObjectAnimator animator2 = ObjectAnimator.ofFloat(pop_bg, "translationY", 0, popHeight);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(350);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            isDoAnimate = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // GONE after the slide, so the sheet no longer takes space; the next
                            // show measures pop_bg again.
                            setVisibility(GONE);
                            isDoAnimate = false;
                            statue = STATUE.CLOSE;
                        }
                    });

                    animatorSet.playTogether(animator1, animator2);
                    animatorSet.start();
                }
            });
        }
    }

    /**
     * 隐藏软键盘
     * @param v
     */
    public void hideKeyBoard(View v) {
        // Uses v's window token, so v should be attached to a window; a null manager is skipped.
        InputMethodManager imm=(InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm!=null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // 适配器
    public class BottomSheetViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the titles array of the enclosing view, so the adapter reflects whatever
            // setItems stored last.
            return titles.length;
        }

        @Override
        public Object getItem(int i) {
            return titles[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BottomSheetViewHolder holder;
            // Recycled rows keep their holder in the tag, avoiding a findViewById per row; new
            // rows are inflated against the parent for layout params but not attached to it.
            if (view==null) {
                holder=new BottomSheetViewHolder();
                view=LayoutInflater.from(context).inflate(R.layout.adapter_pop, viewGroup, false);
                holder.pop_desp=(TextView)view.findViewById(R.id.pop_desp);
                view.setTag(holder);
            }
            else {
                holder=(BottomSheetViewHolder)view.getTag();
            }
            holder.pop_desp.setText(titles[i]);
            return view;
        }

        public class BottomSheetViewHolder {
            TextView pop_desp;
        }
    }

    // 弹出窗类型：选项列表、可编辑、日期、时间、九宫格
    public enum CHOICE {
        /**
         * Set by the matching mode setter and read only by the OK handler.
         */
        ITEM, EDIT, DATE, TIME, GRID;
    }

    // 状态
    public enum STATUE {
        /**
         * Changed only at the end of an animation, never at its start.
         */
        OPEN, CLOSE;
    }

    // 点击事件
    public interface OnItemClickListener {
        /**
         * Receives the zero-based index into titles or into the grid arrays.
         */
        void itemClick(int position);
    }

    // 编辑事件监听
    public interface OnFinishClickListener {
        /**
         * Receives the edit text, the date string or the time string, depending on the mode.
         */
        void save(String editcontent);
    }
}
