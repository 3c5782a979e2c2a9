/*
 * Shows one group's detail page. It takes the group passed in the intent, builds a two-tab pager
 * of GroupDetailFragment lists, and then fetches fresh group info to fill the header images and to
 * decide whether the join button or the add button shows. The shared groupBean holds the page's
 * state: the info request replaces it, while the join request, the two EventBus handlers and the
 * returning add-post result each adjust its join flag or its member and post counts, then rebuild
 * the counts line. All clicks go through one onClick method, and a new post comes back through
 * onActivityResult under request code 1021, which also forwards the new item to both fragments.
 */
package com.lanberen.itooth.activity.discover;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.lanberen.itooth.fragment.discover.GroupDetailFragment;
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.model.DiscoverStateModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.MyGroupModel;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @功能描述 小组详情
 */
public class GroupDetailActivity extends BaseActivity {

    @BindView(R.id.groupdetail_appbar)
    public AppBarLayout groupdetail_appbar;
    @BindView(R.id.groupdetail_toolbar)
    Toolbar groupdetail_toolbar;
    @BindView(R.id.groupdetail_nav_layout)
    LinearLayout groupdetail_nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.nav_right_image)
    ImageView nav_right_image;

    @BindView(R.id.groupdetail_vp)
    ViewPager groupdetail_vp;
    @BindView(R.id.groupdetail_tab)
    TabLayout groupdetail_tab;
    @BindView(R.id.groupdetail_join)
    TextView groupdetail_join;
    @BindView(R.id.groupdetail_name)
    TextView groupdetail_name;
    @BindView(R.id.groupdetail_desp)
    TextView groupdetail_desp;
    @BindView(R.id.groupdetail_avatar)
    SimpleDraweeView groupdetail_avatar;
    @BindView(R.id.groupdetail_background)
    SimpleDraweeView groupdetail_background;
    @BindView(R.id.groupdetail_add)
    FloatingActionButton groupdetail_add;

    /**
     * Group being shown. It starts as the intent's copy, is replaced by the server's copy after a
     * successful info request, and holds the counts that every handler edits.
     */
    MyGroupModel.MyGroupBean groupBean;
    /**
     * Tab fragments, matched by index with titles; the pager adapter reads both lists directly.
     */
    ArrayList<GroupDetailFragment> fragments;
    ArrayList<String> titles;
    /**
     * Cached login user, or null when none is cached; both requests read the user token from it.
     */
    LoginUserModel userModel;

    @Override
    public int initContentView() {
        return R.layout.activity_groupdetail;
    }

    @Override
    public int setStatusBarColor() {
        return 0;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 1;
    }

    @Override
    public String pageName() {
        return "GroupDetailActivity";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put a serializable group under the key "group"; without extras this line
        // fails before any view is set up.
        groupBean = (MyGroupModel.MyGroupBean) getIntent().getExtras().getSerializable("group");
        userModel = ACache.get(this).getAsObject("user")==null?null:(LoginUserModel) ACache.get(this).getAsObject("user");
        // Both lists must exist before initViews, which fills them and then hands them to the
        // pager adapter.
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back_white);
        nav_left_image.setVisibility(View.VISIBLE);
        nav_right_image.setImageResource(R.mipmap.ic_group_info);
        nav_right_image.setVisibility(View.VISIBLE);
        nav_title.setText("小组");
        nav_title.setTextColor(Color.WHITE);

        // Tabs pair by position: the first tab, titled "最新", shows the fragment created with 2,
        // and the second, "热门", shows the one created with 1.
        titles.add("最新");
        titles.add("热门");
        fragments.add(GroupDetailFragment.getInstance(2, groupBean.getGroupId()));
        fragments.add(GroupDetailFragment.getInstance(1, groupBean.getGroupId()));
        groupdetail_tab.setTabGravity(TabLayout.GRAVITY_FILL);
        groupdetail_tab.setTabMode(TabLayout.MODE_FIXED);
        // The adapter reads the outer lists, so they are filled before it is attached;
        // setupWithViewPager then builds the tabs from getPageTitle.
        groupdetail_vp.setAdapter(new GroupPagerAdapter(getSupportFragmentManager()));
        groupdetail_tab.setupWithViewPager(groupdetail_vp);

        // 随折叠进度渐变导航栏背景色
        groupdetail_appbar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (verticalOffset < 0) {
                if ((appBarLayout.getChildAt(0).getMeasuredHeight() - groupdetail_toolbar.getMeasuredHeight() == -verticalOffset)) {

                }
            } else {

            }
            // percent is how far the header has collapsed. With a first child 600 px tall and a
            // 150 px toolbar, an offset of -225 gives 225 / 450 = 0.5, so the nav bar is halfway
            // from transparent (0) to colorAccent. Offset 0 is fully transparent and -450 is fully
            // colorAccent.
            ArgbEvaluator evaluator = new ArgbEvaluator();
            float percent = (float) -verticalOffset / (float) (appBarLayout.getChildAt(0).getMeasuredHeight() - groupdetail_toolbar.getMeasuredHeight());
            groupdetail_nav_layout.setBackgroundColor((int) evaluator.evaluate(percent, 0, getResources().getColor(R.color.colorAccent)));
        });

        // The header is filled from the intent's copy first, so the name and counts show before
        // the info request answers.
        groupdetail_name.setText(groupBean.getGroupName());
        // Counts line: 12 members and 30 posts give "成员：12    动态：30". Every later count change
        // rebuilds this same string from groupBean.
        groupdetail_desp.setText("成员："+groupBean.getMemberCount()+"    动态："+groupBean.getTweetCount());
        tweet_group_groupInfo();
    }

    /**
     * One handler for the four clickable views, chosen by view id.
     */
    @OnClick({R.id.groupdetail_join, R.id.nav_left_image, R.id.nav_right_image, R.id.groupdetail_add})
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.groupdetail_join:
                // Joining is offered only to non-members. Auth 0 joins at once through the join
                // request, auth 1 opens JoinGroupActivity with the group, and any other auth value
                // does nothing.
                if (!groupBean.isJoin()) {
                    if (groupBean.getAuth()==0) {
                        tweet_group_joinGroup();
                    } else if (groupBean.getAuth()==1) {
                        Intent intent = new Intent(this, JoinGroupActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("group", groupBean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.groupdetail_add:
                Intent intent_add = new Intent(this, AddDiscoverActivity.class);
                Bundle bundle_add = new Bundle();
                bundle_add.putInt("groupId", groupBean.getGroupId());
                bundle_add.putString("groupName", groupBean.getGroupName());
                intent_add.putExtras(bundle_add);
                // 1021 is the request code onActivityResult checks to pick up the new post.
                startActivityForResult(intent_add, 1021);
                break;
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.nav_right_image:
                Intent intent_info = new Intent(this, GroupInfoActivity.class);
                Bundle bundle_info = new Bundle();
                bundle_info.putSerializable("group", groupBean);
                intent_info.putExtras(bundle_info);
                startActivity(intent_info);
                break;
        }
    }

    /**
     * Posts the user token and group id with the app's request headers and no loading dialog. On
     * result 1 it replaces groupBean with the parsed server copy and redraws the header from it;
     * on error the header keeps the intent's values.
     */
    private void tweet_group_groupInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("groupId", groupBean.getGroupId()+"");
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/tweet/group/groupInfo", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                if (JsonParse.getResult(string)==1) {
                    groupBean = JsonParse.getModelValue(string, MyGroupModel.MyGroupBean.class);
                    // Non-members see the join button. Members get the add button instead,
                    // animated to translationY 0.
                    if (!groupBean.isJoin()) {
                        groupdetail_join.setVisibility(View.VISIBLE);
                        groupdetail_add.setVisibility(View.GONE);
                    } else {
                        groupdetail_join.setVisibility(View.GONE);
                        groupdetail_add.setVisibility(View.VISIBLE);
                        ViewCompat.animate(groupdetail_add)
                                .translationY(0)
                                .setInterpolator(new FastOutSlowInInterpolator())
                                .withLayer()
                                .setListener(null).start();
                    }
                    // Counts are rewritten from the server copy, which may differ from the
                    // intent's numbers shown earlier.
                    groupdetail_desp.setText("成员："+groupBean.getMemberCount()+"    动态："+groupBean.getTweetCount());
                    // Background and avatar are loaded only from the server copy, with animated
                    // images auto-playing, so they stay empty until this request succeeds.
                    DraweeController draweeController= Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(groupBean.getBackground()))
                            .setAutoPlayAnimations(true)
                            .build();
                    groupdetail_background.setController(draweeController);
                    DraweeController draweeController_avatar = Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(groupBean.getIcon()))
                            .setAutoPlayAnimations(true)
                            .build();
                    groupdetail_avatar.setController(draweeController_avatar);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Joins an open group. The pre-request callback shows the "加入中" dialog, and both outcomes
     * dismiss it.
     */
    private void tweet_group_joinGroup() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("groupId", groupBean.getGroupId()+"");
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/tweet/group/joinGroup", params, CommonUtils.getHttpRequestHead(getApplicationContext()), ()->showDialog("加入中"), new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                dismissDialog();

                // On result 1 the group is marked joined, gains one member and is posted to
                // EventBus subscribers, and the add button replaces the join button.
                if (JsonParse.getResult(string)==1) {
                    groupBean.setJoin(true);
                    groupBean.setMemberCount(groupBean.getMemberCount()+1);
                    EventBus.getDefault().post(groupBean);

                    groupdetail_join.setVisibility(View.GONE);
                    groupdetail_add.setVisibility(View.VISIBLE);
                    ViewCompat.animate(groupdetail_add)
                            .translationY(0)
                            .setInterpolator(new FastOutSlowInInterpolator())
                            .withLayer()
                            .setListener(null).start();
                    groupdetail_desp.setText("成员："+groupBean.getMemberCount()+"    动态："+groupBean.getTweetCount());
                }
                // The toast shows the message parsed from the response whether or not the join
                // succeeded.
                showToast(JsonParse.getModelValue(string, String.class));
            }

            @Override
            public void onError() {
                dismissDialog();
                // A network failure leaves groupBean unchanged, so join can be tapped again.
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * Applies a join or leave from an event, only while isPause is set. A join adds one member and
     * shows the add button; a leave subtracts one and shows the join button. The event's join flag
     * is copied last.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(MyGroupModel.MyGroupBean bean) {
        // 仅在页面处于暂停状态时处理通知
        if (isPause) {
            // 加入小组
            if (bean.isJoin()) {
                groupdetail_join.setVisibility(View.GONE);
                groupdetail_add.setVisibility(View.VISIBLE);
                ViewCompat.animate(groupdetail_add)
                        .translationY(0)
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .withLayer()
                        .setListener(null).start();
                groupBean.setMemberCount(groupBean.getMemberCount()+1);
            } else {
                groupdetail_join.setVisibility(View.VISIBLE);
                groupdetail_add.setVisibility(View.GONE);
                groupBean.setMemberCount(groupBean.getMemberCount()-1);
            }
            groupBean.setJoin(bean.isJoin());
            groupdetail_desp.setText("成员："+groupBean.getMemberCount()+"    动态："+groupBean.getTweetCount());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(DiscoverStateModel model) {
        // Only status 3, for an item whose group matches this page's group id, lowers the post
        // count by one; the null check skips items that have no group.
        if (model.getStatue()== 3 && model.getBean().getGroup()!=null && model.getBean().getGroup().getGroupId()==groupBean.getGroupId()) {
            groupBean.setTweetCount(groupBean.getTweetCount()-1);
            groupdetail_desp.setText("成员："+groupBean.getMemberCount()+"    动态："+groupBean.getTweetCount());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-post screen counts. It adds one post, rebroadcasts
        // the new item on EventBus, and hands it to each tab fragment's refresh.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode==1021) {
                // The result intent must carry the created item under "bean".
                DiscoverListModel.ItemsBean bean = (DiscoverListModel.ItemsBean) data.getExtras().getSerializable("bean");
                groupBean.setTweetCount(groupBean.getTweetCount()+1);
                groupdetail_desp.setText("成员："+groupBean.getMemberCount()+"    动态："+groupBean.getTweetCount());

                EventBus.getDefault().post(bean);
                if (fragments != null) {
                    for (GroupDetailFragment fragment : fragments) {
                        fragment.refresh(bean);
                    }
                }
            }
        }
    }

    /**
     * Pager adapter backed by the activity's lists. The page count comes from fragments, so titles
     * must hold at least as many entries.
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
