/*
 * Shows the weekly ranking for the currently selected baby of the cached logged-in user, or a
 * not-logged-in panel when no such baby is found. onActivityCreated finds that baby and then
 * builds a pull-to-zoom list. Its header shows the avatar, name, sex, rank and time, and its zoom
 * area shows a blurred, darkened copy of the avatar. Scrolling fades the navigation bar from
 * transparent to the accent colour. A LoginUserModel event on the EventBus refreshes the header,
 * the blur and the ranking. The fragment registers in onViewCreated and unregisters in
 * onDestroyView, which also recycles the blurred bitmap.
 */
package com.lanberen.itooth.fragment;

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
import com.lanberen.itooth.activity.MainActivity;
import com.lanberen.itooth.adapter.BabyRangeAdapter;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.RangeModel;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.EventBus;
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

public class BabyRangeFragment extends BaseFragment {

    @BindView(R.id.babyrange_layout)
    RelativeLayout babyrange_layout;
    @BindView(R.id.babyrange_nav_top)
    View babyrange_nav_top;
    @BindView(R.id.babyrange_lv)
    PullToZoomListViewEx babyrange_lv;
    @BindView(R.id.babyrange_nologin)
    LinearLayout babyrange_nologin;
    @BindView(R.id.nav_right_image)
    ImageView nav_right_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.babyrange_nav_layout)
    LinearLayout babyrange_nav_layout;

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<RangeModel.RankListEntity> models=null;
    BabyRangeAdapter adapter;
    // 拉伸View的头部
    View headView;
    // View的头像部分
    SimpleDraweeView head_babyrange_avatar;
    TextView head_babyrange_name, head_babyrange_position, head_babyrange_time;
    ImageView head_babyrange_sex;
    // View的放大部分
    View zoomView;
    // View的背景
    ImageView babyrange_topbg;
    /**
     * Holds the last ranking response. It stays null until the first success, and the share click
     * does nothing until then.
     */
    RangeModel model;
    Bitmap blurBitmap;
    /**
     * Null when no user is cached or no baby matches the current id. initViews uses this to choose
     * the not-logged-in layout.
     */
    LoginUserModel.BabyEntity babyModel;
    /**
     * picHeight minus topNavHeight is the scroll distance over which the navigation bar fades in.
     */
    int topNavHeight=0, picHeight=0;

    @Override
    public int initContentView() {
        return R.layout.activity_babyrange;
    }

    @Override
    public String pageName() {
        return "BabyRangeFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        models=new ArrayList<>();
        // Must run before initViews, because babyModel decides which layout initViews builds.
        findCurrentBaby();
        // 设置layout信息
        initViews();
    }

    private void initViews() {
        nav_right_image.setImageResource(R.mipmap.ic_share);
        nav_title.setText(getResources().getString(R.string.babyrange_title2));
        // 设置状态栏占位内容高度
        ((MainActivity)getActivity()).adjustStatusBar(babyrange_nav_top);
        // 导航条布局完成后获取其高度
        babyrange_nav_layout.post(new Runnable() {
            @Override
            public void run() {
                // Until this runs, topNavHeight is 0, so the fade distance equals the whole
                // picHeight.
                topNavHeight=babyrange_nav_layout.getMeasuredHeight();
            }
        });
        if (babyModel==null) {
            // 如果未登录，则显示未登录界面
            babyrange_nav_layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            nav_right_image.setVisibility(View.GONE);
            babyrange_nologin.setVisibility(View.VISIBLE);
        } else {
            // 如果已登录，获取当前宝贝信息，并显示数据
            adapter=new BabyRangeAdapter(getActivity(), models);
            babyrange_lv.setAdapter(adapter);
            babyrange_lv.setParallax(false);
            babyrange_lv.setyListener(new PullToZoomListViewEx.OnScrollYListener() {
                @Override
                public void scrollY(int currentMove) {
                    // Worked example: a 1080 px wide screen gives picHeight 607, and a 200 px bar
                    // leaves 407. A scroll of 203 gives a fraction near 0.5, so the bar is a
                    // half-transparent accent colour. Any scroll beyond 407 shows the solid accent
                    // colour.
                    if (Math.abs(currentMove)>picHeight-topNavHeight) {
                        babyrange_nav_layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    } else if (Math.abs(currentMove)==0) {
                        babyrange_nav_layout.setBackgroundColor(0);
                    } else {
                        ArgbEvaluator argbEvaluator=new ArgbEvaluator();
                        // ArgbEvaluator blends every channel, alpha included, from 0 (fully
                        // transparent) up to the accent colour.
                        babyrange_nav_layout.setBackgroundColor((Integer)argbEvaluator.evaluate((float)Math.abs(currentMove)/(picHeight-topNavHeight), 0, getResources().getColor(R.color.colorAccent)));
                    }
                }
            });
            // 获取屏幕宽度
            DisplayMetrics displayMetrics=new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int mScreenWidth = displayMetrics.widthPixels;
            // The header height is a 16:9 ratio of the screen width. Integer truncation turns
            // 607.5 into 607.
            AbsListView.LayoutParams layoutParams=new AbsListView.LayoutParams(mScreenWidth, (int)(mScreenWidth/16f*9f));
            babyrange_lv.setHeaderLayoutParams(layoutParams);
            picHeight=(int)(mScreenWidth/16f*9f);
            // 获取拉伸头的组件
            headView=babyrange_lv.getHeaderView();
            head_babyrange_avatar=(SimpleDraweeView) headView.findViewById(R.id.head_babyrange_avatar);
            head_babyrange_name=(TextView) headView.findViewById(R.id.head_babyrange_name);
            head_babyrange_sex=(ImageView) headView.findViewById(R.id.head_babyrange_sex);
            head_babyrange_position=(TextView) headView.findViewById(R.id.head_babyrange_position);
            // 设置fresco图像
            DraweeController draweeController= Fresco.newDraweeControllerBuilder().setUri(Uri.parse(babyModel.getHeadurl())).setAutoPlayAnimations(true).build();
            head_babyrange_avatar.setController(draweeController);
            head_babyrange_name.setText(babyModel.getName());
            // Gender 1 shows the male icon, and any other value shows the female icon.
            head_babyrange_sex.setImageResource(babyModel.getGender()==1?R.mipmap.ic_babyrange_male:R.mipmap.ic_babyrange_female);
            head_babyrange_time=(TextView) headView.findViewById(R.id.head_babyrange_time);
            // 获取缩放组件
            zoomView=babyrange_lv.getZoomView();
            // 获取缩放组件的背景组件
            babyrange_topbg=(ImageView) zoomView.findViewById(R.id.babyrange_topbg);
            // 处理缩放组件的背景图片
            loadAvatarBitmap();
            // 获取本周排行信息
            getRange();
        }
    }

    // 加载头像位图资源（目的是下面的高斯模糊使用）
    private void loadAvatarBitmap() {
        // Fetches the decoded avatar through Fresco. The result is copied, blurred on the io
        // scheduler, and then set on the zoom background on the main thread with a 300 ms
        // animation.
        ImageRequest imageRequest= ImageRequestBuilder.newBuilderWithSource(Uri.parse(babyModel.getHeadurl())).setProgressiveRenderingEnabled(true).build();
        ImagePipeline imagePipeline=Fresco.getImagePipeline();
        final DataSource<CloseableReference<CloseableImage>> dataSource=imagePipeline.fetchDecodedImage(imageRequest, this);
        // With CallerThreadExecutor the callback runs on the thread that delivers the result, so
        // the view work is posted to the view.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap source) {
                // The pipeline bitmap is only valid inside this callback, so a copy is used below.
                final Bitmap bitmap=source==null?null:source.copy(Bitmap.Config.ARGB_8888, false);
                // 处理高斯模糊
                babyrange_topbg.post(new Runnable() {
                    @Override
                    public void run() {
                        // rx操作
                        Observable.create(new Observable.OnSubscribe() {
                            @Override
                            public void call(Object o) {
                                Subscriber subscriber=(Subscriber)o;

                                // Tints the blur with black at alpha 120 of 255, so the white
                                // header text stays readable. The size comes from the copied
                                // bitmap.
                                BlurFactor factor = new BlurFactor();
                                factor.color = Color.argb(120, 0, 0, 0);
                                factor.radius = 5;
                                factor.sampling = 4;
                                // A null copy throws here. The error reaches the empty onError, so
                                // the background stays unchanged.
                                factor.width=bitmap.getWidth();
                                factor.height=bitmap.getHeight();
                                subscriber.onNext(Blur.of(babyrange_topbg.getContext(), bitmap, factor));
                            }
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
                                        // The bitmap is kept so that onDestroyView can recycle it.
                                        blurBitmap=(Bitmap)o;
                                        babyrange_topbg.setImageBitmap(blurBitmap);
                                        Helper.animate(babyrange_topbg, 300);
                                    }
                                });
                    }
                });
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        }, CallerThreadExecutor.getInstance());
    }

    @OnClick({R.id.nav_right_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_right_image:
                // The rank is parsed back from the header text that getRange sets. Before a
                // response arrives, model is null and nothing happens.
                if (model!=null) {
                    ((MainActivity)getActivity()).openImagePermission(Integer.parseInt(head_babyrange_position.getText().toString()), model.getMe().getTimes());
                    ((MainActivity)getActivity()).checkPermission();
                }
                break;
        }
    }

    // 获取本周排行信息
    private void getRange() {
        HashMap<String, String> params=new HashMap<>();
        params.put("babyId", babyModel.getBabyId());
        // Posts the babyId with the common request headers. The listener callbacks below update
        // the list and the header.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/rank/topWeek", params, CommonUtils.getHttpRequestHead(getActivity().getApplicationContext()), null, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                model=JsonParse.getModelValue(string, RangeModel.class);
                models.clear();
                models.addAll(model.getRankList());
                adapter.notifyDataSetChanged();
                head_babyrange_position.setText(model.getMe().getRank()+"");
                // The times are split into minutes and seconds. For example, 125 gives 2 minutes
                // and 5 seconds. 120 gives 2 minutes, and the seconds part is left out.
                int minute=model.getMe().getTimes()/60;
                int second=model.getMe().getTimes()-minute*60;
                // getResources throws if the fragment is no longer attached, so the text update is
                // skipped in that case.
                if (getActivity()!=null&&isAdded()) {
                    head_babyrange_time.setText(getResources().getString(R.string.babyrange_time)+minute+getResources().getString(R.string.babyrange_minute)+(second==0?"":(second+getResources().getString(R.string.babyrange_second))));
                }
            }

            @Override
            public void onError() {
                // A failed request empties the list, so stale rows are not shown.
                models.clear();
                adapter.notifyDataSetChanged();
                if (getActivity()!=null&&isAdded()) {
                    showToast(getResources().getString(R.string.network_error));
                }
            }
        });
    }

    // 查找当前宝贝信息
    private void findCurrentBaby() {
        // Reads the "user" entry from ACache. If nothing is cached, babyModel keeps its previous
        // value.
        LoginUserModel userModel=(LoginUserModel) ACache.get(getActivity()).getAsObject("user");
        if (userModel!=null) {
            String babyId=userModel.getUser().getCurrentBabyId();
            for (int i = 0; i < userModel.getBaby().size(); i++) {
                // Takes the first baby whose id equals the user's current baby id.
                if (userModel.getBaby().get(i).getBabyId().equals(babyId)) {
                    babyModel=userModel.getBaby().get(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so events stop once the view is gone.
        EventBus.getDefault().unregister(this);
        if (blurBitmap!=null) {
            blurBitmap.recycle();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(LoginUserModel model) {
        // 获取当前登录用户和宝贝的信息
        findCurrentBaby();
        // headView is null when initViews built the not-logged-in layout. In that case an event
        // does not build the list, and the method returns.
        if (babyModel==null||headView==null) {
            return;
        }
        // 设置fresco图像
        DraweeController draweeController= Fresco.newDraweeControllerBuilder().setUri(Uri.parse(babyModel.getHeadurl())).setAutoPlayAnimations(true).build();
        head_babyrange_avatar.setController(draweeController);
        head_babyrange_name.setText(babyModel.getName());
        head_babyrange_sex.setImageResource(babyModel.getGender()==1?R.mipmap.ic_babyrange_male:R.mipmap.ic_babyrange_female);
        // The time view is looked up again so getRange writes into the current header.
        head_babyrange_time=(TextView) headView.findViewById(R.id.head_babyrange_time);
        // 处理缩放组件的背景图片
        loadAvatarBitmap();
        // 获取本周排行信息
        getRange();
    }
}
