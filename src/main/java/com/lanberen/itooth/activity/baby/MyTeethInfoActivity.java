/*
 * Shows the current baby's teeth information as three tabbed pages (calendar, health, accuracy) in
 * a ViewPager, with the baby's avatar in the nav bar. Before the views are set up, the baby is
 * looked up in the cached "user" object by the user's current baby id. The share button starts the
 * storage permission check. Once permission is granted, a share sheet built from the health page's
 * model is shown in a Chinese or an English variant. A ShareModel event then reports the share to
 * the points endpoint and, on success while the page is in front, shows a points tip.
 */
package com.lanberen.itooth.activity.baby;

import android.Manifest;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.other.PointsTipFragment;
import com.lanberen.itooth.fragment.other.ShareNewFragment;
import com.lanberen.itooth.fragment.teethinfo.TeethAccuracyNewFragment;
import com.lanberen.itooth.fragment.teethinfo.TeethCalendarFragment;
import com.lanberen.itooth.fragment.teethinfo.TeethHealthFragment;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.ShareModel;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

public class MyTeethInfoActivity extends BaseActivity {
    private static final String TAG = "MyTeethInfoActivity";
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;//返回按钮
    @BindView(R.id.nav_right_image)
    ImageView nav_right_image;//分享按钮
    @BindView(R.id.nav_avatar)
    SimpleDraweeView nav_avatar;//头像
    @BindView(R.id.myteethinfo_tab)
    TabLayout myteethinfo_tab;
    @BindView(R.id.myteethinfo_vp)
    ViewPager myteethinfo_vp;
    @BindView(R.id.myteethinfo_layout)
    LinearLayout myteethinfo_layout;

    /**
     * Storage permissions handed to setPermission in onCreate and checked when the share button is
     * pressed.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Set in onCreate from the cached user. initViews dereferences it for the avatar, so the cache
     * must hold a baby whose id equals the current baby id.
     */
    LoginUserModel.BabyEntity babyEntity;

    ArrayList<String> titles;
    ArrayList<Fragment> fragments;
    MyFragmentAdapter adapter;

    /**
     * Direct references to the three pages; the adapter may replace healthFragment with the
     * instance the FragmentManager actually shows.
     */
    TeethCalendarFragment calendarFragment;
    TeethHealthFragment healthFragment;
    TeethAccuracyNewFragment accuracyFragment;

    @Override
    public int initContentView() {
        return R.layout.activity_myteethinfo;
    }

    @Override
    public String pageName() {
        return "MyTeethInfoActivity";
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

        calendarFragment=new TeethCalendarFragment();
        healthFragment=new TeethHealthFragment();
        accuracyFragment=new TeethAccuracyNewFragment();
        // The fragments and titles lists are filled in the same order, so for both getItem and
        // getPageTitle index 0 is the calendar, 1 is health and 2 is accuracy.
        fragments=new ArrayList<>();
        fragments.add(calendarFragment);
        fragments.add(healthFragment);
        fragments.add(accuracyFragment);

        titles=new ArrayList<>();
        titles.add(getResources().getString(R.string.myteethinfo_count));
        titles.add(getResources().getString(R.string.myteethinfo_health));
        titles.add(getResources().getString(R.string.myteethinfo_accuracy));
        // Takes the first cached baby whose babyId equals the user's currentBabyId; each access
        // re-reads "user" from ACache, and with no match babyEntity stays null.
        for (int i=0; i<((LoginUserModel)ACache.get(this).getAsObject("user")).getBaby().size(); i++) {
            if (((LoginUserModel)ACache.get(this).getAsObject("user")).getBaby().get(i).getBabyId().equals(((LoginUserModel)ACache.get(this).getAsObject("user")).getUser().getCurrentBabyId())) {
                babyEntity=((LoginUserModel)ACache.get(this).getAsObject("user")).getBaby().get(i);
                break;
            }
        }

        initViews();
        setPermission(permissions, getResources().getString(R.string.permission_camera));
        // Only grant() acts: it picks the share variant by app language, with "zh" getting the
        // Chinese sheet and every other language the English one.
        setOnPermissionCheckedListener(new OnPermissionCheckedListener() {
            @Override
            public void checked(boolean flag) {

            }

            @Override
            public void grant() {
                if (CommonUtils.getAppLanguage(MyTeethInfoActivity.this).equals("zh")) {
                    showChineseShare();
                } else {
                    showEnglishShare();
                }
            }

            @Override
            public void delay() {

            }
        });
    }

    private void initViews() {
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_right_image.setImageResource(R.mipmap.ic_share_blue);

        DraweeController dc = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(babyEntity.getHeadurl()))
                .setAutoPlayAnimations(true)
                .build();
        nav_avatar.setController(dc);
        nav_avatar.setVisibility(View.VISIBLE);

        adapter=new MyFragmentAdapter(getSupportFragmentManager());
        // A limit of 3 keeps all three pages alive whichever tab opens first, so healthFragment
        // and its model stay reachable for sharing even when starting on page 0 or 2.
        myteethinfo_vp.setOffscreenPageLimit(3);
        myteethinfo_vp.setAdapter(adapter);

        // A "correct" extra of 2 opens the accuracy page; otherwise the "position" extra chooses
        // the page, which requires the Intent to carry extras. In both branches the tabs are
        // attached after setCurrentItem, so the selected tab matches the page shown.
        int correct=getIntent().getIntExtra("correct", -1);
        if (correct==2) {
            myteethinfo_vp.setCurrentItem(2);
            myteethinfo_tab.setupWithViewPager(myteethinfo_vp);
            myteethinfo_tab.setTabMode(TabLayout.MODE_FIXED);
        } else {
            myteethinfo_vp.setCurrentItem(getIntent().getExtras().getInt("position"));
            myteethinfo_tab.setupWithViewPager(myteethinfo_vp);
            myteethinfo_tab.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    /**
     * Serves the pages and their titles from the activity's fragments and titles lists.
     */
    public class MyFragmentAdapter extends FragmentPagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After the activity is re-created, the FragmentManager may hand back an existing
            // fragment instead of the one built in onCreate. Storing it in the list and in
            // healthFragment keeps later calls aimed at the fragment actually on screen.
            Fragment fragment=(Fragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            if (fragment instanceof TeethHealthFragment) {
                healthFragment=(TeethHealthFragment) fragment;
            }
            return fragment;
        }
    }

    @OnClick({R.id.nav_left_image, R.id.nav_right_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.nav_right_image:
                Log.d(TAG, "onClick: ++++6");
                // Sharing continues only through the grant() callback registered in onCreate.
                checkPermission();
                break;
        }
    }

    /**
     * 展示中文分享页面
     */
    public void showChineseShare() {
        // Nothing happens until the health page has loaded its model; the Chinese sheet passes {0,
        // 1, 2, 3} to getInfoInstance where the English one passes {4, 5}.
        if (healthFragment.getTeethHealthModel()!=null) {
            ShareNewFragment shareNewFragment= ShareNewFragment.getInfoInstance(healthFragment.getTeethHealthModel(), "image", new int[]{0, 1 , 2, 3});
            shareNewFragment.showFragment(MyTeethInfoActivity.this);
        }
    }

    public void showEnglishShare() {
        if (healthFragment.getTeethHealthModel()!=null) {
            ShareNewFragment shareNewFragment= ShareNewFragment.getInfoInstance(healthFragment.getTeethHealthModel(), "image", new int[]{4, 5});
            shareNewFragment.showFragment(MyTeethInfoActivity.this);
        }
    }

    /**
     * 分享完成后上报，成功时提示获得积分
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(final ShareModel shareModel) {
        // Runs on the main thread for each ShareModel posted and sends only the cached user's
        // token. The tip is skipped when the call fails, the result is not 1, or the activity is
        // paused.
        HashMap<String, String> params=new HashMap<>();
        params.put("userToken", ((LoginUserModel)ACache.get(this).getAsObject("user")).getUser().getUserToken());
        httpHelper.commonPostRequest(ParamUtils.URL+"/point/share", params, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String content) {
                if (JsonParse.getResult(content)==1) {
                    if (!isPause) {
                        PointsTipFragment pointsTipFragment= PointsTipFragment.getShareInstance(2, shareModel.getShareFrom());
                        pointsTipFragment.showFragment(MyTeethInfoActivity.this);
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Holds at most one callback; a later setFragment2Fragment call replaces the earlier one.
     */
    private Fragment2Fragment fragment2Fragment;
    public void setFragment2Fragment(Fragment2Fragment fragment2Fragment) {
        this.fragment2Fragment=fragment2Fragment;
    }

    /**
     * 点击跳过
     */
    public void forSkip() {
        // With no callback registered, the skip does nothing; otherwise the registered fragment
        // receives the pager to move it.
        if (fragment2Fragment!=null) {
            fragment2Fragment.gotoFragment(myteethinfo_vp);
        }
    }

    public interface Fragment2Fragment {
        void gotoFragment(ViewPager viewPager);
    }
}
