/*
 * Displays one avatar image, loaded from the URL packed by getInstance, and passes taps on it to
 * the host BabyCenterActivity's choicePic so the host can pick a new picture. onViewCreated reads
 * its "imageUrl" and "position" from the arguments bundle, so instances must come from
 * getInstance. Later, changeImage replaces the shown image with a local file, which needs the
 * bound view that exists only after onViewCreated.
 */
package com.lanberen.itooth.fragment.baby;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.baby.BabyCenterActivity;
import com.lanberen.itooth.base.BaseFragment;

public class BabyCenterAvatarFragment extends BaseFragment {
    @BindView(R.id.babycenter_avatar)
    SimpleDraweeView babycenter_avatar;

    /**
     * Index taken from the arguments in onViewCreated; it stays 0 until then.
     */
    int position;

    /**
     * The values go into the arguments Bundle rather than fields because the system restores
     * arguments when it recreates the fragment.
     */
    public static BabyCenterAvatarFragment getInstance(String imageUrl, int position) {
        BabyCenterAvatarFragment fragment = new BabyCenterAvatarFragment();
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", imageUrl);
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

        // getArguments() is non-null only for instances made through getInstance.
        position = getArguments().getInt("position");

        // With setAutoPlayAnimations(true), an animated image starts playing as soon as it has
        // loaded.
        DraweeController draweeController= Fresco.newDraweeControllerBuilder()
                .setUri(getArguments().getString("imageUrl"))
                .setAutoPlayAnimations(true)
                .build();
        babycenter_avatar.setController(draweeController);
        // The cast requires the host to be a BabyCenterActivity; any other host throws
        // ClassCastException on tap.
        babycenter_avatar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BabyCenterActivity)getActivity()).choicePic();
                    }
                });
    }

    /**
     * 更改图片
     * @param imagePath
     */
    public void changeImage(String imagePath) {
        DraweeController draweeController= Fresco.newDraweeControllerBuilder()
                .setUri("file://"+imagePath)
                .setAutoPlayAnimations(true)
                .build();
        if (draweeController!=null) {
            babycenter_avatar.setController(draweeController);
        }

        // This replaces the listener set in onViewCreated with one that does the same thing.
        babycenter_avatar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BabyCenterActivity)getActivity()).choicePic();
                    }
                });
    }
}
