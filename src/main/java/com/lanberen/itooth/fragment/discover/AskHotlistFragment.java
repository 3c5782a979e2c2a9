/*
 * Shows a paged list of popular consultations in a RecyclerView that can be swiped from both the
 * top and the bottom. A top swipe resets page to 1 and replaces the list, and a bottom swipe
 * requests the next page and appends it. The fragment owns the models list and shares it with
 * AskAdapter, so every change is followed by notifyDataSetChanged. When a page comes back empty,
 * bottom swipes are turned off until page 1 loads again. The add button opens login or the ask
 * screen, depending on the user cached when the view was created.
 */
package com.lanberen.itooth.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.discover.AskSendActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.adapter.AskAdapter;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.network.OKHttpHelper;

import java.util.ArrayList;

public class AskHotlistFragment extends BaseFragment {
    @BindView(R.id.askhotlist_swipy)
    SwipyRefreshLayout askhotlist_swipy;
    @BindView(R.id.askhotlist_rv)
    RecyclerView askhotlist_rv;
    @BindView(R.id.askhotlist_nodata)
    TextView askhotlist_nodata;

    /**
     * The same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    ArrayList<Object> models;

    AskAdapter adapter;

    LoginUserModel userModel;

    /**
     * The next page to request, starting at 1; it grows only after a response that contains items.
     */
    int page=1;

    @Override
    public int initContentView() {
        return R.layout.fragment_askhotlist;
    }

    @Override
    public String pageName() {
        return "AskHotlistFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        models=new ArrayList<>();
        // The cached "user" is read once here, so a login made later is not seen until the view is
        // created again.
        userModel=ACache.get(getActivity()).getAsObject("user")==null?null:(LoginUserModel)ACache.get(getActivity()).getAsObject("user");

        initViews();
    }

    private void initViews() {
        askhotlist_rv.setHasFixedSize(true);
        askhotlist_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter=new AskAdapter(getActivity(), models);
        askhotlist_rv.setAdapter(adapter);

        // 刷新
        askhotlist_swipy.setOnRefreshListener((SwipyRefreshLayoutDirection direction) -> {
            // Only a top swipe resets the page. A bottom swipe keeps it, since page already points
            // one past the last page loaded.
            if (direction==SwipyRefreshLayoutDirection.TOP) {
                page=1;
            }
            get_hothealthsky();
        });
        // Posting defers the first load until the layout is attached, so the spinner is visible
        // while page 1 is fetched.
        askhotlist_swipy.post(() -> {
            askhotlist_swipy.setRefreshing(true);
            get_hothealthsky();
        });
    }

    /**
     * 获取热门问诊
     */
    private void get_hothealthsky() {
        // The page goes in the query string, e.g. page 2 adds "?page=2" to the endpoint.
        httpHelper.commonGetRequest(ParamUtils.MYHEALTHYSKYURL + ParamUtils.get_hothealthsky + "?page=" + page, null, new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String string) {
                        // Page 1 replaces the list and turns bottom swipes back on, in case an
                        // earlier empty page limited swiping to TOP.
                        if (page == 1) {
                            models.clear();
                            askhotlist_swipy.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        }
                        models.addAll(JsonParse.getHealthskyModelList(string));
                        adapter.notifyDataSetChanged();
                        // The no-data label appears only when the first page is empty; an empty
                        // later page leaves the loaded rows showing.
                        if (page == 1 && models.size() == 0) {
                            askhotlist_nodata.setVisibility(View.VISIBLE);
                        } else {
                            askhotlist_nodata.setVisibility(View.GONE);
                        }
                        // Example: pages 1 and 2 each return items, so page becomes 3; page 3
                        // returns none, so page stays 3 and only top swipes remain.
                        if (JsonParse.getHealthskyModelList(string).size() > 0) {
                            page++;
                        } else {
                            askhotlist_swipy.setDirection(SwipyRefreshLayoutDirection.TOP);
                        }
                        askhotlist_swipy.setRefreshing(false);
                    }

                    @Override
                    public void onError() {
                        // A failed later page keeps the rows already loaded and leaves page
                        // unchanged, so the next bottom swipe asks for the same page again.
                        if (page == 1) {
                            models.clear();
                        }
                        adapter.notifyDataSetChanged();
                        if (page == 1 && models.size() == 0) {
                            askhotlist_nodata.setVisibility(View.VISIBLE);
                        }
                        askhotlist_swipy.setRefreshing(false);
                    }
                });
    }

    @OnClick({R.id.askhotlist_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.askhotlist_add:
                // The check uses the userModel captured in onViewCreated, not a fresh cache read.
                if (userModel==null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), AskSendActivity.class));
                }
                break;
        }
    }
}
