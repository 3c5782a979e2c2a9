/*
 * Shows a list of image URLs full screen in a ViewPager, one page per URL, with a "current/total"
 * label and an optional save button. onCreate reads the intent extras first, then wires the
 * button, the pager and its page listener. The adapter and the label both read the shared urls
 * list, so it must be set before either is used. The save button reads the pager's current page
 * only when it is clicked, which is why pager can be assigned after the listener is set.
 */
package com.rg.module_image.preview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;

import java.util.ArrayList;

/**
 * 全屏图片浏览：左右翻页，点击图片关闭。
 * Extras: "urls" (ArrayList<String>), "position" (page shown first), "canDownload" (shows a save
 * button that broadcasts "ImagePreviewDownload" with the page's url as "image").
 */
public class ImagePreviewActivity extends Activity {
    /**
     * Never null once onCreate has run: a missing "urls" extra becomes an empty list.
     */
    private ArrayList<String> urls;
    private ViewPager pager;
    private TextView indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_image_preview);
        // An empty list instead of null lets getCount and showIndex run without null checks.
        urls = getIntent().getStringArrayListExtra("urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        boolean canDownload = getIntent().getBooleanExtra("canDownload", false);

        indexView = (TextView) findViewById(R.id.module_image_preview_index);
        View save = findViewById(R.id.module_image_preview_save);
        save.setVisibility(canDownload ? View.VISIBLE : View.GONE);
        save.setOnClickListener(v -> {
            // With no URLs, getCurrentItem is 0 and urls.get(0) would throw, so the click does
            // nothing.
            if (urls.isEmpty()) {
                return;
            }
            Intent intent = new Intent("ImagePreviewDownload");
            // Setting the package limits delivery of the broadcast to receivers in this app.
            intent.setPackage(getPackageName());
            intent.putExtra("image", urls.get(pager.getCurrentItem()));
            sendBroadcast(intent);
        });

        pager = (ViewPager) findViewById(R.id.module_image_preview_pager);
        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The ViewPager clamps an out-of-range position to its page count. Passing false jumps
        // straight to the page with no scroll animation.
        pager.setCurrentItem(position, false);
        // onPageSelected may not fire for the first page (for example position 0 when the pager is
        // already at 0), so the label is set directly. For example, position 2 of 5 URLs shows
        // "3/5".
        showIndex(pager.getCurrentItem());
    }

    private void showIndex(int position) {
        indexView.setText((position + 1) + "/" + urls.size());
    }

    /**
     * Each page is a freshly built drawee view, and that view is also the key ViewPager stores for
     * the page.
     */
    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the added view itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView image = new SimpleDraweeView(ImagePreviewActivity.this);
            // FIT_CENTER shows the whole image, letterboxed on black.
            image.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setBackground(new android.graphics.drawable.ColorDrawable(Color.BLACK))
                    .build());
            image.setImageURI(Uri.parse(urls.get(position)));
            // Tapping any page closes the whole preview.
            image.setOnClickListener(v -> finish());
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
