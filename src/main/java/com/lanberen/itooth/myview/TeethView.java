/*
 * Draws a weekly bar chart of brushing data: a header label in the top row, time labels down the
 * left, one stacked bar per day in seven columns, and each day's number beneath its bar.
 * setTeethModels replaces the day list and requests layout and redraw. onLayout then derives the
 * row count and pixel scale from the largest daily total, and onDraw reads the fields it fills in.
 * Each middle row covers 120 value units and is labelled in steps of 2 min.
 */
package com.lanberen.itooth.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanberen.itooth.R;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.LoginUserModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TeethView extends View {

    Context context = null;
    /**
     * Day entries in the order given to setTeethModels. Each key is a date string and each value a
     * list of amounts stacked into that day's bar; the last entry is drawn in the leftmost column.
     */
    List<LoginUserModel.BabyEntity.DataEntity> days=null;
    Paint paint_dashline=null;
    Paint paint_line=null;
    Paint paint_day=null;
    Paint paint_data=null;

    int width=0;
    int height=0;

    int margin_day_left=0;
    int marginDayRight=0;
    int widthDay=0;

    int line_left_right=0;// 水平虚线行的左右边距

    int desp_left_right=0;// 小时描述的左右边距
    int desp_color=0;// 小时描述文字颜色
    int desp_text_size=0;// 小时描述文字大小
    int desp_top=0;

    int data_width=0;// 数据块的宽度
    /**
     * Set in onLayout to height/lineNum, so every row, header and date rows included, gets the
     * same height.
     */
    int data_height=0;// 每一行的高度
    /**
     * Set to 1dp in onLayout; it is the vertical gap left between stacked segments of one bar.
     */
    int data_spec=0;// 每一种刷牙卡之间的间隔
    int data_color1=0;// 数据块的颜色1
    int data_color2=0;// 数据块的颜色2

    /**
     * Total rows, including the header row and the date row; never below 5, so there are at least
     * three data rows.
     */
    int lineNum=0;

    /**
     * Pixels per value unit, derived so that one data row covers 120 units.
     */
    float perHeight=0;

    public TeethView(Context context) {
        this(context, null);
    }

    public TeethView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads the styled attributes by index, with defaults in raw pixels rather than dp. It builds
     * the four paints once, so onDraw creates no paints.
     */
    private void init(Context context, AttributeSet attrs) {
        days=new ArrayList<>();

        this.context = context;
        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TeethViewStyle);
        desp_color = a.getColor(0, context.getResources().getColor(R.color.text_gray));// 小时描述颜色
        desp_text_size = a.getDimensionPixelSize(1, 20);// 小时描述文字大小

        line_left_right = a.getDimensionPixelSize(3, 18);// 水平虚线行的左右边距

        desp_left_right = a.getDimensionPixelSize(4, 18);// 小时描述的左右边距
        margin_day_left = a.getDimensionPixelSize(6, 160);// 每一天距离左侧距离
        desp_top = a.getDimensionPixelSize(5, 15);

        data_width = a.getDimensionPixelSize(7, 40);// 数据块的宽度
        data_color1 = a.getColor(8, context.getResources().getColor(R.color.text_gray));// 数据块颜色
        data_color2 = a.getColor(9, context.getResources().getColor(R.color.text_gray));// 数据块颜色
        a.recycle();

        paint_dashline=new Paint();
        paint_dashline.setAntiAlias(true);
        paint_dashline.setStyle(Paint.Style.STROKE);
        paint_dashline.setColor(Color.GRAY);
        // Dashes of 5 px on and 5 px off with a phase of 1, used for the inner grid lines.
        PathEffect pathEffect = new DashPathEffect(new float[]{5,5,5,5}, 1);
        paint_dashline.setPathEffect(pathEffect);

        paint_line=new Paint();
        paint_line.setAntiAlias(true);
        paint_line.setStyle(Paint.Style.STROKE);
        paint_line.setColor(Color.parseColor("#d8d8d8"));
        paint_line.setStrokeWidth(2);

        paint_day=new Paint();
        paint_day.setAntiAlias(true);
        paint_day.setStyle(Paint.Style.FILL);
        paint_day.setTextAlign(Paint.Align.CENTER);
        paint_day.setColor(desp_color);
        paint_day.setTextSize(desp_text_size);

        paint_data=new Paint();
        paint_data.setStyle(Paint.Style.FILL);
        paint_data.setAntiAlias(true);
    }

    @Override
    protected void onLayout(boolean changed, int leftt, int top, int right, int bottom) {
        super.onLayout(changed, leftt, top, right, bottom);
        // Recomputes the grid whenever layout runs, which setTeethModels triggers through
        // requestLayout.
        width=this.getMeasuredWidth();
        height=this.getMeasuredHeight();
        data_spec= CommonUtils.dp2px(context, 1);

        // Largest per-day sum of values; it stays 0 for an empty list, which falls into the
        // minimum grid.
        int maxMinute=0;
        for (int i=0;i<days.size();i++) {
            int totalMinute=0;
            for (int j=0;j<days.get(i).getValue().size();j++) {
                totalMinute+=days.get(i).getValue().get(j);
            }
            if (maxMinute<=totalMinute) {
                maxMinute=totalMinute;
            }
        }

        // 首行为周期描述，末行为日期，中间每格2分钟，至少3格
        if (maxMinute<360) {
            // Totals under 360 get the fixed minimum of 3 data rows plus the header and date rows.
            lineNum = 5;
        } else {
            // Rounds the total up to a whole multiple of 60, then up to pairs, and adds the two
            // label rows. For 750, 750/60 leaves a remainder, so minute is 13; that is odd, giving
            // (13+1)/2+2 = 9 rows.
            int minute = 0;
            if (maxMinute % 60 == 0) {
                minute = maxMinute / 60;
            } else {
                minute = maxMinute / 60 + 1;
            }
            if (minute % 2 == 0) {
                lineNum = minute / 2 + 2;
            } else {
                lineNum = (minute + 1) / 2 + 2;
            }
        }

        data_height=height/lineNum;
        marginDayRight=50;
        // Width left after the left margin and a fixed 50 px right margin, split into seven day
        // columns.
        widthDay=(width-margin_day_left-marginDayRight)/7;

        // The (lineNum-2) factors cancel, leaving data_height/120. With height 900 and 9 rows,
        // data_height is 100 and perHeight is about 0.83 px per unit.
        perHeight=((float) (data_height*(lineNum-2)))/((lineNum-2)*2*60);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制最后的周期
        RectF textRecf = new RectF(desp_left_right, 0, desp_left_right+paint_day.measureText(getResources().getString(R.string.range7), 0, getResources().getString(R.string.range7).length()), data_height);
        Paint.FontMetricsInt fontMetrics = paint_day.getFontMetricsInt();
        // Baseline that centers the text vertically in textRecf. The box starts at desp_left_right
        // and is exactly as wide as the text, so drawing at centerX with the center-aligned paint
        // puts the label's left edge on that margin.
        int baseline = (int) (textRecf.top + (textRecf.bottom - textRecf.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top);
        canvas.drawText(getResources().getString(R.string.range7), textRecf.centerX(), baseline, paint_day);

        // 绘制每一行左侧的时间描述
        for (int i=0;i<lineNum-1;i++) {
            String desp="";
            // Labels run top to bottom under line i+1 and read 2*(lineNum-2-i) min, so with 5 rows
            // they are 6min, 4min and 2min. The last index instead shows the current month's name
            // inside the date row.
            if (i==lineNum-2) {
                // Calendar.MONTH is zero-based, so case 0 is January and case 11 December.
                Calendar calendar=Calendar.getInstance();
                int month=calendar.get(Calendar.MONTH);
                switch (month) {
                    case 0:
                        desp=context.getResources().getString(R.string.Jan);
                        break;
                    case 1:
                        desp=context.getResources().getString(R.string.Feb);
                        break;
                    case 2:
                        desp=context.getResources().getString(R.string.Mar);
                        break;
                    case 3:
                        desp=context.getResources().getString(R.string.Apr);
                        break;
                    case 4:
                        desp=context.getResources().getString(R.string.May);
                        break;
                    case 5:
                        desp=context.getResources().getString(R.string.Jun);
                        break;
                    case 6:
                        desp=context.getResources().getString(R.string.Jul);
                        break;
                    case 7:
                        desp=context.getResources().getString(R.string.Aug);
                        break;
                    case 8:
                        desp=context.getResources().getString(R.string.Sep);
                        break;
                    case 9:
                        desp=context.getResources().getString(R.string.Oct);
                        break;
                    case 10:
                        desp=context.getResources().getString(R.string.Nov);
                        break;
                    case 11:
                        desp=context.getResources().getString(R.string.Dec);
                        break;
                }
            }
            else {
                desp=(2*(lineNum-2-i))+"min";
            }
            // Each label box spans from desp_top to 50 px below its grid line, so the labels sit
            // just under their line rather than centered in the row.
            RectF textRecf1 = new RectF(desp_left_right, data_height*(i+1)+desp_top, desp_left_right+paint_day.measureText(desp, 0, desp.length()), data_height*(i+1)+50);
            Paint.FontMetricsInt fontMetrics1 = paint_day.getFontMetricsInt();
            int baseline1 = (int) (textRecf1.top + (textRecf1.bottom - textRecf1.top - fontMetrics1.bottom + fontMetrics1.top) / 2 - fontMetrics1.top);
            canvas.drawText(desp, textRecf1.centerX(), baseline1, paint_day);
        }

        // 绘制每天的日期
        for (int i=0;i<days.size();i++) {
            // Column i shows the entry at size-1-i, which reverses the list. The box spans the
            // column width and sits 15 to 50 px below the date row's top line.
            RectF textRecf1 = new RectF(margin_day_left+widthDay*i, data_height*(lineNum-1)+15, margin_day_left+widthDay*(i+1), data_height*(lineNum-1)+50);
            // 取日期中最后一个"-"之后的部分
            String data=days.get(days.size()-1-i).getKey().substring(days.get(days.size() - 1 - i).getKey().lastIndexOf("-") + 1, days.get(days.size() - 1 - i).getKey().length());
            // The label is the part of the key after its last '-', so a-b-15 gives 15. A key with
            // no '-' makes lastIndexOf return -1, so the whole key is shown.
            Paint.FontMetricsInt fontMetrics1 = paint_day.getFontMetricsInt();
            int baseline1 = (int) (textRecf1.top + (textRecf1.bottom - textRecf1.top - fontMetrics1.bottom + fontMetrics1.top) / 2 - fontMetrics1.top);
            canvas.drawText(data, textRecf1.centerX(), baseline1, paint_day);
        }

        // 绘制水平线，首尾为实线，中间为虚线
        for (int i=0;i<lineNum;i++) {
            // Draws lineNum lines at y = data_height*i. The first is at the top edge and the last
            // at the top of the date row, which is also the bars' baseline.
            Path pathDashLine = new Path();
            pathDashLine.moveTo(line_left_right + 0, data_height * i);
            pathDashLine.lineTo(width - line_left_right, data_height * i);
            if (i != 0 && i != lineNum - 1) {
                canvas.drawPath(pathDashLine, paint_dashline);
            } else {
                canvas.drawPath(pathDashLine, paint_line);
            }
        }

        // 绘制数据块
        for (int i=0;i<days.size();i++) {
            // 数据块两侧的留白
            int x1=(widthDay-data_width)/2;

            // 计算数据块在X轴的起点和最终点
            int begin = margin_day_left + widthDay * (days.size() - 1 - i) + x1;
            // Entry i goes to column size-1-i, the same column as its date label. x1 is half the
            // column's leftover width, which centers a bar data_width wide; integer division can
            // lose a pixel.
            int end = margin_day_left + widthDay * (days.size() - i) - x1;

            // Colors alternate by list index, so neighboring columns differ.
            if (i%2==0) {
                paint_data.setColor(data_color1);
            }
            else {
                paint_data.setColor(data_color2);
            }

            // 绘制数据开始结束的点
            float startPosition=0;
            // Segments stack upward from the baseline. Each is value*perHeight tall, and the next
            // starts data_spec above it. For example, values 120 and 60 with perHeight 0.83 give
            // segments about 100 px and 50 px high, separated by a 1dp gap.
            float endPosition=data_height*(lineNum-1);
            for (int j=0;j<days.get(i).getValue().size();j++) {
                // 计算数据块高度
                startPosition=endPosition-days.get(i).getValue().get(j).intValue()*perHeight;

                RectF oval3 = new RectF(begin, startPosition, end, endPosition);

                // Corners use a fixed 20 px radius whatever the segment's size.
                canvas.drawRoundRect(oval3, 20, 20, paint_data);

                endPosition=startPosition-data_spec;
            }
        }
    }

    /**
     * Copies the entries into the view's own list, so later changes to the argument do not show. A
     * null argument throws from addAll. requestLayout makes onLayout rescale the rows for the new
     * data, and invalidate redraws them when the size stays the same.
     */
    public void setTeethModels(List<LoginUserModel.BabyEntity.DataEntity> getdata) {
        days.clear();
        days.addAll(getdata);
        requestLayout();
        invalidate();
    }
}
