/*
 * Shows a month grid of brushing records for the user's current baby, and lets the user page
 * between months and pick a day. onViewCreated finds the baby from the cached login user. It then
 * calls getGridData, which lays out 42 cells for the month held in calendar, wires day taps, sets
 * the arrow states and calls getBirthTime to fetch that month's records. The response writes state
 * and count into the matching day cells and refreshes the message line through setDesp. The
 * calendar, calendar_choice and models fields are shared by all these steps and by their
 * callbacks.
 */
package com.lanberen.itooth.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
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

public class  TeethCalendarFragment extends BaseFragment {

    @Bind(R.id.teethcalendar_grid)
    GridView teethcalendar_grid;
    @Bind(R.id.teethcalendar_text)
    TextView teethcalendar_text;
    @Bind(R.id.teethcalendar_date)
    TextView teethcalendar_date;
    @Bind(R.id.teethcalendar_down)
    ImageView teethcalendar_down;
    @Bind(R.id.teethcalendar_up)
    ImageView teethcalendar_up;

    /**
     * A new adapter is created each time getGridData builds a month.
     */
    TeethCalendarAdapter adapter;

    /**
     * Holds 42 cells: blanks before day 1, one cell per day, then blanks to fill six rows of
     * seven. The adapter, the tap listener and the network callback all read it.
     */
    ArrayList<TeethCalendarModel> models;

    Date today;
    /**
     * Month cursor for the shown month. getGridData moves it inside the month while building and
     * leaves it on the last day. Adding a month to a last day clamps, so 31 January becomes the
     * end of February and the month still steps by one.
     */
    Calendar calendar;
    /**
     * The selected day, which drives the highlight and the message. It starts as today and is kept
     * when paging, so it is highlighted only while its own month is shown.
     */
    Calendar calendar_choice;

    // 防止用户操作超过当前日期
    Calendar calendar_now;

    // 当前宝贝信息
    LoginUserModel.BabyEntity babyModel;

    @Override
    public int initContentView() {
        return R.layout.fragment_teethcalendar;
    }

    @Override
    public String pageName() {
        return "TeethCalendarFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        models = new ArrayList<>();
        today = new Date();
        calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar_choice = Calendar.getInstance();
        calendar_choice.setTime(today);
        calendar_now = Calendar.getInstance();
        calendar_now.setTime(today);

        // Must run first, because getGridData ends in getBirthTime, which reads babyModel's id.
        findCurrentBaby();
        // An action of 0 keeps the month already in calendar, which is the current month.
        getGridData(0);
    }

    /**
     * 制造grid数据源
     */
    private void getGridData(int action) {
        // An action above zero steps one month forward, below zero one month back, and zero stays
        // put.
        if (action>0) {
            calendar.add(Calendar.MONTH, 1);
        }
        else if (action!=0) {
            calendar.add(Calendar.MONTH, -1);
        }
        // The title is the year, a string resource, the month padded to two digits, then another
        // resource. Calendar.MONTH counts from 0, so March's 2 becomes "03".
        teethcalendar_date.setText(calendar.get(Calendar.YEAR)+getResources().getString(R.string.teethcalendar_year)+(calendar.get(Calendar.MONTH)+1<10?"0"+(calendar.get(Calendar.MONTH)+1):calendar.get(Calendar.MONTH)+1)+getResources().getString(R.string.teethcalendar_month));

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK is 1 for Sunday, so the grid starts on Sunday and firstDayWeek-1 blanks
        // precede day 1. A month starting on Wednesday (4) gets three blanks.
        int firstDayWeek = ((calendar.get(Calendar.DAY_OF_WEEK)));

        models.clear();
        for (int i = 1; i<firstDayWeek;i++) {
            TeethCalendarModel teethCalendarModel = new TeethCalendarModel();
            models.add(teethCalendarModel);
        }

        // Stepping to the first of the next month and back one day lands on the last day of the
        // shown month, whose day number is the month's length. Setting day 1 then returns to the
        // start.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        int days = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        for (int i = 0; i<days;i++) {
            if (i!=0) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            TeethCalendarModel teethCalendarModel = new TeethCalendarModel();
            teethCalendarModel.setNum(calendar.get(Calendar.DAY_OF_MONTH));
            LunarDateUtils lunarDateUtils = new LunarDateUtils(calendar.getTime());
            // On the first day of a lunar month, the cell shows the lunar month name in place of
            // the day name.
            teethCalendarModel.setLunarNum(lunarDateUtils.getCurrentChinaDayString().equals("初一")?lunarDateUtils.getCurrentChinaMonthString():lunarDateUtils.getCurrentChinaDayString());
            // The today flag marks the selected day, which need not be the real current date.
            if (calendar.get(Calendar.DAY_OF_MONTH) == calendar_choice.get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.MONTH) == (calendar_choice.get(Calendar.MONTH)) && calendar.get(Calendar.YEAR) == calendar_choice.get(Calendar.YEAR)) {
                teethCalendarModel.setToday(true);
            }
            else {
                teethCalendarModel.setToday(false);
            }
            teethCalendarModel.setDate(calendar.getTime());
            models.add(teethCalendarModel);
        }

        // Pads the grid to 42 cells. A 31-day month starting on Wednesday has 3 blanks and 31
        // days, so this loop runs from 34 to 41 and adds 8.
        for (int i = days+firstDayWeek-1;i<42; i++) {
            TeethCalendarModel teethCalendarModel = new TeethCalendarModel();
            models.add(teethCalendarModel);
        }

        adapter = new TeethCalendarAdapter(getActivity(), models);
        teethcalendar_grid.setAdapter(adapter);

        // Blank cells have no date and ignore taps. A tapped day becomes the selection, shows its
        // count, and moves the highlight to itself.
        teethcalendar_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (models.get(position).getDate()!=null) {
                    calendar_choice.setTime(models.get(position).getDate());
                    setDesp(models.get(position).getCount());

                    for (int i = 0;i<models.size();i++) {
                        if (models.get(i).getDate()!=null) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(models.get(i).getDate());

                            if (calendar.get(Calendar.DAY_OF_MONTH)==calendar_choice.get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.MONTH)==(calendar_choice.get(Calendar.MONTH)) && calendar.get(Calendar.YEAR)==calendar_choice.get(Calendar.YEAR)) {
                                models.get(i).setToday(true);
                            }
                            else {
                                models.get(i).setToday(false);
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // 防止用户操作超过当前日期
        if (calendar.get(Calendar.MONTH) == calendar_now.get(Calendar.MONTH) && calendar.get(Calendar.YEAR) == calendar_now.get(Calendar.YEAR)) {
            // 下一月按钮不可用
            teethcalendar_down.setEnabled(false);
            teethcalendar_down.setImageResource(R.mipmap.ic_pagedown_noenable);
            // 上一月按钮可用
            teethcalendar_up.setEnabled(true);
            teethcalendar_up.setImageResource(R.mipmap.ic_pageup_enable);
        }
        else if (calendar.get(Calendar.MONTH) == (calendar_now.get(Calendar.MONTH)) && calendar.get(Calendar.YEAR) == (calendar_now.get(Calendar.YEAR)-3)) {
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
        // Requests the shown month as the year, a dash and the two-digit month, padded the same
        // way as the title.
        getBirthTime(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1<10?"0"+(calendar.get(Calendar.MONTH)+1):calendar.get(Calendar.MONTH)+1));
    }

    /**
     * num is a day's count: 0, 1 and larger positives each pick their own wording, and -1 is
     * passed when the request fails.
     */
    private void setDesp(int num) {
        String content = "";
        if (num == 0) {
            content = "hi~ "+babyModel.getName()+getResources().getString(R.string.teethcalendar_count0);
        }
        else if (num == 1) {
            content = "hi~ "+babyModel.getName()+getResources().getString(R.string.teethcalendar_count1_left)+""+num+getResources().getString(R.string.teethcalendar_count1_right);
        }
        else if (num == -1) {
            content = "hi~ "+babyModel.getName()+getResources().getString(R.string.teethcalendar_countm1);
        }
        else {
            content = "hi~ "+babyModel.getName()+getResources().getString(R.string.teethcalendar_count1_left)+""+num+getResources().getString(R.string.teethcalendar_count2);
        }
        SpannableString spannableString = new SpannableString(content);
        // The text is set only while the fragment is attached to an activity.
        if (getActivity()!=null && isAdded()) {
            // Colours the name. The span starts after the four characters of "hi~ " and ends after
            // the name, so a three-letter name covers 4 to 7.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), ("hi~ ").length(), ("hi~ "+babyModel.getName()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (num > 0) {
                // For positive counts, the digits right after the count1_left string are coloured
                // and enlarged 1.2 times. A count of 10 gives a two-character span.
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), ("hi~ "+babyModel.getName()+getResources().getString(R.string.teethcalendar_count1_left)).length(), ("hi~ "+babyModel.getName()+getResources().getString(R.string.teethcalendar_count1_left)+num).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new RelativeSizeSpan(1.2f), ("hi~ "+babyModel.getName()+getResources().getString(R.string.teethcalendar_count1_left)).length(), ("hi~ "+babyModel.getName()+getResources().getString(R.string.teethcalendar_count1_left)+num).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            teethcalendar_text.setText(spannableString);
        }
    }

    @OnClick({R.id.teethcalendar_up, R.id.teethcalendar_down})
    public void onClick(View view) {
        // Up pages to the previous month and down to the next. The disabled states set in
        // getGridData keep paging inside the allowed range.
        switch (view.getId()) {
            case R.id.teethcalendar_up:
                getGridData(-1);
                break;
            case R.id.teethcalendar_down:
                getGridData(1);
                break;
        }
    }

    /**
     * 查询本月的刷牙时间
     */
    private void getBirthTime(String month) {
        // The same URL string is passed to cancel here and in onDestroyView before a new post is
        // made.
        httpHelper.cancel(ParamUtils.URL+"/brushtimes/month");
        HashMap<String, String> params = new HashMap<>();
        params.put("babyId", babyModel.getBabyId());
        params.put("month", month);
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/brushtimes/month", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String value) {
                if (getActivity()!=null && isAdded()) {
                    int result = JsonParse.getResult(value);
                    if (result == 1) {
                        List<TeethCalendarModel> temp = JsonParse.getModelListValue(value, TeethCalendarModel.class);
                        for (int i = 0;i<temp.size();i++) {
                            for (int j = 0;j<models.size();j++) {
                                // The day number is parsed from the text after the last dash of
                                // the record's day, so a day ending in "-07" matches the cell
                                // whose num is 7. The break moves on to the next record after the
                                // first match.
                                if (models.get(j).getNum()==Integer.parseInt(temp.get(i).getDay().substring(temp.get(i).getDay().lastIndexOf("-") + 1))) {
                                    models.get(j).setState(temp.get(i).getState());
                                    models.get(j).setCount(temp.get(i).getCount());
                                    break;
                                }
                            }
                        }
                        // Re-marks the selection and, when it falls in this month, shows its
                        // fetched count in the message.
                        for (int i = 0;i<models.size();i++) {
                            if (models.get(i).getDate()!=null) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(models.get(i).getDate());

                                if (calendar.get(Calendar.DAY_OF_MONTH)==calendar_choice.get(Calendar.DAY_OF_MONTH) && calendar.get(Calendar.MONTH)==(calendar_choice.get(Calendar.MONTH)) && calendar.get(Calendar.YEAR)==calendar_choice.get(Calendar.YEAR)) {
                                    models.get(i).setToday(true);
                                    setDesp(models.get(i).getCount());
                                }
                                else {
                                    models.get(i).setToday(false);
                                }
                            }
                        }
                        int lastLine = -1;
                        // Scans back from the last cell to the last cell with a non-zero num, and
                        // stops there.
                        for (int i = models.size()-1;i<models.size();i--) {
                            if (models.get(i).getNum()!=0) {
                                lastLine = i;
                                break;
                            }
                        }
                        // lastLine+1 is the number of cells up to the last day. Dividing by 7 and
                        // rounding up gives the rows in use, so 34 cells give 5 rows.
                        lastLine = lastLine+1;
                        adapter.setLastLine(lastLine%7==0?lastLine/7:lastLine/7+1);

                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError() {
                if (getActivity()!=null && isAdded()) {
                    // -1 selects the failure message.
                    setDesp(-1);
                }
            }
        });
    }

    private void findCurrentBaby() {
        // Reads the login user cached under "user" and takes the baby whose id equals the user's
        // currentBabyId. babyModel stays null if no id matches.
        LoginUserModel userModel = (LoginUserModel) ACache.get(getActivity()).getAsObject("user");
        String currentBabyId = userModel.getUser().getCurrentBabyId();
        for (int i = 0;i<userModel.getBaby().size();i++) {
            if (userModel.getBaby().get(i).getBabyId().equals(currentBabyId)) {
                babyModel = userModel.getBaby().get(i);
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any month request under the same URL key as the view goes away. The callbacks
        // also check getActivity and isAdded before touching views.
        httpHelper.cancel(ParamUtils.URL+"/brushtimes/month");
    }
}
