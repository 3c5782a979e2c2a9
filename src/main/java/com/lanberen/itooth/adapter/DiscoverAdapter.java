/*
 * Feeds a RecyclerView from one mixed list of objects. getItemViewType picks a row kind from each
 * element's runtime class (a post, an author header or an empty-state marker), onCreateViewHolder
 * inflates the layout for that kind, and onBindViewHolder casts the element back and fills the
 * holder's views. The list is the caller's own reference, not a copy, so the caller's changes show
 * once the adapter is notified. Actions on a post are forwarded to the OperateListener with the
 * row index, and a long press goes to the optional OnItemClickListener. setHeight and
 * isShowAllData are read at bind time, so they only affect rows bound afterwards.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.lanberen.itooth.model.DiscoverListModel;
import com.lanberen.itooth.model.NoDataModel;
import com.lanberen.itooth.myview.ExpandableTextView;
import com.lanberen.itooth.myview.NineGridlayout;

import java.util.ArrayList;

public class DiscoverAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "DiscoverAdapter";

    /**
     * View-type codes returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder; each must stay distinct from the others.
     */
    private static int DISCOVER_AVATAR = 0;
    private static int DISCOVER_ITEM = 1;
    private static int NODATA = 2;

    Context context;
    /**
     * Holds ItemsBean, AuthorBean and NoDataModel elements in display order; every position handed
     * to a listener is an index into this list.
     */
    ArrayList<Object> models;
    /**
     * Height in pixels for the empty-state text; it stays 0 until setHeight is called.
     */
    int nodataHeight=0;
    OperateListener listener;
    boolean isShowAllData;

    private OnItemClickListener mOnItemClickListener = null;

    public DiscoverAdapter(ArrayList<Object> models, Context context, OperateListener listener) {
        this.models=models;
        this.context=context;
        this.listener=listener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Only the empty-state row reads this, when it is bound, so a new height needs that row to be
     * rebound before it shows.
     */
    public void setHeight(int height) {
        this.nodataHeight=height;
    }

    /**
     * Read when the last row is bound: true keeps the divider under it, false hides it.
     */
    public void isShowAllData(boolean isShowAllData) {
        this.isShowAllData=isShowAllData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder=null;
        // Each type gets its own layout and holder class, and onBindViewHolder relies on this when
        // it casts the holder for the same type.
        if (viewType==DISCOVER_ITEM) {
            View view= LayoutInflater.from(context).inflate(R.layout.adapter_discover, parent, false);
            viewHolder=new DiscoverNewViewHolder(view);
        }
        else if (viewType==DISCOVER_AVATAR) {
            View view= LayoutInflater.from(context).inflate(R.layout.adapter_discover_auther, parent, false);
            viewHolder=new DiscoverAvatarViewHolder(view);
        } else if (viewType == NODATA) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_discover_comment_nodata, parent, false);
            viewHolder = new NoDataViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        // Each branch casts models.get(position) to the class that getItemViewType matched for
        // this same element, which is why these casts hold.
        if (getItemViewType(position)==DISCOVER_ITEM) {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(((DiscoverListModel.ItemsBean) models.get(position)).getAuthor().getHeadurl()))
                    .setAutoPlayAnimations(true) // 自动播放gif动画
                    .build();
            ((DiscoverNewViewHolder) holder).adapter_discover_avatar.setController(controller);
            ((DiscoverNewViewHolder) holder).adapter_discover_avatar.setOnClickListener(view -> listener.goToUserDetail(position));
            ((DiscoverNewViewHolder) holder).adapter_discover_name.setText(((DiscoverListModel.ItemsBean) models.get(position)).getAuthor().getName());
            ((DiscoverNewViewHolder) holder).adapter_discover_name.setOnClickListener(view -> listener.goToUserDetail(position));

            ((DiscoverNewViewHolder) holder).adapter_discover_grid.setImageData((ArrayList) ((DiscoverListModel.ItemsBean) models.get(position)).getImages());
            ((DiscoverNewViewHolder) holder).adapter_discover_grid.setOnItemClickListener((i) -> listener.openImage(position, i));

            ((DiscoverNewViewHolder) holder).adapter_discover_time.setText(CommonUtils.getExtraTime(((DiscoverListModel.ItemsBean) models.get(position)).getPubDate()));

            // Empty content hides the expandable text so the row leaves no blank space for it. The
            // text is still set, so a recycled view never keeps the previous post's content.
            String content = ((DiscoverListModel.ItemsBean) models.get(position)).getContent();
            if (content.length() > 0) {
                ((DiscoverNewViewHolder) holder).adapter_discover_eptext.setVisibility(View.VISIBLE);
            } else {
                ((DiscoverNewViewHolder) holder).adapter_discover_eptext.setVisibility(View.GONE);
            }
            ((DiscoverNewViewHolder) holder).adapter_discover_eptext.setText(content);
            ((DiscoverNewViewHolder) holder).adapter_discover_fav.setText(((DiscoverListModel.ItemsBean) models.get(position)).getLikeCount() + "");
            // The liked flag picks both the icon and the count's color: accent when liked, gray
            // otherwise.
            Drawable drawable = null;
            if (((DiscoverListModel.ItemsBean) models.get(position)).isLiked()) {
                drawable = context.getResources().getDrawable(R.mipmap.ic_discover_fav_select);
                ((DiscoverNewViewHolder) holder).adapter_discover_fav.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                drawable = context.getResources().getDrawable(R.mipmap.ic_discover_fav_normal);
                ((DiscoverNewViewHolder) holder).adapter_discover_fav.setTextColor(context.getResources().getColor(R.color.text_gray));
            }
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to
            // its minimum size; without them the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ((DiscoverNewViewHolder) holder).adapter_discover_fav.setCompoundDrawables(drawable, null, null, null);
            ((DiscoverNewViewHolder) holder).adapter_discover_fav.setOnClickListener((view) -> listener.support(position));
            ((DiscoverNewViewHolder) holder).adapter_discover_comment.setText(((DiscoverListModel.ItemsBean) models.get(position)).getCommentCount()+"");
            ((DiscoverNewViewHolder) holder).adapter_discover_layout.setOnClickListener((view) -> listener.goToDiscoverDetail(position));

            ((DiscoverNewViewHolder) holder).adapter_discover_more.setVisibility(View.VISIBLE);
            ((DiscoverNewViewHolder) holder).adapter_discover_more.setOnClickListener((view) -> listener.more(position));

            // 设置分割线
            if (position == models.size() - 1) {
                // Example: with 10 elements, positions 0 to 8 always show the divider, and
                // position 9 shows it only when isShowAllData is true.
                if (isShowAllData) {
                    ((DiscoverNewViewHolder) holder).adapter_discover_lines.setVisibility(View.VISIBLE);
                } else {
                    ((DiscoverNewViewHolder) holder).adapter_discover_lines.setVisibility(View.GONE);
                }
            } else {
                ((DiscoverNewViewHolder) holder).adapter_discover_lines.setVisibility(View.VISIBLE);
            }
            // A getPublicX() value of exactly 1 shows the public marker; any other value hides it.
            if (((DiscoverListModel.ItemsBean) models.get(position)).getPublicX()==1) {
                ((DiscoverNewViewHolder) holder).adapter_discover_public.setVisibility(View.VISIBLE);
            } else {
                ((DiscoverNewViewHolder) holder).adapter_discover_public.setVisibility(View.GONE);
            }

            // 设置来自于哪个群
            if (((DiscoverListModel.ItemsBean) models.get(position)).getGroup()!=null) {
                // The prefix 来自群组： is five characters long, so the span from index 5 to the end
                // colors only the group name. For a name "Abc" the string has length 8, and
                // characters 5 to 7 are colored.
                String groupname="来自群组："+((DiscoverListModel.ItemsBean) models.get(position)).getGroup().getGroupName();
                SpannableString spannableString=new SpannableString(groupname);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), 5, groupname.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ((DiscoverNewViewHolder) holder).adapter_discover_groupname.setText(spannableString);
            }
            else {
                ((DiscoverNewViewHolder) holder).adapter_discover_groupname.setText("");
            }
            ((DiscoverNewViewHolder) holder).adapter_discover_groupname.setOnClickListener((view) -> listener.group(((DiscoverListModel.ItemsBean) models.get(position)).getGroup()));
        }
        else if (getItemViewType(position)==DISCOVER_AVATAR) {
            // An author header element is the AuthorBean itself, so its avatar and name are read
            // from it directly rather than through getAuthor().
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(((DiscoverListModel.ItemsBean.AuthorBean) models.get(position)).getHeadurl()))
                    .setAutoPlayAnimations(true) // 自动播放gif动画
                    .build();
            ((DiscoverAvatarViewHolder) holder).adapter_discover_image.setController(controller);
            ((DiscoverAvatarViewHolder) holder).adapter_discover_imagename.setText(((DiscoverListModel.ItemsBean.AuthorBean) models.get(position)).getName());
        } else if (getItemViewType(position)==NODATA) {
            ((NoDataViewHolder) holder).nodata_text.setText("暂无动态");
            ((NoDataViewHolder) holder).nodata_text.getLayoutParams().height=nodataHeight;
            ((NoDataViewHolder) holder).nodata_text.requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        // Counts every element, headers and the empty-state marker included, not only posts.
        return models.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the element's class, tested in this order; an element of any
        // other class falls through to the superclass value.
        if (models.get(position) instanceof DiscoverListModel.ItemsBean) {
            return DISCOVER_ITEM;
        }
        else if (models.get(position) instanceof DiscoverListModel.ItemsBean.AuthorBean) {
            return DISCOVER_AVATAR;
        } else if (models.get(position) instanceof NoDataModel) {
            // A NoDataModel row shows the fixed text 暂无动态 at nodataHeight. requestLayout is called
            // after the height change because changing the layout params alone does not remeasure
            // the view.
            return NODATA;
        }
        return super.getItemViewType(position);
    }

    /**
     * Notified on a long press of a post row, with the pressed view and the holder's current
     * adapter position.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    /**
     * Callbacks for actions on post rows. Each receives the row's index into models as it was when
     * bound, except group, which receives the post's group object; that object is null when the
     * post has no group, since the group label's listener is set either way.
     */
    public interface OperateListener {
        public void support(int position);
        public void more(int position);
        public void openImage(int position, int i);
        public void goToUserDetail(int position);
        public void goToDiscoverDetail(int position);
        public void sendComment(int position);
        public void group(DiscoverListModel.ItemsBean.GroupBean group);
    }

    /**
     * Holds the views of one post row. The holder handles long presses on the row layout itself,
     * and onBindViewHolder sets the other listeners on each bind.
     */
    public class DiscoverNewViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        @BindView(R.id.adapter_discover_layout)
        LinearLayout adapter_discover_layout;
        @BindView(R.id.adapter_discover_avatar)
        SimpleDraweeView adapter_discover_avatar;
        @BindView(R.id.adapter_discover_name)
        TextView adapter_discover_name;
        @BindView(R.id.adapter_discover_time)
        TextView adapter_discover_time;
        @BindView(R.id.adapter_discover_public)
        ImageView adapter_discover_public;
        @BindView(R.id.adapter_discover_eptext)
        ExpandableTextView adapter_discover_eptext;
        @BindView(R.id.adapter_discover_grid)
        NineGridlayout adapter_discover_grid;
        @BindView(R.id.adapter_discover_fav)
        TextView adapter_discover_fav;
        @BindView(R.id.adapter_discover_comment)
        TextView adapter_discover_comment;
        @BindView(R.id.adapter_discover_more)
        ImageView adapter_discover_more;
        @BindView(R.id.adapter_discover_lines)
        View adapter_discover_lines;
        @BindView(R.id.adapter_discover_groupname)
        TextView adapter_discover_groupname;

        public DiscoverNewViewHolder(View itemView) {
            super(itemView);
            // Binding fills the @BindView fields, so it must run before the long-click listener is
            // attached to adapter_discover_layout.
            ButterKnife.bind(this, itemView);
            adapter_discover_layout.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            if (mOnItemClickListener!=null) {
                // getAdapterPosition gives the row's current position, which can be
                // RecyclerView.NO_POSITION while an adapter update is still pending.
                mOnItemClickListener.onItemClick(v, getAdapterPosition());
            }
            // Returning true consumes the long press, even with no listener set, so the layout's
            // click listener (goToDiscoverDetail) does not also fire.
            return true;
        }
    }

    /**
     * Holds the avatar image and name of an author header row; it sets no listeners.
     */
    public class DiscoverAvatarViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.adapter_discover_image)
        SimpleDraweeView adapter_discover_image;
        @BindView(R.id.adapter_discover_imagename)
        TextView adapter_discover_imagename;
        public DiscoverAvatarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the single text view of the empty-state row, whose text and height are set in
     * onBindViewHolder.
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
