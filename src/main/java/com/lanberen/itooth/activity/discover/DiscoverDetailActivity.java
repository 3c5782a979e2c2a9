/*
 * Shows one feed post with its paged comment list, and lets the user like the post, reply to the
 * post or to a comment, report it, or delete it if they wrote it. The post comes in through the
 * launching Intent and stays at index 0 of a shared list. Comment pages from the server are
 * appended after it, and one adapter renders that list. Server calls go through the inherited
 * httpHelper, and results that change like or comment counts are posted on EventBus as
 * DiscoverStateModel events, which this screen also receives. A keyboard/emoji panel switcher and
 * the input's tag decide whether a sent comment answers the post or a specific comment.
 */
package com.lanberen.itooth.activity.discover;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.adapter.DiscoverAdapter;
import com.lanberen.itooth.adapter.DiscoverCommentAdapter;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.other.EmojiFragment;
import com.lanberen.itooth.fragment.other.ShareNewFragment;
import com.lanberen.itooth.model.DiscoverCommentsModel;
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.model.DiscoverStateModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LikeModel;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.NoDataModel;
import com.lanberen.itooth.myview.ActionSheetFragment;
import com.lanberen.itooth.network.OKHttpHelper;
import com.lanberen.module_emoji.EmojiconEditText;
import com.lanberen.module_emoji.EmojiconHandler;
import com.rg.module_image.preview.ImagePreviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscription;

public class DiscoverDetailActivity extends BaseActivity {

    private static final String TAG = "DiscoverDetailActivity";

    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.discoverdetail_rv)
    RecyclerView discoverdetail_rv;
    @BindView(R.id.discoverdetail_swipy)
    SwipyRefreshLayout discoverdetail_swipy;
    @BindView(R.id.discoverdetail_edit)
    EmojiconEditText discoverdetail_edit;
    @BindView(R.id.adddiscover_panel_root1)
    KPSwitchPanelLinearLayout adddiscover_panel_root;
    @BindView(R.id.adddiscover_emoji)
    ImageView adddiscover_emoji;
    @BindView(R.id.adddiscover_vp)
    ViewPager adddiscover_vp;

    /**
     * The post being viewed, read from the "detail" extra. It is always re-inserted at models
     * index 0 whenever the list is rebuilt.
     */
    DiscoverListModel.ItemsBean bean;

    /**
     * Paging cursor for the comment list. Null means the next load starts from the first page and
     * replaces the list. An empty string, as returned by the server, means there are no more
     * pages. Any other value is sent to fetch the next page.
     */
    String pageToken;
    /**
     * Adapter data. Index 0 holds the post (DiscoverListModel.ItemsBean). Later entries are
     * DiscoverCommentsModel.ItemsBean comments, or a single NoDataModel placeholder when the first
     * page is empty. Listener callbacks cast by position, so this ordering must hold.
     */
    ArrayList<Object> models;
    private static Subscription mSubscription;

    /**
     * Logged-in user from the "user" cache entry, or null when nobody is logged in. Most actions
     * send the user to LoginActivity when this is null.
     */
    LoginUserModel userModel;

    /**
     * Pages of the emoji ViewPager; EmojiAdapter reads this list directly.
     */
    ArrayList<BaseFragment> emojiFragments;

    DiscoverCommentAdapter adapter;

    @Override
    public int initContentView() {
        return R.layout.activity_discoverdetail;
    }

    @Override
    public String pageName() {
        return TAG;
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
        // setDark is called before super.onCreate so it takes effect before the base class sets up
        // the window.
        setDark(this);
        super.onCreate(savedInstanceState);
        // Requires the launching Intent to carry extras with a Serializable
        // DiscoverListModel.ItemsBean under "detail"; without extras this line throws.
        bean = (DiscoverListModel.ItemsBean) getIntent().getExtras().getSerializable("detail");
        models = new ArrayList<>();
        models.add(bean);
        emojiFragments = new ArrayList<>();
        // getAsObject is called twice: once to test for null and once to cast.
        userModel = ACache.get(this).getAsObject("user")==null?null:(LoginUserModel) ACache.get(this).getAsObject("user");
        initViews();
    }

    /**
     * Wires the keyboard/emoji panel, pull-to-refresh, the list adapter with its callbacks and the
     * input's touch handling, then starts the first comment load. The adapter must exist before
     * tweet_comment_list runs because its callbacks notify it.
     */
    private void initViews() {
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setText("动态详情");
        nav_title.setTextColor(Color.parseColor("#333333"));
        // 表情控制键盘
        KeyboardUtil.attach(this, adddiscover_panel_root);
        // Called when the emoji button toggles between panel and keyboard. Showing the panel drops
        // focus from the input and shows a keyboard icon so the next tap returns to typing;
        // showing the keyboard restores focus and the emoji icon.
        KPSwitchConflictUtil.attach(adddiscover_panel_root, adddiscover_emoji, discoverdetail_edit, switchToPanel -> {
            if (switchToPanel) {
                Log.d(TAG, "initViews: 333333");
                Log.d(TAG, "initViews: 333333"+adddiscover_panel_root.getVisibility());
                discoverdetail_edit.clearFocus();
                adddiscover_emoji.setImageResource(R.mipmap.ic_adddiscover_keyboard);
            } else {
                Log.d(TAG, "initViews: 666666");
                discoverdetail_edit.requestFocus();
                adddiscover_emoji.setImageResource(R.mipmap.ic_adddiscover_emoji);
            }
        });

        EmojiFragment emojiFragment1 = EmojiFragment.getInstance(1);
        // Each chosen emoji is inserted into the comment input at its cursor.
        emojiFragment1.setOnEmojiChoiceListener(emojicon -> EmojiconHandler.input(discoverdetail_edit, emojicon));
        emojiFragments.add(emojiFragment1);

        EmojiAdapter emojiAdapter = new EmojiAdapter(getSupportFragmentManager());
        adddiscover_vp.setAdapter(emojiAdapter);

        // Posted to the panel root so the keyboard opens only after the first layout pass, letting
        // the screen open ready for typing.
        adddiscover_panel_root.post(() -> KPSwitchConflictUtil.showKeyboard(adddiscover_panel_root, discoverdetail_edit));

        discoverdetail_swipy.setOnRefreshListener(direction -> {
            // A pull from the top resets paging so the list reloads from page one. A pull from the
            // bottom keeps the current token and appends the next page.
            if (direction== SwipyRefreshLayoutDirection.TOP) {
                pageToken = null;
            }
            tweet_comment_list();
        });
        discoverdetail_rv.setHasFixedSize(true);
        discoverdetail_rv.setLayoutManager(new LinearLayoutManager(this));
        discoverdetail_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag on the list hides the keyboard so the comments are not covered
                // while scrolling.
                if (newState==RecyclerView.SCROLL_STATE_DRAGGING) {
                    hide(discoverdetail_edit);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        adapter = new DiscoverCommentAdapter(models, this, new DiscoverAdapter.OperateListener() {
            @Override
            public void group(DiscoverListModel.ItemsBean.GroupBean bean) {

            }

            @Override
            public void support(int position) {
                // Only the post at index 0 is a DiscoverListModel.ItemsBean, so a like request
                // only works for that position.
                tweet_like_reverse(position);
            }

            @Override
            public void openImage(int position, int choicePostion) {
                // Builds the full URL list of the post's images and passes choicePostion as the
                // starting index. For example, tapping the third of four images opens the preview
                // at index 2 of four URLs, with downloading allowed.
                Intent intent = new Intent(DiscoverDetailActivity.this, ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("canDownload", true);
                bundle.putInt("position", choicePostion);
                ArrayList<String> urls = new ArrayList<>();
                for (DiscoverListModel.ItemsBean.ImagesBean imagesBean : ((DiscoverListModel.ItemsBean) models.get(position)).getImages()) {
                    urls.add(imagesBean.getHref());
                }
                bundle.putStringArrayList("urls", urls);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void goToDiscoverDetail(int position) {
                Log.d(TAG, "goToDiscoverDetail: 6666");
                // An empty input is returned to "comment on the post" mode (tag "-1", default
                // hint). Text already typed keeps its reply target, and only the emoji panel is
                // collapsed if it is open. In both cases the keyboard is hidden afterwards.
                if (discoverdetail_edit.getText().toString().equals("")) {
                    discoverdetail_edit.setHint("说点什么...");
                    discoverdetail_edit.setText("");
                    discoverdetail_edit.setTag("-1");
                    hide(discoverdetail_edit);
                }
                else {
                    if (adddiscover_panel_root.getVisibility()!= View.GONE) {
                        KPSwitchConflictUtil.hidePanelAndKeyboard(adddiscover_panel_root);
                        Log.d(TAG, "goToDiscoverDetail: 5555");
                    }
                }
                hide(discoverdetail_edit);
            }

            @Override
            public void goToUserDetail(int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Position 0 is the post author; other positions are comment authors. When logged
                // in and the author token equals the user's own token, MyDetailActivity opens
                // instead of UserDetailActivity. A logged-out user always gets UserDetailActivity.
                if (position==0) {
                    if (userModel==null) {
                        intent.setClass(DiscoverDetailActivity.this, UserDetailActivity.class);
                    }
                    else {
                        if (((DiscoverListModel.ItemsBean) models.get(position)).getAuthor().getAuthorToken().equals(userModel.getUser().getUserToken())) {
                            intent.setClass(DiscoverDetailActivity.this, MyDetailActivity.class);
                        }
                        else {
                            intent.setClass(DiscoverDetailActivity.this, UserDetailActivity.class);
                        }
                    }
                    bundle.putSerializable("author", ((DiscoverListModel.ItemsBean) models.get(position)).getAuthor());
                }
                else {
                    if (userModel==null) {
                        intent.setClass(DiscoverDetailActivity.this, UserDetailActivity.class);
                    }
                    else {
                        if (((DiscoverCommentsModel.ItemsBean) models.get(position)).getAuthor().getAuthorToken().equals(userModel.getUser().getUserToken())) {
                            intent.setClass(DiscoverDetailActivity.this, MyDetailActivity.class);
                        }
                        else {
                            intent.setClass(DiscoverDetailActivity.this, UserDetailActivity.class);
                        }
                    }
                    // The comment author's name, token and avatar are copied into a
                    // DiscoverListModel AuthorBean, so both branches pass the same type under
                    // "author".
                    DiscoverListModel.ItemsBean.AuthorBean authorBean = new DiscoverListModel.ItemsBean.AuthorBean();
                    authorBean.setName(((DiscoverCommentsModel.ItemsBean) models.get(position)).getAuthor().getName());
                    authorBean.setAuthorToken(((DiscoverCommentsModel.ItemsBean) models.get(position)).getAuthor().getAuthorToken());
                    authorBean.setHeadurl(((DiscoverCommentsModel.ItemsBean) models.get(position)).getAuthor().getHeadurl());
                    bundle.putSerializable("author", authorBean);
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void more(int position) {
                if (userModel==null) {
                    startActivity(new Intent(DiscoverDetailActivity.this, LoginActivity.class));
                } else {
                    if (models != null) {
                        // The share sheet gets the whole models list, the tapped position and the
                        // fixed option indices 0 to 3.
                        ShareNewFragment shareNewFragment = ShareNewFragment.getCommentInstance(models, "image", new int[]{0, 1, 2, 3}, position);
                        shareNewFragment.showFragment(DiscoverDetailActivity.this);
                    }
                }
            }

            @Override
            public void sendComment(int position) {
                if (userModel==null) {
                    startActivity(new Intent(DiscoverDetailActivity.this, LoginActivity.class));
                } else {
                    // Switches the input to reply mode. The hint names the comment's author, and
                    // the tag stores the comment's index in models so onClick can find it when
                    // sending.
                    discoverdetail_edit.setHint("回复"+((DiscoverCommentsModel.ItemsBean) models.get(position)).getAuthor().getName());
                    discoverdetail_edit.setText("");
                    discoverdetail_edit.setTag(position+"");
                    show();
                }
            }
        });
        discoverdetail_rv.setAdapter(adapter);

        // "-1" is the marker for "comment on the post itself"; onClick parses this tag as an int
        // on every send.
        discoverdetail_edit.setTag("-1");
        // When logged out, every touch is consumed (return true) so the field never gains focus,
        // and lifting the finger opens login. When logged in, it returns false so the EditText
        // still handles the touch; on ACTION_UP the emoji panel closes, the icon resets and the
        // keyboard is shown.
        discoverdetail_edit.setOnTouchListener((v, event) -> {
            if (userModel==null) {
                if (event.getAction()== MotionEvent.ACTION_UP) {
                    startActivity(new Intent(DiscoverDetailActivity.this, LoginActivity.class));
                }
                return true;
            }
            else {
                if (event.getAction()==MotionEvent.ACTION_UP) {
                    Log.d(TAG, "initViews: 7777");
                    adddiscover_emoji.setImageResource(R.mipmap.ic_adddiscover_emoji);
                    KPSwitchConflictUtil.hidePanelAndKeyboard(adddiscover_panel_root);
                    KPSwitchConflictUtil.showKeyboard(adddiscover_panel_root, discoverdetail_edit);
                }
                return false;
            }
        });

        adapter.setOnItemClickListener(new DiscoverAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tweet's own author gets only a delete option; everyone else gets the
                // complaint categories. Both need a login.
                if (userModel==null) {
                    startActivity(new Intent(DiscoverDetailActivity.this, LoginActivity.class));
                }
                else if (userModel.getUser().getUserToken().equals(bean.getAuthor().getAuthorToken())) {
                    // The only entry, index 0, triggers tweet_delete.
                    ActionSheetFragment.build(getSupportFragmentManager())
                            .setChoice(ActionSheetFragment.CHOICE.ITEM)
                            .setListItems(new String[]{"删除动态"}, position1 -> {
                                if (position1 == 0) {
                                    tweet_delete();
                                }
                            })
                            .show();
                }
                else {
                    ActionSheetFragment.build(getSupportFragmentManager())
                            .setChoice(ActionSheetFragment.CHOICE.ITEM)
                            .setListItems(new String[]{"不友善行为(色情、辱骂等)", "垃圾广告、推销", "其他"}, position1 -> tweet_complain(position1))
                            .show();
                }
            }
        });

        tweet_comment_list();
    }

    /**
     * 删除帖子
     */
    private void tweet_delete() {
        // Expects a logged-in user; it is only reached from the author-only menu, where userModel
        // is non-null.
        HashMap<String , String> params = new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("tweetId", bean.getTweetId());
        // groupId is sent only for posts that belong to a group.
        if (bean.getGroup()!=null) {
            params.put("groupId", bean.getGroup().getGroupId()+"");
        }

        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/delete", params, CommonUtils.getHttpRequestHead(getApplicationContext()), ()-> showDialog("正在删除帖子"), new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // The server's message is shown whatever the result code.
                showToast(JsonParse.getModelValue(string, String.class));
                if (JsonParse.getResult(string)==1) {
                    // A status-3 event carries only the tweet id and group, which is enough for
                    // receivers to identify the deleted post. The screen then closes because its
                    // post no longer exists.
                    DiscoverStateModel modelBus = new DiscoverStateModel();
                    DiscoverListModel.ItemsBean itemsBean = new DiscoverListModel.ItemsBean();
                    itemsBean.setTweetId(bean.getTweetId());
                    itemsBean.setGroup(bean.getGroup());
                    modelBus.setBean(itemsBean);
                    modelBus.setStatue(3);
                    EventBus.getDefault().post(modelBus);

                    dismissDialog();
                    finish();
                } else {
                    dismissDialog();
                }
            }

            @Override
            public void onError() {
                showToast(getResources().getString(R.string.network_error));
                dismissDialog();
            }
        });
    }

    /**
     * 举报帖子
     */
    private void tweet_complain(int position1) {
        HashMap<String , String> params = new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("tweetId", bean.getTweetId());
        // Option index to complaint type: the three choices map to "1", "2" and "3", so "其他"
        // (index 2) is sent as 3.
        params.put("complainType", (position1+1)+"");

        // A null progress callback means no dialog is shown while reporting.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/complain", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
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

    @OnClick({R.id.nav_left_image, R.id.discoverdetail_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.discoverdetail_send:
                // Texts longer than 500 characters are rejected before the reply target is looked
                // up.
                if (discoverdetail_edit.getText().toString().length()>500) {
                    showToast("评论字数不能超过500");
                    return;
                }
                // The tag chooses the target. "-1" sends a plain comment. Any other value is an
                // index into models, for example "4" replies to the comment at models.get(4),
                // whose id goes out as toCommentId.
                if (Integer.parseInt(discoverdetail_edit.getTag().toString())==-1) {
                    tweet_comment_pub(bean.getTweetId(), discoverdetail_edit.getText().toString(), null);
                }
                else {
                    tweet_comment_pub(bean.getTweetId(), discoverdetail_edit.getText().toString(), (DiscoverCommentsModel.ItemsBean) models.get(Integer.parseInt(discoverdetail_edit.getTag().toString())));
                }
                break;
        }
    }

    /**
     * Loads one page of comments using pageToken. It is called from initViews, from
     * pull-to-refresh, and after a comment is published.
     */
    private void tweet_comment_list() {
        // The empty token marks the last page as already loaded, so no request is sent and only
        // the refresh spinner is stopped.
        if (pageToken!=null&&pageToken.equals("")) {
            discoverdetail_swipy.setRefreshing(false);
        } else {
            HashMap<String , String> params = new HashMap<>();
            params.put("tweetId", bean.getTweetId());
            // Logged-out viewers send an empty userToken, and the first page sends an empty
            // pageToken.
            params.put("userToken", userModel==null?"":userModel.getUser().getUserToken());
            params.put("pageToken", pageToken==null?"":pageToken);

            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/comment_list", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String string) {
                    if (JsonParse.getResult(string)==1) {
                        // A first-page load rebuilds the list from just the post. Comment indices
                        // then change, so any pending reply target is reset to the post to avoid
                        // pointing at the wrong comment.
                        if (pageToken==null) {
                            models.clear();
                            models.add(bean);
                            if (!discoverdetail_edit.getTag().toString().equals("-1")) {
                                discoverdetail_edit.setHint("说点什么...");
                                discoverdetail_edit.setTag("-1");
                            }
                        }

                        DiscoverCommentsModel model = JsonParse.getModelValue(string, DiscoverCommentsModel.class);
                        models.addAll(model.getItems());
                        // An empty first page shows a NoDataModel filler whose height is the
                        // refresh layout's height minus the post row, with a minimum of 100dp. For
                        // example, 1200px minus a 500px post row gives 700px; a 1150px post row
                        // gives 50px, which is raised to 100dp.
                        if (pageToken==null&&model.getItems().size()==0) {
                            models.add(new NoDataModel());
                            int height = discoverdetail_swipy.getMeasuredHeight()-discoverdetail_rv.getLayoutManager().findViewByPosition(0).getMeasuredHeight();
                            adapter.setHeight(height<CommonUtils.dp2px(DiscoverDetailActivity.this, 100)?CommonUtils.dp2px(DiscoverDetailActivity.this, 100):height);
                        }
                        else {
                            adapter.setHeight(0);
                        }
                        adapter.notifyDataSetChanged();
                        if (pageToken==null&&model.getItems().size()>0) {
                            // Posted so that it runs after the new rows are laid out.
                            // isShowAllData receives true when the list cannot scroll further
                            // down, meaning all loaded comments already fit on screen.
                            discoverdetail_rv.post(() -> {
                                adapter.isShowAllData(!discoverdetail_rv.canScrollVertically(1));
                                adapter.notifyDataSetChanged();
                            });
                        }
                        // Stores the server's next cursor. An empty value makes later loads stop
                        // at the check at the top of this method.
                        pageToken = model.getNextPageToken();
                        // Broadcasts the server's total comment count as a status-2 event so other
                        // screens showing this post can update their counter.
                        DiscoverStateModel modelBus = new DiscoverStateModel();
                        DiscoverListModel.ItemsBean itemsBean = new DiscoverListModel.ItemsBean();
                        itemsBean.setTweetId(bean.getTweetId());
                        itemsBean.setCommentCount(model.getTotalComments());
                        modelBus.setBean(itemsBean);
                        modelBus.setStatue(2);
                        EventBus.getDefault().post(modelBus);
                    }
                    discoverdetail_swipy.setRefreshing(false);
                }

                @Override
                public void onError() {
                    // On failure, a placeholder is added only for a first-page load where the list
                    // still holds just the post, so existing comments are never covered.
                    if (pageToken==null&&models.size()==1) {
                        models.add(new NoDataModel());
                        int height = discoverdetail_swipy.getMeasuredHeight()-discoverdetail_rv.getLayoutManager().findViewByPosition(0).getMeasuredHeight();
                        adapter.setHeight(height<CommonUtils.dp2px(DiscoverDetailActivity.this, 100)?CommonUtils.dp2px(DiscoverDetailActivity.this, 100):height);
                        adapter.notifyDataSetChanged();
                    }
                    discoverdetail_swipy.setRefreshing(false);
                }
            });
        }
    }

    /**
     * 发布评论
     */
    public void tweet_comment_pub(final String tweetId, String comment, DiscoverCommentsModel.ItemsBean model) {
        // An empty comment shows a prompt and sends nothing.
        if (comment.equals("")) {
            showToast("请填写评论内容");
        }
        else {
            HashMap<String, String> params = new HashMap<>();
            params.put("tweetId", tweetId);
            params.put("userToken", userModel.getUser().getUserToken());
            params.put("comment", comment);
            // Only replies to a comment include toCommentId; comments on the post omit it.
            if (model!=null) {
                params.put("toCommentId", model.getId()+"");
            }
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/comment_pub", params, CommonUtils.getHttpRequestHead(getApplicationContext()), ()-> showDialog("正在提交"), new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String string) {
                    if (JsonParse.getResult(string)==1) {
                        // The local post's count is raised by one, and a status-2 event shares the
                        // new count with other screens.
                        bean.setCommentCount(bean.getCommentCount() + 1);
                        DiscoverStateModel modelBus = new DiscoverStateModel();
                        DiscoverListModel.ItemsBean itemsBean = new DiscoverListModel.ItemsBean();
                        itemsBean.setTweetId(tweetId);
                        itemsBean.setCommentCount(bean.getCommentCount());
                        modelBus.setBean(itemsBean);
                        modelBus.setStatue(2);
                        EventBus.getDefault().post(modelBus);

                        // After a successful send, the input returns to "comment on the post" mode
                        // and the keyboard is hidden, so the next send does not reuse the old
                        // reply target.
                        discoverdetail_edit.setHint("说点什么...");
                        discoverdetail_edit.setText("");
                        discoverdetail_edit.setTag("-1");
                        hide(discoverdetail_edit);

                        ((LinearLayoutManager) discoverdetail_rv.getLayoutManager()).scrollToPositionWithOffset(0, 0);

                        // The list is scrolled to the top and reloaded from page one so the new
                        // comment appears in the server's order.
                        pageToken = null;
                        tweet_comment_list();
                    }
                    // The server's message is shown on success and on a rejected result alike.
                    showToast(JsonParse.getModelValue(string, String.class));
                    dismissDialog();
                }

                @Override
                public void onError() {
                    dismissDialog();
                    showToast(getResources().getString(R.string.network_error));
                }
            });
        }
    }

    /**
     * 对文章点赞
     */
    private void tweet_like_reverse(final int position) {
        if (userModel==null) {
            startActivity(new Intent(DiscoverDetailActivity.this, LoginActivity.class));
        }
        else {
            HashMap<String, String> params = new HashMap<>();
            params.put("userToken", userModel==null?"":userModel.getUser().getUserToken());
            // position must point at a DiscoverListModel.ItemsBean, so this only works for the
            // post at index 0.
            params.put("tweetId", ((DiscoverListModel.ItemsBean) models.get(position)).getTweetId());
            params.put("authorToken", ((DiscoverListModel.ItemsBean) models.get(position)).getAuthor().getAuthorToken());

            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/tweet_like_reverse", params, CommonUtils.getHttpRequestHead(getApplicationContext()), ()-> showDialog("正在提交"), new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String string) {
                    dismissDialog();
                    // Any result other than 1 leaves the local like state unchanged.
                    if (JsonParse.getResult(string)!=1) {
                        return;
                    }

                    LikeModel model = JsonParse.getModelValue(string, LikeModel.class);

                    ((DiscoverListModel.ItemsBean) models.get(position)).setLikeCount(model.getLikeCount());
                    ((DiscoverListModel.ItemsBean) models.get(position)).setLiked(model.isLiked());
                    adapter.notifyDataSetChanged();

                    DiscoverStateModel modelBus = new DiscoverStateModel();
                    // The status-1 event carries the list's own post object with its updated like
                    // fields.
                    modelBus.setBean(((DiscoverListModel.ItemsBean) models.get(position)));
                    modelBus.setStatue(1);
                    EventBus.getDefault().post(modelBus);
                }

                @Override
                public void onError() {
                    dismissDialog();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(DiscoverStateModel model) {
        // Events are applied only while the inherited isPause flag is set. Status 1 copies like
        // count and flag, and status 2 copies the comment count, onto any list entry of type
        // DiscoverListModel.ItemsBean with the same tweet id. Other statuses, including the status
        // 3 sent by tweet_delete, are ignored here.
        if (isPause) {
            if (model.getStatue() == 1) {
                for (Object o : models) {
                    if (o instanceof DiscoverListModel.ItemsBean) {
                        if (((DiscoverListModel.ItemsBean) o).getTweetId().equals(model.getBean().getTweetId())) {
                            ((DiscoverListModel.ItemsBean) o).setLikeCount(model.getBean().getLikeCount());
                            ((DiscoverListModel.ItemsBean) o).setLiked(model.getBean().isLiked());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (model.getStatue() == 2) {
                for (Object o : models) {
                    if (o instanceof DiscoverListModel.ItemsBean) {
                        if (((DiscoverListModel.ItemsBean) o).getTweetId().equals(model.getBean().getTweetId())) {
                            ((DiscoverListModel.ItemsBean) o).setCommentCount(model.getBean().getCommentCount());
                            // Also updates the bean field, so the post object is up to date even
                            // though models index 0 holds this same bean reference.
                            bean.setCommentCount(model.getBean().getCommentCount());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 表情适配器
     */
    class EmojiAdapter extends FragmentPagerAdapter {
        /**
         * Serves one page per fragment in emojiFragments; getCount follows the list size, so the
         * fragments must be added before this adapter is set on the ViewPager.
         */
        public EmojiAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return emojiFragments.get(position);
        }

        @Override
        public int getCount() {
            return emojiFragments.size();
        }
    }
}
