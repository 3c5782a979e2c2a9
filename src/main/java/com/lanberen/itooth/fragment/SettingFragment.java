/*
 * Shows the "my"/settings tab and routes each settings row to its screen. onViewCreated loads the
 * cached login user into userModel, registers with EventBus, then calls initViews. initViews fills
 * the header and picks the row layout for either a logged-in user or a guest. onClick dispatches
 * the rows and runs the logout confirmation. onEventMainThread later refreshes the name and avatar
 * from the cache. The EventBus registration made in onViewCreated is removed in onDestroyView, so
 * events only arrive while the view exists.
 */
package com.lanberen.itooth.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.baby.BabyCenterActivity;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.login.UpdateUserInfoActivity;
import com.lanberen.itooth.activity.other.WebActivity;
import com.lanberen.itooth.activity.setting.AboutActivity;
import com.lanberen.itooth.activity.setting.LanguageActivity;
import com.lanberen.itooth.activity.setting.PointsActivity;
import com.lanberen.itooth.activity.setting.TeethNotifyActivity;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.LoginUserModel;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class SettingFragment extends BaseFragment {
    /**
     * Cached logged-in user, or null for a guest; it decides which branch initViews takes and
     * which screen the header click opens.
     */
    LoginUserModel userModel;

    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.frag_setting_nav_top)
    View frag_setting_nav_top;

    @Override
    public int initContentView() {
        return R.layout.fragment_setting;
    }

    @Override
    public String pageName() {
        return "SettingFragment";
    }

    @BindView(R.id.setting_frag_logout)
    LinearLayout setting_frag_logout;
    @BindView(R.id.setting_time)
    LinearLayout setting_time;
    @BindView(R.id.setting_time_desp)
    TextView setting_time_desp;
    @BindView(R.id.setting_points)
    LinearLayout setting_points;
    @BindView(R.id.setting_babycenter)
    LinearLayout setting_babycenter;
    @BindView(R.id.setting_frag_avatar)
    SimpleDraweeView setting_frag_avatar;
    @BindView(R.id.setting_frag_name)
    TextView setting_frag_name;
    @BindView(R.id.setting_frag_id)
    TextView setting_frag_id;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reads the "user" entry from ACache; an absent entry leaves userModel null instead of
        // casting.
        userModel=ACache.get(getActivity()).getAsObject("user")==null?null:(LoginUserModel)ACache.get(getActivity()).getAsObject("user");
        // Must come after userModel is set, so that an event arriving later overwrites the cached
        // value rather than being overwritten by it.
        EventBus.getDefault().register(this);

        initViews();
    }

    private void initViews() {
        // The cast to MainActivity means this fragment only works when hosted by MainActivity; any
        // other host throws ClassCastException here.
        frag_setting_nav_top.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        ((MainActivity)getActivity()).adjustStatusBar(frag_setting_nav_top);

        nav_layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        nav_title.setText(getResources().getString(R.string.main_my));

        // Logged-in branch: the avatar loads through a Fresco controller, and animated images play
        // automatically.
        if (userModel!=null) {
            DraweeController draweeController=Fresco.newDraweeControllerBuilder()
                    .setUri(userModel.getUser().getHeadurl())
                    .setAutoPlayAnimations(true)
                    .build();
            setting_frag_avatar.setController(draweeController);
            setting_frag_name.setText(userModel.getUser().getName());
            // infoSource selects the id line: 1 shows an account or mobile text, 2 to 6 each show
            // their own fixed string, and any other value leaves the text as the layout set it.
            if (userModel.getUser().getInfoSource()==1) {
                // With app language "zh", the line is the setting_from1 prefix followed by the
                // cached mobile.
                if (CommonUtils.getAppLanguage(getActivity()).equals("zh")) {
                    setting_frag_id.setText(getResources().getString(R.string.setting_from1)+ACache.get(getActivity()).getAsString("mobile"));
                }
                else {
                    // For other languages, defaultAccount is read from the cache and becomes ""
                    // when absent; both arms of the "TW" test read the same key.
                    String defaultAccount=CommonUtils.getAppLanguage(getActivity()).equals("TW")?ACache.get(getActivity()).getAsString("defaultAccount")==null?"":ACache.get(getActivity()).getAsString("defaultAccount"):ACache.get(getActivity()).getAsString("defaultAccount")==null?"":ACache.get(getActivity()).getAsString("defaultAccount");
                    if (defaultAccount.equals("")) {
                        setting_frag_id.setText(ACache.get(getActivity()).getAsString("mobile"));
                    }
                    else {
                        // Uses the second "&"-separated field, so "x&y" with mobile "123" gives
                        // the setting_from1 prefix followed by "y-123".
                        setting_frag_id.setText(getResources().getString(R.string.setting_from1)+defaultAccount.split("&")[1]+"-"+ACache.get(getActivity()).getAsString("mobile"));
                    }
                }
            }
            else if (userModel.getUser().getInfoSource()==2) {
                setting_frag_id.setText(getResources().getString(R.string.setting_from2));
            }
            else if (userModel.getUser().getInfoSource()==3) {
                setting_frag_id.setText(getResources().getString(R.string.setting_from3));
            }
            else if (userModel.getUser().getInfoSource()==4) {
                setting_frag_id.setText(getResources().getString(R.string.setting_from4));
            }
            else if (userModel.getUser().getInfoSource()==5) {
                setting_frag_id.setText(getResources().getString(R.string.setting_from5));
            }
            else if (userModel.getUser().getInfoSource()==6) {
                setting_frag_id.setText(getResources().getString(R.string.setting_from6));
            }

            // Logged in: the teeth-time row is hidden, while the baby center and logout rows are
            // shown.
            setting_time.setVisibility(View.GONE);
            setting_babycenter.setVisibility(View.VISIBLE);
            setting_frag_logout.setVisibility(View.VISIBLE);
        }
        else {
            // Guest: the teeth-time row is shown, and baby center, logout and points are hidden.
            setting_time.setVisibility(View.VISIBLE);
            setting_babycenter.setVisibility(View.GONE);
            setting_frag_logout.setVisibility(View.GONE);
            setting_points.setVisibility(View.GONE);

            // With no stored guest time (null or empty), the default "02:00" is shown; otherwise
            // choiceTeethTime formats the stored value.
            if (ACache.get(getActivity()).getAsString("noLogin_teethtime")==null || ACache.get(getActivity()).getAsString("noLogin_teethtime").equals("")) {
                setting_time_desp.setText("02:00");
            }
            else {
                choiceTeethTime();
            }
            setting_frag_name.setText(getResources().getString(R.string.setting_nouser));
            setting_frag_id.setText(getResources().getString(R.string.setting_nouser_desp));
        }
    }

    /**
     * A single handler for every listed row, bound by ButterKnife; each case opens one screen or
     * runs an action.
     */
    @OnClick({R.id.setting_frag_layout, R.id.setting_babycenter, R.id.setting_time, R.id.setting_teethnotify, R.id.setting_points,
            R.id.setting_about, R.id.setting_share, R.id.setting_feedback, R.id.setting_language, R.id.setting_frag_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_frag_layout:
                // The header opens login for a guest and profile editing for a logged-in user,
                // based on userModel at click time.
                if (userModel==null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                else {
                    startActivity(new Intent(getActivity(), UpdateUserInfoActivity.class));
                }
                break;
            case R.id.setting_babycenter:
                startActivity(new Intent(getActivity(), BabyCenterActivity.class));
                break;
            // Delegates the time picker to MainActivity.
            case R.id.setting_time:
                ((MainActivity)getActivity()).choiceTeethTime();
                break;
            case R.id.setting_teethnotify:
                startActivity(new Intent(getActivity(), TeethNotifyActivity.class));
                break;
            case R.id.setting_points:
                startActivity(new Intent(getActivity(), PointsActivity.class));
                break;
            case R.id.setting_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.setting_share:
                // The share sheet is chosen by app language: Chinese for "zh", English for
                // everything else.
                if (CommonUtils.getAppLanguage(getActivity()).equals("zh")) {
                    ((MainActivity) getActivity()).showChineseShare();
                }
                else {
                    ((MainActivity) getActivity()).showEnglishShare();
                }
                break;
            case R.id.setting_feedback:
                // Opens WebActivity with type 1001 and the help_center string as its URL.
                Intent intent=new Intent(getActivity(), WebActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("type", 1001);
                bundle.putString("url", getResources().getString(R.string.help_center));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.setting_language:
                startActivity(new Intent(getActivity(), LanguageActivity.class));
                break;
            case R.id.setting_frag_logout:
                // Below API 21 the default dialog theme is used; from API 21 on, the
                // myMaterialDialog style is applied.
                AlertDialog.Builder builder= Build.VERSION.SDK_INT<21?new AlertDialog.Builder(getActivity()):new AlertDialog.Builder(getActivity(), R.style.myMaterialDialog);
                builder.setTitle(getResources().getString(R.string.tip))
                        .setMessage(getResources().getString(R.string.logout_desp))
                        .setPositiveButton(getResources().getString(R.string.commit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming starts IndexActivity with type 3. CLEAR_TOP with
                                // SINGLE_TOP removes the activities above an existing
                                // IndexActivity in the task and delivers the intent to that
                                // instance.
                                Intent intent=new Intent(getActivity(), IndexActivity.class);
                                Bundle bundle=new Bundle();
                                bundle.putInt("type", 3);
                                intent.putExtras(bundle);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel does nothing further; the AlertDialog closes itself on
                                // any button press.
                                return;
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so no events reach a fragment whose views
        // are gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread )
    public void onEventMainThread(LoginUserModel model) {
        // Ignores the posted model and re-reads the cache, so the poster must write "user" to
        // ACache before posting or the old data is shown.
        userModel=ACache.get(getActivity()).getAsObject("user")==null?null:(LoginUserModel)ACache.get(getActivity()).getAsObject("user");
        // Only the name and avatar are refreshed; the id line and row visibility keep their
        // initViews state, and a null cache leaves the views unchanged.
        if (userModel!=null) {
            setting_frag_name.setText(userModel.getUser().getName());

            DraweeController draweeController=Fresco.newDraweeControllerBuilder()
                    .setUri(userModel.getUser().getHeadurl())
                    .setAutoPlayAnimations(true)
                    .build();
            setting_frag_avatar.setController(draweeController);
        }
    }

    /**
     * Formats the stored guest time, a whole-number string, as two-digit fields split by 60: "150"
     * gives 2 and 30, shown as "02:30". A non-numeric value throws NumberFormatException.
     * initViews calls it only when the value is non-empty.
     */
    public void choiceTeethTime() {
        String time= ACache.get(getActivity()).getAsString("noLogin_teethtime");
        // 时间转换成分秒
        int minutes=Integer.parseInt(time)/60;
        // Same as time % 60, e.g. 150 - 2*60 = 30.
        int seconds=Integer.parseInt(time)-Integer.parseInt(time)/60*60;
        // 显示时间
        setting_time_desp.setText((minutes<10?"0"+minutes:minutes)+":"+(seconds<10?"0"+seconds:seconds));
    }
}
