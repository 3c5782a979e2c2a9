/*
 * Fills a seven-column calendar grid from TeethCalendarModel cells. Each cell gets a day number,
 * an optional lunar number, a status mark, a today highlight and a row divider. Cells with number
 * 0 keep their place in the grid but are hidden. Columns 0 and 6 are drawn in grey unless the cell
 * is today. setLastLine must be called with the grid's row count before cells are drawn, because
 * getView hides dividers from that row onward.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberen.itooth.R;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.TeethCalendarModel;

import java.util.ArrayList;

public class TeethCalendarAdapter extends BaseAdapter {

    Context context;
    ArrayList<TeethCalendarModel> models;
    /**
     * Row count of the grid, given by setLastLine. With 5 rows, positions from (5-1)*7 = 28 up are
     * in the last row. Left at 0, the bound is -7, so every cell hides its divider.
     */
    int lastLineNum;

    public TeethCalendarAdapter(Context context, ArrayList<TeethCalendarModel> models) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeethCalendarHolder teethCalendarHolder=null;
        if(convertView==null) {
            teethCalendarHolder=new TeethCalendarHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.adapter_teethcalendar_grid, parent, false);
            teethCalendarHolder.item_teethcalendar_all=(LinearLayout) convertView.findViewById(R.id.item_teethcalendar_all);
            teethCalendarHolder.item_teethcalendar_numbg=(LinearLayout) convertView.findViewById(R.id.item_teethcalendar_numbg);
            teethCalendarHolder.item_teethcalendar_num=(TextView) convertView.findViewById(R.id.item_teethcalendar_num);
            teethCalendarHolder.item_teethcalendar_lunarnum=(TextView) convertView.findViewById(R.id.item_teethcalendar_lunarnum);
            teethCalendarHolder.item_teethcalendar_hasfinish=(View) convertView.findViewById(R.id.item_teethcalendar_hasfinish);
            teethCalendarHolder.item_teethcalendar_divide=(View) convertView.findViewById(R.id.item_teethcalendar_divide);
            convertView.setTag(teethCalendarHolder);
        }
        else {
            teethCalendarHolder=(TeethCalendarHolder) convertView.getTag();
        }
        // Concatenating with an empty string turns the int into text, so setText does not treat it
        // as a resource id.
        teethCalendarHolder.item_teethcalendar_num.setText(""+models.get(position).getNum());
        // The lunar number is shown only when the app language is "zh". It is still set either
        // way, so a recycled cell does not keep old text.
        if(CommonUtils.getAppLanguage(context).equals("zh")) {
            teethCalendarHolder.item_teethcalendar_lunarnum.setVisibility(View.VISIBLE);
        }
        else {
            teethCalendarHolder.item_teethcalendar_lunarnum.setVisibility(View.GONE);
        }
        teethCalendarHolder.item_teethcalendar_lunarnum.setText(""+models.get(position).getLunarNum());
        // State "b" shows the finished mark and "g" shows the not-finished mark. Any other state
        // hides the mark but keeps its space (INVISIBLE).
        if(models.get(position).getState().equals("b")) {
            teethCalendarHolder.item_teethcalendar_hasfinish.setVisibility(View.VISIBLE);
            teethCalendarHolder.item_teethcalendar_hasfinish.setBackgroundResource(R.drawable.shape_item_teethcalendar_hasfinish);
        }
        else if(models.get(position).getState().equals("g")) {
            teethCalendarHolder.item_teethcalendar_hasfinish.setVisibility(View.VISIBLE);
            teethCalendarHolder.item_teethcalendar_hasfinish.setBackgroundResource(R.drawable.shape_item_teethcalendar_hasnofinish);
        }
        else {
            teethCalendarHolder.item_teethcalendar_hasfinish.setVisibility(View.INVISIBLE);
        }
        // The today cell gets a filled background and white text. Every other cell resets the
        // background to transparent, so recycled cells lose an earlier highlight.
        if(models.get(position).isToday()) {
            teethCalendarHolder.item_teethcalendar_numbg.setBackgroundResource(R.drawable.shape_item_teethcalendar_num);
            teethCalendarHolder.item_teethcalendar_num.setTextColor(Color.WHITE);
            teethCalendarHolder.item_teethcalendar_lunarnum.setTextColor(Color.WHITE);
        }
        else {
            teethCalendarHolder.item_teethcalendar_numbg.setBackgroundColor(Color.TRANSPARENT);
            // This is true only for the last column. For example, position 13 gives (13/7+1)*7-1 =
            // 2*7-1 = 13, and position 12 gives 13, which is not equal, so 12 falls through.
            if ((position/7+1) * 7 - 1 == position) {
                teethCalendarHolder.item_teethcalendar_num.setTextColor(Color.parseColor("#a0a0a0"));
                teethCalendarHolder.item_teethcalendar_lunarnum.setTextColor(Color.parseColor("#a0a0a0"));
            } else if (position % 7 == 0) {
                teethCalendarHolder.item_teethcalendar_num.setTextColor(Color.parseColor("#a0a0a0"));
                teethCalendarHolder.item_teethcalendar_lunarnum.setTextColor(Color.parseColor("#a0a0a0"));
            } else {
                teethCalendarHolder.item_teethcalendar_num.setTextColor(Color.BLACK);
                teethCalendarHolder.item_teethcalendar_lunarnum.setTextColor(Color.BLACK);
            }
        }
        // A number of 0 marks an empty padding cell. INVISIBLE keeps its grid slot so the weekday
        // columns stay aligned.
        if(models.get(position).getNum()==0) {
            teethCalendarHolder.item_teethcalendar_all.setVisibility(View.INVISIBLE);
        }
        else {
            teethCalendarHolder.item_teethcalendar_all.setVisibility(View.VISIBLE);
        }
        // 确定是否为最后一行
        if(position>=(lastLineNum-1)*7) {
            // Cells in the last row hide their divider. All others show it again, because recycled
            // views may carry the last-row state.
            teethCalendarHolder.item_teethcalendar_divide.setVisibility(View.INVISIBLE);
        }
        else {
            teethCalendarHolder.item_teethcalendar_divide.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Must be called before the grid draws or refreshes. Otherwise the divider rule uses a stale
     * or zero row count.
     */
    public void setLastLine(int lastLineNum) {
        this.lastLineNum=lastLineNum;
    }

    /**
     * Caches the six subviews in the cell's tag so reused cells skip findViewById.
     */
    private static class TeethCalendarHolder {
        LinearLayout item_teethcalendar_all;
        LinearLayout item_teethcalendar_numbg;
        TextView item_teethcalendar_num;
        TextView item_teethcalendar_lunarnum;
        View item_teethcalendar_hasfinish;
        View item_teethcalendar_divide;
    }
}
