/*
 * Shows the result screen after a brushing session: the time taken and, when a device was
 * connected and a result string was passed in, the accuracy, star reward, task progress and
 * points. onCreate reads the isBLEOK extra, finds the current baby in ACache, fills the views from
 * the intent extras and plays a success sound. When a parsed result exists, the screen also posts
 * a check that shows a level-up tip if the result's level exceeds the cached baby's level. It then
 * fetches /baby/brushData and writes the returned baby back into the cached user. findCurrentBaby
 * runs before initViews, so the level comparison uses the baby as it was before that refresh.
 */
package com.lanberen.itooth.activity.game;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.baby.BabyRangeActivity;
import com.lanberen.itooth.activity.baby.MyTeethInfoActivity;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.MediaPlayManager;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.other.PointsTipFragment;
import com.lanberen.itooth.model.CourseModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.network.OKHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CourseResultActivity extends BaseActivity {
    private final static String TAG="CourseResultActivity";

    /**
     * 本地缓存中的当前宝贝信息
     */
    LoginUserModel.BabyEntity babyModel;

    @BindView(R.id.courseresult_star)
    ImageView courseresult_star;
    @BindView(R.id.courseresult_result)
    TextView courseresult_result;

    @BindView(R.id.courseresult_points_layout)
    RelativeLayout courseresult_points_layout;
    @BindView(R.id.courseresult_points)
    TextView courseresult_points;

    @BindView(R.id.courseresult_right_layout)
    RelativeLayout courseresult_right_layout;
    @BindView(R.id.courseresult_right)
    TextView courseresult_right;

    @BindView(R.id.courseresult_time)
    TextView courseresult_time;
    @BindView(R.id.courseresult_task)
    TextView courseresult_task;

    @BindView(R.id.courseresult_task_layout)
    RelativeLayout courseresult_task_layout;
    @BindView(R.id.courseresult_desp)
    TextView courseresult_desp;
    @BindView(R.id.nav_right_image)
    ImageView nav_right_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    //是否连接过设备
    boolean isBLEOK;

    @Override
    public int initContentView() {
        return R.layout.activity_courseresult;
    }

    @Override
    public String pageName() {
        return "CourseResultActivity";
    }

    @Override
    public int setStatusBarColor() {
        return getResources().getColor(R.color.colorAccent);
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first because initViews chooses its whole branch on this flag.
        isBLEOK=getIntent().getExtras().getBoolean("isBLEOK");
        // Must run before initViews so babyModel holds the pre-session level when the posted
        // level-up check reads it.
        findCurrentBaby();
        initViews();
        // 刷牙成功声音
        MediaPlayManager.getInstance(getApplicationContext()).startPlay(R.raw.brush_success, false);
    }

    private void initViews() {
        nav_title.setText(getResources().getString(R.string.courseresult_title));
        nav_right_image.setImageResource(R.mipmap.ic_close_white);
        nav_right_image.setVisibility(View.VISIBLE);

        String temp=getResources().getString(R.string.courseresult_desp1);
        SpannableString string=new SpannableString(temp);
        // The clickable span runs from the length of courseresult_desp2 to the end of
        // courseresult_desp1. For example, a 10-character desp1 and a 6-character desp2 make
        // characters 6 to 9 a link to BabyRangeActivity, drawn in the accent color.
        string.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(CourseResultActivity.this, BabyRangeActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.colorAccent));
            }
        }, getResources().getString(R.string.courseresult_desp2).length(), temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        courseresult_desp.setText(string);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan.
        courseresult_desp.setMovementMethod(LinkMovementMethod.getInstance());
        // 如果连接过设备
        if (isBLEOK) {
            // An empty string means only the local brushing time can be shown. Any other value is
            // parsed as CourseModel JSON.
            String value=getIntent().getExtras().getString("string");
            // 没有返回结果
            if (value.equals("")) {
                // 积分信息不显示
                courseresult_points_layout.setVisibility(View.GONE);
                // 正确率信息不显示
                courseresult_right_layout.setVisibility(View.GONE);
                // 任务信息不显示
                courseresult_task_layout.setVisibility(View.GONE);
                // 显示时间
                courseresult_time.setText(getTimeDesp(getIntent().getExtras().getInt("brushNowTime")));
            }
            else {
                // 如果数值上传成功
                CourseModel model=JsonParse.getModelValue(value, CourseModel.class);
                // 显示正确率
                courseresult_right.setText(model.getAccuracy()+"%");
                // 是否获得星星
                if (model.getStar()==1) {
                    courseresult_star.setImageResource(R.mipmap.ic_stars_reward);
                    courseresult_result.setText("恭喜你，获得一颗星星");
                }
                else {
                    courseresult_result.setText("很遗憾您的正确度不够不能获得星星的奖励");
                }
                // 任务
                if (model.getTask().equals("")) {
                    // 隐藏任务
                    courseresult_task_layout.setVisibility(View.GONE);
                }
                else {
                    // The task string has the form done/total. For example, 3/3 shows the
                    // growup-finished text, while 2/3 is shown as it is.
                    String[] nums=model.getTask().split("/");
                    if (Integer.parseInt(nums[0])==Integer.parseInt(nums[1])) {
                        courseresult_task.setText(getResources().getString(R.string.courseresult_growupfinish));
                    }
                    else {
                        courseresult_task.setText(model.getTask());
                    }
                }
                // 积分
                if (model.getPoint()>0) {
                    courseresult_points_layout.setVisibility(View.VISIBLE);
                    // Points above zero are shown with a plus sign, so 5 becomes +5; zero or less
                    // hides the whole row.
                    courseresult_points.setText("+"+model.getPoint());
                }
                else {
                    courseresult_points_layout.setVisibility(View.GONE);
                }
                // 使用时间
                courseresult_time.setText(getTimeDesp(model.getDuration()));
                // 如果升级了，则需要弹出层级提示层
                courseresult_time.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the tip only when a cached baby was found, the result's level is
                        // higher than that baby's cached level, and the activity is not paused.
                        if (babyModel!=null&&babyModel.getLevel()<model.getLevel()&&!isPause) {
                            // Builds the level-up tip with the new level from the parsed result.
                            PointsTipFragment fragment=PointsTipFragment.getLevelUpInstance(3, model.getLevel());
                            fragment.showFragment(CourseResultActivity.this);
                        }
                    }
                });

                // The cached baby is refreshed only after a result was parsed; the no-device and
                // empty-result branches skip this request.
                getBrushData();
            }
        }
        // 蓝牙没有连接过时
        else {
            // 显示时间
            courseresult_time.setText(getTimeDesp(getIntent().getExtras().getInt("brushNowTime")));
            // 积分信息不显示
            courseresult_points_layout.setVisibility(View.GONE);
            // 正确率信息不显示
            courseresult_right_layout.setVisibility(View.GONE);
            // 任务信息不显示
            courseresult_task_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示刷牙时间(格式化)
     */
    private String getTimeDesp(int time) {
        // Splits seconds into whole minutes and leftover seconds, padding each value below 10 with
        // a zero. For example, 125 gives 02:05 and 600 gives 10:00.
        int min=time/60;
        int sec=time-(time/60*60);
        return (min<10?("0"+min):min)+":"+(sec<10?("0"+sec):sec);
    }

    @OnClick({R.id.nav_right_image, R.id.courseresult_finish, R.id.courseresult_right_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_right_image:
                finish();
                break;
            case R.id.courseresult_finish:
                finish();
                break;
            case R.id.courseresult_right_layout:
                Intent in=new Intent(this, MyTeethInfoActivity.class);
                // Passes the fixed value 2 under the key correct to MyTeethInfoActivity.
                in.putExtra("correct", 2);
                startActivity(in);
                break;
        }
    }

    private void getBrushData() {
        // Reads the cached user again here rather than reusing anything kept by findCurrentBaby.
        LoginUserModel userModel=ACache.get(this).getAsObject("user")==null?null:(LoginUserModel)ACache.get(CourseResultActivity.this).getAsObject("user");
        HashMap<String, String> params=new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("babyId", userModel.getUser().getCurrentBabyId());

        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/baby/brushData", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String s) {
                Log.d(TAG, "onSuccess: s"+s);
                if (JsonParse.getResult(s)==1) {
                    LoginUserModel.BabyEntity babyEntity=JsonParse.getModelValue(s, LoginUserModel.BabyEntity.class);
                    ArrayList<LoginUserModel.BabyEntity> temps=new ArrayList<LoginUserModel.BabyEntity>();
                    // Rebuilds the baby list in the same order, swapping in the returned entity
                    // where the babyId matches and keeping every other baby as cached. If no id
                    // matches, the rebuilt list holds the same babies as before.
                    for (int i=0;i<userModel.getBaby().size();i++) {
                        if (userModel.getBaby().get(i).getBabyId().equals(babyEntity.getBabyId())) {
                            temps.add(babyEntity);
                        }
                        else {
                            temps.add(userModel.getBaby().get(i));
                        }
                    }
                    userModel.setBaby(temps);

                    // Writes the updated user back under the key user, so later reads of the cache
                    // get the refreshed baby.
                    ACache.get(CourseResultActivity.this).put("user", userModel);
                }
            }

            // A failed request leaves the cached user as it was.
            @Override
            public void onError() {
            }
        });
    }

    /**
     * 从本地获取当前真实的宝贝信息
     */
    private void findCurrentBaby() {
        // When no user is cached, the method returns without setting babyModel.
        LoginUserModel userModel=ACache.get(this).getAsObject("user")==null?null:(LoginUserModel)ACache.get(this).getAsObject("user");
        if (userModel!=null) {
            String currentBabyId=userModel.getUser().getCurrentBabyId();
            // Takes the first baby whose id equals the user's current baby id. With no match,
            // babyModel stays null and the level-up tip is never shown.
            for (int i=0;i<userModel.getBaby().size();i++) {
                if (userModel.getBaby().get(i).getBabyId().equals(currentBabyId)) {
                    babyModel=userModel.getBaby().get(i);
                    break;
                }
            }
        }
    }
}
