/*
 * Shows one author's post feed with the author as a header row, fetched page by page from the
 * server and refreshed by swiping. The list `models` holds the author at index 0, then the fetched
 * post items, then sometimes a `NoDataModel` placeholder. Adapter positions index straight into
 * `models`. `pageToken` drives paging: null asks for the first page, a server token asks for the
 * next one, and an empty string means no more pages. Liking a post sets `isOperate`, so leaving
 * the screen returns `RESULT_OK` to the caller. Like, comment-count and delete events arriving on
 * the `EventBus` patch matching items in place.
 */
package com.lanberen.itooth.activity.discover;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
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
import com.lanberen.itooth.activity.login.LoginActivity;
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
import com.lanberen.itooth.model.NoDataModel;
import com.lanberen.itooth.myview.ActionSheetFragment;
import com.lanberen.itooth.network.OKHttpHelper;
import com.rg.module_image.preview.ImagePreviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

public class UserDetailActivity extends BaseActivity {

    @BindView(R.id.userdetail_nav_layout)
    LinearLayout userdetail_nav_layout;
    @BindView(R.id.userdetail_nav_top)
    View userdetail_nav_top;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.nav_right_image_num)
    TextView nav_right_image_num;

    @BindView(R.id.userdetail_rv)
    RecyclerView userdetail_rv;
    @BindView(R.id.userdetail_swipy)
    SwipyRefreshLayout userdetail_swipy;
    @BindView(R.id.userdetail_add)
    FloatingActionButton userdetail_add;

    /**
     * Logged-in user read from the `ACache` "user" entry. It is null when nobody is logged in, and
     * then like and more-actions open `LoginActivity` instead.
     */
    LoginUserModel userModel;

    /**
     * Author passed in the "author" extra. It is kept as the header row at index 0 of `models`,
     * and its token picks whose posts are fetched.
     */
    DiscoverListModel.ItemsBean.AuthorBean author;

    /**
     * Set once a like request has been sent. Back navigation then returns `RESULT_OK` rather than
     * a plain finish.
     */
    boolean isOperate;

    /**
     * Row data for the adapter, holding the author header, `DiscoverListModel.ItemsBean` posts and
     * an optional `NoDataModel` placeholder. Callbacks cast `models.get(position)` to `ItemsBean`,
     * so they rely on the position being a post row.
     */
    ArrayList<Object> models;
    /**
     * Paging cursor. Null means fetch the first page and rebuild the list, a non-empty value is
     * sent to get the next page, and "" means the server reported no further pages.
     */
    String pageToken;

    DiscoverAdapter adapter;

    @Override
    public int initContentView() {
        return R.layout.activity_userdetail;
    }

    @Override
    public String pageName() {
        return "UserDetailActivity";
    }

    @Override
    public int setStatusBarTranslucent() {
        return 1;
    }

    @Override
    public int setStatusBarColor() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the cached object a second time only when the first read was non-null, so
        // `userModel` stays null for a logged-out user.
        userModel = ACache.get(this).getAsObject("user")==null?null:(LoginUserModel) ACache.get(this).getAsObject("user");
        // `getExtras()` is dereferenced directly, so the starting intent must carry a Serializable
        // "author" extra.
        author = (DiscoverListModel.ItemsBean.AuthorBean) getIntent().getExtras().getSerializable("author");
        models = new ArrayList<>();
        initViews();
    }

    private void initViews() {
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back_white);
        nav_title.setText("动态空间");
        nav_title.setTextColor(0xffffffff);
        adjustStatusBar(userdetail_nav_top);

        // The add button is hidden and its `CoordinatorLayout` behavior removed, so scroll
        // behaviors cannot bring it back into view.
        userdetail_add.setVisibility(View.GONE);
        ((CoordinatorLayout.LayoutParams) userdetail_add.getLayoutParams()).setBehavior(null);

        // The header goes in before the adapter is created, so position 0 is always the author
        // until a refresh rebuilds the list the same way.
        models.add(author);
        userdetail_rv.setHasFixedSize(true);
        userdetail_rv.setLayoutManager(new LinearLayoutManager(UserDetailActivity.this));
        userdetail_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = manager.findFirstVisibleItemPosition();

                // Fades the nav bar from transparent to the accent colour while the header row
                // scrolls away. The fade distance is the header height minus the nav bar height,
                // so the bar becomes solid just as the header's bottom reaches it.
                if (firstPosition==0) {
                    View firstView = manager.findViewByPosition(firstPosition);
                    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
                    // Example: a 600px header, a 150px nav bar and the header top at -225 give
                    // 225/(600-150) = 0.5, a colour halfway between 0 (transparent) and the
                    // accent.
                    float percent = (float)Math.abs(firstView.getTop())/(firstView.getMeasuredHeight()-userdetail_nav_layout.getMeasuredHeight());
                    if (percent>1) {
                        userdetail_nav_layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    }
                    else {
                        userdetail_nav_layout.setBackgroundColor((int) argbEvaluator.evaluate(percent, 0, getResources().getColor(R.color.colorAccent)));
                    }
                }
                else {
                    // Once the header is off screen, the first visible row is a post and the bar
                    // stays fully accent coloured.
                    userdetail_nav_layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }
            }
        });
        adapter = new DiscoverAdapter(models, UserDetailActivity.this, new DiscoverAdapter.OperateListener() {
            @Override
            public void sendComment(int position) {

            }

            @Override
            public void support(int position) {
                tweet_like_reverse(position);
            }

            @Override
            public void openImage(int position, int choicePostion) {
                Intent intent = new Intent(UserDetailActivity.this, ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("canDownload", true);
                bundle.putInt("position", choicePostion);
                ArrayList<String> urls = new ArrayList<>();
                // Builds the preview list from every image of the post at `position`.
                // `choicePostion` tells the preview which one to open first.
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
                Intent intent = new Intent(UserDetailActivity.this, DiscoverDetailActivity.class);
                Bundle bundle = new Bundle();
                // Hands the post item itself to the detail screen as a Serializable extra.
                bundle.putSerializable("detail", (DiscoverListModel.ItemsBean) models.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void group(DiscoverListModel.ItemsBean.GroupBean bean) {

            }

            @Override
            public void more(int position) {
                // Reporting needs a user token, so logged-out users are sent to log in first.
                if (userModel==null) {
                    startActivity(new Intent(UserDetailActivity.this, LoginActivity.class));
                }
                else {
                    ActionSheetFragment.build(getSupportFragmentManager())
                            .setChoice(ActionSheetFragment.CHOICE.ITEM)
                            .setListItems(new String[]{"不友善行为(色情、辱骂等)", "垃圾广告、推销", "其他"}, (ActionSheetFragment.OnItemClickListener) choice -> {
                                // `choice` is the index of the picked reason among the three
                                // listed, and `tweet_complain` sends it as index+1.
                                tweet_complain(position, choice);
                            })
                            .show();
                }
            }
        });
        userdetail_rv.setAdapter(adapter);
        // A top swipe restarts from the first page. A bottom swipe keeps `pageToken`, so it loads
        // the next page, or stops at once when it is "".
        userdetail_swipy.setOnRefreshListener(direction -> {
            if (direction==SwipyRefreshLayoutDirection.TOP) {
                pageToken = null;
            }
            tweets_index();
        });
        // Posted so it runs after the layout is attached, letting the spinner show while the first
        // page loads.
        userdetail_swipy.post(() -> {
            userdetail_swipy.setRefreshing(true);
            tweets_index();
        });
    }

    @OnClick({R.id.nav_left_image, R.id.userdetail_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userdetail_add:
                // Request code 1021 is matched in `onActivityResult` to reload after a new post is
                // added.
                startActivityForResult(new Intent(UserDetailActivity.this, AddDiscoverActivity.class), 1021);
                break;
            case R.id.nav_left_image:
                // Reports `RESULT_OK` only when a like was sent, so the caller can tell whether to
                // refresh.
                if (isOperate) {
                    setResult(Activity.RESULT_OK, new Intent());
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Matches the nav back image: after a like, finish with `RESULT_OK` instead of the default
        // back handling.
        if (isOperate) {
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful add, reloads the first page and scrolls to the top so the new post
        // can be seen.
        if (requestCode==1021 && resultCode== Activity.RESULT_OK) {
            pageToken = null;
            ((LinearLayoutManager)userdetail_rv.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            tweets_index();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(DiscoverStateModel model) {
        // Updates are applied only while the inherited `isPause` flag is true. Otherwise the event
        // is ignored.
        if (isPause) {
            // Status 1 copies like count and liked state, status 2 copies comment count, and
            // status 3 removes the post, each matched by tweet id.
            if (model.getStatue() == 1) {
                for (Object o : models) {
                    if (o instanceof DiscoverListModel.ItemsBean) {
                        // The header and placeholder rows are skipped by the `instanceof` check,
                        // so only post rows are compared.
                        if (((DiscoverListModel.ItemsBean) o).getTweetId().equals(model.getBean().getTweetId())) {
                            ((DiscoverListModel.ItemsBean) o).setLikeCount(model.getBean().getLikeCount());
                            ((DiscoverListModel.ItemsBean) o).setLiked(model.getBean().isLiked());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
            else if (model.getStatue()==2) {
                for (Object o : models) {
                    if (o instanceof DiscoverListModel.ItemsBean) {
                        if (((DiscoverListModel.ItemsBean) o).getTweetId().equals(model.getBean().getTweetId())) {
                            ((DiscoverListModel.ItemsBean) o).setCommentCount(model.getBean().getCommentCount());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
            else if (model.getStatue()==3) {
                for (int i=0; i<models.size(); i++) {
                    Object o = models.get(i);
                    if (o instanceof DiscoverListModel.ItemsBean) {
                        if (((DiscoverListModel.ItemsBean) o).getTweetId().equals(model.getBean().getTweetId())) {
                            // Stepping `i` back after `remove` keeps the loop from skipping the
                            // element that shifts into slot i.
                            models.remove(i);
                            i--;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 点赞
     */
    private void tweet_like_reverse(int position) {
        if (userModel==null) {
            startActivity(new Intent(UserDetailActivity.this, LoginActivity.class));
        }
        else {
            HashMap<String, String> params = new HashMap<>();
            // The null check repeats the outer branch. In this branch `userModel` is non-null, so
            // the token is always sent.
            params.put("userToken", userModel==null?"":userModel.getUser().getUserToken());
            params.put("tweetId", ((DiscoverListModel.ItemsBean)models.get(position)).getTweetId());
            params.put("authorToken", ((DiscoverListModel.ItemsBean)models.get(position)).getAuthor().getAuthorToken());
            // The lambda argument shows the progress dialog that both `onSuccess` and `onError`
            // dismiss.
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/tweet/tweet_like_reverse", params, CommonUtils.getHttpRequestHead(getApplicationContext()), () -> showDialog("正在提交"), new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String string) {
                    dismissDialog();
                    // Any result other than 1 leaves the item unchanged with no message.
                    if (JsonParse.getResult(string)!=1) {
                        return;
                    }
                    LikeModel model = JsonParse.getModelValue(string, LikeModel.class);
                    ((DiscoverListModel.ItemsBean)models.get(position)).setLikeCount(model.getLikeCount());
                    ((DiscoverListModel.ItemsBean)models.get(position)).setLiked(model.isLiked());
                    adapter.notifyDataSetChanged();

                    // Rebroadcasts the new like state as status 1, so other screens holding the
                    // same post can update.
                    DiscoverStateModel modelBus = new DiscoverStateModel();
                    modelBus.setBean((DiscoverListModel.ItemsBean)models.get(position));
                    modelBus.setStatue(1);
                    EventBus.getDefault().post(modelBus);
                }

                @Override
                public void onError() {
                    dismissDialog();
                }
            });
            // Set right after the request is issued, not on success, so even a failed like makes
            // back navigation return `RESULT_OK`.
            isOperate = true;
        }
    }

    /**
     * 举报
     */
    private void tweet_complain(int position, int position1) {
        HashMap<String, String> params = new HashMap<>();
        // Called only from the `more()` branch where `userModel` is non-null, so `getUser()` is
        // reached on a real user.
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("tweetId", ((DiscoverListModel.ItemsBean)models.get(position)).getTweetId());
        // The reason index is 0-based from the action sheet and sent 1-based. Example: "其他" at
        // index 2 is sent as "3".
        params.put("complainType", (position1+1)+"");
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/tweet/complain", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // Whatever string the server returns in the model value is shown as the toast,
                // whether the result is success or not.
                showToast(JsonParse.getModelValue(string, String.class));
            }

            @Override
            public void onError() {
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * 刷新动态
     */
    private void tweets_index() {
        // An empty token means the last response had no next page, so the spinner is stopped and
        // no request is made.
        if (pageToken!=null && pageToken.equals("")) {
            userdetail_swipy.setRefreshing(false);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("userToken", userModel==null?"":userModel.getUser().getUserToken());
        // Sends "" for the first page because the params map holds strings.
        params.put("pageToken", pageToken==null?"":pageToken);
        params.put("authorToken", author.getAuthorToken());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/tweet/tweets", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                if (JsonParse.getResult(string)==1) {
                    // Checked before `pageToken` is overwritten below, so it still says whether
                    // this response is the first page.
                    if (pageToken==null) {
                        // Rebuilds from scratch with the author header back at index 0.
                        models.clear();
                        models.add(author);
                    }
                    DiscoverListModel model = JsonParse.getModelValue(string, DiscoverListModel.class);
                    models.addAll(model.getItems());
                    // An empty first page adds a placeholder sized to the space left under the
                    // header. Example: a 1800px swipe layout and a 600px header give 1200.
                    // `findViewByPosition(0)` needs the header row to be laid out.
                    if (pageToken==null && model.getItems().size()==0) {
                        models.add(new NoDataModel());
                        int height = userdetail_swipy.getMeasuredHeight()-userdetail_rv.getLayoutManager().findViewByPosition(0).getMeasuredHeight();
                        adapter.setHeight(height);
                    }
                    else {
                        // Any non-empty or later page sets the placeholder height to 0.
                        adapter.setHeight(0);
                    }
                    adapter.notifyDataSetChanged();
                    if (pageToken==null) {
                        if (model.getItems().size()>0) {
                            // 布局完成后判断是否已显示全部数据
                            userdetail_rv.post(() -> {
                                // If the list cannot scroll down after layout, every post already
                                // fits on screen and the adapter is told all data is shown.
                                adapter.isShowAllData(!userdetail_rv.canScrollVertically(1));
                                adapter.notifyDataSetChanged();
                            });
                        }
                    }
                    // Stores the server's next token, which may be "" to mark the end for the
                    // early return above.
                    pageToken = model.getNextPageToken();
                }
                // Reached on both result values, so the spinner stops even when the server reports
                // failure.
                userdetail_swipy.setRefreshing(false);
            }

            @Override
            public void onError() {
                // A first-page failure adds the placeholder only when models holds just the
                // header. pageToken is left as it was.
                if (pageToken==null && models.size()==1) {
                    models.add(new NoDataModel());
                    int height = userdetail_swipy.getMeasuredHeight()-userdetail_rv.getLayoutManager().findViewByPosition(0).getMeasuredHeight();
                    adapter.setHeight(height);
                    adapter.notifyDataSetChanged();
                }
                userdetail_swipy.setRefreshing(false);
            }
        });
    }
}
