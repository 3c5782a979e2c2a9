/*
 * Shows a list of LocalEmoji items as images, one adapter_emoji row each. Rows are reused through
 * an EmojiHolder kept in the view tag. Each bind sets the image from the emoji's getImageUri
 * value, which is passed on as a drawable resource id.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanberen.itooth.R;
import com.lanberen.module_emoji.model.LocalEmoji;

import java.util.ArrayList;

public class EmojiLocalAdapter extends BaseAdapter {
    ArrayList<LocalEmoji> emojicons;
    Context context;

    public EmojiLocalAdapter(ArrayList<LocalEmoji> emojicons, Context context) {
        this.emojicons=emojicons;
        this.context=context;
    }

    @Override
    public int getCount() {
        return emojicons.size();
    }

    @Override
    public Object getItem(int position) {
        return emojicons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmojiHolder holder=null;
        if(convertView==null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_emoji, parent, false);
            holder=new EmojiHolder();
            holder.adapter_emoji_image=(ImageView)convertView.findViewById(R.id.adapter_emoji_image);
            convertView.setTag(holder);
        }
        else {
            holder=(EmojiHolder)convertView.getTag();
        }
        // Set on every bind, including for reused rows, so a row always shows the emoji at its
        // current position.
        holder.adapter_emoji_image.setImageResource(emojicons.get(position).getImageUri());
        return convertView;
    }

    /**
     * Caches the single image view so reused rows skip findViewById.
     */
    class EmojiHolder {
        ImageView adapter_emoji_image;
    }
}
