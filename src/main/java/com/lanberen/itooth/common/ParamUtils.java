package com.lanberen.itooth.common;

import android.content.Context;

import java.io.File;

/**
 * The app's addresses, directories, tokens and global flags.
 * Server addresses are settings (Java system properties), never fixed in the code.
 */
public class ParamUtils {

    /*********************************************
     ********* 服务器地址（来自设置） ***********
     ************************************************/
    /**
     * Base address of the app's server; every request is URL + "/path". Setting "itooth.server".
     */
    public static final String URL=System.getProperty("itooth.server", "http://127.0.0.1:8080");
    /**
     * Where multipart uploads go (images and raw brushing data); ends with "/". Setting "itooth.upload".
     */
    public static final String UPLOAD_URL=System.getProperty("itooth.upload", URL+"/upload/");
    /**
     * Base address of the partner service for popular consultations. Setting "itooth.healthsky".
     */
    public static final String MYHEALTHYSKYURL=System.getProperty("itooth.healthsky", URL);
    /**
     * Path of the popular consultations list on that service (queried with "?page=N").
     */
    public static String get_hothealthsky="/healthsky/hot";

    /*********************************************
     ********* 目录（在init中设置） ***********
     ************************************************/
    /**
     * Downloaded images (ad pictures, saved previews, scaled and shared pictures).
     */
    public static String IMAGECACHE;
    /**
     * Downloaded files (firmware).
     */
    public static String FILECACHE;
    /**
     * Raw brushing data files waiting for upload; kept until uploaded, so under the files dir.
     */
    public static String TEETHDATA;

    /**
     * Called by MyApplication before anything else: directories under the app's cache and files dirs.
     */
    public static void init(Context context) {
        IMAGECACHE=context.getCacheDir().getPath()+File.separator+"image";
        FILECACHE=context.getCacheDir().getPath()+File.separator+"file";
        TEETHDATA=context.getFilesDir().getPath()+File.separator+"teethdata";
    }

    /*********************************************
     ********* 上传凭证 ***********
     ************************************************/
    /**
     * The tokens sent with an upload also tell the upload host which kind of file it gets.
     */
    public static String imageToken="image";
    public static String dataToken="data";
    public static String discoverToken="discover";

    /*********************************************
     ********* 第三方平台 ***********
     ************************************************/
    /**
     * The app's keys on the sign-in and share platforms are not part of this build.
     */
    public static String qqAppID="";
    public static final String TWITTER_KEY="";
    public static final String TWITTER_SECRET="";

    /*********************************************
     ********* 标记 ***********
     ************************************************/
    /**
     * Set by the splash screen; a screen opened without it closes itself.
     */
    public static boolean ISSTART=false;
    /**
     * Passed as "loginType" by the starts of the main screen that follow a sign-in, so that the
     * sign-in reward is asked for.
     */
    public static boolean isLogin=true;
    /**
     * True while the home tab pulls stored records from the toothbrush.
     */
    public static boolean isUploadBLE=false;
    /**
     * The account was signed in elsewhere / the dialog that says so is showing.
     */
    public static boolean isSingleSign=false;
    public static boolean isOpenSingleSign=false;

    /**
     * "from_type" values of the add-baby steps.
     */
    public static String FromBabyCenter="FromBabyCenter";
    public static String FromBabySwitch="FromBabySwitch";

    /**
     * Notification ids of the downloads (app update, partner game).
     */
    public static int notification_notifyupdate=1001;
    public static int notification_supergame=1002;
}
