/*
 * Shows a points-reward tip over a blurred snapshot of the current screen. A factory stores the
 * reward type in the arguments, plus the share code or level for those rewards, and initViews
 * picks the texts, coin amount and level image from them. showFragment is the way to display it:
 * it captures the activity's decor view on the main thread, blurs the capture on an I/O thread,
 * stores the result in bitmap, and only then calls show. onCreateView uses that bitmap as the
 * window background, and onDestroy stops a pending capture and recycles the bitmap.
 */
package com.lanberen.itooth.fragment.other;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.common.CommonUtils;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PointsTipFragment extends DialogFragment {

    @BindView(R.id.frag_pointtip_content)
    TextView frag_pointtip_content;
    @BindView(R.id.frag_pointtip_type)
    TextView frag_pointtip_type;
    @BindView(R.id.frag_pointtip_coin)
    TextView frag_pointtip_coin;
    @BindView(R.id.frag_pointtip_image)
    ImageView frag_pointtip_image;

    /**
     * Blurred snapshot produced by showFragment, the dialog window's background; recycled in
     * onDestroy.
     */
    Bitmap bitmap;

    /**
     * Stores only the type, so shareFrom and level read as 0 in initViews.
     */
    public static PointsTipFragment getInstance(int type) {
        PointsTipFragment pointsTipFragment=new PointsTipFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type", type);
        pointsTipFragment.setArguments(bundle);
        return pointsTipFragment;
    }

    /**
     * Adds the share code that initViews uses for type 2 to pick the content string.
     */
    public static PointsTipFragment getShareInstance(int type, int shareFrom) {
        PointsTipFragment pointsTipFragment=new PointsTipFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("shareFrom", shareFrom);
        pointsTipFragment.setArguments(bundle);
        return pointsTipFragment;
    }

    /**
     * Adds the level that type 3 puts into the title and the image name.
     */
    public static PointsTipFragment getLevelUpInstance(int type, int level) {
        PointsTipFragment pointsTipFragment=new PointsTipFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("level", level);
        pointsTipFragment.setArguments(bundle);
        return pointsTipFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The background is the blurred bitmap set by showFragment. If the dialog is shown any
        // other way, the field is still null here.
        getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
        WindowManager.LayoutParams m = getDialog().getWindow().getAttributes();
        m.width = CommonUtils.getScreenWidth(getActivity());
        m.height = ViewGroup.LayoutParams.MATCH_PARENT;
        View view = inflater.inflate(R.layout.fragment_pointstip, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // Type 1 gives +3 with the login texts. Type 2 gives +1 with a share-specific title. Type
        // 3 gives +10 with the level inside the title and a level image. Any other type keeps the
        // layout's default texts.
        int type=getArguments().getInt("type");
        if (type==1) {
            frag_pointtip_type.setText(getResources().getString(R.string.point_login_desp));
            frag_pointtip_content.setText(getResources().getString(R.string.point_login_title));
            frag_pointtip_coin.setText("+3");
        }
        else if (type==3) {
            frag_pointtip_type.setText(getResources().getString(R.string.point_level_desp));
            frag_pointtip_content.setText(getResources().getString(R.string.point_level_title)+getArguments().getInt("level")+getResources().getString(R.string.point_level_title_end));
            frag_pointtip_coin.setText("+10");
            // The image name is built from the level, so level 4 looks up "ic_grade_level_4".
            frag_pointtip_image.setImageResource(CommonUtils.getImage("ic_grade_level_"+getArguments().getInt("level")));
        }
        else if (type==2) {
            frag_pointtip_coin.setText("+1");
            frag_pointtip_type.setText(getResources().getString(R.string.point_share_desp));
            int shareFrom=getArguments().getInt("shareFrom");
            // A share code with no branch leaves the content text as the layout defines it.
            if (shareFrom==1001) {
                frag_pointtip_content.setText(getResources().getString(R.string.point_share_qq));
            }
            else if (shareFrom==1000) {
                frag_pointtip_content.setText(getResources().getString(R.string.point_share_weixin));
            }
            else if (shareFrom==1002) {
                frag_pointtip_content.setText(getResources().getString(R.string.point_share_weibo));
            }
            else if (shareFrom==1015) {
                frag_pointtip_content.setText(getResources().getString(R.string.point_share_facebook));
            }
            else if (shareFrom==1016) {
                frag_pointtip_content.setText(getResources().getString(R.string.point_share_twitter));
            }
            else if (shareFrom==1019) {
                frag_pointtip_content.setText(getResources().getString(R.string.point_share_pyq));
            }
        }
    }

    /**
     * A tap on either the layout or the close button dismisses the tip.
     */
    @OnClick({R.id.frag_pointtip_layout, R.id.frag_pointtip_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frag_pointtip_layout:
            case R.id.frag_pointtip_close:
                dismiss();
                break;
        }
    }

    /**
     * Holds the capture-and-blur chain started by showFragment, so onDestroy can stop it before it
     * reaches show.
     */
    Subscription subscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription!=null) {
            subscription.unsubscribe();
        }
        // Recycling frees the background snapshot's pixel memory, and clearing the field keeps it
        // from being used again.
        if (bitmap!=null) {
            bitmap.recycle();
            bitmap=null;
        }
    }

    public void showFragment(Activity activity) {
        final View view = activity.getWindow().getDecorView();
        // The sizes are read once on the calling thread and become the blur's output width and
        // height.
        final int measureWidth = view.getMeasuredWidth();
        final int measureHeight = view.getMeasuredHeight();
        // This step runs on the main thread because it touches the view. Destroying the old
        // drawing cache makes getDrawingCache render a fresh, low-quality capture.
        subscription = Observable.just(view).map(view1 -> {
            view1.setDrawingCacheEnabled(true);
            view1.destroyDrawingCache();
            view1.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
            Bitmap bitmap = view1.getDrawingCache();
            return bitmap;
        })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(bitmap -> {//先把bitmap模糊，然后在主线程中显示
                    if (bitmap!=null) {
                        // 总的模糊系数
                        BlurFactor factor = new BlurFactor();
                        // 模糊半径，值越大模糊程度越高
                        factor.radius = 5;
                        // 采样因子
                        factor.sampling = 3;
                        // 叠加的颜色
                        factor.color = Color.argb(120, 0, 0, 0);
                        factor.width = measureWidth;
                        factor.height = measureHeight;

                        Bitmap blurredBitmap = Blur.of(view.getContext(), bitmap, factor);
                        // The capture is recycled once the blurred copy has been made.
                        bitmap.recycle();
                        return blurredBitmap;
                    }
                    return null;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap1 -> {
                    // A null result means no capture was made, and then the tip is not shown. The
                    // bitmap is stored before show so onCreateView finds it. Exceptions from show
                    // are swallowed, which leaves the tip hidden.
                    if (bitmap1!=null) {
                        this.bitmap=bitmap1;
                        try {
                            show(activity.getFragmentManager(), "pointtips");
                        }
                        catch(Exception ex) {}
                    }
                });
    }
}
