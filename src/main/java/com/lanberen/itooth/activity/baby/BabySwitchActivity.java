/*
 * Shows every baby of the cached logged-in user as a tappable avatar row so the user can pick the
 * current one, and closes itself once a pick is made. The user model is read from ACache under
 * "user" in onCreate and edited in memory when an avatar is tapped. It is written back and posted
 * on EventBus in onDestroy, but only when isChange is set. A tap also sends the chosen id to the
 * server through baby_change, and onNewIntent reacts to a "type" extra by reloading the list,
 * opening device scanning, or closing without saving.
 */
package com.lanberen.itooth.activity.baby;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kale.activityoptions.transition.TransitionCompat;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.device.ScanDeviceActivity;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.DeviceVersionModel;
import com.lanberen.itooth.model.LoginUserModel;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class BabySwitchActivity extends BaseActivity {

    private static final String TAG = "BabySwitchActivity";

    @BindView(R.id.babyswitch_nav_top)
    View babyswitch_nav_top;
    @BindView(R.id.nav_right_image)
    ImageView nav_right_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.babyswitch_layout)
    LinearLayout babyswitch_layout;

    /**
     * Selection background of the row currently highlighted; each avatar click hides it and
     * replaces it with its own, so after a click only one background is visible.
     */
    View lastChoiceView;

    LoginUserModel userModel;

    /**
     * Current baby id when the screen opened; a click compares against it to set isChange, so
     * picking the original baby again clears the flag.
     */
    String startBabyId = "";

    // 是否有修改数据
    boolean isChange = false;

    @Override
    public int initContentView() {
        return R.layout.activity_babyswitch;
    }

    @Override
    public String pageName() {
        return TAG;
    }

    @Override
    public int setStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setDark is called before super.onCreate, so it runs ahead of whatever the base class
        // sets up there.
        setDark(this);
        super.onCreate(savedInstanceState);
        TransitionCompat.startTransition(this, R.layout.activity_babyswitch);
        // Assumes a cached user exists; the result is dereferenced on the next line.
        userModel= (LoginUserModel) ACache.get(this).getAsObject("user");
        startBabyId=userModel.getUser().getCurrentBabyId();

        initViews();
    }

    private void initViews() {
        adjustStatusBar(babyswitch_nav_top);
        nav_title.setTextColor(getResources().getColor(R.color.colorAccent));
        nav_title.setText(getResources().getString(R.string.babyswitch_title));
        nav_right_image.setImageResource(R.mipmap.ic_babycenter_add);

        // initViews also runs again from onNewIntent, so old rows are cleared before the list is
        // rebuilt.
        babyswitch_layout.removeAllViews();

        for (int i = 0; i < userModel.getBaby().size(); i++) {
            // Final copy of the loop index for the click listener, which looks up the baby at this
            // position when tapped.
            final int i_ = i;
            View view = LayoutInflater.from(BabySwitchActivity.this).inflate(R.layout.view_babyswitchitem, null, false);
            SimpleDraweeView babyswitchitem_avatar = (SimpleDraweeView) view.findViewById(R.id.babyswitchitem_avatar);
            final View babyswitchitem_bg = view.findViewById(R.id.babyswitchitem_bg);
            // 当前宝贝显示选中背景
            if (userModel.getBaby().get(i).getBabyId().equals(userModel.getUser().getCurrentBabyId())) {
                babyswitchitem_bg.setVisibility(View.VISIBLE);
                lastChoiceView = babyswitchitem_bg;
            } else {
                // 如果不为可见, 设置透明不可见
                babyswitchitem_bg.setVisibility(View.INVISIBLE);
            }
            DraweeController draweeController =
                    Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(userModel.getBaby().get(i).getHeadurl()))
                            .setAutoPlayAnimations(true)
                            .build();
            babyswitchitem_avatar.setController(draweeController);
            babyswitchitem_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Move the highlight: hide the previous row's background, show this one and
                    // remember it for the next click.
                    lastChoiceView.setVisibility(View.INVISIBLE);
                    babyswitchitem_bg.setVisibility(View.VISIBLE);
                    lastChoiceView = babyswitchitem_bg;
                    // 往usermodel里更新小孩id
                    userModel.getUser().setCurrentBabyId(userModel.getBaby().get(i_).getBabyId());
                    // 判断选的小孩和之前选的是否相同
                    if (startBabyId.equals(userModel.getBaby().get(i_).getBabyId())) {
                        isChange=false;
                    }
                    else {
                        isChange=true;
                    }
                    // Clicking the container goes through the bound onClick, which finishes the
                    // screen with a fade; onDestroy then saves the model if isChange is true.
                    babyswitch_layout.performClick();
                    baby_change(userModel.getBaby().get(i_).getBabyId());
                }
            });

            TextView index_frag_name = (TextView) view.findViewById(R.id.index_frag_name);
            index_frag_name.setText(userModel.getBaby().get(i).getName());
            TextView index_frag_level = (TextView) view.findViewById(R.id.index_frag_level);
            index_frag_level.setText("Lv." + userModel.getBaby().get(i).getLevel());

            // 当前宝贝放在第一个
            if (userModel.getBaby().get(i).getBabyId().equals(userModel.getUser().getCurrentBabyId())) {
                // Index 0 puts the current baby first, and the others keep their list order after
                // it. Example: babies A, B, C with B current are shown as B, A, C.
                babyswitch_layout.addView(view, 0);
            } else {
                babyswitch_layout.addView(view);
            }
        }
    }

    /**
     * Tapping the container outside any avatar, or via performClick, closes the screen; the
     * top-right image opens AddBabyInfoActivity tagged with FromBabySwitch.
     */
    @OnClick({R.id.babyswitch_layout, R.id.nav_right_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.babyswitch_layout:
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.nav_right_image:
                Intent intent=new Intent(this,AddBabyInfoActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("from_type", ParamUtils.FromBabySwitch);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // type为1或2时更新小孩list
        if (intent.getExtras().getInt("type")==1 || intent.getExtras().getInt("type")==2) {
            // Closes the current Bluetooth connection and reloads the cached user, then sets
            // isChange so onDestroy saves and posts this reloaded model; startBabyId keeps its
            // original value.
            closeBLEWithoutRetry();
            // 发送EventBus刷新userModel
            EventBus.getDefault().post(new LoginUserModel());
            userModel= (LoginUserModel) ACache.get(this).getAsObject("user");
            isChange=true;
            initViews();
        }

        // type 1 closes right after the refresh; type 2 keeps this screen and opens scanning on
        // top of it.
        if (intent.getExtras().getInt("type")==1) {
            finish();
        }
        // type为2时跳转到扫描界面
        if (intent.getExtras().getInt("type")==2) {
            Intent intentAdd = new Intent(BabySwitchActivity.this, ScanDeviceActivity.class);
            Bundle bundleAdd = new Bundle();
            bundleAdd.putInt("scan_from", 7);
            intentAdd.putExtras(bundleAdd);
            startActivity(intentAdd);
        }

        // type 3 clears isChange first so onDestroy neither saves nor posts the user, then closes
        // and posts a DeviceVersionModel event.
        if (intent.getExtras().getInt("type")==3) {
            isChange=false;
            finish();
            EventBus.getDefault().post(new DeviceVersionModel());
        }
    }

    @Override
    protected void onDestroy() {
        // Saving happens here rather than on each click, so the cache and EventBus subscribers see
        // only the final pick.
        super.onDestroy();
        // 当数据有变化时执行
        if (isChange) {
            // 当用户变化时关闭当前连接
            closeBLEWithoutRetry();
            // 保存修改后的用户数据
            ACache.get(this).put("user", userModel);
            // 通知刷新用户数据
            EventBus.getDefault().post(userModel);
        }
        Log.d(TAG, "onDestroy: +++++++++");
    }

    // 返回键关闭
    @Override
    public void onBackPressed() {
        // Uses the same fade exit as tapping the container instead of the default back animation.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Posts the user token and chosen baby id to the /baby/change endpoint with the app's request
     * headers. The local model is already updated before this call, the last two arguments are
     * null, and nothing in this class reads a reply.
     */
    private void baby_change(String babyId) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("babyId", babyId);

        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/baby/change",
                params,
                CommonUtils.getHttpRequestHead(getApplicationContext()),
                null,
                null);
    }
}
