/*
 * Lists, page by page, the members of the group whose id arrives as int extra "groupId", using a
 * RecyclerView backed by the models list. pageToken has three states: null requests the first
 * page, a non-empty value requests the next page, and an empty string means no further page, so no
 * request is sent. A pull from the top resets the token to null to reload from the start. A pull
 * from the bottom keeps it, so the next page is appended. isRefresh lets only one request run at a
 * time, and both callbacks clear it.
 */
package com.lanberen.itooth.activity.discover;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lanberen.itooth.R;
import com.lanberen.itooth.adapter.GroupMembersAdapter;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.GroupMembersModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.network.OKHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupMembersActivity extends BaseActivity {

    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.groupmembers_swipy)
    SwipyRefreshLayout groupmembers_swipy;
    @BindView(R.id.groupmembers_rv)
    RecyclerView groupmembers_rv;
    @BindView(R.id.groupmembers_nodata)
    TextView groupmembers_nodata;

    /**
     * Passed to the adapter; null when no login object is cached.
     */
    LoginUserModel userModel;
    /**
     * True while a member request is running; it starts false, and both callbacks reset it.
     */
    boolean isRefresh;
    /**
     * null for the first page, the server's next token otherwise, and an empty string once the
     * server reports no further page.
     */
    String pageToken;
    GroupMembersAdapter adapter;
    /**
     * Given to the adapter at construction; this class changes it in place and then calls
     * notifyDataSetChanged.
     */
    ArrayList<GroupMembersModel.ItemsBean> models;

    @Override
    public int initContentView() {
        return R.layout.activity_groupmembers;
    }

    @Override
    public String pageName() {
        return "GroupMembersActivity";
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
        setDark(this);
        super.onCreate(savedInstanceState);
        userModel=ACache.get(this).getAsObject("user")==null?null:(LoginUserModel)ACache.get(this).getAsObject("user");
        // Created before initViews because the adapter is built with this instance.
        models=new ArrayList<>();
        initViews();
    }

    private void initViews() {
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_left_image.setVisibility(View.VISIBLE);
        nav_title.setText("小组成员");
        nav_title.setTextColor(Color.parseColor("#333333"));

        groupmembers_swipy.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Only a pull from the top restarts paging; a bottom pull keeps the current token
                // and loads the following page.
                if (direction== SwipyRefreshLayoutDirection.TOP) {
                    pageToken=null;
                }
                tweet_group_groupMembers();
            }
        });
        groupmembers_rv.setHasFixedSize(true);
        groupmembers_rv.setLayoutManager(new LinearLayoutManager(this));
        adapter=new GroupMembersAdapter(this, models, userModel);
        groupmembers_rv.setAdapter(adapter);
        // The first load runs with pageToken still null, so it fetches page one.
        tweet_group_groupMembers();
    }

    @OnClick(R.id.nav_left_image)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
        }
    }

    /**
     * get
     */
    private void tweet_group_groupMembers() {
        // While a request is running, further calls do nothing, and the refresh indicator keeps
        // spinning until that request's callback stops it.
        if (!isRefresh) {
            isRefresh=true;
            // An empty token means the last page is already loaded. For example, once the server
            // returns "" as the next token, a bottom pull stops the spinner without a request,
            // while a top pull resets the token to null and reloads.
            if (pageToken!=null && pageToken.equals("")) {
                isRefresh=false;
                groupmembers_swipy.setRefreshing(false);
            } else {
                HashMap<String, String> params=new HashMap<>();
                // The first page is requested with an empty pageToken parameter.
                params.put("pageToken", pageToken==null?"":pageToken);
                params.put("groupId", getIntent().getExtras().getInt("groupId")+"");
                httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/group/groupMembers",
                        params,
                        CommonUtils.getHttpRequestHead(getApplicationContext()),
                        null,
                        new OKHttpHelper.RequestListener() {
                            @Override
                            public void onSuccess(String string) {
                                // The list is cleared on a first-page reply before the result is
                                // checked, so a reply whose result is not 1 still leaves the list
                                // empty.
                                if (pageToken==null) {
                                    models.clear();
                                }
                                if (JsonParse.getResult(string)==1) {
                                    GroupMembersModel model=JsonParse.getModelValue(string, GroupMembersModel.class);
                                    models.addAll(model.getItems());
                                    // The no-data label appears only when the first page itself
                                    // came back empty; an empty later page keeps the label hidden.
                                    if (models.size()==0 && pageToken==null) {
                                        groupmembers_nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        groupmembers_nodata.setVisibility(View.GONE);
                                    }
                                    // The token advances only on result 1; otherwise it stays the
                                    // same, so the next pull asks for the same page again.
                                    pageToken=model.getNextPageToken();
                                }
                                adapter.notifyDataSetChanged();
                                groupmembers_swipy.setRefreshing(false);
                                isRefresh=false;
                            }

                            @Override
                            public void onError() {
                                // An error on the first page empties the list, while an error on a
                                // later page keeps the members already loaded.
                                if (pageToken==null) {
                                    models.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                if (models.size()==0 && pageToken==null) {
                                    groupmembers_nodata.setVisibility(View.VISIBLE);
                                } else {
                                    groupmembers_nodata.setVisibility(View.GONE);
                                }
                                groupmembers_swipy.setRefreshing(false);
                                isRefresh=false;
                            }
                        });
            }
        }
    }
}
