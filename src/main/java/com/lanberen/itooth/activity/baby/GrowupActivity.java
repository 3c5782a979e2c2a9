/*
 * Shows the current baby's growth goal: stars earned against a star target, the chosen reward, a
 * percentage and a progress circle. It also lets the user set, finish or give up that goal. Each
 * server call (get, finish, delete) reads babyId and userToken from the launching intent, stores
 * the parsed GrowupModel in model, and redraws the same views. Setting a goal runs through
 * GrowupTargetActivity, whose result arrives in onActivityResult under request code 1014.
 * Finishing, giving up and setting a goal update the cached "user" object, post the model on
 * EventBus, and record currt and target, which the back arrow and back key return to the caller.
 */
package com.lanberen.itooth.activity.baby;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.GrowupModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.myview.ProgressCircleView;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * 成长计划
 */
public class GrowupActivity extends BaseActivity {

    /**
     * Cached login user loaded by findCurrentBaby. It is written back to ACache under "user" after
     * its baby's task counters are changed.
     */
    LoginUserModel userModel=null;
    /**
     * Baby in userModel whose id matches the user's current baby id. It keeps its previous value
     * when no baby matches.
     */
    LoginUserModel.BabyEntity babyModel;

    // 修改后当前值
    int currt=-1;
    // 修改后目标值
    int target=-1;

    @Override
    public int initContentView() {
        return R.layout.activity_growup;
    }

    @Override
    public String pageName() {
        return "GrowupActivity";
    }

    @Override
    public int setStatusBarColor() {
        return getResources().getColor(R.color.colorAccent);
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.nav_right_text)
    TextView nav_right_text;

    @BindView(R.id.growup_pb)
    ProgressCircleView growup_pb;
    @BindView(R.id.growup_desp)
    TextView growup_desp;
    @BindView(R.id.growup_rewardname)
    TextView growup_rewardname;
    @BindView(R.id.growup_reward)
    TextView growup_reward;
    @BindView(R.id.growup_finishnum)
    TextView growup_finishnum;
    @BindView(R.id.growup_totalstar)
    TextView growup_totalstar;

    /**
     * Views are bound before onCreate returns, so initViews can use them; initViews then starts
     * the first goal request.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    /**
     * Styles the title bar with a white back arrow, a reset action and a title, then loads the
     * goal from the server.
     */
    private void initViews() {
        nav_left_image.setVisibility(View.VISIBLE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back_white);

        nav_right_text.setText(getResources().getString(R.string.growup_reset));
        nav_right_text.setTextColor(Color.WHITE);
        nav_title.setText(getResources().getString(R.string.growup_title));
        nav_title.setTextColor(Color.WHITE);

        // 获取当前成长目标
        getTask();
    }

    /**
     * Handles three views: the back arrow, the reset action in the title bar, and the reward
     * button below the progress circle.
     */
    @OnClick({R.id.nav_left_image, R.id.growup_reward, R.id.nav_right_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                // Same result as onBackPressed: currt and target stay -1 unless a finish, delete
                // or new goal changed them here.
                Intent intentBack=new Intent();
                Bundle bundleBack=new Bundle();
                bundleBack.putInt("currt", currt);
                bundleBack.putInt("target", target);
                intentBack.putExtras(bundleBack);
                setResult(RESULT_OK, intentBack);
                finish();
                break;
            case R.id.nav_right_text:
                // model is null until the first successful getTask, so taps before that do
                // nothing.
                if (model!=null) {
                    AlertDialog.Builder builderTask = new AlertDialog.Builder(this);
                    // 大于5.0系统时修改对话框样式
                    if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
                        // On Android 5.0 and later the builder is replaced by one using the custom
                        // dialog style.
                        builderTask = new AlertDialog.Builder(this, R.style.myMaterialDialog);
                    }
                    builderTask.setTitle(getResources().getString(R.string.tip))
                            .setMessage(getResources().getString(R.string.growup_reset_commit))
                            .setPositiveButton(getResources().getString(R.string.commit), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the confirm button acts; cancel just closes the dialog.
                                    task_delete();
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
                break;
            case R.id.growup_reward:
                // A non-empty taskId means a goal exists, so the button confirms completion;
                // otherwise it opens goal setup.
                if (model!=null) {
                    // 完成目标
                    if (model.getTaskId()!=null && !model.getTaskId().equals("")) {
                        AlertDialog.Builder builderTask = new AlertDialog.Builder(this);
                        // 大于5.0系统时修改对话框样式
                        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP) {
                            builderTask = new AlertDialog.Builder(this, R.style.myMaterialDialog);
                        }
                        builderTask.setTitle(getResources().getString(R.string.growup_finish_title))
                                .setMessage(getResources().getString(R.string.growup_finish_desp))
                                .setPositiveButton(getResources().getString(R.string.commit), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finishTask();
                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }
                    else {
                        // 设置目标
                        Intent intent=new Intent(this, GrowupTargetActivity.class);
                        // GrowupTargetActivity receives the same babyId and userToken this screen
                        // was launched with.
                        Bundle bundle=new Bundle();
                        bundle.putString("babyId", getIntent().getExtras().getString("babyId"));
                        bundle.putString("userToken", getIntent().getExtras().getString("userToken"));
                        intent.putExtras(bundle);
                        // 1014 is the request code that onActivityResult checks before reading the
                        // new goal.
                        startActivityForResult(intent, 1014);
                    }
                }
                break;
        }
    }

    /**
     * Latest goal state from the server or from GrowupTargetActivity. finishTask and task_delete
     * read its taskId.
     */
    GrowupModel model;

    /**
     * 获取成长目标
     */
    private void getTask() {
        HashMap<String, String> params=new HashMap<>();
        // Both values come from the launching intent's extras, which must be present.
        params.put("babyId", getIntent().getExtras().getString("babyId"));
        params.put("userToken", getIntent().getExtras().getString("userToken"));
        // The start listener shows a loading dialog. Both the success and error listeners dismiss
        // it before doing anything else.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/task/get", params, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                showDialog(getResources().getString(R.string.loading));
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String json) {
                dismissDialog();
                // Any result code other than 1 leaves the screen unchanged and shows no message.
                if (JsonParse.getResult(json)==1) {
                    // 更新信息
                    model=JsonParse.getModelValue(json, GrowupModel.class);
                    // The total star count is shown whether or not a goal exists.
                    growup_totalstar.setText(model.getTotal()+"");
                    // 当前有目标
                    if (model.getTaskId()!=null && !model.getTaskId().equals("")) {
                        String reward="";
                        // Reward text longer than 6 characters is cut to its first 6 plus "...".
                        // For example, "abcdefgh" becomes "abcdef...", and "abc" is shown
                        // unchanged.
                        if (model.getContent().length()>6) {
                            reward=model.getContent().substring(0, 6)+"...";
                        }
                        else {
                            reward=model.getContent();
                        }
                        // Each label is a fixed prefix followed by a value. changeColor enlarges
                        // and colours only the value after the prefix.
                        changeColor(getResources().getString(R.string.growup_mission_star)+model.getTarget(), getResources().getString(R.string.growup_mission_star), getResources().getString(R.string.growup_mission_star)+model.getTarget(), growup_desp);
                        changeColor(getResources().getString(R.string.growup_mission_thing)+reward, getResources().getString(R.string.growup_mission_thing), getResources().getString(R.string.growup_mission_thing)+reward, growup_rewardname);
                        growup_rewardname.setVisibility(View.VISIBLE);
                        // 已兑换
                        if (model.getExchange()==1) {
                            // Once the reward is exchanged, the reward button is hidden and the
                            // reset action is shown again.
                            growup_reward.setVisibility(View.GONE);
                            nav_right_text.setVisibility(View.VISIBLE);
                        }
                        else {
                            // 可兑换
                            if (model.getCurrt()==model.getTarget()) {
                                // When the current count equals the target, the reset action is
                                // hidden and the reward button shows the claim text and the
                                // highlighted background.
                                nav_right_text.setVisibility(View.GONE);
                                growup_reward.setVisibility(View.VISIBLE);
                                growup_reward.setText(getResources().getString(R.string.growup_rewardmission));
                                growup_reward.setBackgroundResource(R.mipmap.ic_growup_reward_comp);
                                growup_reward.setTextColor(Color.parseColor("#51d6cb"));
                            }
                            // 未达成
                            else {
                                // Goal still in progress: reset is allowed and the reward button
                                // is hidden.
                                nav_right_text.setVisibility(View.VISIBLE);
                                growup_reward.setVisibility(View.GONE);
                            }
                        }
                        // Integer percentage with truncation. For example, currt 3 and target 8
                        // give 300/8 = 37, shown as "37%" and passed to the circle as 37.
                        growup_finishnum.setText(model.getCurrt()*100/model.getTarget()+"%");
                        growup_pb.setText(model.getCurrt()+"", model.getCurrt()*100/model.getTarget());
                    }
                    // 当前没目标
                    else {
                        // No goal: the reward button becomes the "set goal" entry point and
                        // progress is shown as zero.
                        nav_right_text.setVisibility(View.GONE);
                        growup_desp.setText(getResources().getString(R.string.growup_targetdesp));
                        growup_rewardname.setVisibility(View.GONE);
                        growup_reward.setText(getResources().getString(R.string.growup_settarget));
                        growup_reward.setVisibility(View.VISIBLE);
                        growup_reward.setBackgroundResource(R.mipmap.ic_growup_reward);
                        growup_reward.setTextColor(Color.WHITE);
                        growup_finishnum.setText("0%");
                        growup_pb.setText("0", 0);
                    }
                }
            }

            @Override
            public void onError() {
                dismissDialog();
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * 确定任务完成
     */
    private void finishTask() {
        // Sends the current model's taskId, so model must already hold a goal, which the onClick
        // check ensures.
        HashMap<String, String> params=new HashMap<>();
        params.put("babyId", getIntent().getExtras().getString("babyId"));
        params.put("userToken", getIntent().getExtras().getString("userToken"));
        params.put("taskId", model.getTaskId());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/task/finish", params, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                showDialog(getResources().getString(R.string.send));
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String json) {
                dismissDialog();
                // The response carries the updated goal state, which replaces model.
                if (JsonParse.getResult(json)==1) {
                    // 更新信息
                    model=JsonParse.getModelValue(json, GrowupModel.class);
                    growup_totalstar.setText(model.getTotal()+"");
                    // 当前有目标
                    if (model.getTaskId()!=null && !model.getTaskId().equals("")) {
                        // 已兑换
                        if (model.getExchange()==1) {
                            growup_reward.setVisibility(View.GONE);
                            nav_right_text.setVisibility(View.VISIBLE);
                        }
                        // The returned counts become the values sent back to the caller on exit.
                        currt = model.getCurrt();
                        target = model.getTarget();
                    }
                    // 当前没目标
                    else {
                        // The server reports no goal left after finishing, so the screen switches
                        // to the "set goal" state.
                        nav_right_text.setVisibility(View.GONE);
                        growup_desp.setText(getResources().getString(R.string.growup_targetdesp));
                        growup_rewardname.setVisibility(View.GONE);
                        growup_reward.setText(getResources().getString(R.string.growup_settarget));
                        growup_reward.setVisibility(View.VISIBLE);
                        growup_reward.setBackgroundResource(R.mipmap.ic_growup_reward);
                        growup_reward.setTextColor(Color.WHITE);
                        growup_finishnum.setText("0%");
                        growup_pb.setText("0", 0);
                        // Zeroes the current baby's task in the cached user and saves it back, so
                        // later reads of "user" see no goal.
                        findCurrentBaby();
                        babyModel.getTask().setCurrt(0);
                        babyModel.getTask().setTarget(0);
                        ACache acache=ACache.get(GrowupActivity.this);
                        acache.put("user", userModel);
                        // Posts the new model so other screens subscribed to GrowupModel events
                        // can refresh.
                        EventBus.getDefault().post(model);
                        currt = 0;
                        target = 0;
                    }
                }
            }

            @Override
            public void onError() {
                dismissDialog();
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * 放弃成长目标
     */
    private void task_delete() {
        // Gives up the current goal identified by model's taskId. This is called only from the
        // reset confirmation dialog.
        HashMap<String, String> params=new HashMap<>();
        params.put("babyId", getIntent().getExtras().getString("babyId"));
        params.put("userToken", getIntent().getExtras().getString("userToken"));
        params.put("taskId", model.getTaskId());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/task/delete", params, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                showDialog(getResources().getString(R.string.send));
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String json) {
                dismissDialog();
                if (JsonParse.getResult(json)==1) {
                    // 更新信息
                    model=JsonParse.getModelValue(json, GrowupModel.class);
                    // When a goal still exists after the delete, nothing else on the screen
                    // changes.
                    growup_totalstar.setText(model.getTotal()+"");
                    // 当前有目标
                    if (model.getTaskId()!=null && !model.getTaskId().equals("")) {
                    }
                    // 当前没目标
                    else {
                        // Same reset as in finishTask: clears the views, the cached baby task and
                        // the returned values, and notifies subscribers.
                        nav_right_text.setVisibility(View.GONE);
                        growup_desp.setText(getResources().getString(R.string.growup_targetdesp));
                        growup_rewardname.setVisibility(View.GONE);
                        growup_reward.setText(getResources().getString(R.string.growup_settarget));
                        growup_reward.setVisibility(View.VISIBLE);
                        growup_reward.setBackgroundResource(R.mipmap.ic_growup_reward);
                        growup_reward.setTextColor(Color.WHITE);
                        growup_finishnum.setText("0%");
                        growup_pb.setText("0", 0);
                        findCurrentBaby();
                        babyModel.getTask().setCurrt(0);
                        babyModel.getTask().setTarget(0);
                        ACache acache=ACache.get(GrowupActivity.this);
                        acache.put("user", userModel);
                        EventBus.getDefault().post(model);
                        currt = 0;
                        target = 0;
                    }
                }
            }

            @Override
            public void onError() {
                dismissDialog();
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * 设置目标
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the goal setup screen started with code 1014 is handled;
        // cancelling changes nothing.
        if (requestCode==1014 && resultCode==RESULT_OK) {
            nav_right_text.setVisibility(View.VISIBLE);
            // The new goal arrives as a serialized GrowupModel under "result", with its target and
            // reward text.
            model= (GrowupModel) data.getExtras().getSerializable("result");
            String reward="";
            if (model.getContent().length()>6) {
                reward=model.getContent().substring(0, 6)+"...";
            }
            else {
                reward=model.getContent();
            }
            changeColor(getResources().getString(R.string.growup_mission_star)+model.getTarget(), getResources().getString(R.string.growup_mission_star), getResources().getString(R.string.growup_mission_star)+model.getTarget(), growup_desp);
            changeColor(getResources().getString(R.string.growup_mission_thing)+reward, getResources().getString(R.string.growup_mission_thing), getResources().getString(R.string.growup_mission_thing)+reward, growup_rewardname);
            growup_rewardname.setVisibility(View.VISIBLE);
            // A freshly set goal hides the reward button and shows the reset action.
            growup_reward.setVisibility(View.GONE);
            // Same percentage formula as getTask. For example, currt 0 and target 10 gives "0%".
            growup_finishnum.setText(model.getCurrt()*100/model.getTarget()+"%");
            growup_pb.setText(model.getCurrt()+"", model.getCurrt()*100/model.getTarget());
            findCurrentBaby();
            // The cached baby task restarts at 0 toward the new target, and these are the values
            // returned on exit.
            babyModel.getTask().setCurrt(0);
            babyModel.getTask().setTarget(model.getTarget());
            ACache acache=ACache.get(GrowupActivity.this);
            acache.put("user", userModel);
            EventBus.getDefault().post(model);
            currt = 0;
            target = model.getTarget();
        }
    }

    /**
     * 颜色变化
     */
    private void changeColor(String text, String startText, String endText, TextView textView) {
        // Spans run from the end of startText to the end of endText. Callers pass endText equal to
        // text, so the span covers everything after the prefix. For example, a 4-character prefix
        // in a 6-character text styles characters 4 to 5.
        SpannableString spannableString=new SpannableString(text);
        // The value part is drawn 1.2 times larger and in a fixed yellow-green colour. Exclusive
        // bounds keep text inserted at either edge unstyled.
        spannableString.setSpan(new RelativeSizeSpan(1.2f), startText.length(), endText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#e6f211")), startText.length(), endText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    private void findCurrentBaby() {
        // Reads the cached "user" object and casts it. The result is null when nothing is cached
        // under that key.
        userModel=ACache.get(this).getAsObject("user")==null?null:(LoginUserModel) ACache.get(this).getAsObject("user");
        if (userModel!=null) {
            String babyId=userModel.getUser().getCurrentBabyId();
            // Linear search for the first baby whose id equals the user's current baby id; it
            // stops at the first match.
            for (int i=0;i<userModel.getBaby().size();i++) {
                if (userModel.getBaby().get(i).getBabyId().equals(babyId)) {
                    babyModel=userModel.getBaby().get(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns RESULT_OK. A caller that sees currt and target as -1 knows that none of
        // finish, delete or set goal happened here.
        Intent intentBack=new Intent();
        Bundle bundleBack=new Bundle();
        bundleBack.putInt("currt", currt);
        bundleBack.putInt("target", target);
        intentBack.putExtras(bundleBack);
        setResult(RESULT_OK, intentBack);
        finish();
    }
}
