/*
 * Shows a ranking list of RankListEntity entries, where each row gives the rank number, avatar,
 * name, gender icon and a time. getView reuses rows through a BabyRangeHolder kept in the view
 * tag. The rank shown comes from the list position, so the order of models is the ranking order
 * displayed.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.model.RangeModel;

import java.util.ArrayList;

public class BabyRangeAdapter extends BaseAdapter {
    Context context=null;
    ArrayList<RangeModel.RankListEntity> models=null;

    public BabyRangeAdapter(Context context, ArrayList<RangeModel.RankListEntity> models) {
        this.context=context;
        this.models=models;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BabyRangeHolder babyRangeHolder=null;
        if(convertView==null) {
            babyRangeHolder = new BabyRangeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_babyrange, parent, false);
            babyRangeHolder.adapter_babyrange_range = (TextView) convertView.findViewById(R.id.adapter_babyrange_range);
            babyRangeHolder.adapter_babyrange_avatar= (SimpleDraweeView) convertView.findViewById(R.id.adapter_babyrange_avatar);
            babyRangeHolder.adapter_babyrange_name = (TextView) convertView.findViewById(R.id.adapter_babyrange_name);
            babyRangeHolder.adapter_babyrange_sex = (ImageView) convertView.findViewById(R.id.adapter_babyrange_sex);
            babyRangeHolder.adapter_babyrange_times = (TextView) convertView.findViewById(R.id.adapter_babyrange_times);
            convertView.setTag(babyRangeHolder);
        }
        else {
            babyRangeHolder = (BabyRangeHolder) convertView.getTag();
        }

        // The rank is position plus one. Ranks 1 to 3 get their own drawables and white text, and
        // all others get a white background and #333333 text. Every branch sets both background
        // and text colour, so a reused row never keeps a top-three style from an earlier position.
        if(position+1==1) {
            babyRangeHolder.adapter_babyrange_range.setBackgroundResource(R.drawable.shape_range_1);
            babyRangeHolder.adapter_babyrange_range.setTextColor(Color.WHITE);
        }
        else if(position+1==2) {
            babyRangeHolder.adapter_babyrange_range.setBackgroundResource(R.drawable.shape_range_2);
            babyRangeHolder.adapter_babyrange_range.setTextColor(Color.WHITE);
        }
        else if(position+1==3) {
            babyRangeHolder.adapter_babyrange_range.setBackgroundResource(R.drawable.shape_range_3);
            babyRangeHolder.adapter_babyrange_range.setTextColor(Color.WHITE);
        }
        else {
            babyRangeHolder.adapter_babyrange_range.setBackgroundColor(Color.WHITE);
            babyRangeHolder.adapter_babyrange_range.setTextColor(Color.parseColor("#333333"));
        }
        babyRangeHolder.adapter_babyrange_range.setText(""+(position+1));
        DraweeController draweeController= Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(models.get(position).getHeadurl()))
                .setAutoPlayAnimations(true)
                .build();
        babyRangeHolder.adapter_babyrange_avatar.setController(draweeController);
        babyRangeHolder.adapter_babyrange_name.setText(models.get(position).getName());
        // A gender of 1 selects the male icon, and any other value selects the female icon.
        babyRangeHolder.adapter_babyrange_sex.setImageResource(models.get(position).getGender()==1?R.mipmap.ic_babyrange_male:R.mipmap.ic_babyrange_female);
        // times is split into whole minutes and leftover seconds with integer arithmetic. For
        // example, 135 gives minute 2 and second 15, while 120 gives minute 2 and second 0.
        int minute=models.get(position).getTimes()/60;
        int second=models.get(position).getTimes()-minute*60;
        // When the seconds are zero, the babyrange_other string takes the place of the seconds
        // part. So 120 shows 2, the babyrange_minute string, then babyrange_other, while 135 ends
        // with 15 and babyrange_second.
        babyRangeHolder.adapter_babyrange_times.setText(""+minute+context.getResources().getString(R.string.babyrange_minute)+(second==0?context.getResources().getString(R.string.babyrange_other):second+context.getResources().getString(R.string.babyrange_second)));
        return convertView;
    }

    /**
     * Holds the row's child views so getView can skip the findViewById lookups when a row is
     * reused.
     */
    public static class BabyRangeHolder {
        TextView adapter_babyrange_range;
        SimpleDraweeView adapter_babyrange_avatar;
        TextView adapter_babyrange_name;
        ImageView adapter_babyrange_sex;
        TextView adapter_babyrange_times;
    }
}
