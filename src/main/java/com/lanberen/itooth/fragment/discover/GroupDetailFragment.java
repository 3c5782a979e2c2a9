/*
 * Shows one group's feed of posts in a paged RecyclerView, loading either the hot list or the
 * latest list depending on the "type" argument. groupTweets drives loading: pageToken is null for
 * a fresh first page, holds the server's next token while more pages exist, and becomes "" when
 * the server reports no more, which stops further requests. Row actions (like, delete, complain)
 * call the server and then post a DiscoverStateModel on the EventBus. onEventMainThread applies
 * that event to the shared models list, so registration in onViewCreated must be paired with
 * unregistration in onDestroyView.
 */
package com.lanberen.itooth.fragment.discover;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.discover.DiscoverDetailActivity;
import com.lanberen.itooth.activity.discover.GroupDetailActivity;
import com.lanberen.itooth.activity.discover.MyDetailActivity;
import com.lanberen.itooth.activity.discover.UserDetailActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.adapter.DiscoverAdapter;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.model.DiscoverStateModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LikeModel;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.myview.ActionSheetFragment;
import com.lanberen.itooth.myview.ExpandableTextView;
import com.lanberen.itooth.myview.SwipyAppBarScrollListener;
import com.lanberen.itooth.network.OKHttpHelper;
import com.rg.module_image.preview.ImagePreviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class GroupDetailFragment extends BaseFragment {

    @BindView(R.id.groupdetail_rv)
    RecyclerView groupdetail_rv;
    @BindView(R.id.groupdetail_swipy)
    SwipyRefreshLayout groupdetail_swipy;
    @BindView(R.id.groupdetail_nodata)
    TextView groupdetail_nodata;

    /**
     * The adapter and the fragment share this same models list, so every mutation here must be
     * followed by a notifyDataSetChanged call for the rows to match.
     */
    DiscoverAdapter adapter;
    ArrayList<Object> models;
    /**
     * Null when no login is cached; actions that need an identity check this and open
     * LoginActivity instead.
     */
    LoginUserModel userModel;

    /**
     * Null means the next load is a first page and replaces the list, "" means the last page was
     * reached, and any other value is sent to fetch the following page.
     */
    String pageToken;
    // 避免多次刷新
    boolean isRefresh = false;

    /**
     * Arguments are read back through getArguments() on every load and action, so the fragment
     * must be created through this factory; "type" 1 selects the hot list, and refresh only
     * inserts new posts when "type" is 2.
     */
    public static GroupDetailFragment getInstance(int type, int groupId) {
        GroupDetailFragment fragment=new GroupDetailFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("groupId", groupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int initContentView() {
        return R.layout.fragment_groupdetail;
    }

    @Override
    public String pageName() {
        return "GroupDetailFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获得用户登陆的缓存信息
        userModel=ACache.get(getActivity()).getAsObject("user")==null?null:(LoginUserModel)ACache.get(getActivity()).getAsObject("user");

        models=new ArrayList<>();
        initViews();

        // Registered after the views and list exist, because events arriving later mutate models
        // and notify the adapter.
        EventBus.getDefault().register(GroupDetailFragment.this);
    }

    private void initViews() {
        groupdetail_rv.setHasFixedSize(true);
        groupdetail_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Assumes the host activity is GroupDetailActivity; a different host makes this cast
        // throw. The listener ties the activity's app bar to this list's scrolling and pull
        // gestures.
        groupdetail_rv.addOnScrollListener(new SwipyAppBarScrollListener(((GroupDetailActivity) getActivity()).groupdetail_appbar, groupdetail_swipy, groupdetail_rv));
        adapter=new DiscoverAdapter(models, getActivity(), new DiscoverAdapter.OperateListener() {
            @Override
            public void support(int position) {
                // 喜欢
                tweet_like_reverse(position);
            }

            @Override
            public void openImage(int position, int choicePostion) {
                // 放大图片
                Intent intent=new Intent(getActivity(), ImagePreviewActivity.class);
                Bundle bundle=new Bundle();
                bundle.putBoolean("canDownload", true);
                bundle.putInt("position", choicePostion);
                ArrayList<String> urls=new ArrayList<String>();
                // Collects every image URL of the tapped post in order, so choicePostion indexes
                // into the same list the preview screen receives.
                for (DiscoverListModel.ItemsBean.ImagesBean bean : ((DiscoverListModel.ItemsBean) models.get(position)).getImages()) {
                    urls.add(bean.getHref());
                }
                bundle.putStringArrayList("urls", urls);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            @Override
            public void sendComment(int position) {
            }

            @Override
            public void group(DiscoverListModel.ItemsBean.GroupBean bean) {
            }

            @Override
            public void goToDiscoverDetail(int position) {
                // 跳转到详情页
                Intent intent=new Intent(getActivity(), DiscoverDetailActivity.class);
                Bundle bundle=new Bundle();
                // The detail screen gets a group carrying only this fragment's groupId, so that a
                // delete made from that screen can name the group in its event.
                DiscoverListModel.ItemsBean.GroupBean groupBean=new DiscoverListModel.ItemsBean.GroupBean();
                groupBean.setGroupId(getArguments().getInt("groupId"));
                try {
                    // Works on a deep copy so that setting the group does not change the item
                    // still shown in this list; if copying throws, the stack trace is printed and
                    // no screen is opened.
                    DiscoverListModel.ItemsBean temp=(DiscoverListModel.ItemsBean) ((DiscoverListModel.ItemsBean) models.get(position)).deepClone();
                    temp.setGroup(groupBean);
                    bundle.putSerializable("detail", temp);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void goToUserDetail(int position) {
                // 跳转到个人
                Intent intent=new Intent();
                if (userModel==null) {
                    intent.setClass(getActivity(), UserDetailActivity.class);
                }
                else if (((DiscoverListModel.ItemsBean)models.get(position)).getAuthor().getAuthorToken().equals(userModel.getUser().getUserToken())) {
                    intent.setClass(getActivity(), MyDetailActivity.class);
                }
                else {
                    intent.setClass(getActivity(), UserDetailActivity.class);
                }
                Bundle bundle=new Bundle();
                bundle.putSerializable("author", ((DiscoverListModel.ItemsBean) models.get(position)).getAuthor());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void more(int position) {
                // 更多列表(删除、举报)
                if (userModel==null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                else if (userModel.getUser().getUserToken().equals(((DiscoverListModel.ItemsBean)models.get(position)).getAuthor().getAuthorToken())) {
                    // 删除
                    ActionSheetFragment.build(getChildFragmentManager()).
                            setChoice(ActionSheetFragment.CHOICE.ITEM)
                            .setListItems(new String[]{"删除动态"}, choice -> {
                                if (choice==0) {
                                    tweet_delete(position);
                                }
                            })
                            .show();
                }
                else {
                    ActionSheetFragment.build(getChildFragmentManager()).
                            setChoice(ActionSheetFragment.CHOICE.ITEM)
                            .setListItems(new String[]{"不友善行为(色情、辱骂等)", "垃圾广告、推销", "其他"}, choice -> {
                                // The chosen index goes straight through, so the order of the
                                // three labels above fixes the complaint codes sent to the server.
                                tweet_complain(position, choice);
                            })
                            .show();
                }
            }
        });
        groupdetail_rv.setAdapter(adapter);
        groupdetail_swipy.setOnRefreshListener(direction -> {
            // A pull from the top is a full reload: visible expandable texts are collapsed, and
            // clearing pageToken makes the success handler replace the list instead of appending.
            // A pull from the bottom keeps pageToken and appends the next page.
            if (direction== SwipyRefreshLayoutDirection.TOP) {
                int firstPosition=((LinearLayoutManager)(groupdetail_rv.getLayoutManager())).findFirstVisibleItemPosition();
                int lastPosition=((LinearLayoutManager)(groupdetail_rv.getLayoutManager())).findLastVisibleItemPosition();
                for (int i = firstPosition; i <= lastPosition; i++) {
                    ViewGroup viewGroup=(ViewGroup)groupdetail_rv.getLayoutManager().findViewByPosition(i);
                    if (viewGroup!=null) {
                        ExpandableTextView adapter_discover_eptext=(ExpandableTextView)viewGroup.findViewById(R.id.adapter_discover_eptext);
                        // Only rows laid out on screen exist as views, so rows off screen are
                        // skipped through the null check.
                        adapter_discover_eptext.resetState();
                    }
                }
                adapter.notifyDataSetChanged();
                pageToken=null;
            }
            // Runs for both pull directions; the direction only decides whether the token was
            // reset first.
            groupTweets();
        });
        // Initial load when the view is built; pageToken is still null here, so it fetches the
        // first page.
        groupTweets();
    }

    /**
     * 社区内部动态或者热门帖子
     **/
    private void groupTweets() {
        // isRefresh blocks a second request while one is in flight; each path that finishes resets
        // it, including the early exit for an exhausted feed.
        if (!isRefresh) {
            isRefresh=true;
            // An empty token means the previous page was the last, so no request is made and the
            // spinner is simply stopped.
            if (pageToken!=null && pageToken.equals("")) {
                isRefresh=false;
                groupdetail_swipy.setRefreshing(false);
            }
            else {
                HashMap<String, String> params=new HashMap<String, String>();
                // Guests send an empty user token, and a null pageToken is sent as "" to ask for
                // the first page.
                params.put("userToken", userModel==null?"":userModel.getUser().getUserToken());
                params.put("pageToken", pageToken==null?"":pageToken);
                params.put("groupId", getArguments().getInt("groupId")+"");
                // Example: type 1 posts to /tweet/group/groupHotTweets; type 2 or any other value
                // posts to /tweet/group/groupTweets.
                String url=ParamUtils.URL+(getArguments().getInt("type")==1?"/tweet/group/groupHotTweets":"/tweet/group/groupTweets");
                httpHelper.commonPostWithHeadRequest(url, params,
                        CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()),
                        null,
                        new OKHttpHelper.RequestListener() {
                            @Override
                            public void onSuccess(String string) {
                                if (JsonParse.getResult(string)==1) {
                                    // pageToken is still the value this request was sent with, so
                                    // null here means the response is a first page and the old
                                    // items are dropped.
                                    if (pageToken==null) {
                                        models.clear();
                                    }
                                    DiscoverListModel model=JsonParse.getModelValue(string, DiscoverListModel.class);
                                    models.addAll(model.getItems());
                                    // 刷新适配器
                                    adapter.notifyDataSetChanged();
                                    // 如果此次刷新的数据不满屏幕
                                    if (pageToken==null) {
                                        if (model.getItems().size()>0) {
                                            // canScrollVertically only reflects the new rows after
                                            // layout, so the check is posted to run after this
                                            // pass; when the first page fits on screen without
                                            // scrolling, the adapter is told all data is shown.
                                            groupdetail_rv.post(() -> {
                                                // 显示全部数据
                                                adapter.isShowAllData(!groupdetail_rv.canScrollVertically(1));
                                                // 刷新适配器
                                                adapter.notifyDataSetChanged();
                                            });
                                        }
                                    }
                                    // The empty-state text shows only when a first page came back
                                    // with no items; an empty later page leaves the existing rows
                                    // and hides it.
                                    if (models.size()==0 && pageToken==null) {
                                        groupdetail_nodata.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        groupdetail_nodata.setVisibility(View.GONE);
                                    }
                                    // Updated last, because the checks above depend on the token
                                    // the request was sent with; the server's next token, or ""
                                    // when finished, controls the following call.
                                    pageToken=model.getNextPageToken();
                                }
                                else {
                                    // A non-success result on a first page empties the list, while
                                    // on a later page the rows already loaded are kept.
                                    if (pageToken==null) {
                                        models.clear();
                                        // 刷新适配器
                                        adapter.notifyDataSetChanged();
                                    }
                                    if (models.size()==0 && pageToken==null) {
                                        groupdetail_nodata.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        groupdetail_nodata.setVisibility(View.GONE);
                                    }
                                }
                                // 列表还能向下滚动时才允许加载更多，并关闭refresh动画
                                if (groupdetail_rv.canScrollVertically(1)) {
                                    groupdetail_swipy.setDirection(SwipyRefreshLayoutDirection.BOTH);
                                }
                                else {
                                    groupdetail_swipy.setDirection(SwipyRefreshLayoutDirection.TOP);
                                }
                                groupdetail_swipy.setRefreshing(false);
                                isRefresh=false;
                            }

                            @Override
                            public void onError() {
                                // A network failure follows the same rules as a non-success
                                // result: a failed first page clears the list, a failed later page
                                // keeps it, and pageToken stays unchanged so the same page is
                                // asked for again next time.
                                if (pageToken==null) {
                                    models.clear();
                                    // 刷新适配器
                                    adapter.notifyDataSetChanged();
                                }
                                if (models.size()==0 && pageToken==null) {
                                    groupdetail_nodata.setVisibility(View.VISIBLE);
                                }
                                else {
                                    groupdetail_nodata.setVisibility(View.GONE);
                                }
                                // 列表还能向下滚动时才允许加载更多，并关闭refresh动画
                                if (groupdetail_rv.canScrollVertically(1)) {
                                    groupdetail_swipy.setDirection(SwipyRefreshLayoutDirection.BOTH);
                                }
                                else {
                                    groupdetail_swipy.setDirection(SwipyRefreshLayoutDirection.TOP);
                                }
                                groupdetail_swipy.setRefreshing(false);
                                isRefresh=false;
                            }
                        });
            }
        }
    }

    /**
     * 点赞
     **/
    private void tweet_like_reverse(final int position) {
        // Liking needs a logged-in user; guests are sent to login and no request is made.
        if (userModel==null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        else {
            HashMap<String, String> params=new HashMap<String, String>();
            params.put("userToken", userModel==null?"":userModel.getUser().getUserToken());
            params.put("tweetId", ((DiscoverListModel.ItemsBean)models.get(position)).getTweetId());
            params.put("authorToken", ((DiscoverListModel.ItemsBean)models.get(position)).getAuthor().getAuthorToken());
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/tweet/tweet_like_reverse", params,
                    CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()),
                    () -> showDialog("正在提交"),
                    new OKHttpHelper.RequestListener() {
                        @Override
                        public void onSuccess(String string) {
                            dismissDialog();
                            // A non-success result leaves the list untouched, so the row keeps its
                            // old like state.
                            if (JsonParse.getResult(string)!=1) {
                                return;
                            }
                            // The event carries only tweetId, likeCount and liked, which is all
                            // the status 1 branch of onEventMainThread reads.
                            DiscoverListModel.ItemsBean temp=new DiscoverListModel.ItemsBean();
                            LikeModel model=JsonParse.getModelValue(string, LikeModel.class);
                            temp.setLikeCount(model.getLikeCount());
                            temp.setLiked(model.isLiked());
                            temp.setTweetId(((DiscoverListModel.ItemsBean)models.get(position)).getTweetId());
                            DiscoverStateModel modelBus=new DiscoverStateModel();
                            modelBus.setBean(temp);
                            modelBus.setStatue(1);
                            // Posted rather than applied directly, so every registered subscriber,
                            // this fragment included, updates any row with the same tweetId.
                            EventBus.getDefault().post(modelBus);
                        }

                        @Override
                        public void onError() {
                            dismissDialog();
                        }
                    });
        }
    }

    /**
     * 删除帖子
     **/
    private void tweet_delete(final int position) {
        HashMap<String, String> params=new HashMap<String, String>();
        // Reached only from the author branch of more(), which has already checked that userModel
        // is not null.
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("tweetId", ((DiscoverListModel.ItemsBean)(models.get(position))).getTweetId());
        params.put("groupId", getArguments().getInt("groupId")+"");

        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/tweet/delete", params,
                CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()),
                () -> showDialog("正在删除帖子"),
                new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String string) {
                        // The server's message is shown whatever the outcome, and the row is
                        // removed only when the result is 1.
                        showToast(JsonParse.getModelValue(string, String.class));
                        if (JsonParse.getResult(string)==1) {
                            // 让某条动态在页面中被移除
                            DiscoverStateModel modelBus=new DiscoverStateModel();
                            DiscoverListModel.ItemsBean itemsBean=new DiscoverListModel.ItemsBean();
                            itemsBean.setTweetId(((DiscoverListModel.ItemsBean)models.get(position)).getTweetId());
                            DiscoverListModel.ItemsBean.GroupBean groupBean=new DiscoverListModel.ItemsBean.GroupBean();
                            groupBean.setGroupId(getArguments().getInt("groupId"));
                            itemsBean.setGroup(groupBean);
                            modelBus.setBean(itemsBean);
                            // Status 3 makes onEventMainThread remove every row with this tweetId;
                            // the groupId lets other subscribers tell which group the post
                            // belonged to.
                            modelBus.setStatue(3);
                            EventBus.getDefault().post(modelBus);
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onError() {
                        showToast(getResources().getString(R.string.network_error));
                        dismissDialog();
                    }
                });
    }

    /**
     * 投诉帖子
     **/
    private void tweet_complain(final int position, int choice) {
        HashMap<String, String> params=new HashMap<String, String>();
        // Reached only from the non-author branch of more(), after the null check on userModel.
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("tweetId", ((DiscoverListModel.ItemsBean)(models.get(position))).getTweetId());
        // 投诉种类
        params.put("complainType", (choice+1)+"");
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/tweet/complain", params,
                CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()),
                null,
                new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String string) {
                        // Only the server's message is shown; the list is not changed after a
                        // complaint.
                        showToast(JsonParse.getModelValue(string, String.class));
                    }

                    @Override
                    public void onError() {
                        showToast(getResources().getString(R.string.network_error));
                    }
                });
    }

    /**
     * 回到顶部，最新动态列表中把动态插入到最前面
     */
    public void refresh(DiscoverListModel.ItemsBean bean) {
        ((LinearLayoutManager)groupdetail_rv.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        // Only the latest-posts list (type 2) takes the new post; the hot list just scrolls to the
        // top.
        if (getArguments().getInt("type")!=1 && getArguments().getInt("type")==2) {
            // 直接刷新最新动态列表
            try {
                DiscoverListModel.ItemsBean bean1=(DiscoverListModel.ItemsBean) bean.deepClone();
                // The inserted copy has its group cleared and goes in at index 0, so the newest
                // post sits at the top and the empty-state text is hidden.
                bean1.setGroup(null);
                models.add(0, bean1);
                groupdetail_nodata.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                // Runs after layout, as in the first-page load, so that canScrollVertically
                // reflects the extra row before deciding whether all data fits.
                groupdetail_rv.post(() -> {
                    // 显示全部数据
                    adapter.isShowAllData(!groupdetail_rv.canScrollVertically(1));
                    // 刷新适配器
                    adapter.notifyDataSetChanged();
                });
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the register call in onViewCreated; without it, events after the view is gone
        // would reach unbound views and a discarded adapter.
        EventBus.getDefault().unregister(GroupDetailFragment.this);
    }

    /**
     * MainThread delivery means models and the adapter are only changed on the UI thread, even
     * when the post came from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(DiscoverStateModel model) {
        // 删除帖子、点赞、评论
        if (model.getStatue()==3) {
            // Removing shifts the later items down, so the loop index steps back after each removal.
            for (int i=0;i<models.size();i++) {
                // Entries that are not ItemsBean are skipped, so the list may hold other row types
                // without breaking these lookups.
                Object o=models.get(i);
                if (o instanceof DiscoverListModel.ItemsBean) {
                    // 正在删除
                    if (((DiscoverListModel.ItemsBean) o).getTweetId().equals(model.getBean().getTweetId())) {
                        models.remove(i);
                        i--;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        else
        if (model.getStatue()==1) {
            // Status 1 copies likeCount and liked onto every row whose tweetId matches; rows that
            // do not match keep their values.
            for (Object o : models) {
                if (o instanceof DiscoverListModel.ItemsBean) {
                    // 点赞状态更新
                    if (((DiscoverListModel.ItemsBean) o).getTweetId().equals(model.getBean().getTweetId())) {
                        ((DiscoverListModel.ItemsBean) o).setLikeCount(model.getBean().getLikeCount());
                        ((DiscoverListModel.ItemsBean) o).setLiked(model.getBean().isLiked());
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        else
        if (model.getStatue()==2) {
            // Status 2 copies only the comment count onto matching rows.
            for (Object o : models) {
                if (o instanceof DiscoverListModel.ItemsBean) {
                    // 评论数更新
                    if (((DiscoverListModel.ItemsBean) o).getTweetId().equals(model.getBean().getTweetId())) {
                        ((DiscoverListModel.ItemsBean) o).setCommentCount(model.getBean().getCommentCount());
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
