/*
 * Shows a paged, pull-to-refresh feed of posts from followed groups, loaded by POST requests and
 * held in the list that the DiscoverAdapter renders. Adapter callbacks route taps to liking,
 * deleting, complaining, image preview and detail screens; actions that need an identity send the
 * user to LoginActivity when no cached user exists. The pageToken and isRefresh fields coordinate
 * paging: a null token loads and replaces the first page, and the flag allows only one feed
 * request at a time. EventBus events from other screens reload, prepend or patch list entries; the
 * fragment registers in onViewCreated and unregisters in onDestroyView.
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
import com.lanberen.itooth.activity.discover.GroupActivity;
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
import com.lanberen.itooth.model.MyGroupModel;
import com.lanberen.itooth.myview.ActionSheetFragment;
import com.lanberen.itooth.myview.ExpandableTextView;
import com.lanberen.itooth.network.OKHttpHelper;
import com.rg.module_image.preview.ImagePreviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowFragment extends BaseFragment {
    @BindView(R.id.groupdetail_nodata)
    TextView groupdetail_nodata;
    @BindView(R.id.groupdetail_rv)
    RecyclerView groupdetail_rv;
    @BindView(R.id.groupdetail_swipy)
    SwipyRefreshLayout groupdetail_swipy;

    /**
     * Paging cursor: null means the next load fetches the first page and clears the list on
     * success; otherwise it holds the next-page token from the last successful response. Once it
     * equals an empty string, further loads only stop the spinner.
     */
    String pageToken;
    /**
     * True while a feed request is in flight; tweet_group_followGroupTweets returns at once while
     * it is set, and both the success and error callbacks clear it.
     */
    boolean isRefresh;
    DiscoverAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so every change here must be followed by an
     * adapter notify. Entries are typed Object and are cast to DiscoverListModel.ItemsBean when
     * read.
     */
    ArrayList<Object> models;
    /**
     * Read once when the view is created; null means no logged-in user, and the like, more and
     * delete paths depend on it.
     */
    LoginUserModel userModel;

    @Override
    public int initContentView() {
        return R.layout.fragment_groupdetail;
    }

    @Override
    public String pageName() {
        return "FollowFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The ternary yields null when the cache has no "user" entry; otherwise the cached object
        // is cast to LoginUserModel.
        userModel = ACache.get(getActivity()).getAsObject("user")==null ? null : (LoginUserModel) ACache.get(getActivity()).getAsObject("user");
        models = new ArrayList<>();
        initViews();
        // Registration comes after initViews, so the event handlers below always find the adapter
        // and list already created.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        groupdetail_rv.setHasFixedSize(true);
        groupdetail_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each callback receives an adapter position that is used directly as an index into
        // models.
        adapter = new DiscoverAdapter(models, getActivity(), new DiscoverAdapter.OperateListener() {

            @Override
            public void support(int position) {
                tweet_like_reverse(position);
            }

            @Override
            public void openImage(int position, int choicePostion) {
                Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("canDownload", true);
                bundle.putInt("position", choicePostion);
                ArrayList<String> urls = new ArrayList<>();
                // Collects the post's image URLs in order; choicePostion tells the preview which
                // of them to open first.
                for (DiscoverListModel.ItemsBean.ImagesBean itemsBean : ((DiscoverListModel.ItemsBean)models.get(position)).getImages()) {
                    urls.add(itemsBean.getHref());
                }
                bundle.putStringArrayList("urls", urls);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

            @Override
            public void goToDiscoverDetail(int position) {
                Intent intent = new Intent(getActivity(), DiscoverDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", (DiscoverListModel.ItemsBean) models.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void goToUserDetail(int position) {
                Intent intent = new Intent();
                // Without a logged-in user the other-user page is always chosen; otherwise the
                // post author's token is compared with the cached user's token to pick
                // MyDetailActivity for one's own posts.
                if (userModel==null) {
                    intent.setClass(getActivity(), UserDetailActivity.class);
                }
                else {
                    if (((DiscoverListModel.ItemsBean)models.get(position)).getAuthor().getAuthorToken().equals(userModel.getUser().getUserToken())) {
                        intent.setClass(getActivity(), MyDetailActivity.class);
                    }
                    else {
                        intent.setClass(getActivity(), UserDetailActivity.class);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("author", ((DiscoverListModel.ItemsBean)models.get(position)).getAuthor());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void more(int position) {
                // Not logged in: the menu is replaced by the login screen.
                if (userModel==null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                else {
                    //如果是自己的动态，可以删除，否则进行投诉
                    if (userModel.getUser().getUserToken().equals(((DiscoverListModel.ItemsBean)models.get(position)).getAuthor().getAuthorToken())) {
                        // The own-post sheet has a single item, so choice 0 is the only value that
                        // triggers deletion.
                        ActionSheetFragment.build(getChildFragmentManager())
                                .setChoice(ActionSheetFragment.CHOICE.ITEM)
                                .setListItems(new String[] { "删除动态" }, choice -> {
                                    if (choice==0) {
                                        tweet_delete(position);
                                    }
                                }).show();
                    }
                    else {
                        // The tapped item index is passed straight to tweet_complain, which maps
                        // it to a complaint type.
                        ActionSheetFragment.build(getChildFragmentManager())
                                .setChoice(ActionSheetFragment.CHOICE.ITEM)
                                .setListItems(new String[] { "不友善行为(色情、辱骂等)", "垃圾广告、推销", "其他" }, choice -> tweet_complain(position, choice)).show();
                    }
                }
            }

            @Override
            public void sendComment(int position) {

            }

            @Override
            public void group(DiscoverListModel.ItemsBean.GroupBean groupBean) {
                // Only the group id and name are copied, because GroupDetailActivity receives the
                // group as a MyGroupBean under the key "group".
                MyGroupModel.MyGroupBean myGroupBean = new MyGroupModel.MyGroupBean();
                myGroupBean.setGroupId(groupBean.getGroupId());
                myGroupBean.setGroupName(groupBean.getGroupName());

                Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("group", myGroupBean);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        groupdetail_rv.setAdapter(adapter);
        // A top pull restarts from the first page; a bottom pull keeps pageToken and loads the
        // next page.
        groupdetail_swipy.setOnRefreshListener(direction -> {
            if (direction== SwipyRefreshLayoutDirection.TOP) {
                // Resets the expanded text of rows currently on screen before the reload;
                // findViewByPosition returns null for positions without a laid-out view, and those
                // are skipped.
                int firstPosition = ((LinearLayoutManager) groupdetail_rv.getLayoutManager()).findFirstVisibleItemPosition();
                int lastPosition = ((LinearLayoutManager) groupdetail_rv.getLayoutManager()).findLastVisibleItemPosition();
                for (int i=firstPosition;i<=lastPosition;i++) {
                    ViewGroup parent = (ViewGroup) groupdetail_rv.getLayoutManager().findViewByPosition(i);
                    if (parent!=null) {
                        ExpandableTextView recyclerviewText = (ExpandableTextView) parent.findViewById(R.id.adapter_discover_eptext);
                        recyclerviewText.resetState();
                    }
                }
                adapter.notifyDataSetChanged();
                // With the token null the next success handler clears models. If a request is
                // already in flight, the call below returns early and that pending response sees
                // the changed token and reloads the first page.
                pageToken = null;
            }
            tweet_group_followGroupTweets();
        });
        // Initial load when the views are set up.
        tweet_group_followGroupTweets();
    }

    /**
     * 加载数据
     */
    private void tweet_group_followGroupTweets() {
        // Acts as a lock: a second call while a request is pending is dropped.
        if (!isRefresh) {
            isRefresh = true;
        }
        else {
            return;
        }
        // No more pages: release the lock and stop the spinner without sending a request.
        if (pageToken!=null&&pageToken.equals("")) {
            isRefresh = false;
            groupdetail_swipy.setRefreshing(false);
        }
        else {
            HashMap<String, String> params = new HashMap<>();
            // Captures the token this request was sent with, so the response can tell whether a
            // reset happened meanwhile.
            final String requestToken = pageToken;
            // Anonymous users send an empty userToken; a null pageToken is sent as empty for the
            // first page.
            params.put("userToken", userModel==null ? "" : userModel.getUser().getUserToken());
            params.put("pageToken", pageToken==null ? "" : pageToken);
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/group/followGroupTweets", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String string) {
                    // The token was reset while this page was pending, so this page is dropped and
                    // the first page is loaded instead.
                    if (pageToken!=requestToken) {
                        isRefresh = false;
                        tweet_group_followGroupTweets();
                        return;
                    }
                    if (JsonParse.getResult(string)==1) {
                        // First page replaces the current contents instead of appending.
                        if (pageToken==null) {
                            models.clear();
                        }
                        DiscoverListModel model = JsonParse.getModelValue(string, DiscoverListModel.class);
                        models.addAll(model.getItems());
                        adapter.notifyDataSetChanged();
                        // After layout, if the first page cannot scroll down (all items fit on
                        // screen), the adapter is told it is showing all data; e.g. two short
                        // posts on a tall screen give canScrollVertically(1) false, so
                        // isShowAllData(true).
                        if (pageToken==null&&model.getItems().size()>0) {
                            groupdetail_rv.post(() -> {
                                adapter.isShowAllData(!groupdetail_rv.canScrollVertically(1));
                                adapter.notifyDataSetChanged();
                            });
                        }
                        // The empty view shows only when the first page itself returned nothing.
                        if (models.size()==0&&pageToken==null) {
                            groupdetail_nodata.setVisibility(View.VISIBLE);
                        }
                        else {
                            groupdetail_nodata.setVisibility(View.GONE);
                        }
                        // The token advances only on result 1; on any other result it stays, so
                        // the next pull requests the same page again.
                        pageToken = model.getNextPageToken();
                    }
                    // Runs for every successful response, whatever the result code, so the spinner
                    // and the lock are always released.
                    groupdetail_swipy.setRefreshing(false);
                    isRefresh = false;
                }

                @Override
                public void onError() {
                    groupdetail_swipy.setRefreshing(false);
                    isRefresh = false;
                }
            });
        }
    }

    /**
     * 点赞
     *
     * @param position
     */
    private void tweet_like_reverse(int position) {
        // Liking needs a logged-in user; otherwise the login screen opens instead.
        if (userModel == null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("userToken", userModel == null ? "" : userModel.getUser().getUserToken());
            params.put("tweetId", ((DiscoverListModel.ItemsBean)models.get(position)).getTweetId());
            params.put("authorToken", ((DiscoverListModel.ItemsBean)models.get(position)).getAuthor().getAuthorToken());
            // The third argument is run before the request to show a progress dialog; the feed
            // request passes null and shows none.
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/tweet_like_reverse", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), () -> {
                showDialog("正在提交");
            }, new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String string) {
                    dismissDialog();

                    if (JsonParse.getResult(string)==1) {
                        LikeModel model = JsonParse.getModelValue(string, LikeModel.class);
                        ((DiscoverListModel.ItemsBean)models.get(position)).setLikeCount(model.getLikeCount());
                        ((DiscoverListModel.ItemsBean)models.get(position)).setLiked(model.isLiked());
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError() {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * 删除动态
     *
     * @param position
     */
    private void tweet_delete(int position) {
        HashMap<String, String> params = new HashMap<>();
        // userModel is non-null here because more() only reaches this path for a logged-in user.
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("tweetId", ((DiscoverListModel.ItemsBean) models.get(position)).getTweetId());
        // Appending "" turns the group id into the string the params map needs.
        params.put("groupId", ((DiscoverListModel.ItemsBean) models.get(position)).getGroup().getGroupId() + "");
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/delete", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), () -> {
            showDialog("正在删除帖子");
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // The response message is shown whatever the result; only result 1 removes the row
                // at the position captured when the menu was opened.
                showToast(JsonParse.getModelValue(string, String.class));
                if (JsonParse.getResult(string)==1) {
                    models.remove(position);
                    adapter.notifyDataSetChanged();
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
     * 投诉动态
     *
     * @param position
     * @param position1
     */
    private void tweet_complain(int position, int position1) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("tweetId", ((DiscoverListModel.ItemsBean) models.get(position)).getTweetId());
        // The server type is the sheet index plus one: e.g. the second item, index 1, sends "2".
        params.put("complainType", (position1+1) + "");
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/complain", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                showToast(JsonParse.getModelValue(string, String.class));
            }

            @Override
            public void onError() {
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated so a destroyed view receives no more
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A MyGroupBean event scrolls to the top and reloads the first page.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(MyGroupModel.MyGroupBean myGroupBean) {
        ((LinearLayoutManager)groupdetail_rv.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        pageToken = null;
        tweet_group_followGroupTweets();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(DiscoverListModel.ItemsBean itemsBean) {
        ((LinearLayoutManager)groupdetail_rv.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        models.add(0, itemsBean);
        groupdetail_nodata.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        groupdetail_rv.post(() -> {
            adapter.isShowAllData(!groupdetail_rv.canScrollVertically(1));
            adapter.notifyDataSetChanged();
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(DiscoverStateModel model) {
        // Updates apply only while the hosting activity's isPause flag is set; the cast requires
        // the host to be GroupActivity. Status 1 copies like data, 2 copies the comment count and
        // 3 removes the post, each matched by tweet id.
        if (((GroupActivity) getActivity()).isPause) {
            if (model.getStatue() == 1) {
                for (Object object : models) {
                    if (object instanceof DiscoverListModel.ItemsBean) {
                        if (((DiscoverListModel.ItemsBean) object).getTweetId().equals(model.getBean().getTweetId())) {
                            ((DiscoverListModel.ItemsBean) object).setLikeCount(model.getBean().getLikeCount());
                            ((DiscoverListModel.ItemsBean) object).setLiked(model.getBean().isLiked());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (model.getStatue() == 2) {
                for (Object object : models) {
                    if (object instanceof DiscoverListModel.ItemsBean) {
                        if (((DiscoverListModel.ItemsBean) object).getTweetId().equals(model.getBean().getTweetId())) {
                            ((DiscoverListModel.ItemsBean) object).setCommentCount(model.getBean().getCommentCount());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (model.getStatue() == 3) {
                // The index loop steps back after each removal so the element shifted into slot i
                // is still checked, which removes every matching entry.
                for (int i = 0; i < models.size(); i++) {
                    Object object = models.get(i);
                    if (object instanceof DiscoverListModel.ItemsBean) {
                        if (((DiscoverListModel.ItemsBean) object).getTweetId().equals(model.getBean().getTweetId())) {
                            models.remove(i);
                            i--;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
