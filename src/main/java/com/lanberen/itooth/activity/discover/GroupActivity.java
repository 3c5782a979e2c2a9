/*
 * Hosts two discover fragments in a tabbed pager. onCreate builds parallel lists of fragments and
 * tab titles. initViews then gives the pager a GroupPagerAdapter that reads those lists and ties
 * the tab bar to the pager. The lists must be filled before initViews, because the adapter and
 * setupWithViewPager read their sizes and titles at that point. Tapping the back arrow finishes
 * the activity.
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
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.fragment.discover.FollowFragment;
import com.lanberen.itooth.fragment.discover.MyGroupFragment;

import java.util.ArrayList;

public class GroupActivity extends BaseActivity {

    @Override
    public int initContentView() {
        return R.layout.activity_group;
    }

    @Override
    public String pageName() {
        return "GroupActivity";
    }

    @Override
    public int setStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.group_tab)
    TabLayout group_tab;
    @BindView(R.id.group_vp)
    ViewPager group_vp;

    ArrayList<BaseFragment> fragments;
    ArrayList<String> titles;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setDark(this);
        super.onCreate(savedInstanceState);

        fragments=new ArrayList<>();
        titles=new ArrayList<>();
        // A fragment and the title at the same index belong together: position 0 is FollowFragment
        // with the first title, and position 1 is MyGroupFragment with the second.
        fragments.add(new FollowFragment());
        fragments.add(new MyGroupFragment());
        titles.add("我的小组");
        titles.add("推荐小组");
        initViews();
    }

    private void initViews() {
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_left_image.setVisibility(View.VISIBLE);

        group_vp.setAdapter(new GroupPagerAdapter(getSupportFragmentManager()));
        // Fill gravity with fixed mode spreads the two tabs evenly across the bar instead of
        // letting them scroll.
        group_tab.setTabGravity(TabLayout.GRAVITY_FILL);
        group_tab.setTabMode(TabLayout.MODE_FIXED);
        // Called after the adapter is set, so the tabs are created from getCount and getPageTitle.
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
     * An inner class so it can read the activity's fragments and titles lists. Both lists must
     * hold the same number of entries, or getPageTitle goes out of range.
     */
    public class GroupPagerAdapter extends FragmentPagerAdapter {
        public GroupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in onCreate rather than creating new ones on each call.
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
