/*
 * Builds a share dialog that shows one of three cards (a rank card, a health-rate card, or a
 * single discover post) above a row of share-target icons. The static factories pack a mode index,
 * a type string and the list of target numbers into the arguments Bundle. onViewCreated reads them
 * back to pick and fill one card. A tapped target sends share_new_layout to CommonUtils.shareImage
 * when the type is "image", then closes the dialog. showFragment snapshots the activity window on
 * the main thread, blurs it on an io thread, stores the result in bitmap and only then shows the
 * dialog; onDestroy recycles that bitmap.
 */
package com.lanberen.itooth.fragment.other;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.TeethHealthModel;
import com.lanberen.itooth.myview.ExpandableTextView;
import com.lanberen.itooth.myview.NineGridlayout;

import java.util.ArrayList;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareNewFragment extends DialogFragment {
    /**
     * Blurred window snapshot assigned only in showFragment's subscriber; onDestroy recycles it
     * and sets it back to null.
     */
    Bitmap bitmap;

    /**
     * Views of the rank card, filled only when the index argument is ShareType.Range.
     */
    @BindView(R.id.share_new_brushtime)
    TextView share_new_brushtime;
    @BindView(R.id.share_new_avatar)
    SimpleDraweeView share_new_avatar;
    @BindView(R.id.share_new_text)
    TextView share_new_text;
    @BindView(R.id.share_new_name)
    TextView share_new_name;
    @BindView(R.id.share_new_layout)
    LinearLayout share_new_layout;
    @BindView(R.id.share_new_range_layout)
    LinearLayout share_new_range_layout;
    @BindView(R.id.share_new_range)
    TextView share_new_range;

    /**
     * Views of the discover-post card, filled only in ShareType.Commen mode from the ItemsBean at
     * the poi position.
     */
    @BindView(R.id.adapter_discover_avatar)
    SimpleDraweeView adapter_discover_avatar;
    @BindView(R.id.adapter_discover_name)
    TextView adapter_discover_name;
    @BindView(R.id.adapter_discover_grid)
    NineGridlayout adapter_discover_grid;
    @BindView(R.id.adapter_discover_time)
    TextView adapter_discover_time;
    @BindView(R.id.adapter_discover_eptext)
    ExpandableTextView adapter_discover_eptext;

    /**
     * Views of the health-rate card, filled only in ShareType.Info mode.
     */
    @BindView(R.id.share_new_info_layout)
    LinearLayout share_new_info_layout;
    @BindView(R.id.share_new_info_desp)
    TextView share_new_info_desp;
    @BindView(R.id.share_new_info_average)
    TextView share_new_info_average;
    @BindView(R.id.share_new_info_health)
    TextView share_new_info_health;
    @BindView(R.id.share_new_info_diligent)
    TextView share_new_info_diligent;

    /**
     * Share-target icons; onViewCreated makes one visible for each matching number in the choice
     * array, and the rest keep their layout visibility.
     */
    @BindView(R.id.share_new_qq)
    ImageView share_new_qq;
    @BindView(R.id.share_new_wechat)
    ImageView share_new_wechat;
    @BindView(R.id.share_new_wechatfriends)
    ImageView share_new_wechatfriends;
    @BindView(R.id.share_new_sinaweibo)
    ImageView share_new_sinaweibo;
    @BindView(R.id.share_new_facebook)
    ImageView share_new_facebook;
    @BindView(R.id.share_new_twitter)
    ImageView share_new_twitter;
    /**
     * Container of the discover-post card, made visible only in ShareType.Commen mode.
     */
    @BindView(R.id.item_rl)
    LinearLayout itemRl;

    /**
     * 排名分享
     */
    public static ShareNewFragment getRangeInstance(int rank, String type, int[] qqItems, int time) {
        ShareNewFragment shareNewFragment=new ShareNewFragment();
        Bundle extra=new Bundle();
        // The rank is stored as an int and shown as plain text; time is later divided by 60 and
        // labelled with the grademin string.
        extra.putInt("range", rank);
        extra.putString("type", type);
        extra.putIntArray("choice", qqItems);
        extra.putInt("time", time);
        // onViewCreated compares this index with the enum values 1 to 3, so it decides which card
        // gets filled.
        extra.putInt("index", ShareType.Range.index);
        shareNewFragment.setArguments(extra);
        return shareNewFragment;
    }

    /**
     * 信息分享
     */
    public static ShareNewFragment getInfoInstance(TeethHealthModel teethHealthModel, String type, int[] qqItems) {
        ShareNewFragment shareNewFragment=new ShareNewFragment();
        Bundle extra=new Bundle();
        extra.putString("type", type);
        extra.putIntArray("choice", qqItems);
        extra.putInt("index", ShareType.Info.index);
        // Each rate is turned into a string by concatenation, so onViewCreated only has to append
        // "%" to whatever text the getter's value produces.
        extra.putString("diligence", teethHealthModel.getDiligent_rate()+"");
        extra.putString("health", teethHealthModel.getHealth_rate()+"");
        extra.putString("average", teethHealthModel.getAccuracy_rate()+"");
        shareNewFragment.setArguments(extra);
        return shareNewFragment;
    }

    /**
     * Stores the whole list plus a position; onViewCreated casts the element at poi to
     * DiscoverListModel.ItemsBean, so that element must be of that type.
     */
    public static ShareNewFragment getCommentInstance(ArrayList<Object> objects, String type, int[] qqItems, int position) {
        ShareNewFragment shareNewFragment=new ShareNewFragment();
        Bundle extra=new Bundle();
        extra.putString("type", type);
        extra.putIntArray("choice", qqItems);
        extra.putInt("index", ShareType.Commen.index);
        extra.putSerializable("modes", objects);
        extra.putInt("poi", position);
        shareNewFragment.setArguments(extra);
        return shareNewFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the window before inflating: no title, translucent status bar, and a width equal
        // to the screen width.
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams mWindowAttributes = getDialog().getWindow().getAttributes();
        mWindowAttributes.width= CommonUtils.getScreenWidth(getActivity());
        mWindowAttributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        View view=inflater.inflate(R.layout.fragment_share_new, container, false);
        // Binding must happen here, before onViewCreated touches any @BindView field.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only one of the three branches runs. An index matching none of them leaves every card as
        // laid out, and the target-icon loop below still runs.
        if (getArguments().getInt("index")==ShareType.Info.index) {
            share_new_range_layout.setVisibility(View.GONE);
            share_new_info_layout.setVisibility(View.VISIBLE);

            // This branch calls getName and getBrushUseDays on the result without a null check, so
            // it needs a cached user whose current baby is present.
            LoginUserModel.BabyEntity babyModel=findCurrentBaby();
            SpannableString ss;
            // Both branches build the same text and differ only in where the highlight starts: 4
            // for zh/TW, 19 otherwise. The span covers the name plus one character; with name
            // "Amy" in zh it spans offsets 4 to 8 exclusive. The fixed offsets only line up while
            // the localized text before the name keeps that length.
            if (CommonUtils.getAppLanguage(getActivity()).equals("zh") ||
                    CommonUtils.getAppLanguage(getActivity()).equals("TW")) {
                ss=new SpannableString(getResources().getString(R.string.share_new_info_time1)+" "+babyModel.getName()+" "+
                        getResources().getString(R.string.share_new_info_time2)+babyModel.getBrushUseDays()+getResources().getString(R.string.share_new_info_time3));
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffdf63")), 4, 4+babyModel.getName().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else {
                ss=new SpannableString(getResources().getString(R.string.share_new_info_time1)+" "+babyModel.getName()+" "+
                        getResources().getString(R.string.share_new_info_time2)+babyModel.getBrushUseDays()+getResources().getString(R.string.share_new_info_time3));
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffdf63")), 19, 19+babyModel.getName().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            share_new_info_desp.setText(ss);

            // The rates arrive already as strings from getInfoInstance, so only the percent sign
            // is added.
            share_new_info_average.setText(getArguments().getString("average")+"%");
            share_new_info_health.setText(getArguments().getString("health")+"%");
            share_new_info_diligent.setText(getArguments().getString("diligence")+"%");
        }
        else if (getArguments().getInt("index")==ShareType.Range.index) {
            share_new_range_layout.setVisibility(View.VISIBLE);
            share_new_info_layout.setVisibility(View.GONE);

            share_new_text.setText(getArguments().getInt("range")+"");
            LoginUserModel.BabyEntity babyModel=findCurrentBaby();

            // time/60 gives minutes. An exact multiple prints the integer, e.g. 120 → "2".
            // Otherwise the double's text is cut one digit after the point (truncated, not
            // rounded), e.g. 130 → 2.1666… → "2.1" and 90 → "1.5".
            double totalTime=getArguments().getInt("time")/60.0;
            String totaltime=(getArguments().getInt("time")%60)==0?((getArguments().getInt("time")/60)+getResources().getString(R.string.grademin)):
                    ("" + totalTime).substring(0, ("" + totalTime).indexOf(".") + 2) + getResources().getString(R.string.grademin);
            share_new_brushtime.setText(getResources().getString(R.string.babyrange_time)+totaltime);

            share_new_name.setText(babyModel.getName());
            // The level is shown with a "Lv." prefix, e.g. level 3 → "Lv.3".
            share_new_range.setText("Lv."+babyModel.getLevel());
            // Auto-play lets an animated avatar image run once it loads.
            DraweeController draweeController= Fresco.newDraweeControllerBuilder().
                    setUri(Uri.parse(babyModel.getHeadurl())).
                    setAutoPlayAnimations(true).
                    build();
            share_new_avatar.setController(draweeController);
        }
        else if (getArguments().getInt("index")==ShareType.Commen.index){
            share_new_range_layout.setVisibility(View.GONE);
            share_new_info_layout.setVisibility(View.GONE);
            itemRl.setVisibility(View.VISIBLE);
            // poi indexes into the serialized list; the same element is cast to ItemsBean again
            // for each field below.
            int potion = getArguments().getInt("poi");
            ArrayList<Object> list = (ArrayList) getArguments().getSerializable("modes");
            //加载个人头像
            DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(((DiscoverListModel.ItemsBean)list.get(potion)).getAuthor().getHeadurl()))
                    .setAutoPlayAnimations(true)
                    .build();
            adapter_discover_avatar.setController(draweeController);
            //设置名字
            adapter_discover_name.setText(((DiscoverListModel.ItemsBean)list.get(potion)).getAuthor().getName());

            // The post's image list goes to the nine-grid view through a raw ArrayList cast.
            adapter_discover_grid.setImageData((ArrayList) ((DiscoverListModel.ItemsBean)list.get(potion)).getImages());
            //设置时间
            adapter_discover_time.setText(CommonUtils.getExtraTime(((DiscoverListModel.ItemsBean)list.get(potion)).getPubDate()));
            //设置正文部分
            String content = ((DiscoverListModel.ItemsBean)list.get(potion)).getContent();
            // Empty content hides the expandable text view; content must be non-null, because
            // length() is called on it.
            if(content.length()>0){
                adapter_discover_eptext.setVisibility(View.VISIBLE);
            }else{
                adapter_discover_eptext.setVisibility(View.GONE);
            }
            adapter_discover_eptext.setText(content);

        }
        // Numbers 0–5 map to QQ, WeChat, WeChat Moments, Sina Weibo, Facebook and Twitter, the
        // same numbering onClick passes to shareImage. Other values are ignored and duplicates are
        // harmless; the array itself must be non-null.
        int[] items=getArguments().getIntArray("choice");
        for (int i : items) {
            if (i==0) share_new_qq.setVisibility(View.VISIBLE);
            else if (i==1) share_new_wechat.setVisibility(View.VISIBLE);
            else if (i==2) share_new_wechatfriends.setVisibility(View.VISIBLE);
            else if (i==3) share_new_sinaweibo.setVisibility(View.VISIBLE);
            else if (i==4) share_new_facebook.setVisibility(View.VISIBLE);
            else if (i==5) share_new_twitter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping the outer layout or cancel only dismisses. Each target dismisses too, and it first
     * shares the card as an image only when the type argument equals "image". The type must be
     * non-null, because equals is called on it.
     */
    @OnClick(value = {R.id.frag_share_new_layout, R.id.share_new_cancel, R.id.share_new_wechatfriends, R.id.share_new_wechat, R.id.share_new_qq, R.id.share_new_sinaweibo, R.id.share_new_facebook, R.id.share_new_twitter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_new_wechatfriends:
                // 分享微信朋友圈
                if (getArguments().getString("type").equals("image")) CommonUtils.shareImage(getActivity(), 2, share_new_layout);
                dismiss();
                break;
            case R.id.share_new_wechat:
                // 分享微信
                if (getArguments().getString("type").equals("image")) CommonUtils.shareImage(getActivity(), 1, share_new_layout);
                dismiss();
                break;
            case R.id.share_new_qq:
                // 分享QQ
                if (getArguments().getString("type").equals("image")) CommonUtils.shareImage(getActivity(), 0, share_new_layout);
                dismiss();
                break;
            case R.id.share_new_sinaweibo:
                // 分享新浪微博
                if (getArguments().getString("type").equals("image")) CommonUtils.shareImage(getActivity(), 3, share_new_layout);
                dismiss();
                break;
            case R.id.share_new_facebook:
                // 分享脸书
                if (getArguments().getString("type").equals("image")) CommonUtils.shareImage(getActivity(), 4, share_new_layout);
                dismiss();
                break;
            case R.id.share_new_twitter:
                // 分享推特
                if (getArguments().getString("type").equals("image")) CommonUtils.shareImage(getActivity(), 5, share_new_layout);
                dismiss();
                break;
            case R.id.frag_share_new_layout:
            case R.id.share_new_cancel:
                // 取消分享
                dismiss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the snapshot's pixel memory when the fragment is destroyed; the null check covers
        // a dialog shown without showFragment or never blurred.
        if (bitmap!=null) {
            bitmap.recycle();
            bitmap=null;
        }
    }

    /**
     * 显示提示框
     */
    public void showFragment(Activity mActivity) {
        // The size is read once, at call time, and reused as the blur output size; a decor view
        // not yet measured gives 0 for both.
        View decor = mActivity.getWindow().getDecorView();
        int width = decor.getMeasuredWidth();
        int height = decor.getMeasuredHeight();

        // subscribeOn main thread keeps the drawing-cache calls on the UI thread. Destroying the
        // cache before getDrawingCache forces a fresh capture instead of a stale one.
        Observable.just(decor)
                .map(renderView -> {
                    renderView.setDrawingCacheEnabled(true);
                    renderView.destroyDrawingCache();
                    renderView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
                    Bitmap bitmap = renderView.getDrawingCache();
                    return bitmap;
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(original -> {
                    Bitmap result;
                    if (original == null) {
                        result = null;
                    } else {
                        // Blur radius 5 after downscaling by a sampling factor of 3, then a black
                        // tint with alpha 120 of 255 (about 47%) dims the snapshot.
                        BlurFactor factor = new BlurFactor();
                        factor.radius = 5;
                        factor.sampling = 3;
                        factor.color = Color.argb(120, 0, 0, 0);
                        factor.width = width;
                        factor.height = height;
                        result = Blur.of(decor.getContext(), original, factor);
                        original.recycle();
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A null capture means the dialog is never shown.
                    if (result != null) {
                        bitmap = result;
                        // Any exception from show is caught and ignored, so the dialog simply does
                        // not appear.
                        try {
                            show(mActivity.getFragmentManager(), "pointtips");
                        }catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Reads the cached "user" object and returns the first baby whose getBabyId equals the user's
     * current baby id. It returns null when nothing is cached or no baby matches.
     */
    private LoginUserModel.BabyEntity findCurrentBaby() {
        LoginUserModel loginUserModel=null;
        if (ACache.get(getActivity()).getAsObject("user")==null) {
        }
        else {
            loginUserModel=(LoginUserModel)ACache.get(getActivity()).getAsObject("user");
        }
        LoginUserModel.BabyEntity babyModel=null;
        if (loginUserModel!=null) {
            String babyId= loginUserModel.getUser().getCurrentBabyId();
            for (int i=0; i<loginUserModel.getBaby().size(); i++) {
                if (loginUserModel.getBaby().get(i).getBabyId().equals(babyId)) {
                    babyModel= loginUserModel.getBaby().get(i);
                    break;
                }
            }
        }
        return babyModel;
    }

    /**
     * Mode numbers stored under "index" by the factories; 0, the Bundle default for a missing key,
     * matches none of them.
     */
    enum ShareType {
        Range(1), Info(2), Commen(3);
        private int index;
        ShareType(int index) {
            this.index=index;
        }
    }
}
