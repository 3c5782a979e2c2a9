/*
 * Static helpers for the app's screens: unit and screen sizes, time text, request headers, picture
 * scaling, device checks, the app language and sharing. The language helpers form a chain:
 * saveAppLanguage stores a code in ACache, getAppLanguage returns it or derives one from the
 * device locale, and getHttpRequestHead and setAppLanguage both build on that result.
 * getScalePicturePathName and shareImage write their pictures into ParamUtils.IMAGECACHE through
 * saveBitmap, so ParamUtils.init must have run before them; loadDir creates that directory and the
 * other two.
 */
package com.lanberen.itooth.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanberen.itooth.R;
import com.lanberen.itooth.model.LoginUserModel;

import cc.vellatec.yaxiaobai.qqapi.QQShareActivity;
import cc.vellatec.yaxiaobai.twitterapi.TwitterShareActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CommonUtils {

    private static final String TAG="iTooth";

    /**
     * Share targets: 0 QQ, 1 WeChat friends, 2 WeChat Moments, 3 Weibo, 4 Facebook, 5 Twitter.
     * QQ and Twitter have share screens in the app; the others go through Android's share sheet.
     */
    private static final int SHARE_QQ=0;
    /**
     * Only these two values are checked; every other type, 1 to 4 or anything else, takes the
     * system share-chooser branch in shareWeb and shareImage.
     */
    private static final int SHARE_TWITTER=5;

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dp*context.getResources().getDisplayMetrics().density+0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getFormatTime(long time, String pattern) {
        // A new SimpleDateFormat is made on each call, because that class keeps mutable state and
        // one instance shared across threads could mix up results.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * A time in milliseconds given as text; text that is not a number is returned as it is.
     */
    public static String getFormatTime(String time, String pattern) {
        try {
            // Surrounding spaces are trimmed before parsing; a null time throws
            // NullPointerException inside trim, which is caught, so null comes back as null.
            return getFormatTime(Long.parseLong(time.trim()), pattern);
        } catch (NumberFormatException | NullPointerException e) {
            return time;
        }
    }

    /**
     * How long ago a post or comment was published (time in milliseconds).
     */
    public static CharSequence getExtraTime(long time) {
        // A time in the future gives a negative difference and so "刚刚". Every step uses integer
        // division, so 150000 ms is 2 minutes and 119 minutes is 1 hour; from 7 days on, the full
        // date is shown.
        long diff=System.currentTimeMillis()-time;
        if (diff<60*1000L) {
            return "刚刚";
        }
        else if (diff<60*60*1000L) {
            return diff/(60*1000L)+"分钟前";
        }
        else if (diff<24*60*60*1000L) {
            return diff/(60*60*1000L)+"小时前";
        }
        else if (diff<7*24*60*60*1000L) {
            return diff/(24*60*60*1000L)+"天前";
        }
        return getFormatTime(time, "yyyy-MM-dd");
    }

    /**
     * Headers sent with every request: the signed-in user's token and the app language.
     */
    public static HashMap<String, String> getHttpRequestHead(Context context) {
        HashMap<String, String> head=new HashMap<>();
        // The token is added only when the cached "user" object is a LoginUserModel with a
        // non-null inner user; otherwise the map carries the language alone, which is set in every
        // case.
        Object user=ACache.get(context).getAsObject("user");
        if (user instanceof LoginUserModel && ((LoginUserModel) user).getUser()!=null) {
            head.put("userToken", ((LoginUserModel) user).getUser().getUserToken());
        }
        head.put("language", getAppLanguage(context));
        return head;
    }

    /**
     * The id of a mipmap resource by its name; 0 when there is none.
     */
    public static int getImage(String name) {
        try {
            // Reads the generated R.mipmap class by reflection; its fields are static ints, so
            // getInt takes null for the instance. A name with no such field returns 0, which is
            // never a valid resource id.
            return R.mipmap.class.getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }

    /**
     * The path of a copy of the picture whose longer side is at most 1280 pixels, or the picture's
     * own path when it is that small already (or can't be read).
     */
    public static String getScalePicturePathName(String path) {
        BitmapFactory.Options bounds=new BitmapFactory.Options();
        bounds.inJustDecodeBounds=true;
        // With inJustDecodeBounds set, only the size is read and no pixels are allocated. A file
        // that can't be decoded leaves outWidth and outHeight at -1, so longer is -1 and the path
        // comes back unchanged.
        BitmapFactory.decodeFile(path, bounds);
        int longer=Math.max(bounds.outWidth, bounds.outHeight);
        if (longer<=1280) {
            return path;
        }
        BitmapFactory.Options options=new BitmapFactory.Options();
        options.inSampleSize=1;
        // inSampleSize doubles until the sampled longer side fits. For 4000 px, 4000/1 and 4000/2
        // are above 1280 but 4000/4 = 1000 is not, so the picture decodes at about a quarter of
        // each side.
        while (longer/options.inSampleSize>1280) {
            options.inSampleSize*=2;
        }
        Bitmap bitmap=BitmapFactory.decodeFile(path, options);
        if (bitmap==null) {
            return path;
        }
        // The copy is named after the source file, so scaling a file with the same name again
        // overwrites the earlier copy; when the save fails, the caller gets the original path.
        File file=new File(ParamUtils.IMAGECACHE, "scale_"+new File(path).getName()+".jpg");
        return saveBitmap(bitmap, file, Bitmap.CompressFormat.JPEG) ? file.getPath() : path;
    }

    /**
     * An id of this device made from its build properties.
     */
    public static String getUniquePsuedoID() {
        String device=Build.BOARD+Build.BRAND+Build.DEVICE+Build.DISPLAY+Build.HOST+Build.ID
                +Build.MANUFACTURER+Build.MODEL+Build.PRODUCT+Build.TAGS+Build.TYPE+Build.USER;
        // nameUUIDFromBytes makes a name-based (MD5, version 3) UUID, so the same build properties
        // always give the same id; getBytes uses the platform's default charset.
        return UUID.nameUUIDFromBytes(device.getBytes()).toString();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Location services are on (needed to find Bluetooth LE devices from API 23).
     */
    public static boolean isGPSOpen(Context context) {
        LocationManager manager=(LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider being on counts as on; a device without a LocationManager counts as off.
        return manager!=null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isServiceWorked(Context context, String className) {
        ActivityManager manager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the fully qualified class name of each running service with className. From
        // Android 8, getRunningServices lists only the caller's own services, so there it can find
        // only this app's services.
        List<ActivityManager.RunningServiceInfo> services=manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the app's directories.
     */
    public static void loadDir() {
        // mkdirs creates missing parents and returns false for a directory that already exists,
        // which is ignored. The three fields are null until ParamUtils.init runs, and new
        // File(null) throws NullPointerException.
        new File(ParamUtils.IMAGECACHE).mkdirs();
        new File(ParamUtils.FILECACHE).mkdirs();
        new File(ParamUtils.TEETHDATA).mkdirs();
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    /*********************************************
     ********* 语言 ***********
     ************************************************/

    public static String getSystemLanguage(Context context) {
        return getSystemLanguageLocal(context).getLanguage();
    }

    public static Locale getSystemLanguageLocal(Context context) {
        // Resources.getSystem reports the device's locale, not the app's resources, so the locale
        // that setAppLanguage writes into a context never shows up here; context is unused.
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * The chosen app language ("zh", "TW", "en", "ja", "ko"); until one is chosen, the system's.
     */
    public static String getAppLanguage(Context context) {
        // A saved choice wins. Without one, the device locale maps as follows: Chinese with
        // country TW gives "TW", other Chinese gives "zh", Japanese and Korean give their own
        // codes, and anything else, e.g. French, gives "en".
        String language=ACache.get(context).getAsString("language");
        if (language!=null) {
            return language;
        }
        Locale locale=getSystemLanguageLocal(context);
        if (locale.getLanguage().equals("zh")) {
            return locale.getCountry().equals("TW") ? "TW" : "zh";
        }
        else if (locale.getLanguage().equals("ja") || locale.getLanguage().equals("ko")) {
            return locale.getLanguage();
        }
        return "en";
    }

    public static void saveAppLanguage(Context context, String language) {
        ACache.get(context).put("language", language);
    }

    /**
     * Switches the resources of context to the app language.
     */
    public static void setAppLanguage(Context context) {
        String language=getAppLanguage(context);
        Locale locale;
        // The codes map back to Locale constants; "en" and any code outside the five fall to
        // English.
        if (language.equals("zh")) {
            locale=Locale.SIMPLIFIED_CHINESE;
        }
        else if (language.equals("TW")) {
            locale=Locale.TRADITIONAL_CHINESE;
        }
        else if (language.equals("ja")) {
            locale=Locale.JAPANESE;
        }
        else if (language.equals("ko")) {
            locale=Locale.KOREAN;
        }
        else {
            locale=Locale.ENGLISH;
        }
        Resources resources=context.getResources();
        Configuration configuration=resources.getConfiguration();
        // The Configuration from getConfiguration is changed in place and pushed back with
        // updateConfiguration. Only this context's resources change, and text already on screen
        // keeps its old value until it is read again.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The Tencent X5 web core ships ARM code only: devices without an ARM ABI can't use it.
     */
    public static boolean x5BlackList() {
        // SUPPORTED_ABIS exists from API 21; older devices report CPU_ABI and CPU_ABI2 instead,
        // and the null check skips a missing value. Any ABI starting with "arm" clears the device,
        // while an x86-only device returns true.
        String[] abis=Build.VERSION.SDK_INT>=21 ? Build.SUPPORTED_ABIS : new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        for (String abi : abis) {
            if (abi!=null && abi.startsWith("arm")) {
                return false;
            }
        }
        return true;
    }

    /*********************************************
     ********* 第三方登录与分享 ***********
     ************************************************/

    /**
     * WeChat sign-in needs the WeChat client and its SDK, neither of which this build has.
     */
    public static void loginWeixin(Activity activity) {
        // Only shows a toast; no sign-in is started.
        Toast.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
    }

    public static void shareWeb(Activity activity, int type, String text, String url) {
        if (type==SHARE_QQ) {
            Bundle bundle=new Bundle();
            // The web-link bundle for QQShareActivity carries type 1, the text, the app name as
            // title, the url, an empty imageUrl and isQQZone false.
            bundle.putInt("type", 1);
            bundle.putString("text", text);
            bundle.putString("title", activity.getResources().getString(R.string.app_name));
            bundle.putString("url", url);
            bundle.putString("imageUrl", "");
            bundle.putBoolean("isQQZone", false);
            activity.startActivity(new Intent(activity, QQShareActivity.class).putExtras(bundle));
        }
        else if (type==SHARE_TWITTER) {
            Bundle bundle=new Bundle();
            bundle.putInt("type", 1);
            bundle.putString("text", text);
            bundle.putString("url", url);
            activity.startActivity(new Intent(activity, TwitterShareActivity.class).putExtras(bundle));
        }
        else {
            // Platforms without an in-app screen get one plain-text message, text and url joined
            // by a space, through the system chooser with a null title.
            Intent intent=new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text+" "+url);
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    /**
     * Shares a picture of view.
     */
    public static void shareImage(Activity activity, int type, View view) {
        // A view that has not been laid out reports zero size, and Bitmap.createBitmap rejects a
        // zero width or height, so nothing is shared then.
        if (view.getWidth()<=0 || view.getHeight()<=0) {
            return;
        }
        Bitmap bitmap=Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing through a Canvas over the bitmap captures the view at its current size and
        // state, without the window around it.
        view.draw(new Canvas(bitmap));
        // The timestamp gives every share its own file; a failed save ends the share silently.
        File file=new File(ParamUtils.IMAGECACHE, "share_"+System.currentTimeMillis()+".png");
        if (!saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG)) {
            return;
        }
        if (type==SHARE_QQ) {
            Bundle bundle=new Bundle();
            bundle.putInt("type", 2);
            bundle.putString("imageUrl", file.getPath());
            bundle.putBoolean("isQQZone", false);
            activity.startActivity(new Intent(activity, QQShareActivity.class).putExtras(bundle));
        }
        else if (type==SHARE_TWITTER) {
            Bundle bundle=new Bundle();
            bundle.putInt("type", 2);
            bundle.putString("imageUrl", Uri.fromFile(file).toString());
            activity.startActivity(new Intent(activity, TwitterShareActivity.class).putExtras(bundle));
        }
        else {
            // Other apps read the picture through the media store.
            String uri;
            try {
                // insertImage returns a content URI string or null; with null, no chooser is
                // shown.
                uri=MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getPath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                uri=null;
            }
            if (uri!=null) {
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                activity.startActivity(Intent.createChooser(intent, null));
            }
        }
    }

    private static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        // The parent directory is created here, so saving works even if loadDir was not called.
        // Quality 85 affects JPEG only, since PNG ignores it. try-with-resources closes the
        // stream, and the result is compress's own success flag.
        file.getParentFile().mkdirs();
        try (OutputStream out=new FileOutputStream(file)) {
            return bitmap.compress(format, 85, out);
        } catch (IOException e) {
            return false;
        }
    }
}
