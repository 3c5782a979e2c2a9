/*
 * Supplies pages for a convenientbanner banner, where each page is one image url string.
 * createView inflates view_discover_banner and keeps its image view in a field. UpdateUI then
 * points that view at the url through Fresco. Because UpdateUI uses the stored view, createView
 * must run first on the same instance.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;

public class NetworkImageHolderView implements Holder<String> {

    /**
     * Set in createView and read in UpdateUI. Each instance serves the one page view it created.
     */
    SimpleDraweeView frag_discover_bannerimageview;

    @Override
    public View createView(Context context) {
        // There is no parent here, so the root's own layout params are not taken from a container.
        View discover_banner=LayoutInflater.from(context).inflate(R.layout.view_discover_banner, null, false);
        frag_discover_bannerimageview=(SimpleDraweeView) discover_banner.findViewById(R.id.frag_discover_bannerimageview);
        return discover_banner;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // Auto-play starts animated images once loaded. The data string is parsed as a Uri without
        // checks.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(data))
                .setAutoPlayAnimations(true)
                .build();
        frag_discover_bannerimageview.setController(draweeController);
    }
}
