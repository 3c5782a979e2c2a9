/*
 * Shows one consultation thread. The question arrives as the "replayBean" extra and heads a list,
 * followed by replies loaded from /consult/consult_detail when the screen opens and on each swipe.
 * A consultId of -1 marks a local entry: its single reply is built from the bean itself, with no
 * request and no close button. models backs the adapter; it is rebuilt in place on every load and
 * then announced with notifyDataSetChanged. The close button asks for confirmation and calls
 * /consult/close, and the reply button opens AskReplyActivity with the same bean.
 */
package com.lanberen.itooth.activity.discover;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import com.lanberen.itooth.R;
import com.lanberen.itooth.adapter.AskDetailAdapter;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.AskDetaiModel;
import com.lanberen.itooth.model.AskMyListModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.NoDataModel;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AskDetailActivity extends BaseActivity {

    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.nav_right_text)
    TextView nav_right_text;

    @BindView(R.id.askdetail_swipy)
    SwipyRefreshLayout askdetail_swipy;
    @BindView(R.id.askdetail_rv)
    RecyclerView askdetail_rv;
    @BindView(R.id.askdetail_reply)
    TextView askdetail_reply;

    AskMyListModel.ReplayBean replayBean;

    AskDetailAdapter adapter;
    /**
     * A mixed list: after any load, index 0 is the ReplayBean, followed by AskDetaiModel replies
     * or a single NoDataModel placeholder.
     */
    ArrayList<Object> models;

    LoginUserModel userModel;

    @Override
    public int initContentView() {
        return R.layout.activity_askdetail;
    }

    @Override
    public String pageName() {
        return "AskDetailActivity";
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
        // Read from ACache under the key "user"; it stays null when nothing is cached there.
        userModel=ACache.get(this).getAsObject("user")==null?null:(LoginUserModel)ACache.get(this).getAsObject("user");
        // The extras must carry a serialized ReplayBean under "replayBean"; AskReplyActivity is
        // given it under the same key.
        replayBean= (AskMyListModel.ReplayBean) getIntent().getExtras().getSerializable("replayBean");

        models=new ArrayList<>();
        models.add(replayBean);
        initViews();
    }

    private void initViews() {
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_left_image.setVisibility(View.VISIBLE);
        nav_right_text.setVisibility(View.VISIBLE);
        // The close button is shown by default and hidden only for consultId -1, the local entry.
        if (replayBean.getConsultId()==-1) {
            nav_right_text.setVisibility(View.GONE);
        }
        nav_right_text.setText("关闭");
        nav_title.setText("咨询详情");
        nav_title.setTextColor(Color.parseColor("#333333"));

        askdetail_rv.setHasFixedSize(true);
        askdetail_rv.setLayoutManager(new LinearLayoutManager(this));
        adapter=new AskDetailAdapter(this, models);
        askdetail_rv.setAdapter(adapter);

        // Posting runs the first load once the view is attached, with the spinner shown. Later
        // loads come from pulls in either direction, because the direction is ignored.
        askdetail_swipy.post(()-> {
            askdetail_swipy.setRefreshing(true);
            consult_consult_detail();
        });
        askdetail_swipy.setOnRefreshListener(direction -> {
            consult_consult_detail();
        });
    }

    @OnClick({R.id.nav_left_image,
            R.id.nav_right_text,
            R.id.askdetail_reply})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.nav_right_text:
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                // From Lollipop on, a builder using myMaterialDialog replaces the plain one; below
                // that, the default dialog style is used.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                    builder=new AlertDialog.Builder(this, R.style.myMaterialDialog);
                }
                builder.setTitle("关闭咨询")
                        .setMessage("咨询问题将会被删除，请谨慎选择！")
                        .setPositiveButton("关闭", (dialog, which) -> {
                            consult_close();
                        }).setNegativeButton("取消", (dialog, which) -> {

                }).show();
                break;
            case R.id.askdetail_reply:
                Intent intent = new Intent(this, AskReplyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("replayBean", replayBean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private void consult_consult_detail() {
        // For the local entry, one reply is built from replayBean.getReply(), marked first and
        // given reply_type 1. The list becomes [replayBean, that reply] and the spinner stops
        // without any request.
        if (replayBean.getConsultId()==-1) {
            models.clear();
            models.add(replayBean);

            AskDetaiModel askDetaiModel=new AskDetaiModel();
            askDetaiModel.setFirst(true);
            askDetaiModel.setReplyName(replayBean.getReply().getReplyName());
            askDetaiModel.setReplyHeadImgUrl(replayBean.getReply().getReplyHeadImgUrl());
            askDetaiModel.setReplyDescription(replayBean.getReply().getReplyDescription());
            askDetaiModel.setRank(replayBean.getReply().getRank());
            askDetaiModel.setReply_time(replayBean.getReply().getReply_time());
            askDetaiModel.setReply_type(1);

            models.add(askDetaiModel);

            askdetail_swipy.setRefreshing(false);
            adapter.notifyDataSetChanged();
        }
        else {
            HashMap<String, String> params=new HashMap<>();
            params.put("userToken", userModel.getUser().getUserToken());
            params.put("consultId", replayBean.getConsultId()+"");
            // The fourth argument is null here. In consult_close, that position takes the callback
            // that shows a progress dialog.
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/consult/consult_detail", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String string) {
                    // Clearing the list and re-adding replayBean keeps the question at index 0 on
                    // every refresh, so repeated pulls do not duplicate items.
                    models.clear();
                    models.add(replayBean);

                    askdetail_swipy.setRefreshing(false);
                    List<AskDetaiModel> temp=JsonParse.getModelListValue(string, AskDetaiModel.class);
                    if (temp.size()!=0) {
                        // Only the first parsed reply is flagged as first.
                        temp.get(0).setFirst(true);
                        models.addAll(temp);
                        // The reply button depends only on the last entry: replies of types [2, 1]
                        // show it, while [1, 2] hide it.
                        if (temp.get(temp.size()-1).getReply_type()==1) {
                            askdetail_reply.setVisibility(View.VISIBLE);
                        }
                        else {
                            askdetail_reply.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // An empty response yields [replayBean, NoDataModel] and hides the reply
                        // button; onError produces the same list.
                        models.add(new NoDataModel());
                        askdetail_reply.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError() {
                    askdetail_swipy.setRefreshing(false);
                    models.clear();
                    models.add(replayBean);
                    models.add(new NoDataModel());
                    askdetail_reply.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void consult_close() {
        HashMap<String, String> params=new HashMap<>();
        params.put("consultId", replayBean.getConsultId()+"");
        // The third argument shows a "closing" progress dialog, and both callbacks dismiss it.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/consult/close", params, CommonUtils.getHttpRequestHead(getApplicationContext()), ()->{
            showDialog("正在关闭");
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                dismissDialog();
                // The toast shows the response message whatever the result; only a result of 1
                // counts as closed.
                showToast(JsonParse.getModelValue(string, String.class));
                if (JsonParse.getResult(string)==1) {
                    // Posts an empty ReplayBean, the type AskActivity.onEventMainThread handles by
                    // switching its pager to the second tab, then finishes this screen.
                    EventBus.getDefault().post(new AskMyListModel.ReplayBean());
                    finish();
                }
            }

            @Override
            public void onError() {
                dismissDialog();
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }
}
