/*
 * Shows local image paths as thumbnails in a list, where an entry equal to the empty string acts
 * as an add slot rather than a picture. getView reuses rows through a holder kept in the view tag
 * and builds a Fresco request for each path. It forwards taps to the supplied
 * ImageOperateListener: add for the empty entry, and open or delete for real ones. The adapter
 * reads the caller's images list directly, so the list's current contents decide what each call
 * returns.
 */
package com.lanberen.itooth.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanberen.itooth.R;
import com.rg.module_image.common.CommonUtils;

import java.util.ArrayList;

public class AddDiscoverAdapter extends BaseAdapter {
    Context context;
    /**
     * The constructor stores the caller's list itself and does not copy it, so edits the caller
     * makes show up on later getCount and getView calls.
     */
    ArrayList<String> images;
    ImageOperateListener imageOperateListener;

    public AddDiscoverAdapter(ArrayList<String> images, Context context, ImageOperateListener imageOperateListener) {
        this.images = images;
        this.context = context;
        this.imageOperateListener = imageOperateListener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ADDDiscoverViewHolder addDiscoverViewHolder=null;
        if(convertView==null) {
            addDiscoverViewHolder = new ADDDiscoverViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_adddiscover, parent, false);
            addDiscoverViewHolder.adapter_adddiscover_image= (SimpleDraweeView) convertView.findViewById(R.id.adapter_adddiscover_image);
            addDiscoverViewHolder.adapter_adddiscover_delete= (ImageView) convertView.findViewById(R.id.adapter_adddiscover_delete);
            convertView.setTag(addDiscoverViewHolder);
        }
        else {
            addDiscoverViewHolder = (ADDDiscoverViewHolder) convertView.getTag();
        }
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse("file://"+images.get(position)))
                .setResizeOptions(new ResizeOptions(CommonUtils.dp2px(context, 200), CommonUtils.dp2px(context, 200)))
                .build();
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .build();
        addDiscoverViewHolder.adapter_adddiscover_image.setController(draweeController);
        // Listeners are attached again on every bind because a reused row may have served another
        // position before. The empty-string test chooses add versus open.
        addDiscoverViewHolder.adapter_adddiscover_image.setOnClickListener(v -> {
            if (images.get(position).equals("")) {
                imageOperateListener.addImage();
            } else {
                imageOperateListener.openImage(position);
            }
        });
        addDiscoverViewHolder.adapter_adddiscover_delete.setOnClickListener(v -> imageOperateListener.deleteImage(position));

        // The delete button is hidden only for the add slot. Both branches set visibility, so a
        // reused row never keeps the state of its previous item.
        if(images.get(position).equals("")) {
            addDiscoverViewHolder.adapter_adddiscover_delete.setVisibility(View.GONE);
        }
        else {
            addDiscoverViewHolder.adapter_adddiscover_delete.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The owner implements these callbacks, and each position passed is an index into the images
     * list.
     */
    public interface ImageOperateListener {
        void addImage();
        void openImage(int position);
        void deleteImage(int position);
    }

    public class ADDDiscoverViewHolder {
        SimpleDraweeView adapter_adddiscover_image;
        ImageView adapter_adddiscover_delete;
    }
}
