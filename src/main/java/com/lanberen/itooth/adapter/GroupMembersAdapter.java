/*
 * Lists group members with avatar and name, using the adapter_mygroup row layout. A tap on a row
 * opens one of two detail screens: MyDetailActivity when the member's token matches the logged-in
 * user's token, otherwise UserDetailActivity. Either screen is handed an AuthorBean built from the
 * member's name, token and head url. The member list and the login user are kept as passed in, and
 * both are read at click time.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.discover.MyDetailActivity;
import com.lanberen.itooth.activity.discover.UserDetailActivity;
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.model.GroupMembersModel;
import com.lanberen.itooth.model.LoginUserModel;

import java.util.ArrayList;

public class GroupMembersAdapter extends RecyclerView.Adapter<GroupMembersAdapter.GroupMembersHolder> {

    Context context;
    /**
     * Only used to compare the logged-in user's token against each member's token.
     */
    LoginUserModel userModel;
    ArrayList<GroupMembersModel.ItemsBean> models;

    public GroupMembersAdapter(Context context, ArrayList<GroupMembersModel.ItemsBean> models, LoginUserModel userModel) {
        this.context = context;
        this.models = models;
        this.userModel = userModel;
    }

    @Override
    public GroupMembersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_mygroup, parent, false);
        return new GroupMembersHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupMembersHolder holder, int position) {
        // This row layout is shared with other lists that show a description. Member rows hide it,
        // and GONE also removes the space it would take.
        holder.adapter_group_desp.setVisibility(View.GONE);
        holder.adapter_group_name.setText(models.get(position).getName());
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(models.get(position).getHeadUrl()))
                .setAutoPlayAnimations(true)
                .build();
        holder.adapter_mygroup_avatar.setController(draweeController);
        // The whole row layout is the click target, not just the avatar.
        holder.adapter_mygroup_layout.setOnClickListener(v -> {
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            // equals is called on the member's token, so that token must be non-null. Matching
            // tokens send the user to their own detail screen.
            if(models.get(position).getUserToken().equals(userModel.getUser().getUserToken())) {
                intent.setClass(context, MyDetailActivity.class);
            }
            else {
                intent.setClass(context, UserDetailActivity.class);
            }
            // Converts the member into the AuthorBean shape the detail screens read from the
            // "author" extra. Only name, token and head url are set.
            DiscoverListModel.ItemsBean.AuthorBean authorBean=new DiscoverListModel.ItemsBean.AuthorBean();
            authorBean.setName(models.get(position).getName());
            authorBean.setAuthorToken(models.get(position).getUserToken());
            authorBean.setHeadurl(models.get(position).getHeadUrl());
            bundle.putSerializable("author", authorBean);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class GroupMembersHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.adapter_mygroup_avatar)
        SimpleDraweeView adapter_mygroup_avatar;
        @BindView(R.id.adapter_group_name)
        TextView adapter_group_name;
        @BindView(R.id.adapter_group_desp)
        TextView adapter_group_desp;
        @BindView(R.id.adapter_mygroup_layout)
        LinearLayout adapter_mygroup_layout;

        public GroupMembersHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
