/*
 * Backs a chat-style feedback list that uses two row layouts. getItemViewType sends messages whose
 * sender equals "iite" to the left layout and every other message to the right layout. getView
 * inflates the matching layout, or reuses a recycled one through a holder kept in the view tag.
 * Right rows also show a portrait that Fresco loads from the logged-in user's head URL. That user
 * is read once from ACache under "user" in the constructor, and a fixed resource URI is used when
 * no user is cached.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.model.FeedBackDBModel;
import com.lanberen.itooth.model.LoginUserModel;

import java.util.ArrayList;

public class FeedBackAdapter extends BaseAdapter {

    Context context;
    ArrayList<FeedBackDBModel> models;
    LoginUserModel userModel=null;

    private static final int LEFT=0;
    private static final int RIGHT=1;

    public FeedBackAdapter(Context context, ArrayList<FeedBackDBModel> models) {
        this.context=context;
        this.models = models;
        // The user is read only here, so a login or logout after construction is not reflected
        // until a new adapter is created.
        userModel=ACache.get(context).getAsObject("user")==null?null:(LoginUserModel) ACache.get(context).getAsObject("user");
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because getViewTypeCount reports two types, the list hands back only a convertView of
        // the same type, so the tag cast below matches the holder that was stored for that layout.
        if(getItemViewType(position)==LEFT) {
            FeedBackLeftHolder holder=null;
            if(convertView==null) {
                holder=new FeedBackLeftHolder();
                convertView=LayoutInflater.from(context).inflate(R.layout.adapter_feedback_left, parent, false);
                holder.umeng_left_message_textview=(TextView) convertView.findViewById(R.id.umeng_left_message_textview);
                convertView.setTag(holder);
            }
            else {
                holder=(FeedBackLeftHolder) convertView.getTag();
            }
            holder.umeng_left_message_textview.setText(models.get(position).getContent());
        }
        else if(getItemViewType(position)==RIGHT) {
            FeedBackRightHolder holder=null;
            if(convertView==null) {
                holder=new FeedBackRightHolder();
                convertView=LayoutInflater.from(context).inflate(R.layout.adapter_feedback_right, parent, false);
                holder.umeng_right_user_portrait=(SimpleDraweeView) convertView.findViewById(R.id.umeng_right_user_portrait);
                holder.umeng_right_message_textview=(TextView) convertView.findViewById(R.id.umeng_right_message_textview);
                convertView.setTag(holder);
            }
            else {
                holder=(FeedBackRightHolder) convertView.getTag();
            }
            DraweeController mDraweeController=null;
            // Without a cached user there is no head URL, so a built-in resource image is shown
            // instead.
            if(userModel==null) {
                mDraweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse("res:///2130903058"))
                        .setAutoPlayAnimations(true)
                        .build();
            }
            else {
                mDraweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(userModel.getUser().getHeadurl()))
                        .setAutoPlayAnimations(true)
                        .build();
            }
            holder.umeng_right_user_portrait.setController(mDraweeController);
            holder.umeng_right_message_textview.setText(models.get(position).getContent());
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // The comparison is exact and case-sensitive, and any sender other than "iite" falls to
        // RIGHT.
        return models.get(position).getFromUser().equals("iite")?LEFT:RIGHT;
    }

    @Override
    public int getViewTypeCount() {
        // This must cover both LEFT (0) and RIGHT (1), because the recycler keys its pools on
        // those values.
        return 2;
    }

    /**
     * Each holder caches the findViewById results for one layout so that reused rows skip the
     * lookups.
     */
    private static class FeedBackLeftHolder {
        TextView umeng_left_message_textview;
    }

    private static class FeedBackRightHolder {
        SimpleDraweeView umeng_right_user_portrait;
        TextView umeng_right_message_textview;
    }

}
