/*
 * Shows a list of articles for one category, chosen by the integer extra "type" in the launching
 * intent. onCreate resolves a user token: the cached logged-in user's token, or a device pseudo-ID
 * when no user is cached. initViews then styles the navigation bar, sets the title for type 1 or
 * 2, attaches an adapter over the models list and starts the request. The POST to /article/list
 * appends parsed TopBannerModel items to that same list and notifies the adapter, so models must
 * exist before initViews runs.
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

import com.lanberen.itooth.R;
import com.lanberen.itooth.adapter.EncyclopediasAdapter;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.TopBannerModel;
import com.lanberen.itooth.network.OKHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EncyclopediasActivity extends BaseActivity {
    @Override
    public int initContentView() {
        return R.layout.activity_encyclopedias;
    }

    @Override
    public String pageName() {
        return "EncyclopediasActivity";
    }

    @Override
    public int setStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    @BindView(R.id.frag_encyclopedias_nav_top)
    View frag_encyclopedias_nav_top;
    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.encyclopedias_rv)
    RecyclerView encyclopedias_rv;

    /**
     * Stays null when no object is cached under "user".
     */
    LoginUserModel userModel=null;
    List<TopBannerModel> models;
    String userToken;
    EncyclopediasAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setDark(this);
        super.onCreate(savedInstanceState);

        // Reads the cached "user" object; the conditional yields that object, or null when nothing
        // is cached.
        userModel=(LoginUserModel) ACache.get(this).getAsObject("user")==null?null:(LoginUserModel) ACache.get(this).getAsObject("user");
        if (userModel==null) {
            // Without a cached user, the device pseudo-ID is sent as the token, so the article
            // request still carries an identifier.
            userToken = CommonUtils.getUniquePsuedoID();
        }
        else {
            userToken = userModel.getUser().getUserToken();
        }

        // Created before initViews because the adapter is built on this list and later responses
        // are added to it in place.
        models=new ArrayList<>();
        initViews();
    }

    private void initViews() {
        frag_encyclopedias_nav_top.setVisibility(View.GONE);
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_left_image.setVisibility(View.VISIBLE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        // Only types 1 and 2 set a title; any other value leaves nav_title with its layout text.
        // getExtras() is read directly, so the activity must be started with extras.
        if (getIntent().getExtras().getInt("type")==1) {
            nav_title.setText(getResources().getString(R.string.cncyclopedias_title1));
        }
        else if (getIntent().getExtras().getInt("type")==2) {
            nav_title.setText(getResources().getString(R.string.cncyclopedias_title2));
        }
        nav_title.setTextColor(Color.BLACK);
        encyclopedias_rv.setHasFixedSize(true);
        encyclopedias_rv.setLayoutManager(new LinearLayoutManager(this));
        // The cast relies on models being the ArrayList assigned in onCreate.
        adapter=new EncyclopediasAdapter((ArrayList<TopBannerModel>) models, this);
        encyclopedias_rv.setAdapter(adapter);
        // Loading starts only after the adapter is attached, so onSuccess always has an adapter to
        // notify.
        getArticleList();
    }

    @OnClick({R.id.nav_left_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
        }
    }

    private void getArticleList() {
        HashMap<String, String> params=new HashMap<>();
        params.put("userToken", userToken);
        // The type is sent as its decimal string; for example, type 2 becomes "2".
        params.put("type", getIntent().getExtras().getInt("type")+"");
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/article/list", params, CommonUtils.getHttpRequestHead(getApplicationContext()),
                null, new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String json) {
                        // Parsed items are appended rather than replacing the list, so each
                        // successful call adds to what is shown.
                        models.addAll(JsonParse.getModelListValue(json, TopBannerModel.class));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError() {

                    }
                });
    }
}
