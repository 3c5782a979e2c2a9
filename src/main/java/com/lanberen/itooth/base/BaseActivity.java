package com.lanberen.itooth.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lanberen.itooth.R;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.common.PermissionsUtils;
import com.lanberen.itooth.fragment.other.SingleSignDialogFragment;
import com.lanberen.itooth.model.SingleSignModel;
import com.lanberen.itooth.myview.ActionSheetFragment;
import com.lanberen.itooth.network.OKHttpHelper;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Base of every screen: content view and ButterKnife binding, status bar, EventBus registration,
 * HTTP helper, toasts and the loading dialog, the permission check, picture taking/choosing, and
 * the hand-off of toothbrush commands to BLEService.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Toothbrush commands go to BLEService as a start Intent with the extras "command" (int) and
     * "value" (String, may be null), the same form BLEReceiver uses.
     */
    private static final String BLE_SERVICE="com.lanberen.itooth.bluetooth.BLEService";
    private static final int COMMAND_CONNECT=100;
    private static final int REQUEST_ENABLE_BT=1001;

    public OKHttpHelper httpHelper=new OKHttpHelper();

    /**
     * True between onPause and onResume.
     */
    public boolean isPause=false;

    /**
     * The choice of choicePic: 0 take a picture, 1 choose one.
     */
    public int myPicChoice=0;

    /**
     * Address of the toothbrush to connect to.
     */
    public String scanName="";

    private boolean dark=false;
    private Toast toast;
    private ProgressDialog progressDialog;

    private String[] permissions=new String[0];
    private String permissionRationale="";
    private OnPermissionCheckedListener onPermissionCheckedListener;
    private OnBLEOpenListener onBLEOpenListener;

    /**
     * Where the camera writes the picture being taken.
     */
    private Uri cameraUri;

    public interface OnPermissionCheckedListener {
        /**
         * After each check: whether every permission is granted.
         */
        void checked(boolean isAllGranted);

        /**
         * Every permission is granted.
         */
        void grant();

        /**
         * The user refused (or sent to the system settings to grant them there).
         */
        void delay();
    }

    public interface OnBLEOpenListener {
        /**
         * The answer to the request to switch Bluetooth on.
         */
        void state(boolean isOpen);
    }

    /**
     * Layout of the screen.
     */
    public abstract int initContentView();

    /**
     * Name of the screen for page statistics.
     */
    public abstract String pageName();

    /**
     * Colour of the status bar (0 = transparent).
     */
    public abstract int setStatusBarColor();

    /**
     * 1: the content reaches under a transparent status bar (see adjustStatusBar); 0: it doesn't.
     */
    public abstract int setStatusBarTranslucent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null) {
            cameraUri=savedInstanceState.getParcelable("cameraUri");
        }
        setContentView(initContentView());
        ButterKnife.bind(this);
        initStatusBar();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPause=false;
        MobclickAgent.onPageStart(pageName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause=true;
        MobclickAgent.onPageEnd(pageName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraUri", cameraUri);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The account was signed in on another device: the screen in front says so and offers to sign
     * in again.
     */
    @Subscribe(threadMode=ThreadMode.MainThread)
    public void onEventMainThread(SingleSignModel model) {
        ParamUtils.isSingleSign=true;
        if (!isPause && !ParamUtils.isOpenSingleSign) {
            ParamUtils.isOpenSingleSign=true;
            new SingleSignDialogFragment().show(getFragmentManager(), "SingleSignDialogFragment");
        }
    }

    /*********************************************
     ********* 状态栏 ***********
     ************************************************/

    /**
     * Dark status bar icons (for light status bars). May be called before super.onCreate.
     */
    public void setDark(Activity activity) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dark=true;
            if (activity.getWindow().peekDecorView()!=null) {
                ((BaseActivity) activity).initStatusBar();
            }
        }
    }

    private void initStatusBar() {
        Window window=getWindow();
        if (Build.VERSION.SDK_INT>=21) {
            int flags=window.getDecorView().getSystemUiVisibility();
            if (setStatusBarTranslucent()==1) {
                flags|=View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            if (dark && Build.VERSION.SDK_INT>=23) {
                flags|=View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(setStatusBarColor());
        }
        else if (Build.VERSION.SDK_INT>=19 && setStatusBarTranslucent()==1) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Gives a spacer view at the top of a translucent screen the height of the status bar.
     */
    public void adjustStatusBar(View view) {
        int height=0;
        if (Build.VERSION.SDK_INT>=19) {
            int id=getResources().getIdentifier("status_bar_height", "dimen", "android");
            height=id>0 ? getResources().getDimensionPixelSize(id) : 0;
        }
        ViewGroup.LayoutParams params=view.getLayoutParams();
        params.height=height;
        view.setLayoutParams(params);
    }

    /*********************************************
     ********* 提示 ***********
     ************************************************/

    public void showToast(String msg) {
        if (toast==null) {
            toast=Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        else {
            toast.setText(msg);
        }
        toast.show();
    }

    /**
     * The loading dialog with msg.
     */
    public void showDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog==null) {
            progressDialog=new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissDialog() {
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A list of choices at the bottom of the screen.
     */
    public void showChoice(String[] items, String title, String cancel, ActionSheetFragment.OnItemClickListener listener) {
        ActionSheetFragment.build(getSupportFragmentManager())
                .setChoice(ActionSheetFragment.CHOICE.ITEM)
                .setTitle(title)
                .setCancelTitle(cancel)
                .setListItems(items, listener)
                .show();
    }

    /**
     * Opens intent; the listed views (each with the id of its counterpart on the new screen) go
     * over in a cross-fade.
     */
    public void screenTransitAnimByPair(Intent intent, Pair<? extends View, Integer>... views) {
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /*********************************************
     ********* 软键盘 ***********
     ************************************************/

    public void show(View view) {
        view.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows the keyboard for the view that has the focus.
     */
    public void show() {
        View view=getCurrentFocus();
        if (view!=null) {
            show(view);
        }
    }

    public void hide(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /*********************************************
     ********* 权限 ***********
     ************************************************/

    /**
     * The permissions the next checkPermission asks for, and why (shown when they are refused).
     */
    public void setPermission(String[] permissions, String rationale) {
        this.permissions=permissions;
        this.permissionRationale=rationale;
    }

    public void setOnPermissionCheckedListener(OnPermissionCheckedListener listener) {
        this.onPermissionCheckedListener=listener;
    }

    /**
     * Asks for the permissions of setPermission that are missing; the listener gets the answer.
     */
    public void checkPermission() {
        if (PermissionsUtils.lacksPermissions(this, permissions)) {
            PermissionsUtils.requestPermissions(this, permissions);
        }
        else if (onPermissionCheckedListener!=null) {
            onPermissionCheckedListener.checked(true);
            onPermissionCheckedListener.grant();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode!=100 || onPermissionCheckedListener==null) {
            return;
        }
        final OnPermissionCheckedListener listener=onPermissionCheckedListener;
        ArrayList<String> denied=new ArrayList<>();
        for (String permission : this.permissions) {
            if (PermissionsUtils.lacksPermissions(this, permission)) {
                denied.add(permission);
            }
        }
        listener.checked(denied.isEmpty());
        if (denied.isEmpty()) {
            listener.grant();
            return;
        }
        // Permissions refused for good can only be granted in the system settings.
        final boolean askAgain=PermissionsUtils.hasDelayAllPermissions(this, denied.toArray(new String[denied.size()]));
        new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(permissionRationale)
                .setCancelable(false)
                .setPositiveButton(R.string.commit, (dialog, which) -> {
                    if (askAgain) {
                        PermissionsUtils.requestPermissions(this, this.permissions);
                    }
                    else {
                        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
                        listener.delay();
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> listener.delay())
                .show();
    }

    /*********************************************
     ********* 图片 ***********
     ************************************************/

    /**
     * Take a picture or choose one (myPicChoice), after the permission check; the square picture
     * comes back to onActivityResult as request RESULT_CROP with its file in "path".
     */
    public void choicePic() {
        ActionSheetFragment.build(getSupportFragmentManager())
                .setChoice(ActionSheetFragment.CHOICE.ITEM)
                .setCancelTitle(getResources().getString(R.string.cancel))
                .setListItems(new String[]{getString(R.string.picture_take), getString(R.string.picture_album)}, position -> {
                    myPicChoice=position;
                    checkPermission();
                })
                .show();
    }

    public void takePicture() {
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            cameraUri=getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } catch (RuntimeException e) {
            cameraUri=null;
        }
        // Without a place to write to, the camera returns a small picture in the result.
        if (cameraUri!=null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        }
        startActivityForResult(intent, com.rg.module_image.common.ParamUtils.RESULT_TAKECAMERA);
    }

    public void chooseImage() {
        Intent intent=new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, com.rg.module_image.common.ParamUtils.RESULT_CHOICEPIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_ENABLE_BT) {
            boolean open=resultCode==RESULT_OK;
            if (onBLEOpenListener!=null) {
                onBLEOpenListener.state(open);
            }
            if (open) {
                connect(scanName);
            }
        }
        else if (resultCode==RESULT_OK && requestCode==com.rg.module_image.common.ParamUtils.RESULT_TAKECAMERA) {
            Bitmap bitmap=cameraUri!=null ? decode(cameraUri)
                    : data!=null && data.getExtras()!=null ? (Bitmap) data.getExtras().get("data") : null;
            crop(bitmap);
        }
        else if (resultCode==RESULT_OK && requestCode==com.rg.module_image.common.ParamUtils.RESULT_CHOICEPIC
                && data!=null && data.getData()!=null) {
            crop(decode(data.getData()));
        }
    }

    /**
     * The picture at uri, scaled down to about 1280 pixels on the longer side.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options options=new BitmapFactory.Options();
            options.inJustDecodeBounds=true;
            try (InputStream in=getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longer=Math.max(options.outWidth, options.outHeight);
            options=new BitmapFactory.Options();
            options.inSampleSize=1;
            while (longer/options.inSampleSize>1280) {
                options.inSampleSize*=2;
            }
            try (InputStream in=getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Cuts the middle square out of bitmap, saves it and hands it on as request RESULT_CROP.
     */
    private void crop(Bitmap bitmap) {
        if (bitmap==null) {
            return;
        }
        int side=Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square=Bitmap.createBitmap(bitmap, (bitmap.getWidth()-side)/2, (bitmap.getHeight()-side)/2, side, side);
        if (side>640) {
            square=Bitmap.createScaledBitmap(square, 640, 640, true);
        }
        File file=new File(ParamUtils.IMAGECACHE, "crop_"+System.currentTimeMillis()+".jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out=new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return;
        }
        onActivityResult(com.rg.module_image.common.ParamUtils.RESULT_CROP, RESULT_OK, new Intent().putExtra("path", file.getPath()));
    }

    /*********************************************
     ********* 蓝牙 ***********
     ************************************************/

    public void setBleOpenListener(OnBLEOpenListener listener) {
        this.onBLEOpenListener=listener;
    }

    /**
     * Remembers the toothbrush and runs the permission check, whose grant opens Bluetooth.
     */
    public void checkBLEPermission(String name) {
        scanName=name;
        checkPermission();
    }

    /**
     * Connects to the toothbrush name; when Bluetooth is off, asks the user to switch it on first
     * (the answer goes to the OnBLEOpenListener).
     */
    public void openBlueTooth(String name) {
        scanName=name;
        BluetoothAdapter adapter=BluetoothAdapter.getDefaultAdapter();
        if (adapter==null) {
            if (onBLEOpenListener!=null) {
                onBLEOpenListener.state(false);
            }
        }
        else if (!adapter.isEnabled()) {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
        }
        else {
            connect(name);
        }
    }

    private void connect(String name) {
        if (!TextUtils.isEmpty(name)) {
            sendCommandWithName(COMMAND_CONNECT, name);
        }
    }

    public void sendCommand(int command) {
        startBLEService(command, null);
    }

    public void sendCommandWidthValue(int command, String value) {
        startBLEService(command, value);
    }

    /**
     * A command whose value is a name: the toothbrush address (100) or a file path (300).
     */
    public void sendCommandWithName(int command, String name) {
        startBLEService(command, name);
    }

    /**
     * Drops the toothbrush link on purpose: stops the reconnect attempts (BLE_RETRY_DIS to
     * BLEReceiver) and stops BLEService.
     */
    public void closeBLEWithoutRetry() {
        sendBroadcast(new Intent("BLE_RETRY_DIS").setPackage(getPackageName()));
        stopService(new Intent().setClassName(this, BLE_SERVICE));
    }

    private void startBLEService(int command, String value) {
        Intent intent=new Intent().setClassName(this, BLE_SERVICE);
        Bundle bundle=new Bundle();
        bundle.putInt("command", command);
        bundle.putString("value", value);
        intent.putExtras(bundle);
        startService(intent);
    }
}
