/*
 * Fills a RecyclerView of questions whose items are either HealthskyModel or
 * AskMyListModel.ReplayBean objects, held together in one untyped list. onBindViewHolder checks
 * each item's runtime type and fills the same row layout in different ways. HealthskyModel rows
 * always look answered, while ReplayBean rows switch between an answered and an unanswered look
 * depending on whether a named reply exists. A tap on either kind opens AskDetailActivity with a
 * ReplayBean under the "replayBean" extra, so HealthskyModel items are first converted into that
 * shape. Items of any other type are not filled.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.discover.AskDetailActivity;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.AskMyListModel;
import com.lanberen.itooth.model.HealthskyModel;

import java.util.ArrayList;

public class AskAdapter extends RecyclerView.Adapter<AskAdapter.AskViewHolder> {
    /**
     * The list order is the display order, and only the two types tested in onBindViewHolder
     * produce content.
     */
    ArrayList<Object> models;
    Context context;

    public AskAdapter(Context context, ArrayList<Object> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public AskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_asklist, parent, false);
        AskViewHolder askViewHolder = new AskViewHolder(view);
        return askViewHolder;
    }

    @Override
    public void onBindViewHolder(final AskViewHolder holder, final int position) {
        // The HealthskyModel branch always shows the doctor block and the green background and
        // hides the tip.
        if(models.get(position) instanceof HealthskyModel) {
            holder.ask_question.setText(((HealthskyModel)models.get(position)).getAsk_title());
            DraweeController draweeController= Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(((HealthskyModel)models.get(position)).getDpic()))
                    .setAutoPlayAnimations(true)
                    .build();
            holder.ask_avatar.setController(draweeController);
            holder.ask_name.setText(((HealthskyModel)models.get(position)).getDosname());
            holder.ask_name.setTextColor(Color.parseColor("#333333"));
            holder.ask_reply.setText("回复： "+((HealthskyModel)models.get(position)).getReply_content());
            holder.ask_time.setText("提问时间： "+((HealthskyModel)models.get(position)).getReply_time());
            holder.ask_tip.setVisibility(View.GONE);
            holder.ask_doctor_layout.setVisibility(View.VISIBLE);
            holder.ask_question_bg.setBackgroundResource(R.drawable.shape_ask_green);
            // Copies the HealthskyModel fields into a new ReplayBean so AskDetailActivity gets one
            // type whatever the source. consultId is fixed at -1 and rank at the empty string for
            // every converted item, and both the add and reply times are reformatted to yyyy/MM/dd
            // HH:mm:ss.
            holder.ask_layout.setOnClickListener(v -> {
                AskMyListModel.ReplayBean replayBean=new AskMyListModel.ReplayBean();
                replayBean.setConsultId(-1);
                replayBean.setCreateTime(CommonUtils.getFormatTime(((HealthskyModel)models.get(position)).getAdd_time(), "yyyy/MM/dd HH:mm:ss"));
                replayBean.setDescription(((HealthskyModel)models.get(position)).getContent());
                replayBean.setTitle(((HealthskyModel)models.get(position)).getAsk_title());
                AskMyListModel.ReplayBean.ReplyBean replyBean=new AskMyListModel.ReplayBean.ReplyBean();
                replyBean.setRank("");
                replyBean.setReplyDescription(((HealthskyModel)models.get(position)).getReply_content());
                replyBean.setReplyHeadImgUrl(((HealthskyModel)models.get(position)).getDpic());
                replyBean.setReplyName(((HealthskyModel)models.get(position)).getDosname());
                replyBean.setReply_time(CommonUtils.getFormatTime(((HealthskyModel)models.get(position)).getReply_time(), "yyyy/MM/dd HH:mm:ss"));
                replayBean.setReply(replyBean);
                Intent intent = new Intent(context, AskDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("replayBean", replayBean);
                intent.putExtras(bundle);
                context.startActivity(intent);
            });
        }
        else if(models.get(position) instanceof AskMyListModel.ReplayBean) {
            holder.ask_question.setText(((AskMyListModel.ReplayBean)models.get(position)).getTitle());
            AskMyListModel.ReplayBean.ReplyBean replyBean = ((AskMyListModel.ReplayBean) models.get(position)).getReply();
            // A reply counts as present only when the ReplyBean exists and has a name. The same
            // test is repeated for the tip text below, so the two decisions agree.
            if(replyBean!=null&&replyBean.getReplyName()!=null) {
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(replyBean.getReplyHeadImgUrl()))
                        .setAutoPlayAnimations(true)
                        .build();
                String rank = ((AskMyListModel.ReplayBean) models.get(position)).getReply().getRank();
                String replyName = ((AskMyListModel.ReplayBean) models.get(position)).getReply().getReplyName();
                // With an empty rank the plain name is shown. Otherwise name and rank are joined,
                // and only the name part is coloured #333333; the rank uses the view's original
                // text colour.
                if (rank.equals("")) {
                    holder.ask_name.setText(((AskMyListModel.ReplayBean) models.get(position)).getReply().getReplyName());
                    holder.ask_name.setTextColor(Color.parseColor("#333333"));
                } else {
                    // Restores the colours captured when the holder was built, because an earlier
                    // bind of this reused row may have set the whole text to #333333. For example,
                    // a three-character name gets the span from index 0 to 3 and the rank text
                    // follows after it.
                    holder.ask_name.setTextColor(holder.askNameColors);
                    SpannableString spannableString = new SpannableString(replyName + rank);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.ask_name.setText(spannableString);
                }
                holder.ask_avatar.setController(draweeController);
                holder.ask_reply.setText("回复： " + ((AskMyListModel.ReplayBean) models.get(position)).getReply().getReplyDescription());
                holder.ask_doctor_layout.setVisibility(View.VISIBLE);
                holder.ask_question_bg.setBackgroundResource(R.drawable.shape_ask_green);
            }
            else {
                // Unanswered rows clear the name and the reply text, load an empty URI into the
                // avatar, hide the doctor block and switch to the yellow background.
                DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setUri(Uri.parse(""))
                        .setAutoPlayAnimations(true)
                        .build();
                holder.ask_name.setText("");
                holder.ask_avatar.setController(draweeController);
                holder.ask_reply.setText("回复： ");
                holder.ask_doctor_layout.setVisibility(View.GONE);
                holder.ask_question_bg.setBackgroundResource(R.drawable.shape_ask_yellow);
            }
            // The creation time is shown here to the minute, unlike the seconds-precision format
            // used when HealthskyModel items are converted.
            holder.ask_time.setText("提问时间： " + CommonUtils.getFormatTime(((AskMyListModel.ReplayBean) models.get(position)).getCreateTime(), "yyyy/MM/dd HH:mm"));
            // The answered or unanswered tip appears only on items flagged as first. Other rows
            // clear and hide it so a reused row loses any earlier tip.
            if(((AskMyListModel.ReplayBean) models.get(position)).isFirst()) {
                if(replyBean!=null&&replyBean.getReplyName()!=null) {
                    holder.ask_tip.setText("已回复");
                }
                else {
                    holder.ask_tip.setText("未回复");
                }
                holder.ask_tip.setVisibility(View.VISIBLE);
            }
            else {
                holder.ask_tip.setText("");
                holder.ask_tip.setVisibility(View.GONE);
            }
            // Passes the bean itself as the Serializable extra, under the same key as the
            // converted HealthskyModel case.
            holder.ask_layout.setOnClickListener(v -> {
                Intent intent = new Intent(context, AskDetailActivity.class);
                Bundle bundle=new Bundle();
                bundle.putSerializable("replayBean", ((AskMyListModel.ReplayBean) models.get(position)));
                intent.putExtras(bundle);
                context.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    public class AskViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ask_question)
        TextView ask_question;
        @BindView(R.id.ask_avatar)
        SimpleDraweeView ask_avatar;
        @BindView(R.id.ask_name)
        TextView ask_name;
        @BindView(R.id.ask_reply)
        TextView ask_reply;
        @BindView(R.id.ask_time)
        TextView ask_time;
        @BindView(R.id.ask_tip)
        TextView ask_tip;
        @BindView(R.id.ask_doctor_layout)
        RelativeLayout ask_doctor_layout;
        @BindView(R.id.ask_question_bg)
        LinearLayout ask_question_bg;
        @BindView(R.id.ask_layout)
        LinearLayout ask_layout;
        /**
         * The text colours of ask_name as inflated from the layout, read after ButterKnife.bind
         * has filled the fields. They are used to undo the fixed colour set for plain names.
         */
        final ColorStateList askNameColors;

        public AskViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            askNameColors = ask_name.getTextColors();
        }
    }
}
