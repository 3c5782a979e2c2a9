/*
 * Adapter for a swipe-menu list of tooth-care reminders. getView inflates or reuses a row, keeps
 * its four views in a holder stored as the row's tag, and fills in a zero-padded time, a weekday
 * summary and a switch from the TeethNotifyModel at that position. The adapter works on the
 * caller's model list rather than a copy of its own, so flipping a switch writes straight into
 * those models. Tapping the row's jump area passes the position to the listener, which lets the
 * hosting screen open that reminder.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.BaseSwipListAdapter;
import com.kyleduo.switchbutton.SwitchButton;
import com.lanberen.itooth.R;
import com.lanberen.itooth.model.TeethNotifyModel;

import java.util.ArrayList;

public class TeethNotifyAdapter extends BaseSwipListAdapter {

    @SuppressWarnings("WeakerAccess")
    Context context;

    @SuppressWarnings("WeakerAccess")
    ArrayList<TeethNotifyModel> models;

    @SuppressWarnings("WeakerAccess")
    OnPositionChiceListener listener;

    public interface OnPositionChiceListener {
        void positionChoice(int position);
    }

    public TeethNotifyAdapter(Context _context, ArrayList<TeethNotifyModel> _models, OnPositionChiceListener _listener) {
        this.context=_context;
        this.models=_models;
        listener=_listener;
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
        // The id is simply the position, so an item's id changes whenever items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TeethNotifyHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once; later reuse reads them back from the tag instead of searching
        // again.
        if(convertView==null) {
            holder=new TeethNotifyHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_teethnotify, parent, false);
            holder.adapter_teethnotify_hourminute=(TextView)convertView.findViewById(R.id.adapter_teethnotify_hourminute);
            holder.adapter_teethnotify_repeatweek=(TextView)convertView.findViewById(R.id.adapter_teethnotify_repeatweek);
            holder.adapter_teethnotify_sb=(SwitchButton) convertView.findViewById(R.id.adapter_teethnotify_sb);
            holder.adapter_teethnotify_jump=(LinearLayout)convertView.findViewById(R.id.adapter_teethnotify_jump);
            convertView.setTag(holder);
        }
        else {
            holder=(TeethNotifyHolder)convertView.getTag();
        }

        String hour;
        // Hour and minute are stored as strings, and parseInt throws NumberFormatException if
        // either is not numeric. Values below 10 get a leading zero, so hour "7" and minute "5"
        // show as "07:05".
        if(Integer.parseInt(models.get(position).getHour())<10) {
            hour="0"+models.get(position).getHour();
        }
        else {
            hour=models.get(position).getHour();
        }
        String minute;
        if(Integer.parseInt(models.get(position).getMinute())<10) {
            minute="0"+ models.get(position).getMinute();
        }
        else {
            minute= models.get(position).getMinute();
        }
        holder.adapter_teethnotify_hourminute.setText(hour+":"+minute);

        // Each code "1" to "7" appends one weekday character and a space, Monday through Sunday,
        // and any other code is skipped. For times ["1","3","7"] the text is the prefix plus "一 三
        // 日 ", and an empty list leaves only the prefix.
        String times="星期";
        for(int i=0; i<models.get(position).getTimes().size(); i++) {
            if(models.get(position).getTimes().get(i).equals("1")) {
                times+="一 ";
            }
            else if(models.get(position).getTimes().get(i).equals("2")) {
                times+="二 ";
            }
            else if(models.get(position).getTimes().get(i).equals("3")) {
                times+="三 ";
            }
            else if(models.get(position).getTimes().get(i).equals("4")) {
                times+="四 ";
            }
            else if(models.get(position).getTimes().get(i).equals("5")) {
                times+="五 ";
            }
            else if(models.get(position).getTimes().get(i).equals("6")) {
                times+="六 ";
            }
            else if(models.get(position).getTimes().get(i).equals("7")) {
                times+="日 ";
            }
        }
        holder.adapter_teethnotify_repeatweek.setText(times);

        // Both listeners are set again on every bind because rows are recycled; without this, a
        // reused row would still act on the item it showed before.
        holder.adapter_teethnotify_sb.setChecked(models.get(position).isClose());
        // The click only flips the model's flag and does not notify the adapter, so the switch's
        // own visual state stands until the row is bound again.
        holder.adapter_teethnotify_sb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取反原有状态
                models.get(position).setClose(!models.get(position).isClose());
            }
        });

        holder.adapter_teethnotify_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 由activity跳转到详情界面，返回的就是position
                listener.positionChoice(position);
            }
        });

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    private static class TeethNotifyHolder {
        TextView adapter_teethnotify_hourminute;
        TextView adapter_teethnotify_repeatweek;
        SwitchButton adapter_teethnotify_sb;
        LinearLayout adapter_teethnotify_jump;
    }
}
