/*
 * Shows a weekly ranking screen for the currently selected child. It reads the cached "user"
 * object, picks the child whose id matches the current baby id, and fills a zooming list header
 * with that child's avatar, name and gender icon. A POST to /rank/topWeek then fills the list and
 * the header's rank and time. The same avatar is fetched a second time as a Bitmap, blurred and
 * darkened off the main thread, and shown as the zoom background. As the header scrolls, the nav
 * bar fades from transparent to the accent colour. The share button goes through the permission
 * flow whose grant callback opens the share sheet, and a later share event posts to /point/share
 * to award points.
 */
package com.lanberen.itooth.activity.baby;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ecloud.pulltozoomview.PullToZoomListViewEx;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanberen.itooth.R;
import com.lanberen.itooth.adapter.BabyRangeAdapter;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.fragment.other.PointsTipFragment;
import com.lanberen.itooth.fragment.other.ShareNewFragment;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.RangeModel;
import com.lanberen.itooth.model.ShareModel;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;
import jp.wasabeef.blurry.internal.Helper;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BabyRangeActivity extends BaseActivity {

    // 当前孩子模型
    LoginUserModel.BabyEntity babyModel;
    /**
     * Shared with BabyRangeAdapter by reference: getRange appends into this same list and then
     * notifies the adapter, so the list must be created before initViews builds the adapter.
     */
    ArrayList<RangeModel.RankListEntity> models=null;
    /**
     * Stays null until the ranking request succeeds; showChineseShare checks this to ignore share
     * taps made before data arrives.
     */
    RangeModel model;
    @BindView(R.id.babyrange_nav_layout)
    LinearLayout babyrange_nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_right_image)
    ImageView nav_right_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.babyrange_lv)
    PullToZoomListViewEx babyrange_lv;
    @BindView(R.id.babyrange_layout)
    RelativeLayout babyrange_layout;
    @BindView(R.id.babyrange_nav_top)
    View babyrange_nav_top;
    BabyRangeAdapter adapter;
    /**
     * Stays 0 until the post in initViews measures the nav layout; until then the fade threshold
     * in the scroll listener is the full picHeight.
     */
    int topNavHeight=0;
    // 可移动背景图高度
    int picHeight=0;
    /**
     * The header and zoom views come from PullToZoomListViewEx rather than ButterKnife, so their
     * children are looked up with findViewById in initViews.
     */
    View headView;
    SimpleDraweeView head_babyrange_avatar;
    TextView head_babyrange_name;
    ImageView head_babyrange_sex;
    TextView head_babyrange_position;
    TextView head_babyrange_time;
    View zoomView;
    ImageView babyrange_topbg;
    // 模糊背景图
    Bitmap blurBitmap;
    // 权限
    String[] permissions=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * 获取布局文件
     */
    @Override
    public int initContentView() {
        return R.layout.activity_babyrange;
    }

    /**
     * 页面init
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before initViews, because the adapter keeps this exact list instance.
        models=new ArrayList<>();
        // 自动填充孩子信息
        findCurrentBaby();
        initViews();
        // 检查SDcard权限
        setPermission(permissions, getResources().getString(R.string.permission_camera));
        // The share button only calls checkPermission; the share sheet itself is opened from the
        // grant callback registered here.
        setOnPermissionCheckedListener(new OnPermissionCheckedListener() {
            @Override
            public void checked(boolean bl) {

            }

            @Override
            public void grant() {
                showChineseShare();
            }

            @Override
            public void delay() {

            }
        });
    }

    /**
     * 页面初始化
     */
    private void initViews() {
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back_white);
        nav_right_image.setImageResource(R.mipmap.ic_share);
        nav_title.setText(getResources().getString(R.string.babyrange_title));
        // 设置顶部高度
        adjustStatusBar(babyrange_nav_top);
        // post defers the read until after layout, when getMeasuredHeight returns the real height
        // instead of 0.
        babyrange_nav_layout.post(()->topNavHeight=babyrange_nav_layout.getMeasuredHeight());
        // 初始化适配器
        adapter=new BabyRangeAdapter(this, models);

        babyrange_lv.setAdapter(adapter);
        babyrange_lv.setParallax(false);
        // The fade fraction is |move| / (picHeight - topNavHeight), and the sign of the move is
        // ignored. For example, with picHeight 607 and topNavHeight 200 the range is 407: a move
        // of -203 gives about 0.5 (half-opaque accent), 0 gives transparent, and anything beyond
        // 407 gives solid accent.
        babyrange_lv.setyListener(currentMove->{
            if (Math.abs(currentMove)>picHeight-topNavHeight) {
                babyrange_nav_layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            }
            else {
                if (Math.abs(currentMove)==0) {
                    babyrange_nav_layout.setBackgroundColor(Color.TRANSPARENT);
                }
                else {
                    ArgbEvaluator argbEvaluator=new ArgbEvaluator();
                    babyrange_nav_layout.setBackgroundColor((int) argbEvaluator.evaluate(Math.abs(currentMove)/(float)(picHeight-topNavHeight), Color.TRANSPARENT, getResources().getColor(R.color.colorAccent)));
                }
            }
        });
        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int mScreenWidth=displayMetrics.widthPixels;
        // The header is 16:9 of the screen width. For example, a width of 1080 gives 607.5, which
        // truncates to 607. picHeight below uses the same formula, so the fade range matches the
        // header.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(mScreenWidth, (int) (mScreenWidth / 16.0f * 9));
        babyrange_lv.setHeaderLayoutParams(layoutParams);
        // This is assigned after the listener is registered, which is fine because the listener
        // only reads picHeight when a scroll happens.
        picHeight=(int) (mScreenWidth / 16.0f * 9);
        // 设置可移动布局
        headView = babyrange_lv.getHeaderView();
        head_babyrange_avatar = (SimpleDraweeView) headView.findViewById(R.id.head_babyrange_avatar);
        head_babyrange_name = (TextView) headView.findViewById(R.id.head_babyrange_name);
        head_babyrange_sex = (ImageView) headView.findViewById(R.id.head_babyrange_sex);
        head_babyrange_position = (TextView) headView.findViewById(R.id.head_babyrange_position);
        // 设置头像信息
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().
                setUri(Uri.parse(babyModel.getHeadurl())).
                setAutoPlayAnimations(true).
                build();
        head_babyrange_avatar.setController(draweeController);
        head_babyrange_name.setText(babyModel.getName());
        // Gender 1 shows the male icon, and any other value shows the female icon.
        head_babyrange_sex.setImageResource(babyModel.getGender() == 1 ? R.mipmap.ic_babyrange_male : R.mipmap.ic_babyrange_female);
        head_babyrange_time = (TextView) headView.findViewById(R.id.head_babyrange_time);
        // 设置背景模糊图
        zoomView = babyrange_lv.getZoomView();
        babyrange_topbg = (ImageView) zoomView.findViewById(R.id.babyrange_topbg);

        // Both calls depend on babyModel and on the header views located above, so they come last.
        loadAvatarBitmap();
        getRange();
    }

    /**
     * 加载头像图片
     */
    private void loadAvatarBitmap() {
        // The same URL as the drawee above, fetched again through the pipeline to get a raw Bitmap
        // that can be blurred.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(babyModel.getHeadurl()))
                .setProgressiveRenderingEnabled(true)
                .build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, this);
        // CallerThreadExecutor delivers the callback on whatever thread produced the result, which
        // is why the UI work below is posted to the view.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap source) {
                // The pipeline bitmap is only valid inside this callback, so a copy is used below.
                final Bitmap bitmap=source==null?null:source.copy(Bitmap.Config.ARGB_8888, false);
                // The blur runs on Schedulers.io and its result is observed on the main thread,
                // where the ImageView is updated.
                babyrange_topbg.post(()->{
                    Observable.create(subscriber -> {
                        // A black overlay at alpha 120 darkens the image. Sampling 4 downscales
                        // before the radius-5 blur, and width and height come from the copied
                        // bitmap.
                        BlurFactor blurFactor=new BlurFactor();
                        blurFactor.color= Color.argb(120, 0, 0, 0);
                        blurFactor.radius=5;
                        blurFactor.sampling=4;
                        blurFactor.width=bitmap.getWidth();
                        blurFactor.height=bitmap.getHeight();
                        subscriber.onNext(Blur.of(babyrange_topbg.getContext(), bitmap, blurFactor));
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Object>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(Object o) {
                                    // The bitmap is kept in a field so onDestroy can recycle it.
                                    blurBitmap=(Bitmap) o;
                                    babyrange_topbg.setImageBitmap(blurBitmap);
                                    Helper.animate(babyrange_topbg, 300);
                                }
                            });
                });
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * 点击事件回调
     */
    @OnClick({R.id.nav_left_image, R.id.nav_right_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.nav_right_image:
                // Sharing starts through the permission flow, not directly.
                checkPermission();
                break;
        }
    }

    /**
     * 获取超越的人的列表
     */
    private void getRange() {
        HashMap<String, String> params=new HashMap<>();
        params.put("babyId", babyModel.getBabyId());
        // The babyId and the common request headers are sent, and the callback updates views
        // directly.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/rank/topWeek", params, CommonUtils.getHttpRequestHead(getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String json) {
                // Only a result of 1 fills the list and header; any other result leaves the screen
                // empty without a message.
                if (JsonParse.getResult(json)==1) {
                    model=JsonParse.getModelValue(json, RangeModel.class);
                    // addAll appends to the existing list; getRange is called once, from
                    // initViews.
                    models.addAll(model.getRankList());
                    adapter.notifyDataSetChanged();
                    head_babyrange_position.setText(model.getMe().getRank()+"");
                    // Times are split into whole minutes and leftover seconds. For example, 125
                    // gives 2 and 5, while 120 gives 2 and 0, and a zero seconds part is dropped
                    // from the text.
                    int minute=model.getMe().getTimes()/60;
                    int second=model.getMe().getTimes()-minute*60;
                    head_babyrange_time.setText(getResources().getString(R.string.babyrange_time)+minute+getResources().getString(R.string.babyrange_minute)+(second==0?"":second+getResources().getString(R.string.babyrange_second)));
                }
            }

            @Override
            public void onError() {
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * 查询当前孩子
     */
    private void findCurrentBaby() {
        // The current child is matched by id among the cached user's babies. If no id matches,
        // babyModel keeps its previous value.
        LoginUserModel userModel=(LoginUserModel)ACache.get(this).getAsObject("user");
        String userModelStr=userModel.getUser().getCurrentBabyId();
        for (int i=0;i<userModel.getBaby().size();i++) {
            if (userModel.getBaby().get(i).getBabyId().equals(userModelStr)) {
                babyModel=userModel.getBaby().get(i);
                break;
            }
        }
    }

    /**
     * 中文版分享
     */
    public void showChineseShare() {
        if (model!=null) {
            // The rank is parsed back from the header text that getRange set, and the times are
            // passed on in the same units received from the server.
            ShareNewFragment shareNewFragment=ShareNewFragment.getRangeInstance(Integer.parseInt(head_babyrange_position.getText().toString()), "image", new int[]{0, 1, 2, 3}, model.getMe().getTimes());
            shareNewFragment.showFragment(this);
        }
    }

    /**
     * 分享成功后的事件
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(ShareModel shareModel) {
        // This runs when a ShareModel event arrives and sends the cached user's token to the
        // points endpoint.
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("userToken", ((LoginUserModel)ACache.get(BabyRangeActivity.this).getAsObject("user")).getUser().getUserToken());
        httpHelper.commonPostRequest(ParamUtils.URL+"/point/share", params, null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonParse.getResult(result)==1) {
                    // The points tip is shown only if the activity is not paused when the response
                    // arrives.
                    if (!isPause) {
                        PointsTipFragment pointsTipFragment=PointsTipFragment.getShareInstance(2, shareModel.getShareFrom());
                        pointsTipFragment.showFragment(BabyRangeActivity.this);
                    }
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * 获取当前状态栏颜色
     */
    @Override
    public int setStatusBarColor() {
        return 0;
    }

    /**
     * 设置状态栏是否透明化
     */
    @Override
    public int setStatusBarTranslucent() {
        return 1;
    }

    /**
     * 获取当前页面名称
     */
    @Override
    public String pageName() {
        return "BabyRangeActivity";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // blurBitmap is set only by a successful blur, so it is null when the avatar never loaded.
        if (blurBitmap!=null) {
            blurBitmap.recycle();
        }
    }
}
