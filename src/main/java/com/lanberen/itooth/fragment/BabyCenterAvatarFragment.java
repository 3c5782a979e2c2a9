/*
 * Shows one avatar image that can be replaced. getInstance stores the image URL and position in
 * the fragment arguments, and onViewCreated loads that URL through Fresco into the bound
 * SimpleDraweeView. Taps are forwarded to the host's choicePic, so the host activity must be a
 * BabyCenterActivity or the cast fails. changeImage later swaps in a local file.
 */
package com.lanberen.itooth.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.Bind;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.baby.BabyCenterActivity;
import com.lanberen.itooth.base.BaseFragment;

public class BabyCenterAvatarFragment extends BaseFragment {
    @Bind(R.id.babycenter_avatar)
    SimpleDraweeView babycenter_avatar;

    /**
     * This is filled from the arguments in onViewCreated and stays 0 until then.
     */
    int position;
    /**
     * Values go through the arguments Bundle so that they survive fragment recreation, which a
     * constructor would not.
     */
    public static BabyCenterAvatarFragment getInstance(String url, int position) {
        BabyCenterAvatarFragment fragment=new BabyCenterAvatarFragment();
        Bundle bundle=new Bundle();
        bundle.putString("imageUrl", url);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int initContentView() {
        return R.layout.view_babycenter;
    }

    @Override
    public String pageName() {
        return "BabyCenterAvatarFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        position=getArguments().getInt("position");
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(getArguments().getString("imageUrl"))
                .setAutoPlayAnimations(true)
                .build();
        babycenter_avatar.setController(mDraweeController);
        babycenter_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BabyCenterActivity) getActivity()).choicePic();
            }
        });
    }

    public void changeImage(String path) {
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri("file://"+path)
                .setAutoPlayAnimations(true)
                .build();
        if(mDraweeController!=null) {
            babycenter_avatar.setController(mDraweeController);
        }
        // This sets the same choicePic handler again, so taps still open the picker after the
        // image is swapped.
        babycenter_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BabyCenterActivity) getActivity()).choicePic();
            }
        });
    }
}
