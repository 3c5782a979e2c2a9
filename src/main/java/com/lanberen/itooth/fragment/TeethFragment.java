/*
 * Shows a three-page swipeable carousel of cards (course, game, super game), with a title, a
 * description and a line indicator that follow the selected page, and turns a tap on a card into
 * the matching launch. findCurrentBaby reloads the current baby from the ACache "user" object
 * before the avatar is drawn and before each launch, so babyModel reflects the cache at that
 * moment. play chooses the target from four things: the page index, whether a baby exists, the BLE
 * sync state and the baby's brush count. Both game activities start with request code 1017, so
 * onActivityResult can reapply the app language when they return.
 */
package com.lanberen.itooth.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.game.CourseActivity;
import com.lanberen.itooth.activity.game.TeethGameActivity;
import com.lanberen.itooth.activity.game.TeethGameX5Activity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.bluetooth.BLEService;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.other.AppUpdateDialogFragment;
import com.lanberen.itooth.model.BLEConnectModel;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.UpdateModel;
import com.lanberen.itooth.myview.LineIndicatorView;

import java.util.ArrayList;

public class TeethFragment extends BaseFragment {
    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_avatar)
    SimpleDraweeView nav_avatar;
    @BindView(R.id.frag_teeth_vp)
    ViewPager frag_teeth_vp;
    @BindView(R.id.frag_teeth_laout)
    LinearLayout frag_teeth_laout;
    @BindView(R.id.frag_teeth_title)
    TextView frag_teeth_title;
    @BindView(R.id.frag_teeth_content)
    TextView frag_teeth_content;
    @BindView(R.id.frag_teeth_indicator)
    LineIndicatorView frag_teeth_indicator;
    @BindView(R.id.frag_teeth_nav_top)
    View frag_teeth_nav_top;

    /**
     * Holds the three inflated card views in page order; GameAdapter hands these same instances to
     * the ViewPager instead of inflating new ones per page.
     */
    ArrayList<View> views;

    /**
     * Index of the last selected page, set in onPageSelected and used by the public play()
     * overload; it starts at 0 to match the first title shown.
     */
    int currentposition=0;
    /**
     * Null when no user is cached or when no cached baby has the user's current baby id;
     * findCurrentBaby resets it before every lookup.
     */
    LoginUserModel.BabyEntity babyModel;

    @Override
    public int initContentView() {
        return R.layout.fragment_teeth;
    }

    @Override
    public String pageName() {
        return "TeethFragment";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list must exist before initViews fills it, and findCurrentBaby runs first so
        // initViews can choose between the baby's avatar and the default image.
        views=new ArrayList<>();
        // 拿到当前宝贝基础信息
        findCurrentBaby();
        // 初始化页面
        initViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment becomes visible again, because the cached user may have
        // changed while it was hidden; if no baby is found, the previously set avatar is left as
        // it is.
        if (!hidden) {
            // 拿到当前宝贝基础信息
            findCurrentBaby();
            if (babyModel!=null) {
                DraweeController draweeControllerNav = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(babyModel.getHeadurl()))
                        .setAutoPlayAnimations(true)
                        .build();
                nav_avatar.setController(draweeControllerNav);
            }
        }
    }

    private void initViews() {
        // images is used when the app language is "zh" and image otherwise; they share the first
        // card and differ in the two game cards. Both arrays hold three entries, matching titles,
        // content and GameAdapter.getCount.
        int[] images=new int[]{R.mipmap.ic_coach, R.mipmap.ic_game, R.mipmap.ic_super_game};
        int[] image=new int[]{R.mipmap.ic_coach, R.mipmap.ic_en_game, R.mipmap.ic_super_en_game};
        String[] titles=new String[]{
                getResources().getString(R.string.teeth_course_title),
                getResources().getString(R.string.teeth_game_title),
                getResources().getString(R.string.teeth_super_game_title)};
        String[] content=new String[]{
                getResources().getString(R.string.teeth_course_desp),
                getResources().getString(R.string.teeth_game_desp),
                getResources().getString(R.string.teeth_super_game_desp)
        };
        // The cast assumes the host activity is MainActivity; any other host would throw
        // ClassCastException here.
        frag_teeth_nav_top.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        ((MainActivity) getActivity()).adjustStatusBar(frag_teeth_nav_top);

        nav_avatar.setVisibility(View.VISIBLE);
        nav_layout.setBackgroundColor(getActivity().getResources().getColor(R.color.colorAccent));
        DraweeController draweeControllerNav;
        // With no baby, a bundled resource image is shown as the avatar instead of a head URL.
        if (babyModel==null) {
            draweeControllerNav = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("res:///2130903063"))
                    .setAutoPlayAnimations(true)
                    .build();
        }
        else {
            draweeControllerNav = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(babyModel.getHeadurl()))
                    .setAutoPlayAnimations(true)
                    .build();
        }
        nav_avatar.setController(draweeControllerNav);
        if (CommonUtils.getAppLanguage(getContext()).equals("zh")) {
            for (int i=0; i<images.length; i++) {
                // The loop counter is copied into an effectively final local so each click lambda
                // captures its own page index; for example, the second card calls play(1).
                int index = i;
                // Inflated without a parent, because GameAdapter attaches it to the pager later.
                View view= LayoutInflater.from(getActivity()).inflate(R.layout.adapter_game, null, false);
                SimpleDraweeView adapter_game_image = view.findViewById(R.id.adapter_game_image);
                adapter_game_image.setOnClickListener(v -> play(index));
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse("res:///" + images[i]))
                        .setAutoPlayAnimations(true)
                        .build();
                adapter_game_image.setController(draweeController);
                views.add(view);
            }
        }
        else {
            for (int i=0; i<image.length; i++) {
                int index = i;
                View view= LayoutInflater.from(getActivity()).inflate(R.layout.adapter_game, null, false);
                SimpleDraweeView adapter_game_image = view.findViewById(R.id.adapter_game_image);
                adapter_game_image.setOnClickListener(v -> play(index));
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse("res:///" + image[i]))
                        .setAutoPlayAnimations(true)
                        .build();
                adapter_game_image.setController(draweeController);
                views.add(view);
            }
        }
        frag_teeth_vp.setAdapter(new GameAdapter());
        frag_teeth_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator, the two texts and currentposition in step with the swipe;
                // position runs from 0 to 2 and indexes the three-entry titles and content arrays.
                frag_teeth_indicator.setCurrentPosition(position);
                frag_teeth_title.setText(titles[position]);
                frag_teeth_content.setText(content[position]);
                currentposition=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Forwards touches on the text area to the ViewPager, so swiping over the title and
        // description also turns pages.
        frag_teeth_laout.setOnTouchListener((v, event) -> frag_teeth_vp.onTouchEvent(event));
        // Set by hand because onPageSelected does not fire for the initial page 0.
        frag_teeth_title.setText(titles[0]);
        frag_teeth_content.setText(content[0]);
        // The accent colour marks the active position and the light grey the others.
        frag_teeth_indicator.setColor(getResources().getColor(R.color.colorAccent), Color.parseColor("#e0dede"));
        frag_teeth_indicator.setIndicatorNums(views.size());
        frag_teeth_indicator.setCurrentPosition(0);
    }

    /**
     * instantiateItem attaches the prebuilt view for a position and returns that view as the page
     * key, isViewFromObject compares by identity, and destroyItem detaches the same view so it can
     * be attached again when the user swipes back.
     */
    private class GameAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Fixed at three, so it must match views.size() or views.get would go out of range.
            return 3;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }

    /**
     * Reloads the baby first so that each decision uses the latest cached user.
     */
    private void play(int index) {
        // 拿到当前宝贝基础信息
        findCurrentBaby();
        // Without a baby, the course opens directly, the game card sends the user to
        // LoginActivity, and the super game is still offered.
        if (babyModel==null) {
            if (index == 0) {
                startActivity(new Intent(getActivity(), CourseActivity.class));
            }
            else if (index == 1) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            else if (index == 2) {
                superGame("com.space.yaxiaobai", ParamUtils.URL+"/common/download_superiite", getActivity().getResources().getString(R.string.teeth_super_game_title));
            }
        }
        else if (index == 2) {
            superGame("com.space.yaxiaobai", ParamUtils.URL+"/common/download_superiite", getActivity().getResources().getString(R.string.teeth_super_game_title));
        }
        else if (!ParamUtils.isUploadBLE && BLEService.blestate!= BLEConnectModel.BLESTATE.STATE_CONNECTING && BLEService.blestate!= BLEConnectModel.BLESTATE.STATE_SCAN) {
            // At 3 or more brush times, a dialog appears and the launch happens only from its
            // positive button, so dismissing the dialog launches nothing. For example,
            // getBrushTimes() of 2 launches at once, while 3 shows the dialog.
            if (babyModel.getBrushTimes()>=3) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Uses the themed dialog style on Lollipop and above and the default builder on
                // older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(getActivity(), R.style.myMaterialDialog);
                }
                builder.setTitle(getResources().getString(R.string.teeth_limit_title))
                        .setMessage(getResources().getString(R.string.teeth_limit_desp))
                        .setPositiveButton(getResources().getString(R.string.teeth_limit_know), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (index == 0) {
                                    startActivity(new Intent(getActivity(), CourseActivity.class));
                                } else if (index == 1) {
                                    // 获取安装状态
                                    if(ACache.get(getActivity()).getAsString("x5")==null)
                                    {
                                        startActivityForResult(new Intent(getActivity(), TeethGameActivity.class),1017);
                                    }
                                    else
                                    {
                                        startActivityForResult(new Intent(getActivity(), TeethGameX5Activity.class),1017);
                                    }
                                }
                            }
                        }).show();
            }
            else {
                // Below the limit, the same routing runs immediately without a dialog.
                if (index == 0) {
                    startActivity(new Intent(getActivity(), CourseActivity.class));
                } else if (index == 1) {
                    // 获取安装状态
                    if(ACache.get(getActivity()).getAsString("x5")==null)
                    {
                        startActivityForResult(new Intent(getActivity(), TeethGameActivity.class),1017);
                        Log.d("X5", "play: 666666");
                    }
                    else
                    {
                        startActivityForResult(new Intent(getActivity(), TeethGameX5Activity.class),1017);
                        Log.d("X5", "play: 999999");
                    }
                }
            }
        }
        else {
            // getResources throws when the fragment is not attached, so the toast is skipped for a
            // detached fragment.
            if (getActivity()!=null && isAdded()) {
                showToast(getResources().getString(R.string.index_syncing));
            }
        }
    }

    /**
     * If packageName is installed, launches its launch intent. Otherwise, builds an UpdateModel
     * with the download url, the notification title and a prompt ending in name plus " ?", and
     * hands an AppUpdateDialogFragment to MainActivity.addDownload.
     */
    private void superGame(String packageName, String url, String name) {
        if (CommonUtils.isAppInstalled(getActivity().getApplicationContext(), packageName)) {
            Intent intent= getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
            startActivity(intent);
        }
        else {
            // 开始下载
            UpdateModel model=new UpdateModel();
            model.setUrl(url);
            model.setNotificationTitle(name);
            model.setTitle(getActivity().getResources().getString(R.string.tip));
            model.setContent(getActivity().getResources().getString(R.string.teeth_game_downloadtip) + name + " ?");
            AppUpdateDialogFragment updateDialogFragment = AppUpdateDialogFragment.getInstance(model, ParamUtils.notification_supergame);
            ((MainActivity) getActivity()).addDownload(updateDialogFragment);
        }
    }

    /**
     * Public entry that launches whichever card is currently selected in the pager.
     */
    public void play() {
        play(currentposition);
    }

    /**
     * Takes the cached "user", reads its current baby id and scans its baby list for an entry
     * whose getBabyId equals that id. The first match wins; babyModel stays null when there is no
     * user or no match.
     */
    private void findCurrentBaby() {
        babyModel = null;
        LoginUserModel userModel;
        if(ACache.get(getActivity()).getAsObject("user")==null) {
            userModel=null;
        }
        else {
            userModel= (LoginUserModel) ACache.get(getActivity()).getAsObject("user");
        }
        if (userModel!=null) {
            String babyId=userModel.getUser().getCurrentBabyId();
            for (int i=0; i<userModel.getBaby().size(); i++) {
                if (userModel.getBaby().get(i).getBabyId().equals(babyId)) {
                    babyModel=userModel.getBaby().get(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return with request 1017, which covers both game activities, reapplies
        // the app language to the application context.
        if(resultCode == Activity.RESULT_OK && requestCode ==1017)
        {
            CommonUtils.setAppLanguage(getActivity().getApplicationContext());
        }
    }
}
