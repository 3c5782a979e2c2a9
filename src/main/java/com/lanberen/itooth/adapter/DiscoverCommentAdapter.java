/*
 * Drives a RecyclerView whose single list of Objects mixes a header row, comment rows and an
 * optional placeholder row. getItemViewType picks the row kind from each element's runtime class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the element back and
 * fills the views. Taps on avatars, names, images, buttons and rows go to the OperateListener
 * along with the row position, while long presses on comment rows go to the optional item click
 * listener. setHeight and isShowAllData only change fields that binding reads, so rows already on
 * screen keep their old look until they are bound again.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.DiscoverCommentsModel;
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.model.NoDataModel;
import com.lanberen.itooth.myview.ExpandableTextView;
import com.lanberen.itooth.myview.NineGridlayout;
import com.lanberen.module_emoji.EmojiconTextView;

import java.util.ArrayList;

public class DiscoverCommentAdapter extends RecyclerView.Adapter {

    /**
     * Read only for the last comment row, where it decides whether that row's divider is shown; it
     * is false until isShowAllData is called.
     */
    boolean isShowAllData;
    /**
     * The caller's list is stored, not copied, and is indexed by adapter position, so changes made
     * to it by the caller are seen on the next bind or count.
     */
    ArrayList<Object> models;
    Context context;
    /**
     * View-type codes; getItemViewType returns them and both onCreateViewHolder and
     * onBindViewHolder branch on them, so the three values must stay distinct.
     */
    private static int AVATAR=0;
    private static int COMMENT=1;
    private static int NODATA=2;
    /**
     * Pixel height given to the placeholder text when it is bound; it stays 0 until setHeight is
     * called.
     */
    int nodataHeight=0;

    /**
     * May stay null, in which case long presses on comment rows are consumed but do nothing.
     */
    private DiscoverAdapter.OnItemClickListener mOnItemClickListener = null;

    public void setOnItemClickListener(DiscoverAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Receives every tap action from bound rows, each call carrying the row's position in models.
     */
    DiscoverAdapter.OperateListener listener;

    public DiscoverCommentAdapter(ArrayList<Object> models, Context context, DiscoverAdapter.OperateListener listener) {
        this.models=models;
        this.context=context;
        this.listener=listener;
    }

    /**
     * Only takes effect when a NODATA row is next bound, because the height is copied into that
     * row's layout params during binding.
     */
    public void setHeight(int nodataHeight) {
        this.nodataHeight=nodataHeight;
    }

    /**
     * Like setHeight, this only stores the flag, so the last comment row's divider changes only
     * after that row is rebound.
     */
    public void isShowAllData(boolean isShowAllData) {
        this.isShowAllData=isShowAllData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only if viewType matches none of the three codes.
        RecyclerView.ViewHolder holder=null;
        if (viewType==COMMENT) {
            View view= LayoutInflater.from(context).inflate(R.layout.adapter_discover_comment, parent, false);
            holder= new DiscoverCommentViewHolder(view);
        }
        else if (viewType==AVATAR) {
            View view= LayoutInflater.from(context).inflate(R.layout.adapter_discover, parent, false);
            holder= new DiscoverNewViewHolder(view);
        }
        else if (viewType==NODATA) {
            View view= LayoutInflater.from(context).inflate(R.layout.adapter_discover_comment_nodata, parent, false);
            holder= new NoDataViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Comment row: the element at this position must be a DiscoverCommentsModel.ItemsBean,
        // since each field is read through that cast.
        if (getItemViewType(position)==COMMENT) {
            // Avatar images load through Fresco with autoplay turned on, so animated images start
            // playing once they load.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(((DiscoverCommentsModel.ItemsBean) models.get(position)).getAuthor().getHeadurl()))
                    .setAutoPlayAnimations(true)
                    .build();
            ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_avatar.setController(controller);
            ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_avatar.setOnClickListener(view -> listener.goToUserDetail(position));

            ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_name.setText(((DiscoverCommentsModel.ItemsBean)models.get(position)).getAuthor().getName());
            ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_name.setOnClickListener(view -> listener.goToUserDetail(position));

            ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_sendreply.setOnClickListener(view -> listener.sendComment(position));

            ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_time.setText(CommonUtils.getExtraTime(((DiscoverCommentsModel.ItemsBean)models.get(position)).getPubDate()));
            // The quoted-reply line is shown only when the comment has a reply target; otherwise
            // it is set to GONE so a recycled view does not keep text from an earlier row.
            if (((DiscoverCommentsModel.ItemsBean)models.get(position)).isHaveReply()) {
                ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_replyother.setVisibility(View.VISIBLE);
                // Joins the target name and the quoted comment with a colon, e.g. name "A" and
                // comment "hi" give "A:hi".
                String text=((DiscoverCommentsModel.ItemsBean)models.get(position)).getToReply().getToName()+":"+((DiscoverCommentsModel.ItemsBean)models.get(position)).getToReply().getToComment();
                SpannableString spannableString=new SpannableString(text);
                // The accent colour covers characters from 0 up to the length of name plus ":";
                // for "A:hi" that is 0 to 2, so only "A:" is coloured and "hi" keeps the default
                // colour.
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 0, (((DiscoverCommentsModel.ItemsBean)models.get(position)).getToReply().getToName()+":").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_replyother.setText(spannableString);
            }
            else {
                ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_replyother.setVisibility(View.GONE);
            }
            ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_reply.setText(((DiscoverCommentsModel.ItemsBean)models.get(position)).getContent());
            ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_layout.setOnClickListener(view -> listener.goToDiscoverDetail(position));
            // Every comment row except the last always shows its divider; the last one shows it
            // only when isShowAllData is true, e.g. with 5 elements only position 4 depends on the
            // flag.
            if (position==models.size()-1) {
                if (isShowAllData) {
                    ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_lines.setVisibility(View.VISIBLE);
                }
                else {
                    ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_lines.setVisibility(View.GONE);
                }
            }
            else {
                ((DiscoverCommentViewHolder) holder).adapter_discoverdetail_lines.setVisibility(View.VISIBLE);
            }
        }
        else if (getItemViewType(position)==AVATAR) {
            // Header row: the element must be a DiscoverListModel.ItemsBean. Unlike in a list,
            // this row always hides its divider, shows the more button and shows the comment-count
            // label built from getCommentCount, e.g. a count of 12 ends the label with "(12)".
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(((DiscoverListModel.ItemsBean) models.get(position)).getAuthor().getHeadurl()))
                    .setAutoPlayAnimations(true)
                    .build();
            ((DiscoverNewViewHolder) holder).adapter_discover_avatar.setController(controller);
            ((DiscoverNewViewHolder) holder).adapter_discover_avatar.setOnClickListener(view -> listener.goToUserDetail(position));

            ((DiscoverNewViewHolder) holder).adapter_discover_name.setText(((DiscoverListModel.ItemsBean)models.get(position)).getAuthor().getName());
            ((DiscoverNewViewHolder) holder).adapter_discover_name.setOnClickListener(view -> listener.goToUserDetail(position));

            ((DiscoverNewViewHolder) holder).adapter_discover_grid.setImageData((ArrayList) ((DiscoverListModel.ItemsBean)models.get(position)).getImages());
            ((DiscoverNewViewHolder) holder).adapter_discover_grid.setOnItemClickListener(imageIndex -> listener.openImage(position, imageIndex));

            ((DiscoverNewViewHolder) holder).adapter_discover_time.setText(CommonUtils.getExtraTime(((DiscoverListModel.ItemsBean)models.get(position)).getPubDate()));
            ((DiscoverNewViewHolder) holder).adapter_discover_eptext.disableCollapsed();
            ((DiscoverNewViewHolder) holder).adapter_discover_eptext.setText(((DiscoverListModel.ItemsBean)models.get(position)).getContent());

            ((DiscoverNewViewHolder) holder).adapter_discover_fav.setText(((DiscoverListModel.ItemsBean)models.get(position)).getLikeCount()+"");
            // The like icon and the text colour are chosen together from isLiked, so a recycled
            // row never mixes the liked icon with the normal colour.
            Drawable drawable;
            if (((DiscoverListModel.ItemsBean)models.get(position)).isLiked()) {
                drawable = context.getResources().getDrawable(R.mipmap.ic_discover_fav_select);
                ((DiscoverNewViewHolder) holder).adapter_discover_fav.setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
            else {
                drawable = context.getResources().getDrawable(R.mipmap.ic_discover_fav_normal);
                ((DiscoverNewViewHolder) holder).adapter_discover_fav.setTextColor(context.getResources().getColor(R.color.text_gray));
            }
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // minimum size first; without this the icon would have zero size and not draw.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((DiscoverNewViewHolder) holder).adapter_discover_fav.setCompoundDrawables(drawable, null, null, null);
            ((DiscoverNewViewHolder) holder).adapter_discover_fav.setOnClickListener(view -> listener.support(position));

            ((DiscoverNewViewHolder) holder).adapter_discover_comment.setText(((DiscoverListModel.ItemsBean)models.get(position)).getCommentCount()+"");

            ((DiscoverNewViewHolder) holder).adapter_discover_more.setVisibility(View.VISIBLE);
            ((DiscoverNewViewHolder) holder).adapter_discover_more.setOnClickListener(view -> listener.more(position));
            ((DiscoverNewViewHolder) holder).adapter_discover_lines.setVisibility(View.GONE);
            ((DiscoverNewViewHolder) holder).adapter_discover_commentsnum_layout.setVisibility(View.VISIBLE);
            ((DiscoverNewViewHolder) holder).adapter_discover_commentsnum.setText("全部评论("+((DiscoverListModel.ItemsBean)models.get(position)).getCommentCount()+")");

            ((DiscoverNewViewHolder) holder).adapter_discover_layout.setOnClickListener(view -> listener.goToDiscoverDetail(position));
        }
        else if (getItemViewType(position)==NODATA) {
            ((NoDataViewHolder) holder).nodata_text.getLayoutParams().height=nodataHeight;
            ((NoDataViewHolder) holder).nodata_text.requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        // Counts every element, including the header and placeholder rows, not just comments.
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks comment, header and placeholder classes in that order; any other class gets the
        // base value, which is 0, so every element must be one of the three classes for the casts
        // in binding to succeed.
        return models.get(position) instanceof DiscoverCommentsModel.ItemsBean?COMMENT:models.get(position) instanceof DiscoverListModel.ItemsBean?AVATAR:models.get(position) instanceof NoDataModel?NODATA:super.getItemViewType(position);
    }

    /**
     * Holds the views of one comment row, bound by id from adapter_discover_comment.
     */
    public class DiscoverCommentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.adapter_discoverdetail_layout)
        LinearLayout adapter_discoverdetail_layout;
        @BindView(R.id.adapter_discoverdetail_avatar)
        SimpleDraweeView adapter_discoverdetail_avatar;
        @BindView(R.id.adapter_discoverdetail_name)
        TextView adapter_discoverdetail_name;
        @BindView(R.id.adapter_discoverdetail_time)
        TextView adapter_discoverdetail_time;
        @BindView(R.id.adapter_discoverdetail_reply)
        EmojiconTextView adapter_discoverdetail_reply;
        @BindView(R.id.adapter_discoverdetail_replyother)
        EmojiconTextView adapter_discoverdetail_replyother;
        @BindView(R.id.adapter_discoverdetail_sendreply)
        ImageView adapter_discoverdetail_sendreply;
        @BindView(R.id.adapter_discoverdetail_lines)
        View adapter_discoverdetail_lines;

        public DiscoverCommentViewHolder(View itemView) {
            super(itemView);
            // Binding must run before the listener below is attached, because the layout field is
            // null until ButterKnife fills it.
            ButterKnife.bind(this, itemView);
            // The long-press listener is attached once per holder and reads the position when the
            // press happens, so it stays correct when the holder is reused for other rows.
            adapter_discoverdetail_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the
                        // adapter has pending updates, and that value is passed on unchanged.
                        mOnItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the row's tap listener is not
                    // also fired for the same touch.
                    return true;
                }
            });
        }
    }

    /**
     * Holds the views of the header row, bound by id from adapter_discover, which includes the
     * image grid and the expandable text.
     */
    public class DiscoverNewViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.adapter_discover_avatar)
        SimpleDraweeView adapter_discover_avatar;
        @BindView(R.id.adapter_discover_name)
        TextView adapter_discover_name;
        @BindView(R.id.adapter_discover_grid)
        NineGridlayout adapter_discover_grid;
        @BindView(R.id.adapter_discover_eptext)
        ExpandableTextView adapter_discover_eptext;
        @BindView(R.id.adapter_discover_layout)
        LinearLayout adapter_discover_layout;
        @BindView(R.id.adapter_discover_time)
        TextView adapter_discover_time;
        @BindView(R.id.adapter_discover_fav)
        TextView adapter_discover_fav;
        @BindView(R.id.adapter_discover_comment)
        TextView adapter_discover_comment;
        @BindView(R.id.adapter_discover_more)
        ImageView adapter_discover_more;
        @BindView(R.id.adapter_discover_lines)
        View adapter_discover_lines;
        @BindView(R.id.adapter_discover_commentsnum_layout)
        LinearLayout adapter_discover_commentsnum_layout;
        @BindView(R.id.adapter_discover_commentsnum)
        TextView adapter_discover_commentsnum;

        public DiscoverNewViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds only the placeholder text, whose height onBindViewHolder sets from nodataHeight
     * followed by requestLayout so the new height is applied.
     */
    public class NoDataViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nodata_text)
        TextView nodata_text;

        public NoDataViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
