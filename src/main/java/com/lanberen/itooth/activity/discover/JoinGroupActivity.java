/*
 * Lets the user enter an invite code to join the group passed as the serializable "group" extra.
 * The join button rejects an empty code. Otherwise it posts the cached user's token, the group id
 * and the code. On a result of 1 it marks the group bean as joined, posts it on the default
 * EventBus and closes the screen, and the server's message is shown as a toast in every reply.
 */
package com.lanberen.itooth.activity.discover;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.MyGroupModel;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class JoinGroupActivity extends BaseActivity {

    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.joingroup_number)
    EditText joingroup_number;

    /**
     * Logged-in user cached under key "user", or null if none; its token is required when the join
     * request is built.
     */
    LoginUserModel userModel;

    @Override
    public int initContentView() {
        return R.layout.activity_joingroup;
    }

    @Override
    public String pageName() {
        return "JoinGroupActivity";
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
        // Reads the cache once for the null test and again for the cast, so the field is null when
        // no login object exists.
        userModel=ACache.get(this).getAsObject("user")==null?null:(LoginUserModel)ACache.get(this).getAsObject("user");
        initViews();
    }

    private void initViews() {
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_left_image.setVisibility(View.VISIBLE);
        nav_title.setText("加入小组");
        nav_title.setTextColor(Color.parseColor("#333333"));
    }

    @OnClick({R.id.joingroup_join, R.id.nav_left_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.joingroup_join:
                // Only a completely empty field is rejected; a code made of spaces passes and is
                // sent as typed.
                if (joingroup_number.getText().toString().equals("")) {
                    showToast("邀请码不能为空");
                    // Returns without a request, so the user can correct the code and tap again.
                    return;
                }
                tweet_group_authJoinGroup(joingroup_number.getText().toString());
                break;
        }
    }

    /**
     * 加入
     */
    private void tweet_group_authJoinGroup(String authCode) {
        HashMap<String, String> params=new HashMap<>();
        // Requires a cached login, because the token is read from userModel.
        params.put("userToken", userModel.getUser().getUserToken());
        // The group is read from the intent extras each time a join is attempted rather than kept
        // in a field.
        MyGroupModel.MyGroupBean bean= (MyGroupModel.MyGroupBean) getIntent().getExtras().getSerializable("group");
        params.put("groupId", bean.getGroupId()+"");
        params.put("authCode", authCode);
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/tweet/group/authJoinGroup",
                params,
                CommonUtils.getHttpRequestHead(getApplicationContext()),
                () -> showDialog("申请中"),
                new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String string) {
                        dismissDialog();
                        // The server's message is parsed as a String and shown whether or not the
                        // join succeeded.
                        showToast(JsonParse.getModelValue(string, String.class));
                        // Only a result of 1 counts as success; any other value keeps the screen
                        // open so another code can be tried.
                        if (JsonParse.getResult(string)==1) {
                            // The extra is read again here; the bean returned at this point is the
                            // one set to joined and posted.
                            MyGroupModel.MyGroupBean groupBean= (MyGroupModel.MyGroupBean) getIntent().getExtras().getSerializable("group");
                            groupBean.setJoin(true);
                            // Subscribers receive the bean with join set to true before this
                            // screen finishes.
                            EventBus.getDefault().post(groupBean);
                            finish();
                        }
                    }

                    @Override
                    public void onError() {
                        dismissDialog();
                    }
                });
    }
}
