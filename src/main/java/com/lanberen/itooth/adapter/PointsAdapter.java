/*
 * Shows a points log as a ListView with two row kinds: day headers and entries. The list holds
 * TodayDetailEntity and HistoryEntity objects mixed together. getItemViewType reads each object's
 * isParent flag to choose PARENT or CHILD. getView then inflates or reuses the matching layout and
 * fills it from whichever entity type is at that position. Each row kind keeps its own holder in
 * the view tag, so reuse stays within one kind.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanberen.itooth.R;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.PointModel;

import java.util.List;

public class PointsAdapter extends BaseAdapter {

    Context context;
    /**
     * Typed as Object because it carries two unrelated entity types. getView and getItemViewType
     * dispatch on instanceof.
     */
    List<Object> models;

    public PointsAdapter(Context context, List<Object> models) {
        this.context = context;
        this.models = models;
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
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because getViewTypeCount is 2, ListView only passes in a convertView that was built for
        // this same type. That makes the tag cast below match.
        if(getItemViewType(position)==PARENT) {
            ParentHolder parentHolder=null;
            if(convertView==null) {
                convertView=LayoutInflater.from(context).inflate(R.layout.adapter_point_parent, parent, false);
                parentHolder=new ParentHolder();
                parentHolder.point_parent_day=(TextView) convertView.findViewById(R.id.point_parent_day);
                convertView.setTag(parentHolder);
            }
            else {
                parentHolder=(ParentHolder) convertView.getTag();
            }
            // A today header shows the current date formatted as yyyy/MM/dd, for example
            // 2024/01/05. A history header shows its own day string instead.
            if(models.get(position) instanceof PointModel.TodayDetailEntity) {
                parentHolder.point_parent_day.setText(CommonUtils.getFormatTime(System.currentTimeMillis(), "yyyy/MM/dd"));
            }
            else if(models.get(position) instanceof PointModel.HistoryEntity) {
                PointModel.HistoryEntity model=(PointModel.HistoryEntity) models.get(position);
                parentHolder.point_parent_day.setText(model.getDay());
            }
        }
        else if(getItemViewType(position)==CHILD) {
            ChildHolder childHolder=null;
            if(convertView==null) {
                convertView= LayoutInflater.from(context).inflate(R.layout.adapter_point_child, parent, false);
                childHolder=new ChildHolder();
                childHolder.point_child_title=(TextView) convertView.findViewById(R.id.point_child_title);
                childHolder.point_child_subtitle=(TextView) convertView.findViewById(R.id.point_child_subtitle);
                childHolder.point_child_value=(TextView) convertView.findViewById(R.id.point_child_value);
                convertView.setTag(childHolder);
            }
            else {
                childHolder=(ChildHolder) convertView.getTag();
            }
            if(models.get(position) instanceof PointModel.TodayDetailEntity) {
                PointModel.TodayDetailEntity model=(PointModel.TodayDetailEntity) models.get(position);
                childHolder.point_child_title.setText(model.getTitle());
                childHolder.point_child_subtitle.setText(model.getSubTitle());
                // Values always show with a plus sign, for example 5 becomes "+5".
                childHolder.point_child_value.setText("+"+model.getValue());
                // The color code "g" selects text_gray and "b" selects colorAccent. Any other code
                // leaves the text color unchanged.
                if(model.getValueColor().equals("g")) {
                    childHolder.point_child_value.setTextColor(context.getResources().getColor(R.color.text_gray));
                }
                else if(model.getValueColor().equals("b")) {
                    childHolder.point_child_value.setTextColor(context.getResources().getColor(R.color.colorAccent));
                }
            }
            else if(models.get(position) instanceof PointModel.HistoryEntity) {
                PointModel.HistoryEntity model=(PointModel.HistoryEntity) models.get(position);
                childHolder.point_child_title.setText(model.getTitle());
                childHolder.point_child_subtitle.setText(model.getSubTitle());
                childHolder.point_child_value.setText("+"+model.getValue());
                if(model.getValueColor().equals("g")) {
                    childHolder.point_child_value.setTextColor(context.getResources().getColor(R.color.text_gray));
                }
                else if(model.getValueColor().equals("b")) {
                    childHolder.point_child_value.setTextColor(context.getResources().getColor(R.color.colorAccent));
                }
            }
        }
        return convertView;
    }

    /**
     * View types must lie between 0 and getViewTypeCount() minus 1, which is why they are 0 and 1.
     */
    private static final int PARENT=0;
    private static final int CHILD=1;

    @Override
    public int getItemViewType(int position) {
        if(models.get(position) instanceof PointModel.TodayDetailEntity) {
            PointModel.TodayDetailEntity model=(PointModel.TodayDetailEntity) models.get(position);
            if(model.isParent()) {
                return PARENT;
            }
            else {
                return CHILD;
            }
        }
        else if(models.get(position) instanceof PointModel.HistoryEntity) {
            PointModel.HistoryEntity model=(PointModel.HistoryEntity) models.get(position);
            if(model.isParent()) {
                return PARENT;
            }
            else {
                return CHILD;
            }
        }
        // BaseAdapter returns 0 here, so any other object type is treated as PARENT. That row then
        // gets a header layout with no text set.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Tells ListView to keep two recycle pools, one for headers and one for entries.
        return 2;
    }

    /**
     * Static holders cache the findViewById results in each row's tag, so reused rows skip the
     * lookups.
     */
    private static class ParentHolder {
        TextView point_parent_day;
    }

    private static class ChildHolder {
        TextView point_child_title;
        TextView point_child_subtitle;
        TextView point_child_value;
    }
}
