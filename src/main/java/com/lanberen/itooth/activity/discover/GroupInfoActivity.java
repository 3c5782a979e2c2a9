/*
 * Shows one group's name and description and lets the user go back, open the member list, or leave
 * the group. The group arrives as the serializable "group" extra, and the logged-in user comes
 * from the ACache "user" entry. onCreate reads both before initViews fills the views, so both are
 * set before any click is handled. Leaving posts the user token and group id. On a result of 1 it
 * sets the group's joined flag to false, posts that same bean on the default EventBus and closes
 * the screen.
 */
package com.lanberen.itooth.activity.discover;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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

public class GroupInfoActivity extends BaseActivity {

    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.groupinfo_name)
    TextView groupinfo_name;
    @BindView(R.id.groupinfo_desp)
    TextView groupinfo_desp;
    @BindView(R.id.groupinfo_out)
    TextView groupinfo_out;

    /**
     * Logged-in user cached under key "user", or null when nothing is cached; its token is sent
     * with the leave request.
     */
    LoginUserModel userModel;
    /**
     * Group shown on this screen; it is changed in place and posted as the event when leaving
     * succeeds.
     */
    MyGroupModel.MyGroupBean groupBean;

    @Override
    public int initContentView() {
        return R.layout.activity_groupinfo;
    }

    @Override
    public String pageName() {
        return "GroupInfoActivity";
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
        // Expects the launching intent to carry a MyGroupModel.MyGroupBean under "group";
        // initViews reads it immediately afterwards, so it must be assigned first.
        groupBean= (MyGroupModel.MyGroupBean) getIntent().getExtras().getSerializable("group");
        // Reads the cache once to test for null and again to cast, so userModel stays null when no
        // login object is stored.
        userModel=ACache.get(this).getAsObject("user")==null?null:(LoginUserModel)ACache.get(this).getAsObject("user");
        initViews();
    }

    private void initViews() {
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_left_image.setVisibility(View.VISIBLE);
        nav_title.setText("小组详情");
        nav_title.setTextColor(Color.parseColor("#333333"));

        groupinfo_name.setText(groupBean.getGroupName());
        groupinfo_desp.setText(groupBean.getDescription());
        // The leave button is hidden for groups the user has not joined, so the leave request can
        // only start from a joined group's screen.
        if (!groupBean.isJoin()) {
            groupinfo_out.setVisibility(View.GONE);
        }
    }

    /**
     * One handler serves the back image, the leave text and the members row; the clicked view's id
     * picks the branch.
     */
    @OnClick({R.id.nav_left_image, R.id.groupinfo_out, R.id.groupinfo_members})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.groupinfo_out:
                tweet_group_quitGroup();
                break;
            case R.id.groupinfo_members:
                // The member screen receives only the group id, as int extra "groupId", which it
                // reads again for every page request.
                Intent intent=new Intent(this, GroupMembersActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("groupId", groupBean.getGroupId());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * 退出
     */
    private void tweet_group_quitGroup() {
        HashMap<String, String> params=new HashMap<>();
        // Requires a cached login, because the user token is read from userModel here.
        params.put("userToken", userModel.getUser().getUserToken());
        // The id is appended to an empty string because the request parameters are a
        // String-to-String map.
        params.put("groupId", groupBean.getGroupId()+"");
        // The lambda shows the progress dialog when the request starts; both listener callbacks
        // dismiss it.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/tweet/group/quitGroup",
                params,
                CommonUtils.getHttpRequestHead(getApplicationContext()),
                () -> showDialog("退出中"),
                new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String string) {
                        dismissDialog();
                        // The server's message is parsed as a String and shown whatever the result
                        // code is.
                        showToast(JsonParse.getModelValue(string, String.class));
                        // Only a result of 1 counts as success; any other value leaves the bean
                        // unchanged and keeps the screen open.
                        if (JsonParse.getResult(string)==1) {
                            groupBean.setJoin(false);
                            // Subscribers receive the same bean with join now false, so they can
                            // update their copy of the group before this screen finishes.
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
