/*
 * Shared storage paths, request codes and an intent extra key for the image module.
 */
package com.rg.module_image.common;

import android.os.Environment;

import java.io.File;

public class ParamUtils {
    /*********************************************
     ********* 区分路径，所有相关路径在这里更改***********
     ************************************************/
    public static final String DIR=Environment.getExternalStorageDirectory().getPath()+File.separator+"iite";
    /**
     * Cache folder nested inside the DIR root on external storage.
     */
    public static final String IMAGECACHE=DIR+File.separator+"cache";

    /**
     * Request codes run consecutively: 1004, 1005, 1006.
     */
    public static final int RESULT_TAKECAMERA = 1004;// 拍照
    public static final int RESULT_CHOICEPIC = RESULT_TAKECAMERA+1;// 选择图片
    public static final int RESULT_CROP = RESULT_CHOICEPIC+1;// 裁剪

    public static final String EXTRA_SHOW_GIF="SHOW_GIF";
}
