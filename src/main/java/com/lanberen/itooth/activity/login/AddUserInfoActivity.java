/*
 * Registers a new account from a mobile number and SMS code passed in the launching intent, plus a
 * password, nickname and optional avatar entered here. Picking an image stores its path in
 * choiceFilePath via onActivityResult. On submit, the fields are checked locally, then an RxJava
 * chain uploads the image, or uses a fixed default avatar URL when none was picked. It rejects any
 * result that does not look like a URL and posts everything to /user/register. On success the
 * user, mobile and password are cached and UserBindSuccessActivity is opened; every failure ends
 * as a toast.
 */
package com.lanberen.itooth.activity.login;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.UploadImageModel;
import com.lanberen.itooth.myview.ClearEditText;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddUserInfoActivity extends BaseActivity {

    @BindView(R.id.adduserinfo_avatar)
    SimpleDraweeView adduserinfo_avatar;
    @BindView(R.id.adduserinfo_nickname)
    ClearEditText adduserinfo_nickname;
    @BindView(R.id.adduserinfo_password)
    ClearEditText adduserinfo_password;
    @BindView(R.id.adduserinfo_regist)
    Button adduserinfo_regist;

    /**
     * Permissions needed before the camera or image chooser is opened for the avatar.
     */
    String[] permissions={
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Local path of the chosen avatar; empty means the default avatar URL is used instead of an
     * upload.
     */
    String choiceFilePath="";

    @Override
    public int initContentView() {
        return R.layout.activity_adduserinfo;
    }

    @Override
    public String pageName() {
        return "AddUserInfoActivity";
    }

    @Override
    public int setStatusBarColor() {
        return 0;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 1;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.setDark(this);
        super.onCreate(savedInstanceState);
        // Registers the permission set and rationale; grant() below continues the pending picture
        // choice.
        setPermission(permissions, getResources().getString(R.string.permission_camera));
        setOnPermissionCheckedListener(new OnPermissionCheckedListener() {
            @Override
            public void checked(boolean isAllGranted) {

            }

            @Override
            public void grant() {
                // 拍照上传
                if (myPicChoice==0) {
                    takePicture();
                }
                else {
                    // 选择图片上传
                    chooseImage();
                }
            }

            @Override
            public void delay() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 图片选择结果回传
        if (requestCode==1006&&resultCode==RESULT_OK) {
            String filePath=data.getExtras().getString("path");
            this.choiceFilePath=filePath;
            DraweeController draweeController= Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("file://"+filePath))
                    .setAutoPlayAnimations(true)
                    .build();
            adduserinfo_avatar.setController(draweeController);
        }
    }

    @OnClick({R.id.adduserinfo_close, R.id.adduserinfo_avatar, R.id.adduserinfo_regist})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.adduserinfo_close:
                finish();
                break;
            case R.id.adduserinfo_avatar:
                // 头像
                hide(adduserinfo_nickname);
                choicePic();
                break;
            case R.id.adduserinfo_regist:
                uploadUserInfo();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty password, empty nickname,
     * nickname of 26 or more characters, password shorter than 6. A 25-character name with a
     * 6-character password passes, while a 5-character password is reported only after the
     * nickname checks pass. Valid input shows the dialog and starts the register chain.
     */
    private void uploadUserInfo() {
        // 密码
        if (adduserinfo_password.getText().toString().equals("")) {
            showToast(getResources().getString(R.string.login_empty_password));
        }
        // 昵称
        else if (adduserinfo_nickname.getText().toString().equals("")) {
            showToast(getResources().getString(R.string.adduserinfo_empty_name));
        }
        else if (adduserinfo_nickname.getText().toString().length()>=26) {
            showToast(getResources().getString(R.string.adduserinfo_large_name));
        }
        // 密码长度
        else if (adduserinfo_password.getText().toString().length()<6) {
            showToast(getResources().getString(R.string.login_password_check));
        }
        else {
            showDialog(getResources().getString(R.string.adduserinfo_login));

            // The avatar stage reads the field choiceFilePath itself when it runs on the worker
            // thread.
            Observable.just("")
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String s) {
                            // 头像路径为空表示用的是默认头像
                            if (choiceFilePath.equals("")) {
                                // Fixed default avatar URL; it contains "http" and so passes the
                                // next stage's check.
                                return Observable.just("http://avatar-cdn.example/avatar_default.png");
                            }
                            else {
                                // 上传图片
                                HashMap<String, String> parms=new HashMap<>();
                                parms.put("token", ParamUtils.imageToken);
                                parms.put("x:jsonBody", "{}");
                                HashMap<String, File> fileList=new HashMap<>();
                                // Uploads the file at the path given by
                                // CommonUtils.getScalePicturePathName for the chosen image.
                                fileList.put("file", new File(CommonUtils.getScalePicturePathName(choiceFilePath)));
                                // Blocking call; it runs on the new thread chosen by subscribeOn
                                // further down.
                                Response response=httpHelper.syncUpload(fileList, "https://upload.qiniu.com/", parms);
                                if (response!=null&&response.isSuccessful()) {
                                    try {
                                        String strResponse=response.body().string();
                                        // Result 1 yields the uploaded image URL; any other result
                                        // yields the server's reason, which the next stage turns
                                        // into an error.
                                        if (JsonParse.getResult(strResponse)==1) {
                                            UploadImageModel model = JsonParse.getModelValue(strResponse, UploadImageModel.class);
                                            return Observable.just(model.getImageURL());
                                        }
                                        else {
                                            String reason=JsonParse.getModelValue(strResponse, String.class);
                                            return Observable.just(reason);
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        return Observable.just(getResources().getString(R.string.network_error));
                                    }
                                }
                                else {
                                    // Closes an unsuccessful response without reading it; a null
                                    // response skips the close, and both cases send the
                                    // network_error text onward.
                                    if (response!=null) {
                                        response.close();
                                    }
                                    return Observable.just(getResources().getString(R.string.network_error));
                                }
                            }
                        }
                    }).flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String urlOrReason) {
                            // 检测urlOrReason是否是返回错误提示信息
                            if (urlOrReason.indexOf("http")==-1) {
                                return Observable.error(new Exception(urlOrReason));
                            }
                            return Observable.just(urlOrReason);
                        }
                    }).flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String urlOrReason) {
                            HashMap<String, String> parms=new HashMap<>();
                            // For the "zh" app language the number from "regist_mobile" is sent as
                            // is; otherwise a country code is prefixed. That code comes from the
                            // cached "defaultAccount" value in the form "X&code", falling back to
                            // "TW&886" for "TW" and "CA&1" for any other language. With language
                            // TW, nothing cached and regist_mobile 5551234, this gives
                            // "886-5551234".
                            if (CommonUtils.getAppLanguage(AddUserInfoActivity.this).equals("zh")) {
                                parms.put("mobile", getIntent().getExtras().getString("regist_mobile"));
                            }
                            else {
                                String mobilePrefix="";
                                if (CommonUtils.getAppLanguage(AddUserInfoActivity.this).equals("TW"))
                                    mobilePrefix=ACache.get(AddUserInfoActivity.this).getAsString("defaultAccount")==null?"TW&886"
                                            :ACache.get(AddUserInfoActivity.this).getAsString("defaultAccount");
                                else
                                    mobilePrefix=ACache.get(AddUserInfoActivity.this).getAsString("defaultAccount")==null?"CA&1"
                                            :ACache.get(AddUserInfoActivity.this).getAsString("defaultAccount");
                                // split("&")[1] needs an "&" in the cached value; without one this
                                // index throws inside flatMap, and the chain delivers that to
                                // onError.
                                parms.put("mobile", mobilePrefix.split("&")[1]+"-"+getIntent().getExtras().getString("regist_mobile"));
                            }
                            parms.put("password", adduserinfo_password.getText().toString());
                            parms.put("name", adduserinfo_nickname.getText().toString());
                            parms.put("headurl", urlOrReason);
                            // The SMS code is taken from the "regist_code" extra; the password and
                            // name are read from the fields again here, on the worker thread.
                            parms.put("smsCode", getIntent().getExtras().getString("regist_code"));
                            // Posts to ParamUtils.URL plus "/user/register" with the headers from
                            // CommonUtils.getHttpRequestHead; the raw body goes to onNext.
                            Response response=httpHelper.syncPostWithHeadRequest(ParamUtils.URL+"/user/register", parms, CommonUtils.getHttpRequestHead(getApplicationContext()));
                            if (response!=null&&response.isSuccessful()) {
                                try {
                                    String strResponse=response.body().string();
                                    return Observable.just(strResponse);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return Observable.error(new Exception(getResources().getString(R.string.network_error)));
                                }
                            }
                            else {
                                if (response!=null) {
                                    response.close();
                                }
                                return Observable.error(new Exception(getResources().getString(R.string.network_error)));
                            }
                        }
                    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    showToast(e.getMessage());
                    dismissDialog();
                }

                @Override
                public void onNext(String strResponse) {
                    dismissDialog();
                    // Result 1 means registered; otherwise the server's reason is shown and the
                    // form stays open for another try.
                    if (JsonParse.getResult(strResponse)==1) {
                        LoginUserModel user= JsonParse.getModelValue(strResponse, LoginUserModel.class);
                        ACache aCache=ACache.get(AddUserInfoActivity.this);
                        aCache.put("user", user);
                        // Caches the raw mobile number from the intent, without any country
                        // prefix, together with the entered password.
                        aCache.put("mobile", getIntent().getExtras().getString("regist_mobile"));
                        aCache.put("password", adduserinfo_password.getText().toString());
                        // 换绑到新用户
                        Intent intent=new Intent(AddUserInfoActivity.this, UserBindSuccessActivity.class);
                        Bundle bundle=new Bundle();
                        // Passes type "newadd" to UserBindSuccessActivity; this activity is not
                        // finished.
                        bundle.putString("type", "newadd");
                        intent.putExtras(bundle);
                        AddUserInfoActivity.this.startActivity(intent);
                    }
                    else {
                        String reason=JsonParse.getModelValue(strResponse, String.class);
                        showToast(reason);
                    }
                }
            });
        }
    }

}
