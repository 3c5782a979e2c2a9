/*
 * Shows a list of TopBannerModel entries as RecyclerView rows. Each row has an image loaded
 * through Fresco and the entry's title. Tapping the image opens WebActivity with that entry's
 * title and url. The adapter keeps the caller's list, so getItemCount and every bind read it
 * directly. Holders are inflated from view_discover_banner, and ButterKnife fills in their two
 * view fields.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.other.WebActivity;
import com.lanberen.itooth.model.TopBannerModel;

import java.util.ArrayList;

public class EncyclopediasAdapter extends RecyclerView.Adapter<EncyclopediasAdapter.EncyclopediasHolder> {

    ArrayList<TopBannerModel> models;
    Context context;

    /**
     * Keeps a reference to the list itself, not a copy. The context is used to inflate rows and to
     * start the web screen.
     */
    public EncyclopediasAdapter(ArrayList<TopBannerModel> models, Context context) {
        this.models = models;
        this.context = context;
    }

    @Override
    public EncyclopediasHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot set to false gives the row layout params from the
        // RecyclerView but leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_discover_banner, parent, false);
        return new EncyclopediasHolder(view);
    }

    @Override
    public void onBindViewHolder(EncyclopediasHolder holder, int position) {
        // The url string is parsed as given. Auto-play makes animated images start as soon as they
        // have loaded.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(models.get(position).getImageurl()))
                .setAutoPlayAnimations(true)
                .build();
        holder.frag_discover_bannerimageview.setController(draweeController);
        // Each bind replaces the previous listener, so a recycled holder does not keep the click
        // target of the item it showed before.
        holder.frag_discover_bannerimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebActivity receives three extras: type, title and url. Title and url are read
                // from the list again when the click happens, not copied at bind time.
                Intent intent=new Intent(context, WebActivity.class);
                Bundle bundle=new Bundle();
                bundle.putInt("type", 1002);
                bundle.putString("title", models.get(position).getTitle());
                bundle.putString("url", models.get(position).getUrl());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.frag_discover_bannertext.setText(models.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list, so adding or removing entries must be followed by a
        // notify call on this adapter.
        return models.size();
    }

    public class EncyclopediasHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.frag_discover_bannerimageview)
        SimpleDraweeView frag_discover_bannerimageview;
        @BindView(R.id.frag_discover_bannertext)
        TextView frag_discover_bannertext;

        public EncyclopediasHolder(View itemView) {
            super(itemView);

            // Assigns the @BindView fields through the matching view binding class before
            // onBindViewHolder touches them.
            ButterKnife.bind(this, itemView);
        }
    }
}
