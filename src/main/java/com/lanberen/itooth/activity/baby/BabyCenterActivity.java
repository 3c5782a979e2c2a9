/*
 * Shows and edits the profiles of the children stored in the cached login model (ACache key
 * "user"): a ViewPager of avatar fragments, one per child, plus an info panel for the selected
 * page. Taps on the panel open pickers or other screens, and each change is posted to the server
 * with updateEdit; only on success is the label and the in-memory BabyEntity updated. Deleting a
 * child and rebuilding the pager go through delete and refreshBabyCenter, which keep babyEntities,
 * fragments and pager positions index-aligned. When the screen is destroyed, the list and current
 * child id are written back to the cache, and EventBus events are posted for other screens to
 * refresh.
 */
package com.lanberen.itooth.activity.baby;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.device.ScanDeviceActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.UpdateBabyNameActivity;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.bluetooth.BLEService;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.baby.BabyCenterAvatarFragment;
import com.lanberen.itooth.model.BLEConnectModel;
import com.lanberen.itooth.model.DeleteBabyModel;
import com.lanberen.itooth.model.DeviceVersionModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.MainSwitchModel;
import com.lanberen.itooth.model.UploadImageModel;
import com.lanberen.itooth.myview.ActionSheetFragment;
import com.lanberen.itooth.myview.ScalePageTransformer;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The activity's layout and status bar come from the BaseActivity overrides below; data, dialogs,
 * HTTP and permission handling are inherited helpers used throughout.
 */
public class BabyCenterActivity extends BaseActivity {

    @BindView(R.id.babycenter_layout)
    RelativeLayout babycenter_layout;
    @BindView(R.id.babycenter_vp)
    ViewPager babycenter_vp;

    @BindView(R.id.babycenter_info_layout)
    LinearLayout babycenter_info_layout;
    @BindView(R.id.babycenter_name)
    TextView babycenter_name;
    @BindView(R.id.babycenter_sex)
    TextView babycenter_sex;
    @BindView(R.id.babycenter_birth)
    TextView babycenter_birth;
    @BindView(R.id.babycenter_hand)
    TextView babycenter_hand;
    @BindView(R.id.babycenter_time)
    TextView babycenter_time;

    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_right_image)
    ImageView nav_right_image;

    @Override
    public int initContentView() {
        return R.layout.activity_babycenter;
    }

    @Override
    public String pageName() {
        return "BabyCenterActivity";
    }

    @Override
    public int setStatusBarColor() {
        return Color.parseColor("#f3f6f6");
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    /**
     * Both userModel and babyEntities are filled from the cache; index i of babyEntities matches
     * fragment i and pager page i.
     */
    LoginUserModel userModel=null;
    List<LoginUserModel.BabyEntity> babyEntities;
    ArrayList<Fragment> fragments;
    MyBabyCenterFragmentAdapter adapter1;
    /**
     * Pager page currently selected; every edit, delete and task update targets
     * babyEntities.get(currentPosition).
     */
    int currentPosition=0;
    /**
     * currentDefaultBabyId is the server's current child id as last known here;
     * currentTempDefaultBabyId is a snapshot taken at creation, compared in onDestroy to decide
     * whether to broadcast the user model.
     */
    String currentDefaultBabyId="";
    String currentTempDefaultBabyId="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setDark is called before super.onCreate.
        setDark(this);
        super.onCreate(savedInstanceState);
        // Assumes a logged-in user is cached; the avatar fragments are built from this first read
        // of the child list.
        userModel=(LoginUserModel) ACache.get(this).getAsObject("user");
        babyEntities=userModel.getBaby();

        fragments=new ArrayList<Fragment>();
        for (int i=0;i<babyEntities.size();i++) {
            LoginUserModel.BabyEntity entity=babyEntities.get(i);
            // Each fragment gets the child's avatar URL and its index in the list.
            BabyCenterAvatarFragment babyCenterAvatarFragment=BabyCenterAvatarFragment.getInstance(entity.getHeadurl(), i);
            fragments.add(babyCenterAvatarFragment);
        }
        // Rereads the cache, replacing userModel and babyEntities, and with flag true also sets
        // the creation-time snapshot of the current child id.
        findCurrentBaby(true);
        initViews();

        // Camera and storage permissions are requested through the base class; once granted, a
        // myPicChoice of 0 starts takePicture and any other value chooseImage.
        setPermission(permissions, getResources().getString(R.string.permission_camera));
        setOnPermissionCheckedListener(new OnPermissionCheckedListener() {
            @Override
            public void checked(boolean result) {

            }

            @Override
            public void grant() {
                if (myPicChoice==0) {
                    takePicture();
                } else {
                    chooseImage();
                }
            }

            @Override
            public void delay() {

            }
        });
    }

    private void initViews() {
        nav_title.setTextColor(Color.BLACK);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_left_image.setVisibility(View.VISIBLE);

        nav_right_image.setImageResource(R.mipmap.ic_babycenter_add);
        nav_right_image.setVisibility(View.VISIBLE);

        // Touches on the surrounding layout are forwarded to the pager, so a swipe anywhere on the
        // layout pages it, not only inside the pager's own bounds.
        babycenter_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return babycenter_vp.dispatchTouchEvent(event);
            }
        });
        babycenter_vp.setPageTransformer(true, new ScalePageTransformer());
        adapter1=new MyBabyCenterFragmentAdapter(getSupportFragmentManager());
        babycenter_vp.setAdapter(adapter1);
        babycenter_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // initData reads from the position argument, so the panel is correct before
                // currentPosition is updated.
                initData(position);
                currentPosition=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // initData indexes babyEntities directly, so it is only called when there is at least one
        // page.
        if (fragments.size()>0) {
            initData(0);
        }
    }

    /**
     * Fills the nav title and info panel for one child. Gender 1 shows the "m" string and any
     * other value the "w" string; hand 0 shows left and any other value right.
     */
    public void initData(int position) {
        LoginUserModel.BabyEntity entity=babyEntities.get(position);
        nav_title.setText(entity.getName());
        babycenter_name.setText(entity.getName());
        babycenter_sex.setText(entity.getGender()==1?getResources().getString(R.string.babycenter_m):getResources().getString(R.string.babycenter_w));
        babycenter_birth.setText(entity.getBirthday());
        babycenter_hand.setText(entity.getHand()==0?getResources().getString(R.string.babycenter_lefthand):getResources().getString(R.string.babycenter_righthand));
        // The time is stored as a string of seconds and shown as zero-padded MM:SS, e.g. "125"
        // gives minute 125/60 = 2 and second 125-120 = 5, shown as "02:05".
        int minute=Integer.parseInt(entity.getTime())/60;
        int second=Integer.parseInt(entity.getTime())-(Integer.parseInt(entity.getTime())/60)*60;
        babycenter_time.setText((minute<10?"0"+minute:minute)+":"+(second<10?"0"+second:second));
    }

    /**
     * Single handler for all panel rows and nav buttons, routed by view id; the row actions work
     * on the child at currentPosition.
     */
    @OnClick({R.id.babycenter_name_layout, R.id.babycenter_sex_layout, R.id.babycenter_birth_layout, R.id.babycenter_hand_layout, R.id.babycenter_time_layout,
            R.id.babycenter_growup_layout, R.id.babycenter_delete,
            R.id.nav_left_image, R.id.nav_right_image})
    public void onClick(View view) {
        switch (view.getId()) {
            // 孩子称呼
            case R.id.babycenter_name_layout:
                showEdit(babyEntities.get(currentPosition).getName());
                break;
            // 性别
            case R.id.babycenter_sex_layout:
                showSex();
                break;
            // 生日
            case R.id.babycenter_birth_layout:
                showDate(getResources().getString(R.string.babycenter_birth), getResources().getString(R.string.cancel), getResources().getString(R.string.teethnotify_save), new ActionSheetFragment.OnOKListener() {
                    @Override
                    public void onOKClick(Object value) {
                        // The picker value is split on "-" into year, month and day; a month or
                        // day below 10 is zero-padded (a month part of 3 becomes "03") before the
                        // formatted birthday is sent.
                        String values=value.toString();
                        String year=values.split("-")[0];
                        String month;
                        if (Integer.parseInt(values.split("-")[1])<10) {
                            month="0"+values.split("-")[1];
                        } else {
                            month=values.split("-")[1];
                        }
                        String day;
                        if (Integer.parseInt(values.split("-")[2])<10) {
                            day="0"+values.split("-")[2];
                        } else {
                            day=values.split("-")[2];
                        }
                        updateEdit("birthday", year+"-"+month+"-"+day);
                    }
                }, () -> {

                });
                break;
            // 惯用手
            case R.id.babycenter_hand_layout:
                showHand();
                break;
            // 时间设置，以秒为单位保存
            case R.id.babycenter_time_layout:
                showTime(getResources().getString(R.string.babycenter_time), getResources().getString(R.string.cancel), getResources().getString(R.string.teethnotify_save), values -> {
                    String value=values.toString();
                    // The picker returns minutes and seconds separated by ":", converted to total
                    // seconds, e.g. "2:30" gives 2*60+30 = 150, sent as "150".
                    updateEdit("time", ""+(Integer.parseInt(value.split(":")[0])*60+Integer.parseInt(value.split(":")[1])));
                }, () -> {

                });
                break;
            // 成长任务
            case R.id.babycenter_growup_layout:
                // Request code 1018 matches the task-progress branch of onActivityResult; the user
                // token is read fresh from the cache.
                Intent growupintent=new Intent(this, GrowupActivity.class);
                Bundle growupbundle=new Bundle();
                growupbundle.putString("babyId", babyEntities.get(currentPosition).getBabyId());
                growupbundle.putString("userToken", ((LoginUserModel)ACache.get(this).getAsObject("user")).getUser().getUserToken());
                growupintent.putExtras(growupbundle);
                startActivityForResult(growupintent, 1018);
                break;
            // 删除宝宝
            case R.id.babycenter_delete:
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                // On Lollipop and later the dialog is rebuilt with the myMaterialDialog theme;
                // older versions keep the default builder.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                    builder=new AlertDialog.Builder(this, R.style.myMaterialDialog);
                }
                builder.setTitle(getResources().getString(R.string.tip)).setMessage(getResources().getString(R.string.babycenter_delete_desp)).setPositiveButton(getResources().getString(R.string.commit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // currentPosition is read when the user confirms, not when the dialog
                        // opened.
                        delete(currentPosition);
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
                break;
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.nav_right_image:
                // Opens the add-child screen tagged as coming from this screen; no result code is
                // requested here.
                Intent intent=new Intent(this, AddBabyInfoActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("from_type", ParamUtils.FromBabyCenter);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * 删除孩子
     */
    private void delete(final int numb) {
        // Posts the token and the id of the child at numb to /baby/delete, with a progress dialog
        // shown from the start callback.
        HashMap<String, String> params=new HashMap<>();
        params.put("userToken", ((LoginUserModel)ACache.get(this).getAsObject("user")).getUser().getUserToken());
        params.put("babyId", babyEntities.get(numb).getBabyId());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/baby/delete", params, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
                    @Override
                    public void onStart() {
                        showDialog(getResources().getString(R.string.babycenter_delete_commit));
                    }
                },
                new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String value) {
                        dismissDialog();
                        // Only a result of 1 changes local state; any other result just closes the
                        // dialog.
                        if (JsonParse.getResult(value)==1) {
                            DeleteBabyModel model=JsonParse.<DeleteBabyModel>getModelValue(value, DeleteBabyModel.class);
                            showToast(model.getMsg());
                            // 重置当前宝宝ID
                            if (!currentDefaultBabyId.equals(model.getCurrentBabyId())) {
                                closeBLEWithoutRetry();
                            }
                            currentDefaultBabyId=model.getCurrentBabyId();
                            // The list, user model and cache are updated before the pager is
                            // rebuilt, so refreshBabyCenter builds fragments from the shortened
                            // list.
                            babyEntities.remove(numb);
                            userModel.setBaby(babyEntities);
                            // A blank id from the server leaves the stored current child id
                            // unchanged.
                            if (!currentDefaultBabyId.equals("")) {
                                userModel.getUser().setCurrentBabyId(currentDefaultBabyId);
                            }
                            ACache.get(BabyCenterActivity.this).put("user", userModel);
                            refreshBabyCenter();
                            // With no children left, the info panel is hidden and IndexActivity is
                            // brought to the top with type 4; CLEAR_TOP | SINGLE_TOP reuses an
                            // existing instance instead of stacking a new one.
                            if (babyEntities.size()==0) {
                                babycenter_info_layout.setVisibility(View.GONE);
                                nav_title.setText("");
                                Intent intent=new Intent(BabyCenterActivity.this, IndexActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putInt("type", 4);
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                                return ;
                            }
                            // 如果删除最后一个，则设置最后一个为当前view
                            else if (numb==babyEntities.size() && babyEntities.size()>0){
                                babycenter_vp.setCurrentItem(babyEntities.size()-1);
                                currentPosition=babyEntities.size()-1;
                                initData(currentPosition);
                            } else {
                                babycenter_vp.setCurrentItem(numb);
                                currentPosition=numb;
                                initData(currentPosition);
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
     * 刷新数据
     */
    private void refreshBabyCenter() {
        // Removes the old fragments in one transaction and runs it at once. The pager adapter
        // would otherwise find and reuse the removed fragments instead of calling getItem for the
        // new ones. commitAllowingStateLoss lets this run even after the activity state is saved.
        if (fragments!=null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment f : fragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        }
        fragments.clear();
        // Rebuilds one fragment per remaining child with fresh indices, then re-sets the same
        // adapter so the pager recreates its pages from the new list.
        for (int i=0;i<babyEntities.size();i++) {
            LoginUserModel.BabyEntity entity=babyEntities.get(i);
            BabyCenterAvatarFragment babyCenterAvatarFragment=BabyCenterAvatarFragment.getInstance(entity.getHeadurl(), i);
            fragments.add(babyCenterAvatarFragment);
        }
        babycenter_vp.setAdapter(adapter1);
    }

    @Override
    protected void onDestroy() {
        // Reads the cached user again, and stores the local child list and any non-blank current
        // id in it before saving it back.
        super.onDestroy();

        // 保存宝宝列表及当前宝宝ID
        LoginUserModel userModelTemp=((LoginUserModel)ACache.get(this).getAsObject("user"));
        userModelTemp.setBaby(babyEntities);
        if (!currentDefaultBabyId.equals("")) {
            userModelTemp.getUser().setCurrentBabyId(currentDefaultBabyId);
        }
        ACache.get(this).put("user", userModelTemp);

        // 刷新
        if (!currentDefaultBabyId.equals(currentTempDefaultBabyId)) {
            EventBus.getDefault().post(userModelTemp);
        }

        // isScreenChange is set by onNewIntent for types 1 and 3; it tells listeners to switch to
        // screen 0.
        if (isScreenChange) {
            MainSwitchModel model=new MainSwitchModel();
            model.setScreen(0);
            EventBus.getDefault().post(model);
        }
    }

    /**
     * Set before finish() in onNewIntent so that onDestroy posts the MainSwitchModel.
     */
    boolean isScreenChange=false;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras().getInt("type")==1 || intent.getExtras().getInt("type")==2) {
            closeBLEWithoutRetry();
            findCurrentBaby(false);
            EventBus.getDefault().post(new LoginUserModel());
            refreshBabyCenter();
            babycenter_vp.setCurrentItem(currentPosition);
        }
        // Type 1 then finishes this screen with isScreenChange set.
        if (intent.getExtras().getInt("type")==1) {
            isScreenChange=true;
            finish();
        }
        // Type 2 stays open and starts device scanning with scan_from 6.
        if (intent.getExtras().getInt("type")==2) {
            Intent intent1=new Intent(this, ScanDeviceActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("scan_from", 6);
            intent1.putExtras(bundle);
            startActivity(intent1);
        }
        // Type 3 reloads the list and sets the snapshot equal to the current id, so onDestroy
        // saves the list but skips the user-model broadcast; it then finishes and posts a
        // DeviceVersionModel.
        if (intent.getExtras().getInt("type")==3) {
            babyEntities=((LoginUserModel) ACache.get(this).getAsObject("user")).getBaby();
            currentTempDefaultBabyId=currentDefaultBabyId;
            isScreenChange=true;
            finish();
            EventBus.getDefault().post(new DeviceVersionModel());
        }
    }

    /**
     * 显示性别
     */
    private void showSex() {
        // Option order matters: index 0 ("w") sends gender "0" and index 1 ("m") sends "1",
        // matching initData's mapping of 1 to "m".
        String[] values={getResources().getString(R.string.babycenter_w), getResources().getString(R.string.babycenter_m)};
        showChoice(values, getResources().getString(R.string.babycenter_sex),  getResources().getString(R.string.cancel), new ActionSheetFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos==0) {
                    updateEdit("gender", "0");
                } else if (pos==1) {
                    updateEdit("gender", "1");
                }
            }
        });
    }

    /**
     * 显示惯用手
     */
    public void showHand() {
        // Index 0 (left hand) sends "0" and index 1 (right hand) sends "1", matching initData's
        // mapping of 0 to left.
        String[] values={getResources().getString(R.string.babycenter_lefthand), getResources().getString(R.string.babycenter_righthand)};
        showChoice(values, getResources().getString(R.string.babycenter_hand), getResources().getString(R.string.cancel), new ActionSheetFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (pos==0) {
                    updateEdit("hand", "0");
                } else if (pos==1) {
                    updateEdit("hand", "1");
                }
            }
        });
    }

    /**
     * 打开修改昵称页面
     */
    private void showEdit(String content) {
        // Request code 1019 returns a "nickname" extra that onActivityResult passes to
        // updateEdit("name", ...).
        Intent intent=new Intent(this, UpdateBabyNameActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("nickname", content);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1019);
    }

    /**
     * 显示日期选择
     */
    private void showDate(String title, String cancelTitle, String okTitle, ActionSheetFragment.OnOKListener onOKListener, ActionSheetFragment.OnCancelListener onCancelListener) {
        // Date variant of the action sheet; the OK listener receives the chosen value, which the
        // birthday handler splits on "-".
        ActionSheetFragment.build(getSupportFragmentManager())
                .setChoice(ActionSheetFragment.CHOICE.DATE)
                .setTitle(title)
                .setOkTitle(okTitle)
                .setCancelTitle(cancelTitle)
                .setOnOKListener(onOKListener)
                .setOnCancelListener(onCancelListener)
                .show();
    }

    /**
     * 显示时间选择
     */
    private void showTime(String title, String cancelTitle, String okTitle, ActionSheetFragment.OnOKListener onOKListener, ActionSheetFragment.OnCancelListener onCancelListener) {
        // Time variant of the action sheet; its value is split on ":" by the caller.
        ActionSheetFragment.build(getSupportFragmentManager())
                .setChoice(ActionSheetFragment.CHOICE.TIME)
                .setTitle(title)
                .setOkTitle(okTitle)
                .setCancelTitle(cancelTitle)
                .setOnOKListener(onOKListener)
                .setOnCancelListener(onCancelListener)
                .show();
    }

    /**
     * Storage read/write and camera permissions, passed to setPermission in onCreate.
     */
    String[] permissions={Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * 更新数据
     */
    private void updateEdit(String key, String value) {
        // Sends the token, the current child's id and a single changed field to /baby/update; key
        // must be one of the names handled below for the screen to reflect the change.
        HashMap<String, String> params=new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("babyId", babyEntities.get(currentPosition).getBabyId());
        params.put(key, value);
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/baby/update", params, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
                    @Override
                    public void onStart() {
                        showDialog(getResources().getString(R.string.send));
                    }
                },
                new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String value1) {
                        dismissDialog();
                        // On result 1 the server's message is shown, then only the matching label
                        // and the entity at currentPosition when the response arrives are updated.
                        if (JsonParse.getResult(value1)==1) {
                            String result=JsonParse.getModelValue(value1, String.class);
                            showToast(result);
                            if (key.equals("name")) {
                                babycenter_name.setText(value);
                                babyEntities.get(currentPosition).setName(value);
                            } else if (key.equals("gender")) {
                                if (value.equals("0")) {
                                    babycenter_sex.setText(getResources().getString(R.string.babycenter_w));
                                } else {
                                    babycenter_sex.setText(getResources().getString(R.string.babycenter_m));
                                }
                                babyEntities.get(currentPosition).setGender(Integer.parseInt(value));
                            } else if (key.equals("birthday")) {
                                babycenter_birth.setText(value);
                                babyEntities.get(currentPosition).setBirthday(value);
                            } else if (key.equals("hand")) {
                                if (value.equals("0")) {
                                    babycenter_hand.setText(getResources().getString(R.string.babycenter_lefthand));
                                } else {
                                    babycenter_hand.setText(getResources().getString(R.string.babycenter_righthand));
                                }
                                babyEntities.get(currentPosition).setHand(Integer.parseInt(value));

                                // 蓝牙刷已连接，同步指令
                                if (BLEService.blestate== BLEConnectModel.BLESTATE.STATE_CONNECTED) {
                                    sendCommandWidthValue(168, value);
                                    CommonUtils.log("设置左右手:"+value);
                                }
                            } else if (key.equals("time")) {
                                // The seconds are formatted like initData, using % instead of
                                // subtraction, e.g. "150" gives "02" and "30", shown as "02:30".
                                String minute;
                                if (Integer.parseInt(value)/60<10) {
                                    minute="0"+Integer.parseInt(value)/60;
                                } else {
                                    minute=""+Integer.parseInt(value)/60;
                                }
                                String second;
                                if ((Integer.parseInt(value)%60)<10) {
                                    second="0"+Integer.parseInt(value)%60;
                                } else {
                                    second=""+Integer.parseInt(value)%60;
                                }
                                babycenter_time.setText(minute+":"+second);
                                babyEntities.get(currentPosition).setTime(value);
                            } else if (key.equals("headurl")) {
                                // No label is set for the avatar because onActivityResult already
                                // showed the local image in the fragment.
                                babyEntities.get(currentPosition).setHeadurl(value);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        // Failures only close the dialog; the panel and entity keep their old
                        // values and no message is shown.
                        dismissDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data1) {
        super.onActivityResult(requestCode, resultCode, data1);
        // 更新头像
        if (requestCode==1006 && resultCode==RESULT_OK) {
            String filePath=data1.getExtras().getString("path");
            // 更新view
            ((BabyCenterAvatarFragment)fragments.get(currentPosition)).changeImage(filePath);
            // 上传图片
            uploadImage(filePath);
        } else if (requestCode==1018 && resultCode==RESULT_OK && data1.getExtras().getInt("target")!=-1) {
            // The returned task progress (-1 when the plan was left unchanged) is written to every
            // baby whose id matches the selected one.
            String babyId=babyEntities.get(currentPosition).getBabyId();
            for (LoginUserModel.BabyEntity babyEntity : babyEntities) {
                if (babyEntity.getBabyId().equals(babyId)) {
                    babyEntity.getTask().setCurrt(data1.getExtras().getInt("currt"));
                    babyEntity.getTask().setTarget(data1.getExtras().getInt("target"));
                }
            }
        } else if (requestCode==1019 && resultCode==RESULT_OK) {
            // The new nickname goes through updateEdit, so the label changes only after the server
            // accepts it.
            updateEdit("name", data1.getExtras().getString("nickname"));
        }
    }

    /**
     * 照片上传
     */
    private void uploadImage(String filePath) {
        //图片也需要上传接口获得地址
        showDialog(getResources().getString(R.string.babycenter_delete_upload));
        // Runs the upload off the main thread and sends one String down the chain: either the
        // image URL or an error message. The second flatMap tells them apart by whether the string
        // contains "http".
        Observable
                .just(filePath)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String filePath) {
                        HashMap<String, String> params=new HashMap<>();
                        params.put("token", ParamUtils.imageToken);
                        params.put("x:jsonBody", "{}");
                        HashMap<String, File> files=new HashMap<>();
                        // The scaled copy of the picture from CommonUtils.getScalePicturePathName
                        // is uploaded, not the original file, with the image token and an empty
                        // JSON body.
                        File file=new File(CommonUtils.getScalePicturePathName(filePath));
                        files.put("file", file);
                        Response response=httpHelper.syncUpload(files, "https://upload.qiniu.com/", params);
                        if (response!=null && response.isSuccessful()==true) {
                            try {
                                // Reading the body with string() consumes and closes it. On the
                                // failure path the response is closed explicitly so its connection
                                // is released.
                                String value=response.body().string();
                                if (JsonParse.getResult(value)==1) {
                                    UploadImageModel model=JsonParse.<UploadImageModel>getModelValue(value, UploadImageModel.class);
                                    return Observable.just(model.getImageURL());
                                } else {
                                    String msg=JsonParse.<String>getModelValue(value, String.class);
                                    return Observable.just(msg);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                // I/O and HTTP failures are turned into the network-error text and
                                // later raised as an Exception carrying that text.
                                return Observable.just(getResources().getString(R.string.network_error));
                            }
                        } else {
                            if (response!=null) {
                                response.close();
                            }
                            return Observable.just(getResources().getString(R.string.network_error));
                        }
                    }
                })
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // 非图片地址视为错误信息
                        if (s.indexOf("http")==-1) {
                            return Observable.error(new Exception(s));
                        } else {
                            return Observable.just(s);
                        }
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast(e.getMessage());
                        dismissDialog();
                    }

                    @Override
                    public void onNext(String s) {
                        dismissDialog();

                        // The uploaded image URL is saved to the child's profile through
                        // updateEdit, on the main thread.
                        updateEdit("headurl", s);
                    }
                });
    }

    /**
     * 找到默认的宝宝
     */
    private void findCurrentBaby(boolean flag) {
        // Rereads userModel (null if nothing is cached) and babyEntities from the cache, then
        // looks for the child whose id equals the user's currentBabyId.
        userModel=ACache.get(this).getAsObject("user")==null?null:(LoginUserModel)ACache.get(this).getAsObject("user");
        babyEntities=((LoginUserModel)ACache.get(this).getAsObject("user")).getBaby();

        // 找到当前默认宝宝ID，更新数据
        if (userModel!=null) {
            String babyId=userModel.getUser().getCurrentBabyId();
            for (int i = 0; i < userModel.getBaby().size(); i++) {
                if (userModel.getBaby().get(i).getBabyId().equals(babyId)) {
                    currentDefaultBabyId=userModel.getBaby().get(i).getBabyId();
                    // Only the onCreate call (flag true) moves the snapshot; onNewIntent reloads
                    // pass false, so onDestroy can still detect a change. If no child matches,
                    // both ids keep their previous values.
                    if (flag) {
                        currentTempDefaultBabyId=userModel.getBaby().get(i).getBabyId();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Serves the prebuilt fragments list by position, so fragments must be rebuilt
     * (refreshBabyCenter) whenever babyEntities changes.
     */
    class MyBabyCenterFragmentAdapter extends FragmentPagerAdapter {

        public MyBabyCenterFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so the pager discards existing pages whenever the
            // data set changes instead of keeping stale ones.
            return POSITION_NONE;
        }
    }
}
