/*
 * RecyclerView adapter that shows one row per dynamic item, with avatar, name and formatted
 * creation time. onCreateViewHolder inflates a row and its holder binds the views through
 * ButterKnife, then onBindViewHolder fills that row from the shared model list. Taps on the avatar
 * or the name go to the OperateListener type declared in DiscoverAdapter, which receives the row
 * position.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.net.Uri;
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
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.DynamicModel;

import java.util.ArrayList;

public class UserDynamicAdapter extends RecyclerView.Adapter<UserDynamicAdapter.UserDynamicViewHolder> {

    Context context;
    ArrayList<DynamicModel.ItemsBean> models;
    DiscoverAdapter.OperateListener listener;

    public UserDynamicAdapter(ArrayList<DynamicModel.ItemsBean> models, Context context, DiscoverAdapter.OperateListener listener) {
        this.models=models;
        this.context=context;
        this.listener=listener;
    }

    @Override
    public UserDynamicAdapter.UserDynamicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_userdynamic, parent, false);
        return new UserDynamicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserDynamicAdapter.UserDynamicViewHolder holder, final int position) {
        // A new Fresco controller is built on every bind for the item's head image URL, and
        // auto-play lets animated images run without any further call.
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(models.get(position).getHeadurl()))
                .setAutoPlayAnimations(true)
                .build();
        holder.adapter_dynamic_avatar.setController(draweeController);
        // The avatar and the name both call goToUserDetail with the position captured at bind
        // time, so either tap opens the same user.
        holder.adapter_dynamic_avatar.setOnClickListener(v -> {
            listener.goToUserDetail(position);
        });
        holder.adapter_dynamic_name.setText(models.get(position).getName());
        holder.adapter_dynamic_name.setOnClickListener(v -> {
            listener.goToUserDetail(position);
        });
        // The creation time is rendered as year-month-day followed by hours and minutes on a
        // 24-hour clock.
        holder.adapter_dynamic_time.setText(CommonUtils.getFormatTime(models.get(position).getCreateTime(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class UserDynamicViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.adapter_dynamic_name)
        TextView adapter_dynamic_name;
        @BindView(R.id.adapter_dynamic_time)
        TextView adapter_dynamic_time;
        @BindView(R.id.adapter_dynamic_avatar)
        SimpleDraweeView adapter_dynamic_avatar;
        @BindView(R.id.adapter_dynamic_like)
        TextView adapter_dynamic_like;

        public UserDynamicViewHolder(View itemView) {
            super(itemView);

            // Fills the four annotated fields from itemView; without this call onBindViewHolder
            // would find every view field null.
            ButterKnife.bind(this, itemView);
        }
    }
}
