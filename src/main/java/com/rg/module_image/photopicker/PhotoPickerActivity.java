/*
 * A photo picker that fills a grid with image paths read from MediaStore on a worker thread and
 * swapped in on the UI thread. Tapping a cell adds its path to the chosen list or removes it, up
 * to maxNum. The done button reports the chosen count and returns the list, and back returns
 * RESULT_CANCELED. The adapter reads the same two lists, so a cell's check mark and dimming always
 * follow the current choice.
 */
package com.rg.module_image.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanberen.itooth.R;
import com.rg.module_image.common.CommonUtils;
import com.rg.module_image.common.ParamUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 从相册选择图片：列出设备上的图片（最新的在前），最多选 maxNum 张，
 * 完成时以 "choiceImages"（文件路径列表）返回 RESULT_OK。
 * Extras in: "maxNum" (int, default 9), ParamUtils.EXTRA_SHOW_GIF (boolean, default false: gifs are left out).
 */
public class PhotoPickerActivity extends Activity {
    /**
     * Replaced only on the UI thread once loading ends; grid positions index this list.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Paths in the order they were tapped, matched with equals, so one path appears at most once.
     */
    private final ArrayList<String> choiceImages = new ArrayList<>();
    private int maxNum;
    private boolean showGif;

    private TextView doneView;
    private TextView emptyView;
    private PickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_image_picker);
        maxNum = getIntent().getIntExtra("maxNum", 9);
        showGif = getIntent().getBooleanExtra(ParamUtils.EXTRA_SHOW_GIF, false);

        findViewById(R.id.module_image_picker_back).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        doneView = (TextView) findViewById(R.id.module_image_picker_done);
        doneView.setOnClickListener(v -> {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            // The live list is put into the result, and the activity finishes right away.
            bundle.putStringArrayList("choiceImages", choiceImages);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            finish();
        });
        emptyView = (TextView) findViewById(R.id.module_image_picker_empty);
        GridView grid = (GridView) findViewById(R.id.module_image_picker_grid);
        adapter = new PickerAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(position));
        // The label shows zero of maxNum before any image has loaded.
        updateDone();
        loadImages();
    }

    /**
     * Reads the image paths from MediaStore off the main thread.
     */
    private void loadImages() {
        new Thread(() -> {
            final ArrayList<String> found = new ArrayList<>();
            // Unless gifs are wanted, rows whose MIME type is "image/gif" are left out; a null
            // selection returns every image.
            String selection = showGif ? null : MediaStore.Images.Media.MIME_TYPE + "!=?";
            String[] args = showGif ? null : new String[]{"image/gif"};
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, selection, args,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // DATA is the only projected column, so column 0 is the file path.
                    String path = cursor.getString(0);
                    // Entries whose file has gone are skipped.
                    if (path != null && new File(path).exists()) {
                        found.add(path);
                    }
                }
                cursor.close();
            }
            // The adapter reads images on the UI thread, so the list is changed only there and
            // then refreshed.
            runOnUiThread(() -> {
                images.clear();
                images.addAll(found);
                adapter.notifyDataSetChanged();
                // The empty label shows only when nothing was found.
                emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }).start();
    }

    private void toggle(int position) {
        String path = images.get(position);
        // A chosen path can always be removed, even at the limit. With maxNum 9 and nine chosen, a
        // new tap only shows the toast and changes nothing.
        if (choiceImages.contains(path)) {
            choiceImages.remove(path);
        } else if (choiceImages.size() >= maxNum) {
            Toast.makeText(this, getString(R.string.module_image_picker_max, maxNum), Toast.LENGTH_SHORT).show();
            return;
        } else {
            choiceImages.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        doneView.setText(getString(R.string.module_image_picker_done, choiceImages.size(), maxNum));
    }

    private class PickerAdapter extends BaseAdapter {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.module_image_picker_item, parent, false);
            }
            // Square cells: as tall as the column is wide.
            int size = ((GridView) parent).getColumnWidth();
            // The column width is 0 before the grid's first layout, and the cell then keeps its
            // inflated height.
            if (size > 0) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            }
            SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.module_image_picker_item_image);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.module_image_picker_item_check);
            String path = images.get(position);
            // Decoding at about 120 dp square (360 px at density 3) keeps thumbnails small in
            // memory.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(path)))
                    .setResizeOptions(new ResizeOptions(CommonUtils.dp2px(PhotoPickerActivity.this, 120), CommonUtils.dp2px(PhotoPickerActivity.this, 120)))
                    .build();
            image.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(image.getController())
                    .build());
            // Cells are recycled, so the check and the 0.6 dimming are set again on every bind
            // from choiceImages.
            boolean chosen = choiceImages.contains(path);
            check.setChecked(chosen);
            image.setAlpha(chosen ? 0.6f : 1f);
            return convertView;
        }
    }
}
