/*
 * Shows a vertical list of articles fetched from the server under a navigation bar tinted with the
 * accent color. First onViewCreated works out a user token. Then initViews styles the bar,
 * attaches an adapter over the models list and starts the request. The request callback appends
 * parsed items to that same list and tells the adapter to refresh, so the list object must stay
 * the one the adapter was given. The token is the cached user's token when ACache holds a "user"
 * object, and otherwise a pseudo-unique id from CommonUtils.
 */
package com.lanberen.itooth.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.adapter.EncyclopediasAdapter;
import com.lanberen.itooth.base.BaseFragment;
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

public class EncyclopediasFrgment extends BaseFragment {

    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.encyclopedias_rv)
    RecyclerView encyclopedias_rv;
    @BindView(R.id.frag_encyclopedias_nav_top)
    View frag_encyclopedias_nav_top;

    EncyclopediasAdapter adapter;

    /**
     * Null while no user is cached; decides which token is sent with the request.
     */
    LoginUserModel userModel=null;
    String userToken;

    /**
     * Backing list that is shared with the adapter; the network callback fills it.
     */
    List<TopBannerModel> models;

    @Override
    public int initContentView() {
        return R.layout.activity_encyclopedias;
    }

    @Override
    public String pageName() {
        return "EncyclopediasFrgment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When the cache has no "user" entry the ternary yields null instead of attempting the
        // cast.
        userModel=ACache.get(getActivity()).getAsObject("user")==null?null:(LoginUserModel)ACache.get(getActivity()).getAsObject("user");
        if (userModel==null) {
            // Without a stored login, a device-derived pseudo id stands in as the token, so the
            // request can still be made.
            userToken=CommonUtils.getUniquePsuedoID();
        }
        else {
            userToken=userModel.getUser().getUserToken();
        }

        // Must exist before initViews, which passes this same list to the adapter; a new list on
        // each onViewCreated keeps a recreated view from showing old items twice.
        models=new ArrayList<>();

        initViews();
    }

    private void initViews() {
        // The next lines cast the host activity to MainActivity, so this fragment works only
        // inside that activity; any other host throws ClassCastException.
        frag_encyclopedias_nav_top.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        ((MainActivity) getActivity()).adjustStatusBar(frag_encyclopedias_nav_top);
        nav_layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        nav_title.setText(getResources().getString(R.string.cncyclopedias_title1));

        // Fixed size lets RecyclerView skip measuring itself again when the item contents change.
        encyclopedias_rv.setHasFixedSize(true);
        encyclopedias_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The cast to ArrayList holds because models was created as an ArrayList in onViewCreated.
        adapter=new EncyclopediasAdapter((ArrayList<TopBannerModel>) models, getActivity());
        encyclopedias_rv.setAdapter(adapter);

        // Started last so the adapter is already attached when a response arrives.
        getArticleList();
    }

    /**
     * 获取百科文章列表
     */
    private void getArticleList() {
        // Posts userToken and type "1" to ParamUtils.URL plus "/article/list", with the app's
        // common request headers.
        HashMap<String, String> params=new HashMap<>();
        params.put("userToken", userToken);
        params.put("type", "1");
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/article/list", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // Parsed models are appended to the list the adapter shows, then a full refresh
                // redraws every row.
                models.addAll(JsonParse.getModelListValue(string, TopBannerModel.class));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError() {

            }
        });
    }
}
