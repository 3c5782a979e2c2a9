/*
 * Edits one reminder: a 12-hour time picked on three wheels (AM/PM, hour, minute) plus seven
 * numbered day toggles, returned to the calling screen as a TeethNotifyModel. onCreate builds the
 * wheel item lists and reads an optional model from the "choice" extra. initViews then positions
 * the wheels and marks the days from that model, or uses defaults when none is passed. Day taps
 * flip entries in the shared choice array through changeValue. Saving converts the wheel selection
 * back to a 24-hour hour, gathers the chosen day numbers and finishes with RESULT_OK, while the
 * back arrow finishes with no result.
 */
package com.lanberen.itooth.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.TeethNotifyModel;
import com.lanberen.wheelview.LoopView;

import java.util.ArrayList;

public class TeethNotifyAddActivity extends BaseActivity {

    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.nav_right_text)
    TextView nav_right_text;

    @BindView(R.id.teethnotify_wheel_day)
    LoopView teethnotify_wheel_day;
    @BindView(R.id.teethnotify_wheel_hour)
    LoopView teethnotify_wheel_hour;
    @BindView(R.id.teethnotify_wheel_minute)
    LoopView teethnotify_wheel_minute;
    @BindView(R.id.teethnotify_image_1)
    ImageView teethnotify_image_1;
    @BindView(R.id.teethnotify_image_2)
    ImageView teethnotify_image_2;
    @BindView(R.id.teethnotify_image_3)
    ImageView teethnotify_image_3;
    @BindView(R.id.teethnotify_image_4)
    ImageView teethnotify_image_4;
    @BindView(R.id.teethnotify_image_5)
    ImageView teethnotify_image_5;
    @BindView(R.id.teethnotify_image_6)
    ImageView teethnotify_image_6;
    @BindView(R.id.teethnotify_image_7)
    ImageView teethnotify_image_7;

    /**
     * One flag per day toggle, 1 for selected and 0 for not; index i stands for day number i+1 in
     * the model's times list. All seven start selected, and a new reminder keeps that, since
     * initViews only clears them when a model was passed in.
     */
    int[] choice = {1, 1, 1, 1, 1, 1, 1};

    /**
     * Item lists shown by the three wheels; on save a wheel's selected index is looked up in these
     * same lists, so their order must match the index mapping in initViews.
     */
    ArrayList<String> dayList;
    ArrayList<String> hourList;
    ArrayList<String> minuteList;

    ArrayList<String> stringsDay;
    ArrayList<String> stringsHour;
    ArrayList<String> stringsMinute;

    /**
     * Reminder being edited, taken from the "choice" extra; null means a new reminder, which
     * decides whether the close flag is copied and whether a position is returned on save.
     */
    TeethNotifyModel model;

    @Override
    public int initContentView() {
        return R.layout.activity_teethnotifyadd;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setDark(this);
        super.onCreate(savedInstanceState);
        dayList=new ArrayList<>();
        // Index 0 is AM and index 1 is PM; initViews and the save branch both rely on this order.
        dayList.add(getResources().getString(R.string.teethnotify_am));
        dayList.add(getResources().getString(R.string.teethnotify_pm));
        hourList=new ArrayList<>();
        // Labels "1" to "12", so the label for hour h sits at index h-1.
        for (int i=1; i<=12; i++) {
            hourList.add(i+"");
        }
        minuteList=new ArrayList<>();
        // Minutes are zero-padded for display ("05"), but each index equals its minute value, so a
        // stored minute can be used directly as the wheel position.
        for (int i=0; i<60; i++) {
            minuteList.add(i<10?"0"+i:i+"");
        }
        // model stays null when the activity starts without extras, and also when the extras hold
        // no "choice" entry.
        if (getIntent().getExtras()!=null) {
            model=(TeethNotifyModel)getIntent().getExtras().getSerializable("choice");
        }

        stringsDay=new ArrayList<String>();
        stringsDay.add(getResources().getString(R.string.teethnotify_am));
        stringsDay.add(getResources().getString(R.string.teethnotify_pm));
        stringsHour=new ArrayList<String>();
        for (int i=1; i<=12; i++) {
            stringsHour.add(i+"");
        }
        stringsMinute=new ArrayList<String>();
        for (int i=0; i<60; i++) {
            stringsMinute.add(i+"");
        }
        // Runs last because it reads the wheel lists and model filled in above.
        initViews();
    }

    @Override
    public int setStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    @Override
    public String pageName() {
        return "TeethNotifyAddActivity";
    }

    private void initViews() {
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setText(getResources().getString(R.string.teethnotify_title));
        nav_title.setTextColor(Color.parseColor("#333333"));
        nav_right_text.setText(getResources().getString(R.string.teethnotify_save));
        nav_right_text.setTextColor(getResources().getColor(R.color.colorAccent));

        teethnotify_wheel_day.setNotLoop();
        teethnotify_wheel_day.setViewPadding(CommonUtils.dp2px(this, 60),
                CommonUtils.dp2px(this, 15),
                CommonUtils.dp2px(this, 30),
                CommonUtils.dp2px(this, 15));
        teethnotify_wheel_day.setItems(dayList);
        teethnotify_wheel_day.setTextSize(18);
        teethnotify_wheel_hour.setNotLoop();
        teethnotify_wheel_hour.setViewPadding(
                CommonUtils.dp2px(this, 30),
                CommonUtils.dp2px(this, 15),
                CommonUtils.dp2px(this, 30),
                CommonUtils.dp2px(this, 15));
        teethnotify_wheel_hour.setItems(hourList);
        teethnotify_wheel_hour.setTextSize(18);
        teethnotify_wheel_minute.setNotLoop();
        teethnotify_wheel_minute.setViewPadding(
                CommonUtils.dp2px(this, 30),
                CommonUtils.dp2px(this, 15),
                CommonUtils.dp2px(this, 60),
                CommonUtils.dp2px(this, 15));
        // The width is 200 raw pixels, not converted from dp like the paddings.
        teethnotify_wheel_minute.setLayoutParams(new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.MATCH_PARENT));
        teethnotify_wheel_minute.setItems(minuteList);
        teethnotify_wheel_minute.setTextSize(18);

        // The model hour is 24-hour (0-23) and is mapped onto the AM/PM wheel. For example, 0
        // becomes AM "12" (index 11), 15 becomes PM "3" (index 2), 12 becomes PM "12" (index 11)
        // and 9 becomes AM "9" (index 8). The save branch reverses this mapping exactly.
        if (model!=null) {
            // The model's hour and minute must be numeric strings; each parse here throws
            // NumberFormatException otherwise.
            if (Integer.parseInt(model.getHour())==0) {
                teethnotify_wheel_day.setInitPosition(0);
                teethnotify_wheel_hour.setInitPosition(11);
            }
            else if (Integer.parseInt(model.getHour())>=12) {
                teethnotify_wheel_day.setInitPosition(1);
                // For hours 13 to 23 this equals (h-12)-1, and hour 12 wraps to index 11, the "12"
                // label.
                teethnotify_wheel_hour.setInitPosition((Integer.parseInt(model.getHour())+11)%12);
            }
            else if (Integer.parseInt(model.getHour())<12) {
                teethnotify_wheel_day.setInitPosition(0);
                // Hours 1 to 11 show label h at index h-1 on the AM side.
                teethnotify_wheel_hour.setInitPosition(Integer.parseInt(model.getHour())-1);
            }
            // The minute value doubles as its index in the 0 to 59 list.
            teethnotify_wheel_minute.setInitPosition(Integer.parseInt(model.getMinute()));

            // Start from no selected day so only the saved days are marked
            ImageView[] images={teethnotify_image_1, teethnotify_image_2, teethnotify_image_3, teethnotify_image_4,
                    teethnotify_image_5, teethnotify_image_6, teethnotify_image_7};
            for (int i=0; i<choice.length; i++) {
                choice[i]=0;
                images[i].setImageResource(R.mipmap.ic_teethnotify_normal);
            }
            for (int i=0; i<model.getTimes().size(); i++) {
                // Each times entry must be "1" to "7"; the value minus one indexes choice, so
                // anything else throws ArrayIndexOutOfBoundsException. A duplicate entry just sets
                // the same flag again.
                choice[Integer.parseInt(model.getTimes().get(i))-1]=1;
                switch (Integer.parseInt(model.getTimes().get(i))-1) {
                    case 0:
                        teethnotify_image_1.setImageResource(R.mipmap.ic_teethnotify_select);
                        break;
                    case 1:
                        teethnotify_image_2.setImageResource(R.mipmap.ic_teethnotify_select);
                        break;
                    case 2:
                        teethnotify_image_3.setImageResource(R.mipmap.ic_teethnotify_select);
                        break;
                    case 3:
                        teethnotify_image_4.setImageResource(R.mipmap.ic_teethnotify_select);
                        break;
                    case 4:
                        teethnotify_image_5.setImageResource(R.mipmap.ic_teethnotify_select);
                        break;
                    case 5:
                        teethnotify_image_6.setImageResource(R.mipmap.ic_teethnotify_select);
                        break;
                    case 6:
                        teethnotify_image_7.setImageResource(R.mipmap.ic_teethnotify_select);
                        break;
                }
            }
        }
        else {
            // A new reminder opens at AM, "1", "00", with every day selected from the choice
            // default.
            teethnotify_wheel_day.setInitPosition(0);
            teethnotify_wheel_hour.setInitPosition(0);
            teethnotify_wheel_minute.setInitPosition(0);
        }
    }

    /**
     * One handler serves the seven day rows, the back arrow and the save text; the binder wires
     * each of these ids to it.
     */
    @OnClick({R.id.teethnotify_1, R.id.teethnotify_2, R.id.teethnotify_3, R.id.teethnotify_4,
            R.id.teethnotify_5, R.id.teethnotify_6, R.id.teethnotify_7,
            R.id.nav_left_image, R.id.nav_right_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.teethnotify_1:
                changeValue(0, teethnotify_image_1);
                break;
            case R.id.teethnotify_2:
                changeValue(1, teethnotify_image_2);
                break;
            case R.id.teethnotify_3:
                changeValue(2, teethnotify_image_3);
                break;
            case R.id.teethnotify_4:
                changeValue(3, teethnotify_image_4);
                break;
            case R.id.teethnotify_5:
                changeValue(4, teethnotify_image_5);
                break;
            case R.id.teethnotify_6:
                changeValue(5, teethnotify_image_6);
                break;
            case R.id.teethnotify_7:
                changeValue(6, teethnotify_image_7);
                break;
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.nav_right_text:
                // Each wheel's selected index is looked up in the list it was given in initViews,
                // yielding the shown labels.
                String dataCurvedDay=dayList.get(teethnotify_wheel_day.getSelectedItem());
                String dataCurvedHour=hourList.get(teethnotify_wheel_hour.getSelectedItem());
                String dataCurvedMinute=minuteList.get(teethnotify_wheel_minute.getSelectedItem());
                boolean isChoice=false;
                // Saving needs at least one selected day; with none, a toast shows and the screen
                // stays open.
                for (int i=0; i<choice.length; i++) {
                    if (choice[i]==1) {
                        isChoice=true;
                        break;
                    }
                }
                if (!isChoice) {
                    showToast(getResources().getString(R.string.teethnotify_empty));
                    return;
                }
                TeethNotifyModel teethNotifyModel=new TeethNotifyModel();
                int hour=0;
                // The match is on the localized label text, so dayList must hold exactly these two
                // strings.
                // AM 12 is midnight (0) and PM 12 is noon (12). This matches the load mapping.
                if (dataCurvedDay.equals(getResources().getString(R.string.teethnotify_am))) {
                    hour=Integer.parseInt(dataCurvedHour)%12;
                }
                else if (dataCurvedDay.equals(getResources().getString(R.string.teethnotify_pm))) {
                    // For example PM "3" gives 3%12+12 = 15.
                    hour=Integer.parseInt(dataCurvedHour)%12+12;
                }
                teethNotifyModel.setHour(hour+"");
                // Parsing drops the zero padding, so "05" is stored as "5", which is the form
                // initViews uses as an index.
                teethNotifyModel.setMinute(Integer.parseInt(dataCurvedMinute)+"");
                if (model!=null) {
                    // Editing keeps the existing close flag; a new reminder gets true.
                    teethNotifyModel.setClose(model.isClose());
                }
                else {
                    teethNotifyModel.setClose(true);
                }
                ArrayList<String> times=new ArrayList<String>();
                // Day numbers are written in ascending order from 1 to 7, whatever the order they
                // were tapped in.
                for (int i=0; i<choice.length; i++) {
                    if (choice[i]==1) {
                        times.add((i+1)+"");
                    }
                }
                teethNotifyModel.setTimes(times);
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putSerializable("choice", teethNotifyModel);
                if (model!=null) {
                    // getExtras is non-null here because model could only have been set from it; a
                    // missing "position" reads as 0 under Bundle.getInt.
                    bundle.putInt("choicePosition", getIntent().getExtras().getInt("position"));
                }
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * Flips the flag at position and swaps the icon to match, keeping choice and the seven images
     * in step.
     */
    private void changeValue(int position, ImageView imageView) {
        if (choice[position]==0) {
            choice[position]=1;
            imageView.setImageResource(R.mipmap.ic_teethnotify_select);
        }
        else {
            choice[position]=0;
            imageView.setImageResource(R.mipmap.ic_teethnotify_normal);
        }
    }
}
