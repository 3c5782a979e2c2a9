/*
 * Keeps one list, models, that the adapter draws: the author header stays at index 0 and the posts
 * follow, so every position the adapter reports is an index into it and post indexes start at 1.
 * tweets() fills the list page by page, using pageToken both as the cursor and as the signal for a
 * full reload (null) or an exhausted list (""). A pull from the top, or a saved post coming back
 * from AddDiscoverActivity, resets it to null. Likes and deletes change the local bean first and
 * then broadcast a DiscoverStateModel, while onEventMainThread applies such broadcasts only while
 * isPause is set.
 */
package com.lanberen.itooth.activity.discover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lanberen.itooth.R;
import com.lanberen.itooth.adapter.DiscoverAdapter;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.model.DiscoverStateModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LikeModel;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.UnReadNotifyModel;
import com.lanberen.itooth.myview.ActionSheetFragment;
import com.lanberen.itooth.network.OKHttpHelper;
import com.rg.module_image.preview.ImagePreviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The signed-in user's own space ("author" extra = the user as an AuthorBean): the author header,
 * then the user's posts (private ones included), paged from /tweet/tweets. Posts can be liked,
 * opened, previewed and deleted; the FAB writes a new personal post; the right nav icon opens
 * "@me" (who liked my posts) with the unread count from /tweet/tweet_notify as its badge.
 */
public class MyDetailActivity extends BaseActivity {

    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.nav_right_image)
    ImageView nav_right_image;
    @BindView(R.id.nav_right_image_num)
    TextView nav_right_image_num;
    @BindView(R.id.mydetail_rv)
    RecyclerView mydetail_rv;
    @BindView(R.id.mydetail_swipy)
    SwipyRefreshLayout mydetail_swipy;
    @BindView(R.id.mydetail_add)
    FloatingActionButton mydetail_add;
    @BindView(R.id.nodata_mydetail_layout)
    LinearLayout nodata_mydetail_layout;
    @BindView(R.id.nodata_text)
    TextView nodata_text;

    /**
     * Read from the cache under "user" in onCreate; its user token goes with every request this
     * screen makes.
     */
    LoginUserModel userModel;
    /**
     * Taken from the intent; it is the first element of models, and its authorToken picks whose
     * posts /tweet/tweets returns.
     */
    DiscoverListModel.ItemsBean.AuthorBean author;
    /**
     * The author header at 0, then the posts.
     */
    ArrayList<Object> models;
    /**
     * null: load the first page; "": no further page.
     */
    String pageToken;
    /**
     * Built over the same models list, so edits to the list appear after notifyDataSetChanged.
     */
    DiscoverAdapter adapter;

    @Override
    public int initContentView() {
        return R.layout.activity_mydetail;
    }

    @Override
    public String pageName() {
        return "MyDetailActivity";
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
        // Only opened for a signed-in user looking at their own posts.
        userModel = (LoginUserModel) ACache.get(this).getAsObject("user");
        // There is no fallback: the caller must pass extras holding "author".
        author = (DiscoverListModel.ItemsBean.AuthorBean) getIntent().getExtras().getSerializable("author");
        models = new ArrayList<>();
        // Added before any request, so the header shows during the first load and when there are
        // no posts.
        models.add(author);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.nav_layout).setBackgroundColor(Color.WHITE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setText(getResources().getString(R.string.mydetail_title));
        nav_title.setTextColor(Color.parseColor("#333333"));
        nav_right_image.setImageResource(R.mipmap.ic_discover_fav_select);
        nodata_text.setText(getResources().getString(R.string.mydetail_nodata));

        mydetail_rv.setHasFixedSize(true);
        mydetail_rv.setLayoutManager(new LinearLayoutManager(this));
        // Each callback position below is an index into models; 0 is the header, so the casts to
        // ItemsBean assume a post was tapped.
        adapter = new DiscoverAdapter(models, this, new DiscoverAdapter.OperateListener() {
            @Override
            public void support(int position) {
                tweet_like_reverse(position);
            }

            @Override
            public void more(int position) {
                // The sheet has a single item, so the chosen index is not checked: any pick
                // deletes the post at this position.
                ActionSheetFragment.build(getSupportFragmentManager())
                        .setChoice(ActionSheetFragment.CHOICE.ITEM)
                        .setListItems(new String[]{getResources().getString(R.string.mydetail_delete)}, (ActionSheetFragment.OnItemClickListener) choice -> tweet_delete(position))
                        .show();
            }

            @Override
            public void openImage(int position, int choicePostion) {
                Intent intent = new Intent(MyDetailActivity.this, ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("canDownload", true);
                bundle.putInt("position", choicePostion);
                ArrayList<String> urls = new ArrayList<>();
                // Collects every image URL of the tapped post in order; choicePostion tells the
                // preview which one to open on.
                for (DiscoverListModel.ItemsBean.ImagesBean imagesBean : ((DiscoverListModel.ItemsBean) models.get(position)).getImages()) {
                    urls.add(imagesBean.getHref());
                }
                bundle.putStringArrayList("urls", urls);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void goToUserDetail(int position) {

            }

            @Override
            public void goToDiscoverDetail(int position) {
                Intent intent = new Intent(MyDetailActivity.this, DiscoverDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", (DiscoverListModel.ItemsBean) models.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void sendComment(int position) {

            }

            @Override
            public void group(DiscoverListModel.ItemsBean.GroupBean group) {

            }
        });
        mydetail_rv.setAdapter(adapter);
        // A pull from the top clears pageToken, so tweets() fetches the first page and rebuilds
        // the list; a pull from the bottom keeps the token and appends the next page.
        mydetail_swipy.setOnRefreshListener(direction -> {
            if (direction==SwipyRefreshLayoutDirection.TOP) {
                pageToken = null;
            }
            tweets();
        });
        // Posted so the spinner is set once the view is attached; this first call runs with
        // pageToken still null.
        mydetail_swipy.post(() -> {
            mydetail_swipy.setRefreshing(true);
            tweets();
        });
    }

    @OnClick({R.id.nav_left_image, R.id.nav_right_image, R.id.mydetail_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.nav_right_image:
                startActivity(new Intent(this, UserDynamicActivity.class));
                break;
            case R.id.mydetail_add:
                startActivityForResult(new Intent(this, AddDiscoverActivity.class), 1021);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeing "@me" may have read the notifications, so the badge is refreshed on every return.
        tweet_notify();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a post actually saved (RESULT_OK) triggers a reload: the token is reset and the
        // list scrolled to the top, so the first page with the new post replaces the list.
        if (requestCode==1021 && resultCode==Activity.RESULT_OK) {
            pageToken = null;
            mydetail_rv.scrollToPosition(0);
            tweets();
        }
    }

    /**
     * Changes made on other screens (like, comment count, delete) while this one is covered.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(DiscoverStateModel model) {
        // Events arriving while this screen is in front are ignored, since likes and deletes made
        // here have already changed the list before they are posted.
        if (!isPause) {
            return;
        }
        // Walks backwards and stops before 0, so the header is never cast and a removal does not
        // shift the indexes still to visit; e.g. with [header, A, B, C] and B deleted, i goes 3
        // (C), 2 (B removed), 1 (A).
        for (int i=models.size()-1; i>0; i--) {
            DiscoverListModel.ItemsBean bean = (DiscoverListModel.ItemsBean) models.get(i);
            if (!bean.getTweetId().equals(model.getBean().getTweetId())) {
                continue;
            }
            // The codes match post(): 1 copies like count and state, 2 the comment count, 3
            // removes the row; any other code leaves the post unchanged.
            if (model.getStatue()==1) {
                bean.setLikeCount(model.getBean().getLikeCount());
                bean.setLiked(model.getBean().isLiked());
            }
            else if (model.getStatue()==2) {
                bean.setCommentCount(model.getBean().getCommentCount());
            }
            else if (model.getStatue()==3) {
                models.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
        // More than one element means at least one post besides the header.
        nodata_mydetail_layout.setVisibility(models.size()>1 ? View.GONE : View.VISIBLE);
    }

    private void tweets() {
        // The empty token marks the end, so a pull-up there only stops the spinner and sends
        // nothing.
        if (pageToken!=null && pageToken.equals("")) {
            mydetail_swipy.setRefreshing(false);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        // The first page is asked for with an empty token; the end marker never gets this far
        // because of the check above.
        params.put("pageToken", pageToken==null ? "" : pageToken);
        params.put("authorToken", author.getAuthorToken());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/tweets", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                mydetail_swipy.setRefreshing(false);
                // On any result other than 1 the list and pageToken stay as they were, so the next
                // pull repeats the same page.
                if (JsonParse.getResult(string)!=1) {
                    return;
                }
                // pageToken is not updated until the end of this callback, so null here means this
                // response is the first page and the list is rebuilt from the header.
                if (pageToken==null) {
                    models.clear();
                    models.add(author);
                }
                DiscoverListModel model = JsonParse.getModelValue(string, DiscoverListModel.class);
                models.addAll(model.getItems());
                nodata_mydetail_layout.setVisibility(models.size()>1 ? View.GONE : View.VISIBLE);
                adapter.notifyDataSetChanged();
                // Posted so canScrollVertically(1) is measured after the new rows are laid out:
                // false means the whole list fits, and isShowAllData(true) is passed.
                if (pageToken==null && model.getItems().size()>0) {
                    // As in the feed: the last divider shows only when the page does not fill the screen.
                    mydetail_rv.post(() -> {
                        adapter.isShowAllData(!mydetail_rv.canScrollVertically(1));
                        adapter.notifyDataSetChanged();
                    });
                }
                // Becomes the cursor for the next pull-up; an empty value stops further requests
                // at the top of tweets().
                pageToken = model.getNextPageToken();
            }

            @Override
            public void onError() {
                mydetail_swipy.setRefreshing(false);
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    private void tweet_notify() {
        // onResume calls this on each return, so a request still running under this URL is
        // cancelled before the new one is sent.
        httpHelper.cancel(ParamUtils.URL + "/tweet/tweet_notify");
        HashMap<String, String> params = new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/tweet_notify", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                if (JsonParse.getResult(string)==1) {
                    int count = JsonParse.getModelValue(string, UnReadNotifyModel.class).getUnReadNotify();
                    // 0 hides the badge; other counts are shown capped, e.g. 7 as "7" and 150 as
                    // "99+".
                    nav_right_image_num.setVisibility(count==0 ? View.GONE : View.VISIBLE);
                    nav_right_image_num.setText(count>99 ? "99+" : "" + count);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * The server flips the like and returns the new count and state; the bean is captured before
     * the request, so the answer lands on the same post even if the list changes meanwhile.
     */
    private void tweet_like_reverse(final int position) {
        final DiscoverListModel.ItemsBean bean = (DiscoverListModel.ItemsBean) models.get(position);
        HashMap<String, String> params = new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("tweetId", bean.getTweetId());
        params.put("authorToken", bean.getAuthor().getAuthorToken());
        // The dialog started by the fourth argument is dismissed in both callbacks.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/tweet_like_reverse", params, CommonUtils.getHttpRequestHead(getApplicationContext()), () -> showDialog(getResources().getString(R.string.mydetail_submit)), new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                dismissDialog();
                if (JsonParse.getResult(string)!=1) {
                    return;
                }
                // Applied locally, then broadcast as code 1 so subscribers holding this post can
                // update it too.
                LikeModel model = JsonParse.getModelValue(string, LikeModel.class);
                bean.setLikeCount(model.getLikeCount());
                bean.setLiked(model.isLiked());
                adapter.notifyDataSetChanged();
                post(1, bean);
            }

            @Override
            public void onError() {
                dismissDialog();
            }
        });
    }

    private void tweet_delete(final int position) {
        final DiscoverListModel.ItemsBean bean = (DiscoverListModel.ItemsBean) models.get(position);
        HashMap<String, String> params = new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("tweetId", bean.getTweetId());
        // groupId is sent only for a post that belongs to a group.
        if (bean.getGroup()!=null) {
            params.put("groupId", bean.getGroup().getGroupId() + "");
        }
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/delete", params, CommonUtils.getHttpRequestHead(getApplicationContext()), () -> showDialog(getResources().getString(R.string.mydetail_deleting)), new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                dismissDialog();
                // The server's message is toasted whatever the result; only result 1 changes the
                // list.
                showToast(JsonParse.getModelValue(string, String.class));
                if (JsonParse.getResult(string)==1) {
                    // Removed by object rather than by position, so a list that shifted during the
                    // request does not lose the wrong row.
                    models.remove(bean);
                    adapter.notifyDataSetChanged();
                    nodata_mydetail_layout.setVisibility(models.size()>1 ? View.GONE : View.VISIBLE);
                    // The feed, the group lists and the counters drop it too.
                    post(3, bean);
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
     * Wraps a status code (1 for like, 3 for delete from this screen) and the post in a
     * DiscoverStateModel and posts it on the default EventBus.
     */
    private void post(int statue, DiscoverListModel.ItemsBean bean) {
        DiscoverStateModel model = new DiscoverStateModel();
        model.setStatue(statue);
        model.setBean(bean);
        EventBus.getDefault().post(model);
    }
}
