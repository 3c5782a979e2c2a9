/*
 * Shows a two-tab screen where a TabLayout drives a ViewPager of two fragments: AskHotlistFragment
 * first and AskMylistFragment second. onCreate fills the parallel titles and fragments lists
 * before initViews installs the adapter, because the adapter reads both lists by position. A
 * ReplayBean event switches the pager to the second tab.
 */
package com.lanberen.itooth.activity.discover;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.fragment.discover.AskHotlistFragment;
import com.lanberen.itooth.fragment.discover.AskMylistFragment;
import com.lanberen.itooth.model.AskMyListModel;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;

public class AskActivity extends BaseActivity {
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.group_tab)
    TabLayout group_tab;
    @BindView(R.id.group_vp)
    ViewPager group_vp;

    /**
     * Parallel with titles, because getItem and getPageTitle index both lists with the same
     * position. Both lists must stay the same length and order.
     */
    ArrayList<Fragment> fragments;
    ArrayList<String> titles;

    @Override
    public int initContentView() {
        return R.layout.activity_group;
    }

    @Override
    public String pageName() {
        return "AskActivity";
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
        // Both lists are filled before initViews, because the adapter created there reads them.
        titles=new ArrayList<>();
        fragments=new ArrayList<>();

        titles.add("热门咨询");
        titles.add("我的咨询");

        fragments.add(new AskHotlistFragment());
        fragments.add(new AskMylistFragment());

        initViews();
    }

    private void initViews() {
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_left_image.setVisibility(View.VISIBLE);

        group_vp.setAdapter(new GroupPagerAdapter(getSupportFragmentManager()));
        // GRAVITY_FILL with MODE_FIXED spreads the two tabs evenly across the width.
        // setupWithViewPager then takes the tab labels from getPageTitle.
        group_tab.setTabGravity(TabLayout.GRAVITY_FILL);
        group_tab.setTabMode(TabLayout.MODE_FIXED);
        group_tab.setupWithViewPager(group_vp);
    }

    @OnClick({R.id.nav_left_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
        }
    }

    /**
     * Any posted ReplayBean moves the pager to index 1, the AskMylistFragment tab. This includes
     * the empty one that AskDetailActivity.consult_close posts after closing a consultation.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(AskMyListModel.ReplayBean model) {
        group_vp.setCurrentItem(1);
    }

    /**
     * An inner class so it can read the activity's lists. Its count follows fragments.size(),
     * which is 2 here.
     */
    public class GroupPagerAdapter extends FragmentPagerAdapter {

        public GroupPagerAdapter(FragmentManager fm) {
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
    }
}
