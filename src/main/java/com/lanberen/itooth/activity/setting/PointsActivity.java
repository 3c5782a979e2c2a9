/*
 * Shows the signed-in user's points. One request fills the totals, today's entries and the first
 * page of history, and later history pages load when the history list is scrolled to its end. Two
 * adapters wrap two lists that live as long as the activity, and the two tab buttons swap which
 * adapter the single ListView shows. The fields page, isLoad and select are shared by the request
 * callbacks, the scroll listener and the tab clicks. After each list change the sticky layout is
 * given a content height summed from fixed row heights and then reset.
 */
package com.lanberen.itooth.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.other.WebActivity;
import com.lanberen.itooth.adapter.PointsAdapter;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.PointModel;
import com.lanberen.itooth.myview.StickyNavLayout;
import com.lanberen.itooth.network.OKHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PointsActivity extends BaseActivity {
    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.points_nav)
    StickyNavLayout points_nav;
    @BindView(R.id.point_listview)
    ListView point_listview;
    @BindView(R.id.point_todaypoints)
    TextView point_todaypoints;
    @BindView(R.id.point_historypoints)
    TextView point_historypoints;
    @BindView(R.id.point_total1)
    TextView point_total1;
    @BindView(R.id.point_total2)
    TextView point_total2;
    @BindView(R.id.point_today)
    TextView point_today;
    @BindView(R.id.id_listempty)
    TextView id_listempty;

    /**
     * Holds history rows with a header entry before each run of one day; the history adapter reads
     * this same list, so it is only appended to and then notified.
     */
    PointsAdapter historyAdapter;
    List<Object> historyEntities;

    PointsAdapter todayAdapter;
    /**
     * Today's entries from /point/get, shown by todayAdapter and only filled once in pointGet.
     */
    List<Object> todayDetailEntities;

    /**
     * Next history page to request; pointGet sets it to 2 after loading page 1 itself, and each
     * successful scroll load adds one.
     */
    int page=1;
    /**
     * True from the start of a history request until it succeeds with rows or fails; an empty page
     * leaves it true, so scrolling asks for nothing more until the today tab clears it.
     */
    boolean isLoad=false;
    /**
     * 1 while the today tab is shown and 2 while history is shown; only 2 lets scrolling load
     * more.
     */
    int select=1;

    @Override
    public int initContentView() {
        return R.layout.activity_points;
    }

    @Override
    public String pageName() {
        return "PointsActivity";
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
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setDark runs before super.onCreate, and both lists exist before initViews because the
        // adapters are built on them and pointGet later fills them.
        setDark(this);
        super.onCreate(savedInstanceState);
        historyEntities=new ArrayList<>();
        todayDetailEntities=new ArrayList<>();
        initViews();
        pointGet();
    }

    private void initViews() {
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setText(getResources().getString(R.string.points));
        nav_title.setTextColor(Color.parseColor("#333333"));

        historyAdapter=new PointsAdapter(this, historyEntities);
        todayAdapter=new PointsAdapter(this, todayDetailEntities);
        // Today is the starting tab, matching select=1.
        point_listview.setAdapter(todayAdapter);
        point_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last row is visible, e.g. first 5 plus visible 10 equals total 15;
                // an empty list also matches with 0+0==0.
                if (visibleItemCount+firstVisibleItem==totalItemCount&&!isLoad&&select==2) {
                    point_getHistory();
                }
            }
        });
    }

    private void pointGet() {
        HashMap<String, String> params=new HashMap<>();
        // The token comes from the user object cached under "user"; no start listener is passed,
        // so this request never sets isLoad.
        params.put("userToken", ((LoginUserModel)ACache.get(this).getAsObject("user")).getUser().getUserToken());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/point/get", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                // A result other than 1 leaves every view and list unchanged, and onError does
                // nothing.
                if (JsonParse.getResult(response)==1) {
                    PointModel pointModel=JsonParse.getModelValue(response, PointModel.class);
                    point_total1.setText(pointModel.getTotalPoint());
                    point_total2.setText(pointModel.getTotalPoint());
                    point_today.setText("+ "+pointModel.getTodayPoint());

                    if (pointModel.getTodayDetail().size()>0) {
                        todayDetailEntities.addAll(pointModel.getTodayDetail());
                        todayAdapter.notifyDataSetChanged();
                        // 设置满屏参数
                        points_nav.setContentHeight(CommonUtils.dp2px(PointsActivity.this, 66.5f)*pointModel.getTodayDetail().size());
                        points_nav.reset();
                    }

                    if (pointModel.getHistory().size()>0&&page==1&&!isLoad) {
                        // Inserts a header entry before each run of entries with the same day, so
                        // days A, A, B become header A, A, A, header B, B. A day that reappears
                        // after another day gets a second header. The history adapter is notified
                        // because the history tab may already show it; page 1 is skipped when a
                        // scroll load has already requested it.
                        String day="";
                        for (int i=0; i<pointModel.getHistory().size(); i++) {
                            if (!pointModel.getHistory().get(i).getDay().equals(day)) {
                                PointModel.HistoryEntity historyEntity=new PointModel.HistoryEntity();
                                historyEntity.setDay(pointModel.getHistory().get(i).getDay());
                                historyEntity.setParent(true);
                                historyEntities.add(historyEntity);
                                day=pointModel.getHistory().get(i).getDay();
                            }
                            historyEntities.add(pointModel.getHistory().get(i));
                        }
                        historyAdapter.notifyDataSetChanged();
                        page=2;
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void point_getHistory() {
        HashMap<String, String> params=new HashMap<>();
        params.put("userToken", ((LoginUserModel)ACache.get(this).getAsObject("user")).getUser().getUserToken());
        // page is sent as a decimal string, e.g. "2" for the first scroll load.
        params.put("page", ""+page);
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/point/getHistory", params, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                // Set when the request starts, so further onScroll calls while it runs do not send
                // another request.
                isLoad=true;
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                if (JsonParse.getResult(response)==1) {
                    List<PointModel.HistoryEntity> temp=JsonParse.getModelListValue(response, PointModel.HistoryEntity.class);
                    if (temp.size()!=0) {
                        // Only a non-empty page reopens loading; an empty page is taken as the end
                        // of history.
                        isLoad = false;
                    }
                    // day starts empty for each response, so a page whose first day matches the
                    // previous page's last day gets a second header for that day.
                    String day="";
                    for (int i=0; i<temp.size(); i++) {
                        if (!temp.get(i).getDay().equals(day)) {
                            PointModel.HistoryEntity historyEntity=new PointModel.HistoryEntity();
                            historyEntity.setDay(temp.get(i).getDay());
                            historyEntity.setParent(true);
                            historyEntities.add(historyEntity);
                            day=temp.get(i).getDay();
                        }
                        historyEntities.add(temp.get(i));
                    }
                    historyAdapter.notifyDataSetChanged();
                    // The empty label is hidden only while history is the tab on screen.
                    if (select==2&&historyEntities.size()>0) {
                        id_listempty.setVisibility(View.INVISIBLE);
                    }
                    // page advances even for an empty response, though isLoad then stays true.
                    page++;
                    // 设置满屏参数
                    int num=0;
                    for (Object historyEntity:historyEntities) {
                        if (((PointModel.HistoryEntity)historyEntity).isParent()) {
                            num=num+CommonUtils.dp2px(PointsActivity.this, 40.5f);
                        }
                        else {
                            num=num+CommonUtils.dp2px(PointsActivity.this, 66.5f);
                        }
                    }
                    points_nav.setContentHeight(num);
                    points_nav.reset();
                }
            }

            @Override
            public void onError() {
                // A failure reopens loading without advancing page, so the next scroll to the end
                // retries the same page.
                isLoad=false;
            }
        });
    }

    @OnClick({R.id.nav_left_image, R.id.point_rule, R.id.point_historypoints, R.id.point_todaypoints})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.point_rule:
                // Opens the rule page in WebActivity, passing type 1002 with the title and URL
                // from string resources.
                Intent intent=new Intent(this, WebActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("type", 1002);
                bundle.putString("title", getResources().getString(R.string.point_rule));
                bundle.putString("url", getResources().getString(R.string.point_url));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.point_todaypoints:
                point_todaypoints.setTextColor(Color.WHITE);
                point_todaypoints.setBackgroundResource(R.drawable.shape_point_left_sel);
                point_historypoints.setTextColor(getResources().getColor(R.color.colorAccent));
                point_historypoints.setBackgroundResource(R.drawable.shape_point_right_normal);

                // Swapping the adapter only changes what is shown; today's entries are not
                // reloaded here.
                point_listview.setAdapter(todayAdapter);
                if (todayDetailEntities.size()==0) {
                    id_listempty.setVisibility(View.VISIBLE);
                }
                else {
                    id_listempty.setVisibility(View.INVISIBLE);
                }
                // 设置满屏参数
                if (todayDetailEntities.size()>0) {
                    // Same sizing as in pointGet, except that an empty list sets the height to 0.
                    points_nav.setContentHeight(CommonUtils.dp2px(this, 66.5f)*todayDetailEntities.size());
                }
                else {
                    points_nav.setContentHeight(0);
                }
                points_nav.reset();

                // historypoints停止加载
                httpHelper.cancel(ParamUtils.URL+"/point/getHistory");
                // Clearing isLoad lets the history tab start a new load the next time it reaches
                // the list end, even after an empty page.
                isLoad=false;
                select=1;

                break;
            case R.id.point_historypoints:
                point_todaypoints.setTextColor(getResources().getColor(R.color.colorAccent));
                point_todaypoints.setBackgroundResource(R.drawable.shape_point_left_normal);
                point_historypoints.setTextColor(Color.WHITE);
                point_historypoints.setBackgroundResource(R.drawable.shape_point_right_sel);

                // History rows loaded so far are shown as they are; new pages come only from the
                // scroll listener once select is 2.
                point_listview.setAdapter(historyAdapter);
                if (historyEntities.size()==0) {
                    id_listempty.setVisibility(View.VISIBLE);
                }
                else {
                    id_listempty.setVisibility(View.INVISIBLE);
                }

                // 设置满屏参数
                int num=0;
                for (Object historyEntity:historyEntities) {
                    if (((PointModel.HistoryEntity)historyEntity).isParent()) {
                        num=num+CommonUtils.dp2px(this, 40.5f);
                    }
                    else {
                        num=num+CommonUtils.dp2px(this, 66.5f);
                    }
                }
                points_nav.setContentHeight(num);
                points_nav.reset();

                // select is set after the adapter swap and height, and from here the scroll
                // listener may load history.
                select=2;
                break;
        }
    }
}
