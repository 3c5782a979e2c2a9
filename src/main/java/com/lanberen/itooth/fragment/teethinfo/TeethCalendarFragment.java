/*
 * Shows one month of brushing history for the current baby as a 42-cell calendar grid with lunar
 * day labels, plus three detail cards for the selected day. Three calendars hold the shared state:
 * calendar is the month cursor, calendar_choice is the selected day, and calendar_now is the fixed
 * today used for paging limits. getGridData rebuilds models for the cursor month, then
 * getBirthTime fetches that month's records and merges them into the same list before the adapter
 * is refreshed. Grid clicks and the network callback both re-mark the selected cell and call
 * setDesp to redraw the cards.
 */
package com.lanberen.itooth.fragment.teethinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.adapter.TeethCalendarAdapter;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.LunarDateUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.TeethCalendarModel;
import com.lanberen.itooth.network.OKHttpHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 日历
 */
public class TeethCalendarFragment extends BaseFragment {
    private static final String TAG="TeethCalendarFragment";

    @BindView(R.id.teethcalendar_grid)
    GridView teethcalendar_grid;
    @BindView(R.id.teethcalendar_date)
    TextView teethcalendar_date;
    @BindView(R.id.teethcalendar_down)
    ImageView teethcalendar_down;
    @BindView(R.id.teethcalendar_up)
    ImageView teethcalendar_up;
    @BindView(R.id.teethcalendar_today_layout)
    LinearLayout teethcalendar_today_layout;

    /**
     * Overwritten for each card that setDesp inflates, so after a redraw they point at the last
     * card's views only.
     */
    private LinearLayout view_teethcalendar_hasdata;
    private TextView view_teethcalendar_nodata;

    /**
     * Stays null when the cached user has no baby matching the current baby id; getBirthTime then
     * sends no request.
     */
    LoginUserModel.BabyEntity babyModel;

    /**
     * All three start at the same moment in onViewCreated. Only calendar is moved by paging,
     * calendar_choice changes on grid clicks, and calendar_now is never changed.
     */
    Calendar calendar, calendar_choice, calendar_now;

    Date today;
    TeethCalendarAdapter adapter;

    /**
     * The cell list shared by the grid adapter, the click listener and the network callback, so it
     * is cleared and refilled in place rather than replaced.
     */
    ArrayList<TeethCalendarModel> models;

    @Override
    public int initContentView() {
        return R.layout.fragment_teethcalendar;
    }

    @Override
    public String pageName() {
        return TAG;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        models=new ArrayList<>();
        today=new Date();

        calendar= Calendar.getInstance();
        calendar.setTime(today);

        calendar_choice=Calendar.getInstance();
        calendar_choice.setTime(today);

        calendar_now=Calendar.getInstance();
        calendar_now.setTime(today);

        findCurrentBaby();
        // Zero draws the current month without moving the cursor.
        getGridData(0);
    }

    /**
     * next > 0 moves forward one month, next < 0 moves back one month, and 0 redraws the cursor
     * month. The cursor is left on the last day of that month, and the next call moves it from
     * there.
     */
    private void getGridData(int next) {
        if (next>0) {
            // 向下一个月移动
            calendar.add(Calendar.MONTH, 1);
        }
        else if (next!=0) {
            // 向上一个月移动
            calendar.add(Calendar.MONTH, -1);
        }
        // 设置月份
        teethcalendar_date.setText(calendar.get(Calendar.YEAR) + getResources().getString(R.string.teethcalendar_year) + ((calendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1)) + getResources().getString(R.string.teethcalendar_month));
        // Day 1 must be set before reading DAY_OF_WEEK so that the leading blanks line up with the
        // week columns.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // 本月第一天星期几(1,星期日；2,星期一)
        int first_week = calendar.get(Calendar.DAY_OF_WEEK);
        models.clear();
        // With Sunday as 1, first_week - 1 blank cells are added; a month starting on a Wednesday
        // (4) gets 3.
        for (int a = 1; a < first_week; a++) {
            models.add(new TeethCalendarModel());
        }

        // Going to the next month and back one day lands on the last day, so DATE gives the month
        // length (e.g. 30 or 31).
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        // 本月天数
        int m_first_week = calendar.get(Calendar.DATE);
        // Back to day 1 of the cursor month; the loop below then steps one day at a time.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int a = 0; a < m_first_week; a++) {
            if (a!=0) {
                calendar.add(Calendar.DATE, 1);
            }
            TeethCalendarModel model=new TeethCalendarModel();
            model.setNum(calendar.get(Calendar.DAY_OF_MONTH));
            LunarDateUtils utils=new LunarDateUtils(calendar.getTime());
            // On the first lunar day the lunar month name is shown instead of the day name.
            model.setLunarNum(utils.getCurrentChinaDayString().equals("初一")?utils.getCurrentChinaMonthString():utils.getCurrentChinaDayString());
            // A cell is marked only when the selected day falls in this month, because
            // calendar_choice keeps its value across paging.
            if (calendar.get(Calendar.DAY_OF_MONTH)==calendar_choice.get(Calendar.DAY_OF_MONTH)&&calendar.get(Calendar.MONTH)==calendar_choice.get(Calendar.MONTH)&&calendar.get(Calendar.YEAR)==calendar_choice.get(Calendar.YEAR)) {
                model.setToday(true);
            }
            else {
                model.setToday(false);
            }
            model.setDate(calendar.getTime());
            models.add(model);
        }
        // Pads the grid to 42 cells, which is 6 rows of 7. A month with 3 leading blanks and 31
        // days fills 34 cells and gets 8 trailing blanks.
        for (int a=(m_first_week+ (first_week - 1)); a < 42; a++) {
            models.add(new TeethCalendarModel());
        }
        adapter=new TeethCalendarAdapter(getActivity(), models);
        teethcalendar_grid.setAdapter(adapter);
        // A new listener is set on every rebuild. Padding cells have no date and are ignored.
        teethcalendar_grid.setOnItemClickListener((parent, view, position, id) -> {
            if (models.get(position).getDate() != null) {
                calendar_choice.setTime(models.get(position).getDate());
                setDesp(models.get(position));
                // The whole list is re-marked so that only the newly selected cell keeps the
                // highlight.
                for (int a = 0; a < models.size(); a++) {
                    if (models.get(a).getDate() != null) {
                        Calendar calendar=Calendar.getInstance();
                        calendar.setTime(models.get(a).getDate());
                        if (calendar.get(Calendar.DAY_OF_MONTH)==calendar_choice.get(Calendar.DAY_OF_MONTH)&&calendar.get(Calendar.MONTH)==calendar_choice.get(Calendar.MONTH)&&calendar.get(Calendar.YEAR)==calendar_choice.get(Calendar.YEAR)) {
                            models.get(a).setToday(true);
                        } else {
                            models.get(a).setToday(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        // 向下
        if (calendar.get(Calendar.MONTH) == calendar_now.get(Calendar.MONTH)&&calendar.get(Calendar.YEAR)==calendar_now.get(Calendar.YEAR)) {
            teethcalendar_down.setEnabled(false);
            teethcalendar_down.setImageResource(R.mipmap.ic_pagedown_noenable);

            teethcalendar_up.setEnabled(true);
            teethcalendar_up.setImageResource(R.mipmap.ic_pageup_enable);
        }
        // 向上
        else if (calendar.get(Calendar.MONTH) == calendar_now.get(Calendar.MONTH)&&calendar.get(Calendar.YEAR)==calendar_now.get(Calendar.YEAR) - 3) {
            teethcalendar_down.setEnabled(true);
            teethcalendar_down.setImageResource(R.mipmap.ic_pagedown_enable);

            teethcalendar_up.setEnabled(false);
            teethcalendar_up.setImageResource(R.mipmap.ic_pageup_noenable);
        }
        else {
            teethcalendar_down.setEnabled(true);
            teethcalendar_down.setImageResource(R.mipmap.ic_pagedown_enable);

            teethcalendar_up.setEnabled(true);
            teethcalendar_up.setImageResource(R.mipmap.ic_pageup_enable);
        }

        // The month is sent as year, dash and zero-padded month, so March is sent as "-03".
        getBirthTime(calendar.get(Calendar.YEAR)+"-"+((calendar.get(Calendar.MONTH) + 1) < 10 ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1)));
    }

    /**
     * 设置详情
     */
    final void setDesp(TeethCalendarModel model) {
        teethcalendar_today_layout.removeAllViews();
        // The size is 105x85 dp, and only the middle card gets 5 dp side margins.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(CommonUtils.dp2px(getActivity(), 105), CommonUtils.dp2px(getActivity(), 85));
        int dateNum=0;
        if (model!=null) {
            dateNum = model.getCount();
        }
        for (int a=0; a<3; a++) {
            params=new LinearLayout.LayoutParams(CommonUtils.dp2px(getActivity(), 105), CommonUtils.dp2px(getActivity(), 85));
            if (a==1) {
                params.leftMargin=CommonUtils.dp2px(getActivity(), 5);
                params.rightMargin=CommonUtils.dp2px(getActivity(), 5);
            }
            View view= LayoutInflater.from(getActivity()).inflate(R.layout.view_teethcalendar, null, false);
            view_teethcalendar_hasdata=(LinearLayout)view.findViewById(R.id.view_teethcalendar_hasdata);
            view_teethcalendar_nodata=(TextView)view.findViewById(R.id.view_teethcalendar_nodata);
            if (a < dateNum) {
                view_teethcalendar_nodata.setVisibility(View.GONE);
                view_teethcalendar_hasdata.setVisibility(View.VISIBLE);
                TextView view_teethcalendar_time=(TextView)view.findViewById(R.id.view_teethcalendar_time);
                view_teethcalendar_time.setText(model.getDetailData().get(a).getMmss());
                TextView view_teethcalendar_length=(TextView)view.findViewById(R.id.view_teethcalendar_length);
                // The duration is split into whole minutes and leftover seconds, so 135 becomes 2
                // and 15. When the seconds are zero, babyrange_other replaces the seconds text.
                int minute=model.getDetailData().get(a).getDuration()/60;
                int second=model.getDetailData().get(a).getDuration()-minute*60;
                view_teethcalendar_length.setText("" + minute + getResources().getString(R.string.babyrange_minute) + (second==0?getResources().getString(R.string.babyrange_other):(second+getResources().getString(R.string.babyrange_second))));
                TextView view_teethcalendar_rights=(TextView)view.findViewById(R.id.view_teethcalendar_rights);
                view_teethcalendar_rights.setText(model.getDetailData().get(a).getAccuracy()+"%");
            }
            else {
                view_teethcalendar_nodata.setVisibility(View.VISIBLE);
                view_teethcalendar_hasdata.setVisibility(View.GONE);
            }
            // The layout animation plays as the cards are added, so it must be set before addView.
            teethcalendar_today_layout.setLayoutAnimation(getInLayoutAnimationController());
            teethcalendar_today_layout.addView(view, params);
        }
    }

    /**
     * 获得动画
     */
    private LayoutAnimationController getInLayoutAnimationController() {
        // Each card slides in from one parent-width to the right of its place.
        Animation animation=new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        animation.setDuration(500);
        animation.setInterpolator(new LinearOutSlowInInterpolator());
        // A delay of 0.5 of the 500 ms duration starts each card 250 ms after the one before it.
        LayoutAnimationController animationController=new LayoutAnimationController(animation, 0.5f);
        return animationController;
    }

    @OnClick({R.id.teethcalendar_up, R.id.teethcalendar_down})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.teethcalendar_up:
                // 向上翻日历
                getGridData(-1);
                break;
            case R.id.teethcalendar_down:
                // 向下翻日历
                getGridData(1);
                break;
        }
    }

    /**
     * 获得每月的信息
     */
    private void getBirthTime(String month) {
        if (babyModel==null) {
            return;
        }
        httpHelper.cancel(ParamUtils.URL + "/brushtimes/month_V2");
        HashMap<String, String> params=new HashMap<>();
        params.put("babyId", babyModel.getBabyId());
        params.put("month", month);
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/brushtimes/month_V2", params,
                CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()),
                null,
                new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // Guards against the fragment having been detached before the reply arrived.
                if (getActivity()==null||!isAdded()) {
                    return;
                }
                if (JsonParse.getResult(string) == 1) {
                    List<TeethCalendarModel> temp=JsonParse.getModelListValue(string, TeethCalendarModel.class);
                    for (int a=0; a<temp.size(); a++) {
                        for (int b=0; b<models.size(); b++) {
                            // A record is matched to a cell by the day number after its last dash,
                            // so "...-07" fills the cell numbered 7. The first matching cell is
                            // used.
                            if (models.get(b).getNum()==Integer.parseInt(temp.get(a).getDay().substring(temp.get(a).getDay().lastIndexOf("-")+1))) {
                                models.get(b).setState(temp.get(a).getState());
                                models.get(b).setCount(temp.get(a).getCount());
                                models.get(b).setDetailData(temp.get(a).getDetailData());
                                break;
                            }
                        }
                    }
                    // The selected cell's cards are redrawn only when the selected day lies in the
                    // month being shown. Otherwise the previous cards stay.
                    for (int a=0; a<models.size(); a++) {
                        if (models.get(a).getDate()!=null) {
                            Calendar calendar=Calendar.getInstance();
                            calendar.setTime(models.get(a).getDate());
                            if (calendar.get(Calendar.DAY_OF_MONTH)==calendar_choice.get(Calendar.DAY_OF_MONTH)&&calendar.get(Calendar.MONTH)==calendar_choice.get(Calendar.MONTH)&&calendar.get(Calendar.YEAR)==calendar_choice.get(Calendar.YEAR)) {
                                models.get(a).setToday(true);
                                setDesp(models.get(a));
                            }
                            else {
                                models.get(a).setToday(false);
                            }
                        }
                    }
                    // 计算最后一行的行数
                    int lastLineNum=-1;
                    // Scans backward for the last cell with a non-zero day number. Its row count
                    // is the ceiling of (index + 1) / 7: index 33 gives 34 cells, which is 5 rows.
                    for (int a=models.size()-1; a<models.size(); a--) {
                        if (models.get(a).getNum()!=0) {
                            lastLineNum=a;
                            break;
                        }
                    }
                    adapter.setLastLine(((lastLineNum + 1) % 7==0?(lastLineNum + 1) / 7:(lastLineNum + 1) / 7 + 1));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError() {
                // A failed request clears the cards to the no-data state and leaves the grid as it
                // was.
                if (getActivity()==null||!isAdded()) {
                    return;
                }
                setDesp(null);
            }
        });
    }

    /**
     * 获得当前宝宝
     */
    private void findCurrentBaby() {
        // Reads the logged-in user from the cache under "user" and picks the baby whose id equals
        // the user's current baby id. The first match wins.
        LoginUserModel userModel=(LoginUserModel)ACache.get(getActivity()).getAsObject("user");
        String babyId=userModel.getUser().getCurrentBabyId();
        for (int a=0; a<userModel.getBaby().size(); a++) {
            if (userModel.getBaby().get(a).getBabyId().equals(babyId)) {
                babyModel=userModel.getBaby().get(a);
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any month request still in flight, so no callback arrives for a view that is
        // gone.
        httpHelper.cancel(ParamUtils.URL + "/brushtimes/month_V2");
    }
}
