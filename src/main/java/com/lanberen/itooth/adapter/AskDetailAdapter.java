/*
 * Fills a RecyclerView from one mixed list: getItemViewType picks a row kind from each element's
 * runtime class, onCreateViewHolder inflates the layout for that kind, and onBindViewHolder tells
 * the rows apart by holder class and casts the element back. The constructor keeps the caller's
 * ArrayList itself, not a copy, so changes to it show after the caller notifies the adapter.
 * Holders look up their child views once and are reused for any row of the same kind.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.AskDetaiModel;
import com.lanberen.itooth.model.AskMyListModel;

import java.util.ArrayList;

/**
 * One consultation thread: the question (a ReplayBean) at the top, then the messages
 * (AskDetaiModel: expert answers with reply_type 1 on green, the asker's follow-ups on yellow), or
 * a single NoDataModel row when there is nothing yet. The row kind comes from the element's class.
 */
public class AskDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes; RecyclerView pools holders per code, so each code must always yield the
     * same holder class.
     */
    private static final int QUESTION = 0;
    private static final int REPLY = 1;
    private static final int NODATA = 2;

    Context context;
    /**
     * Elements are ReplayBean, AskDetaiModel or anything else, the last drawn as the no-data row.
     */
    ArrayList<Object> models;

    public AskDetailAdapter(Context context, ArrayList<Object> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything neither a ReplayBean nor an AskDetaiModel, null included, falls through to
        // NODATA; the no-data branch never reads the element.
        if (models.get(position) instanceof AskMyListModel.ReplayBean) {
            return QUESTION;
        }
        else if (models.get(position) instanceof AskDetaiModel) {
            return REPLY;
        }
        return NODATA;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType==QUESTION) {
            return new QuestionHolder(inflater.inflate(R.layout.adapter_askdetail_question, parent, false));
        }
        else if (viewType==REPLY) {
            return new ReplyHolder(inflater.inflate(R.layout.adapter_askdetail_reply, parent, false));
        }
        // The NODATA layout only has to contain a nodata_text TextView for NoDataHolder.
        return new NoDataHolder(inflater.inflate(R.layout.adapter_discover_comment_nodata, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class stands in for the element class, which holds only while getItemViewType
        // and onCreateViewHolder map the same codes; then these casts match.
        if (holder instanceof QuestionHolder) {
            AskMyListModel.ReplayBean bean = (AskMyListModel.ReplayBean) models.get(position);
            QuestionHolder questionHolder = (QuestionHolder) holder;
            questionHolder.title.setText(bean.getTitle());
            questionHolder.desp.setText(bean.getDescription());
            // Label string followed by the creation time in the pattern yyyy/MM/dd HH:mm.
            questionHolder.time.setText(context.getResources().getString(R.string.askdetail_asktime)
                    + CommonUtils.getFormatTime(bean.getCreateTime(), "yyyy/MM/dd HH:mm"));
        }
        else if (holder instanceof ReplyHolder) {
            AskDetaiModel model = (AskDetaiModel) models.get(position);
            ReplyHolder replyHolder = (ReplyHolder) holder;
            // The section tip sits above the first message only.
            replyHolder.tip.setVisibility(model.isFirst() ? View.VISIBLE : View.GONE);
            // A null head image URL becomes an empty string, so Uri.parse never gets null.
            replyHolder.avatar.setImageURI(Uri.parse(model.getReplyHeadImgUrl()==null ? "" : model.getReplyHeadImgUrl()));
            // As in the consultation list: the name is dark, an appended rank keeps the row colour.
            String name = model.getReplyName()==null ? "" : model.getReplyName();
            // No rank shows the plain name; otherwise the rank is appended and only the name part
            // is coloured. Example: a name of 4 characters gets the dark span on characters 0 to
            // 3, and the rank after it keeps the TextView's own colour.
            if (TextUtils.isEmpty(model.getRank())) {
                replyHolder.name.setText(name);
            }
            else {
                SpannableString spannableString = new SpannableString(name + model.getRank());
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                replyHolder.name.setText(spannableString);
            }
            replyHolder.content.setText(model.getReplyDescription());
            replyHolder.time.setText(CommonUtils.getFormatTime(model.getReply_time(), "yyyy/MM/dd HH:mm"));
            // Any reply_type other than 1 gets the yellow background.
            replyHolder.bg.setBackgroundResource(model.getReply_type()==1 ? R.drawable.shape_ask_green : R.drawable.shape_ask_yellow);
        }
        else {
            ((NoDataHolder) holder).text.setText(context.getResources().getString(R.string.askdetail_noreply));
        }
    }

    @Override
    public int getItemCount() {
        // Counts every element, so a list holding only one no-data object shows one row, and an
        // empty list shows nothing.
        return models.size();
    }

    class QuestionHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView desp;
        TextView time;

        QuestionHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.askdetail_question_title);
            desp = (TextView) itemView.findViewById(R.id.askdetail_question_desp);
            time = (TextView) itemView.findViewById(R.id.askdetail_question_time);
        }
    }

    /**
     * Every child is reset on each bind, tip visibility included, so a recycled holder carries
     * nothing over from its earlier row.
     */
    class ReplyHolder extends RecyclerView.ViewHolder {
        TextView tip;
        LinearLayout bg;
        SimpleDraweeView avatar;
        TextView name;
        TextView content;
        TextView time;

        ReplyHolder(View itemView) {
            super(itemView);
            tip = (TextView) itemView.findViewById(R.id.askdetail_reply_tip);
            bg = (LinearLayout) itemView.findViewById(R.id.askdetail_reply_bg);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.askdetail_reply_avatar);
            name = (TextView) itemView.findViewById(R.id.askdetail_reply_name);
            content = (TextView) itemView.findViewById(R.id.askdetail_reply_content);
            time = (TextView) itemView.findViewById(R.id.askdetail_reply_time);
        }
    }

    class NoDataHolder extends RecyclerView.ViewHolder {
        TextView text;

        NoDataHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.nodata_text);
        }
    }
}
