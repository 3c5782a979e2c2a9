/*
 * Shows a community feed screen with a banner carousel, four shortcut tiles, an
 * unread-notification badge and a paged list of posts held in models. Posts load page by page
 * through tweets_index, which uses pageToken as a cursor and isRefresh as a guard. Pulling down
 * from the top resets the cursor, while pulling up from the bottom loads the next page. Row
 * callbacks from DiscoverAdapter open previews or detail pages, or send like, delete and report
 * requests. Changes made on other screens arrive as DiscoverStateModel events on the main thread
 * and are applied to the matching items in models.
 */
package com.lanberen.itooth.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.ToxicBakery.viewpager.transforms.ABaseTransformer;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.activity.discover.AskActivity;
import com.lanberen.itooth.activity.discover.DiscoverDetailActivity;
import com.lanberen.itooth.activity.discover.EncyclopediasActivity;
import com.lanberen.itooth.activity.discover.GroupActivity;
import com.lanberen.itooth.activity.discover.MyDetailActivity;
import com.lanberen.itooth.activity.discover.UserDetailActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.activity.other.WebActivity;
import com.lanberen.itooth.adapter.DiscoverAdapter;
import com.lanberen.itooth.adapter.NetworkImageHolderView;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.other.ShareNewFragment;
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.model.DiscoverStateModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LikeModel;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.TopBannerModel;
import com.lanberen.itooth.model.UnReadNotifyModel;
import com.lanberen.itooth.myview.ActionSheetFragment;
import com.lanberen.itooth.myview.ExpandableTextView;
import com.lanberen.itooth.myview.LineIndicatorView;
import com.lanberen.itooth.myview.SwipyAppBarScrollListener;
import com.lanberen.itooth.network.OKHttpHelper;
import com.rg.module_image.preview.ImagePreviewActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment for the feed tab. It relies on its host being MainActivity, because several calls cast
 * getActivity() to that class.
 */
public class DiscoverFragment extends BaseFragment {
    @BindView(R.id.frag_discover_nav_top)
    View frag_discover_nav_top;
    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_title)
    TextView nav_title;

    @BindView(R.id.frag_discover_appbar)
    AppBarLayout frag_discover_appbar;
    @BindView(R.id.frag_discover_banner)
    ConvenientBanner frag_discover_banner;
    @BindView(R.id.frag_discover_indicator)
    LineIndicatorView frag_discover_indicator;
    @BindView(R.id.frag_discover_text_1)
    TextView frag_discover_text_1;
    @BindView(R.id.frag_discover_text_4)
    TextView frag_discover_text_4;
    @BindView(R.id.frag_discover_rv)
    RecyclerView frag_discover_rv;
    @BindView(R.id.frag_discover_swipy)
    SwipyRefreshLayout frag_discover_swipy;

    /**
     * Created once in initViews around the models list, so every later change to models must be
     * followed by a notify call on this adapter.
     */
    DiscoverAdapter adapter;
    /**
     * Holds the rows shown by the adapter. Its element type is Object, which is why each access
     * casts to DiscoverListModel.ItemsBean and why the event handler checks instanceof first.
     */
    ArrayList<Object> models;
    /**
     * Paging cursor with three states: null means the next request fetches the first page and
     * replaces the list, a non-empty value asks the server for the following page, and an empty
     * string means the server reported no further pages, so tweets_index stops sending requests.
     */
    String pageToken;

    /**
     * True while a tweets_index request is in flight. It is cleared in both the success and the
     * error callbacks, so a second pull cannot start an overlapping request.
     */
    boolean isRefresh;
    /**
     * Snapshot of the cached login taken in onViewCreated. Most methods test it for null to decide
     * whether to send the user to LoginActivity; onClick and updateLocation instead read the cache
     * again on each call.
     */
    LoginUserModel userModel;

    @Override
    public int initContentView() {
        return R.layout.fragment_discover;
    }

    @Override
    public String pageName() {
        return "DiscoverFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        models = new ArrayList<>();
        // The cache lookup runs twice; the field stays null when no "user" object is cached, which
        // marks the visitor as logged out.
        userModel = ACache.get(getActivity()).getAsObject("user") == null ? null : (LoginUserModel) ACache.get(getActivity()).getAsObject("user");
        initViews();
        // Registration here is paired with unregister in onDestroyView, so events only reach the
        // fragment while its views exist.
        EventBus.getDefault().register(this);
        ((MainActivity)getActivity()).openGPSPermission();
        ((MainActivity)getActivity()).checkPermission();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Styles the nav bar and connects the swipe layout, list, adapter callbacks and item clicks,
     * then schedules the first banner and feed load.
     */
    private void initViews() {
        frag_discover_nav_top.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        ((MainActivity)getActivity()).adjustStatusBar(frag_discover_nav_top);
        nav_layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        nav_title.setTextColor(Color.WHITE);
        nav_title.setText(getResources().getString(R.string.main_discover));
        // A TOP pull starts over from the first page, while a BOTTOM pull only calls tweets_index
        // with the current cursor, which appends the next page.
        frag_discover_swipy.setOnRefreshListener(direction -> {
            if(direction== SwipyRefreshLayoutDirection.TOP) {
                // Only rows currently laid out have views, so the reset walks from the first to
                // the last visible position; rows off screen have no ExpandableTextView to reset.
                int firstPosition = ((LinearLayoutManager) frag_discover_rv.getLayoutManager()).findFirstVisibleItemPosition();
                int lastPosition = ((LinearLayoutManager) frag_discover_rv.getLayoutManager()).findLastVisibleItemPosition();
                for (int i = firstPosition; i <= lastPosition; i++) {
                    ViewGroup viewGroup = (ViewGroup) frag_discover_rv.getLayoutManager().findViewByPosition(i);
                    if (viewGroup != null) {
                        ExpandableTextView expandableTextView = (ExpandableTextView) viewGroup.findViewById(R.id.adapter_discover_eptext);
                        expandableTextView.resetState();
                    }
                }
                // The cursor is cleared after the rows are reset so that tweets_index treats the
                // next response as a fresh first page and clears models before adding items.
                adapter.notifyDataSetChanged();
                pageToken = null;
                tweet_notify();
            }
            tweets_index();
        });
        // Declares that item changes do not resize the RecyclerView itself, letting it skip a full
        // relayout on each notify.
        frag_discover_rv.setHasFixedSize(true);
        frag_discover_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The OperateListener maps row actions to fragment behaviour. Each callback reads the item
        // at the given position from models, so the position must still be valid for the current
        // list.
        adapter = new DiscoverAdapter(models, getActivity(), new DiscoverAdapter.OperateListener() {
            @Override
            public void support(int position) {
                tweet_like_reverse(position);
            }

            @Override
            public void sendComment(int position) {

            }

            @Override
            public void openImage(int position, int choicePostion) {
                // Builds the preview from every image of the tapped post. choicePostion is the
                // index to open first, for example 2 for the third image of a post with four.
                Intent intent = new Intent(DiscoverFragment.this.getActivity(), ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("canDownload", true);
                bundle.putInt("position", choicePostion);
                ArrayList<String> urls = new ArrayList<>();
                for (DiscoverListModel.ItemsBean.ImagesBean imagesBean : ((DiscoverListModel.ItemsBean) models.get(position)).getImages()) {
                    urls.add(imagesBean.getHref());
                }
                bundle.putStringArrayList("urls", urls);
                intent.putExtras(bundle);
                DiscoverFragment.this.getActivity().startActivity(intent);
            }

            @Override
            public void goToDiscoverDetail(int position) {
                Intent intent = new Intent(DiscoverFragment.this.getActivity(), DiscoverDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("detail", (DiscoverListModel.ItemsBean) models.get(position));
                intent.putExtras(bundle);
                DiscoverFragment.this.startActivity(intent);
            }

            @Override
            public void goToUserDetail(int position) {
                Intent intent = new Intent();
                if(userModel==null) {
                    intent.setClass(DiscoverFragment.this.getActivity(), UserDetailActivity.class);
                }
                else {
                    if(((DiscoverListModel.ItemsBean) models.get(position)).getAuthor().getAuthorToken().equals(userModel.getUser().getUserToken())) {
                        intent.setClass(DiscoverFragment.this.getActivity(), MyDetailActivity.class);
                    }
                    else {
                        intent.setClass(DiscoverFragment.this.getActivity(), UserDetailActivity.class);
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("author", ((DiscoverListModel.ItemsBean) models.get(position)).getAuthor());
                intent.putExtras(bundle);
                DiscoverFragment.this.startActivity(intent);
            }

            @Override
            public void more(int position) {
                if(userModel==null) {
                    DiscoverFragment.this.startActivity(new Intent(DiscoverFragment.this.getActivity(), LoginActivity.class));
                }
                else {
                    if(models!=null) {
                        ShareNewFragment commentFragment = ShareNewFragment.getCommentInstance(models, "image", new int[]{0, 1, 2, 3}, position);
                        commentFragment.showFragment(DiscoverFragment.this.getActivity());
                    }
                }
            }

            @Override
            public void group(DiscoverListModel.ItemsBean.GroupBean groupBean) {

            }
        });
        frag_discover_rv.setAdapter(adapter);
        frag_discover_rv.addOnScrollListener(new SwipyAppBarScrollListener(frag_discover_appbar, frag_discover_swipy, frag_discover_rv));
        // Posting defers the first load until the swipe layout is attached, so the spinner can be
        // shown before the banner and the first page are requested in parallel.
        frag_discover_swipy.post(()-> {
            frag_discover_swipy.setRefreshing(true);
            getBanner();
            tweets_index();
        });
        // A long action menu for each row. Guests go to login; for the user's own post a one-item
        // sheet offers deletion, and for other posts a three-item sheet passes the chosen index to
        // tweet_complain.
        adapter.setOnItemClickListener(new DiscoverAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.d("DiscoverAdapter", "initViews: 33333");
                if (DiscoverFragment.this.userModel == null) {
                    DiscoverFragment.this.startActivity(new Intent(DiscoverFragment.this.getActivity(), LoginActivity.class));
                } else {
                    if (DiscoverFragment.this.userModel.getUser().getUserToken().equals(((DiscoverListModel.ItemsBean) models.get(position)).getAuthor().getAuthorToken())) {
                        ActionSheetFragment.build(getChildFragmentManager())
                                .setChoice(ActionSheetFragment.CHOICE.ITEM)
                                .setListItems(new String[]{"删除动态"}, choice -> {
                                    if (choice == 0) {
                                        tweet_delete(position);
                                    }
                                }).show();
                    } else {
                        ActionSheetFragment.build(getChildFragmentManager())
                                .setChoice(ActionSheetFragment.CHOICE.ITEM)
                                .setListItems(new String[]{"不友善行为(色情、辱骂等)", "垃圾广告、推销", "其他不法行为"}, choice -> {
                                    tweet_complain(position, choice);
                                }).show();
                    }
                }
            }
        });
    }

    /**
     * 删除帖子
     */
    private void tweet_delete(int position) {
        // Sends the delete request with a progress dialog. The server message is toasted in every
        // case, but the row is removed only when the result code is 1.
        HashMap<String, String> params = new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("tweetId", ((DiscoverListModel.ItemsBean) models.get(position)).getTweetId());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/delete", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), () -> showDialog("正在删除帖子"), new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                showToast(JsonParse.getModelValue(string, String.class));
                if(JsonParse.getResult(string)==1) {
                    // Removes by the position captured when the sheet opened, so the list must not
                    // have shifted between the click and this response.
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
     * 举报帖子
     */
    private void tweet_complain(final int position, final int choice) {
        // Reports a post. The sheet index is shifted by one, so the first category (choice 0) is
        // sent as complainType "1" and the third as "3". The only feedback is a toast.
        HashMap<String, String> params = new HashMap<>();
        params.put("userToken", userModel.getUser().getUserToken());
        params.put("tweetId", ((DiscoverListModel.ItemsBean) models.get(position)).getTweetId());
        params.put("complainType", (choice+1)+"");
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

    @OnClick({R.id.frag_discover_1, R.id.frag_discover_2, R.id.frag_discover_3, R.id.frag_discover_4})
    public void onClick(View view) {
        LoginUserModel model = ACache.get(getActivity()).getAsObject("user")==null?null:(LoginUserModel) ACache.get(getActivity()).getAsObject("user");
        switch (view.getId()) {
            case R.id.frag_discover_1:
                startActivity(new Intent(getActivity(), AskActivity.class));
                break;
            case R.id.frag_discover_2:
                // The second tile opens EncyclopediasActivity with type set to 1 in the extras.
                Intent intent3 = new Intent(getActivity(), EncyclopediasActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putInt("type", 1);
                intent3.putExtras(bundle3);
                startActivity(intent3);
                break;
            case R.id.frag_discover_3:
                startActivity(new Intent(getActivity(), GroupActivity.class));
                break;
            case R.id.frag_discover_4:
                if(model==null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                else {
                    // Builds an AuthorBean from the logged-in user's name, token and avatar, so
                    // MyDetailActivity gets the same "author" extra shape that goToUserDetail
                    // sends for a feed post.
                    DiscoverListModel.ItemsBean.AuthorBean author = new DiscoverListModel.ItemsBean.AuthorBean();
                    author.setName(model.getUser().getName());
                    author.setAuthorToken(model.getUser().getUserToken());
                    author.setHeadurl(model.getUser().getHeadurl());
                    Intent intent1 = new Intent(getActivity(), MyDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("author", author);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }
                break;
        }
    }

    /**
     * Looks up the baby whose id equals the user's current baby id and returns that baby's
     * getBrushAdd value. It returns "--" when no baby matches, and expects a cached user to exist.
     */
    private String findCurrentBabyId() {
        LoginUserModel userModel = (LoginUserModel) ACache.get(getActivity()).getAsObject("user");
        String babyId = userModel.getUser().getCurrentBabyId();
        LoginUserModel.BabyEntity babyEntity = null;
        for(int i=0; i<userModel.getBaby().size(); i++) {
            if(userModel.getBaby().get(i).getBabyId().equals(babyId)) {
                babyEntity = userModel.getBaby().get(i);
                break;
            }
        }
        return babyEntity==null?"--":babyEntity.getBrushAdd();
    }

    /***begin 轮播图部分 start***/
    private void getBanner() {
        // Loads the carousel with an empty parameter map. A response with no entries leaves the
        // banner and indicator untouched, and errors are ignored.
        HashMap<String, String> params = new HashMap<>();
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/article/topBanner", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                final List<TopBannerModel> picModels = JsonParse.getModelListValue(string, TopBannerModel.class);
                if(picModels.size()>0) {
                    List<String> networkImages= new ArrayList<>();
                    for(TopBannerModel item : picModels) {
                        networkImages.add(item.getImageurl());
                    }
                    // Each page shows one image URL. A tap opens WebActivity with type 1002 and
                    // that entry's title and URL, looked up by the same position in picModels.
                    frag_discover_banner.setPages(() -> new NetworkImageHolderView(), networkImages).setOnItemClickListener(position -> {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1002);
                        bundle.putString("title", picModels.get(position).getTitle());
                        bundle.putString("url", picModels.get(position).getUrl());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Keeps the line indicator in step with the page the carousel settles
                            // on.
                            frag_discover_indicator.setCurrentPosition(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    try {
                        // The transformer is created by reflection; if that fails the exception is
                        // only printed, and the banner keeps its default paging and scroll
                        // duration.
                        Class cls = Class.forName("com.ToxicBakery.viewpager.transforms.StackTransformer");
                        ABaseTransformer transforemer = (ABaseTransformer) cls.newInstance();
                        frag_discover_banner.getViewPager().setPageTransformer(true, transforemer);
                        frag_discover_banner.setScrollDuration(1200);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (java.lang.InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // getResources needs an attached fragment, and this callback can arrive after
                    // the fragment was detached, so the colors are set only while it is added.
                    if(getActivity()!=null&&isAdded()) {
                        frag_discover_indicator.setColor(getResources().getColor(R.color.colorAccent), Color.parseColor("#e0dede"));
                    }
                    // The indicator count equals the number of banner images and starts at the
                    // first page.
                    frag_discover_indicator.setIndicatorNums(networkImages.size());
                    frag_discover_indicator.setCurrentPosition(0);
                }
            }

            @Override
            public void onError() {

            }
        });
    }
    /***end 轮播图部分***/

    @Override
    public void onResume() {
        // Restarts auto-paging with 4000 as the interval and refreshes the unread badge each time
        // the screen returns to the foreground.
        super.onResume();
        frag_discover_banner.startTurning(4000);
        tweet_notify();
    }

    @Override
    public void onPause() {
        super.onPause();
        frag_discover_banner.stopTurning();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding a fragment within the same activity does not run onPause or onResume,
        // so the carousel is stopped and restarted here as well.
        super.onHiddenChanged(hidden);
        if(hidden) {
            frag_discover_banner.stopTurning();
        }
        else {
            frag_discover_banner.startTurning(4000);
        }
    }

    /**
     * 上传地理位置
     */
    public void updateLocation(double lat, double lon) {
        // Public entry point for location updates. It does nothing for guests and otherwise sends
        // device details with the coordinates, ignoring the response because the listener is null.
        LoginUserModel model = ACache.get(getActivity()).getAsObject("user")==null?null:(LoginUserModel) ACache.get(getActivity()).getAsObject("user");
        if(model!=null) {
            //获取当前版本号
            PackageManager packageManager = getActivity().getPackageManager();
            // Stays empty if the package lookup fails, and is sent that way.
            String app_version = "";
            try {
                PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
                app_version = packInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("userToken", model.getUser().getUserToken());
            params.put("jpushId", JPushInterface.getRegistrationID(getActivity()));
            params.put("platform", "1");
            params.put("app_version", app_version);
            params.put("sys_version", android.os.Build.VERSION.RELEASE);
            params.put("model", android.os.Build.MODEL);
            params.put("screen", ""+CommonUtils.getScreenWidth(getActivity())+CommonUtils.getScreenHeight(getActivity()));
            params.put("deviceToken", CommonUtils.getUniquePsuedoID());
            params.put("lat", ""+lat);
            params.put("lon", ""+lon);
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/user/loginInfo", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, null);
        }
    }

    /**
     * 获取帖子列表
     */
    private void tweets_index() {
        // Example: on first load pageToken is null, so "" is sent and the response replaces
        // models. The returned next token is stored, and once the server returns an empty token a
        // later call just stops the spinner without sending a request.
        if(!isRefresh) {
            isRefresh = true;
            if (pageToken != null && pageToken.equals("")) {
                isRefresh = false;
                frag_discover_swipy.setRefreshing(false);
            } else {
                HashMap<String, String> params = new HashMap<>();
                // A guest sends an empty userToken, so the feed still loads without login.
                params.put("userToken", userModel == null ? "" : userModel.getUser().getUserToken());
                params.put("pageToken", pageToken == null ? "" : pageToken);
                httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/tweets_index", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String string) {
                        if (JsonParse.getResult(string) == 1) {
                            // Only a first-page response clears the list; later pages are appended
                            // after the existing items.
                            if (pageToken == null) {
                                models.clear();
                            }
                            DiscoverListModel discoverListModel = JsonParse.getModelValue(string, DiscoverListModel.class);
                            models.addAll(discoverListModel.getItems());
                            adapter.notifyDataSetChanged();

                            if (pageToken == null && discoverListModel.getItems().size() > 0) {
                                // Posted so the check runs after layout. If the first page cannot
                                // scroll further down, the adapter is told all data is already
                                // shown.
                                frag_discover_rv.post(() -> {
                                    // 判断recycleview是否可以上拉
                                    adapter.isShowAllData(!frag_discover_rv.canScrollVertically(1));
                                    adapter.notifyDataSetChanged();
                                });
                            }
                            // The cursor is advanced only on result 1, so a failed page keeps the
                            // old token and the same page is requested again on the next pull.
                            pageToken = discoverListModel.getNextPageToken();
                        }
                        frag_discover_swipy.setRefreshing(false);
                        isRefresh = false;
                    }

                    @Override
                    public void onError() {
                        frag_discover_swipy.setRefreshing(false);
                        isRefresh = false;
                    }
                });
            }
        }
    }

    /**
     * 点赞或取消点赞
     */
    private void tweet_like_reverse(final int position) {
        // Guests go to login instead of toggling a like. The dialog is shown before the request,
        // and the count and liked flag are taken from the server's reply rather than changed
        // locally.
        if(userModel==null) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
        else {
            HashMap<String, String> params = new HashMap<>();
            params.put("userToken", userModel == null ? "" : userModel.getUser().getUserToken());
            params.put("tweetId", ((DiscoverListModel.ItemsBean) models.get(position)).getTweetId());
            params.put("authorToken", ((DiscoverListModel.ItemsBean) models.get(position)).getAuthor().getAuthorToken());
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/tweet_like_reverse", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), () -> showDialog("正在提交"), new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String string) {
                    dismissDialog();
                    // On any result other than 1 the dialog is closed and the item keeps its old
                    // like state.
                    if (JsonParse.getResult(string)!=1) {
                        return;
                    }
                    LikeModel likeModel = JsonParse.getModelValue(string, LikeModel.class);
                    ((DiscoverListModel.ItemsBean) models.get(position)).setLikeCount(likeModel.getLikeCount());
                    ((DiscoverListModel.ItemsBean) models.get(position)).setLiked(likeModel.isLiked());
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onError() {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * 获取未读消息数量
     */
    private void tweet_notify() {
        // Only logged-in users have a badge. The earlier request to the same URL is cancelled
        // first, because onResume and top pulls can both call this while one is still pending.
        if(userModel!=null) {
            httpHelper.cancel(ParamUtils.URL + "/tweet/tweet_notify");
            HashMap<String, String> params = new HashMap<>();
            params.put("userToken", userModel.getUser().getUserToken());
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/tweet/tweet_notify", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String string) {
                    if(JsonParse.getResult(string)==1) {
                        UnReadNotifyModel model = JsonParse.getModelValue(string, UnReadNotifyModel.class);
                        // Badge rules: 0 hides it, values above 99 show "99+" (for example 150),
                        // and anything else shows the number itself (for example 7 shows "7").
                        if(model.getUnReadNotify()==0) {
                            frag_discover_text_4.setVisibility(View.GONE);
                        }
                        else {
                            if(model.getUnReadNotify()>99) {
                                frag_discover_text_4.setVisibility(View.VISIBLE);
                                frag_discover_text_4.setText("99+");
                            }
                            else {
                                frag_discover_text_4.setVisibility(View.VISIBLE);
                                frag_discover_text_4.setText("" + model.getUnReadNotify());
                            }
                        }
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /***begin 订阅动态状态变化 start***/
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(DiscoverStateModel model) {
        // Status 4 scrolls to the top and reloads the first page. If a load is already running,
        // isRefresh makes the reload a no-op while the cursor stays null.
        if(model.getStatue()==4) {
            pageToken = null;
            ((LinearLayoutManager)frag_discover_rv.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            tweets_index();
        }
        else if(model.getStatue()==1) {
            // Status 1 copies the like count and liked flag onto every item with the event's tweet
            // id.
            for (Object object : models) {
                if (object instanceof DiscoverListModel.ItemsBean) {
                    if (((DiscoverListModel.ItemsBean) object).getTweetId().equals(model.getBean().getTweetId())) {
                        ((DiscoverListModel.ItemsBean) object).setLikeCount(model.getBean().getLikeCount());
                        ((DiscoverListModel.ItemsBean) object).setLiked(model.getBean().isLiked());
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        else if(model.getStatue()==2) {
            // Status 2 copies only the comment count onto items with the matching tweet id.
            for (Object object : models) {
                if (object instanceof DiscoverListModel.ItemsBean) {
                    if (((DiscoverListModel.ItemsBean) object).getTweetId().equals(model.getBean().getTweetId())) {
                        ((DiscoverListModel.ItemsBean) object).setCommentCount(model.getBean().getCommentCount());
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        else if(model.getStatue()==3) {
            // Status 3 removes matching items. Stepping i back after a removal keeps the element
            // that slid into slot i from being skipped; for example, matches at 2 and 3 both go,
            // because after removing index 2 the loop checks index 2 again.
            for(int i=0; i<models.size(); i++) {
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
    /***end 订阅动态状态变化***/
}
