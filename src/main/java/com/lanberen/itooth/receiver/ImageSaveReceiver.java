/*
 * Saves a previewed image when the "ImagePreviewDownload" broadcast arrives. The URL from the
 * "image" extra gets a query asking for JPEG format, OKHttpHelper downloads it into
 * ParamUtils.IMAGECACHE, and a toast reports the outcome.
 */
package com.lanberen.itooth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.network.OKHttpHelper;

import java.io.File;

public class ImageSaveReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("ImagePreviewDownload")) {
            OKHttpHelper okHttpHelper=new OKHttpHelper();
            okHttpHelper.downloadFile(intent.getStringExtra("image")+"?imageView2/0/format/jpg", ParamUtils.IMAGECACHE, new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String fileName) {
                    Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
                    File fromFile=new File(fileName);
                    File toFile=new File(fileName+".jpg");
                    // On success the downloaded file is renamed to the same path plus ".jpg".
                    fromFile.renameTo(toFile);
                }

                @Override
                public void onError() {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }, null);
        }
    }
}
