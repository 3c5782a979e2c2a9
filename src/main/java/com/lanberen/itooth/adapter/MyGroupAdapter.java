/*
 * Adapts a flat list of group beans to a RecyclerView with sticky section headers. Rows and
 * headers read the same list by position: onBindViewHolder fills a row, while getHeaderId and
 * onBindHeaderViewHolder take the section key and title from the bean at that position. The header
 * decoration groups adjacent positions that share an id, so the caller must keep the beans of one
 * section together. Row clicks use the login state passed to the constructor.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.discover.GroupDetailActivity;
import com.lanberen.itooth.activity.login.LoginActivity;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.MyGroupModel;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;

/**
 * The group directory of MyGroupFragment. Each bean carries its section in id (1 = my groups,
 * 2 = other groups) and the section title in title; StickyRecyclerHeadersDecoration draws one
 * header per id. Tapping a group opens it; guests are sent to login first, since the group screen
 * needs a user token.
 */
public class MyGroupAdapter extends RecyclerView.Adapter<MyGroupAdapter.MyGroupHolder> implements StickyRecyclerHeadersAdapter<MyGroupAdapter.HeaderHolder> {

    Context context;
    ArrayList<MyGroupModel.MyGroupBean> models;
    /**
     * Set only in the constructor, so a login after that is not seen until a new adapter is built
     * with the new model.
     */
    LoginUserModel userModel;

    public MyGroupAdapter(Context context, ArrayList<MyGroupModel.MyGroupBean> models, LoginUserModel userModel) {
        this.context = context;
        this.models = models;
        this.userModel = userModel;
    }

    @Override
    public MyGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyGroupHolder(LayoutInflater.from(context).inflate(R.layout.adapter_mygroup, parent, false));
    }

    @Override
    public void onBindViewHolder(MyGroupHolder holder, int position) {
        final MyGroupModel.MyGroupBean bean = models.get(position);
        // Uri.parse rejects null, so a missing icon becomes an empty URI. Setting a URI on every
        // bind also replaces the picture a recycled row showed before.
        holder.avatar.setImageURI(Uri.parse(bean.getIcon()==null ? "" : bean.getIcon()));
        holder.name.setText(bean.getGroupName());
        // The member and tweet counts fill the two placeholders of mygroup_count in that order,
        // for example 12 members and 5 tweets.
        holder.desp.setText(context.getResources().getString(R.string.mygroup_count, bean.getMemberCount(), bean.getTweetCount()));
        holder.itemView.setOnClickListener(v -> {
            // Checked at tap time against the model passed in at construction; a guest goes to
            // LoginActivity and no group screen opens.
            if (userModel==null) {
                context.startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            Intent intent = new Intent(context, GroupDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("group", bean);
            intent.putExtras(bundle);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Adjacent positions with the same id share one header, so a section-1 bean placed between
        // section-2 beans would start a second copy of the header.
        return models.get(position).getId();
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.adapter_mygroup_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        ((TextView) holder.itemView).setText(models.get(position).getTitle());
    }

    public class MyGroupHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatar;
        TextView name;
        TextView desp;

        MyGroupHolder(View itemView) {
            super(itemView);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.adapter_mygroup_avatar);
            name = (TextView) itemView.findViewById(R.id.adapter_group_name);
            desp = (TextView) itemView.findViewById(R.id.adapter_group_desp);
        }
    }

    /**
     * Holds no fields, because onBindHeaderViewHolder casts the root view itself; the header
     * layout's root must therefore be a TextView.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        HeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
