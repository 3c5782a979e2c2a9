/*
 * Lets the logged-in user change their avatar and nickname and saves the change to the server.
 * onCreate loads the cached user from ACache, fills the views from it, and registers a permission
 * listener that opens the camera or the gallery once access is granted. A picked image comes back
 * through onActivityResult into choiceFilePath, which uploadUserInfo reads later. That method
 * optionally uploads the image and sends the profile update; on success it writes the changed user
 * back to the cache, posts an event and closes the screen. choiceFilePath and userModel are the
 * state shared between these steps.
 */
package com.lanberen.itooth.activity.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateUserInfoActivity extends BaseActivity {

    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;

    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;

    @BindView(R.id.nav_title)
    TextView nav_title;

    @BindView(R.id.updateuserinfo_avatar)
    SimpleDraweeView updateuserinfo_avatar;

    @BindView(R.id.updateuserinfo_nickname)
    ClearEditText updateuserinfo_nickname;

    /**
     * Cached user loaded in onCreate; initViews reads its name and avatar URL, and the update
     * chain edits it in place before it is written back to the cache.
     */
    LoginUserModel userModel;

    //图片选择器返回文件路径
    String choiceFilePath="";

    @Override
    public int initContentView() {
        return R.layout.activity_updateuserinfo;
    }

    @Override
    public String pageName() {
        return "UpdateUserInfoActivity";
    }

    @Override
    public int setStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setDark(this);
        super.onCreate(savedInstanceState);

        // initViews dereferences userModel, so a "user" entry must already be in the cache when
        // this screen opens.
        userModel=(LoginUserModel) ACache.get(this).getAsObject("user");

        initViews();

        setPermission(permissions, getResources().getString(R.string.permission_camera));
        // Once the permissions are granted, myPicChoice decides the source: 0 takes a picture, and
        // any other value opens image selection.
        setOnPermissionCheckedListener(new OnPermissionCheckedListener() {

            @Override
            public void grant() {
                if (myPicChoice==0) {
                    takePicture();
                }
                else {
                    chooseImage();
                }
            }

            @Override
            public void delay() {

            }

            @Override
            public void checked(boolean flag) {

            }
        });
    }

    /**
     * Although declared below onCreate, this array is an instance field set at construction, so it
     * is ready when onCreate passes it to setPermission.
     */
    String[] permissions={
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private void initViews() {
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_left_image.setVisibility(View.VISIBLE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setText(getResources().getString(R.string.updateuserinfo_title));
        nav_title.setTextColor(Color.parseColor("#333333"));

        // The avatar loads from the cached head URL; setSelection then puts the cursor after the
        // current name.
        DraweeController draweeController= Fresco.newDraweeControllerBuilder().setUri(Uri.parse(userModel.getUser().getHeadurl())).setAutoPlayAnimations(true).build();
        updateuserinfo_avatar.setController(draweeController);
        updateuserinfo_nickname.setText(userModel.getUser().getName());
        updateuserinfo_nickname.setSelection(userModel.getUser().getName().length());
    }

    @OnClick({R.id.updateuserinfo_avatar,
            R.id.updateuserinfo_regist,
            R.id.nav_left_image})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.updateuserinfo_avatar:
                hide(updateuserinfo_nickname);
                //提供选择，本地选取、摄像头
                choicePic();
                break;
            case R.id.updateuserinfo_regist:
                uploadUserInfo();
                break;
            case R.id.nav_left_image:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1006 && resultCode== Activity.RESULT_OK) {
            String filePath=data.getExtras().getString("path");
            choiceFilePath=filePath;
            DraweeController draweeController= Fresco.newDraweeControllerBuilder().setUri(Uri.parse("file://"+filePath)).setAutoPlayAnimations(true).build();
            updateuserinfo_avatar.setController(draweeController);
        }
    }

    // 向服务器上传一次个人资料
    private void uploadUserInfo() {
        // Length is checked before emptiness, and both checks reject without a dialog; 26 or more
        // characters is too long, so a 25-character name goes through.
        if (updateuserinfo_nickname.getText().toString().length()>=26) {
            showToast(getResources().getString(R.string.adduserinfo_large_name));
        }
        else if(updateuserinfo_nickname.getText().toString().equals("")) {
            showToast(getResources().getString(R.string.updateuserinfo_empty));
        }
        else {
            showDialog(getResources().getString(R.string.updateuserinfo_ing));

            // The three flatMap steps run on a new thread because each makes a blocking HTTP call,
            // and results come back on the main thread for toasts and finish. An empty
            // choiceFilePath means the avatar was not changed, and it travels on as an empty
            // string.
            Observable.just(choiceFilePath)
                    // 如果没有修改头像，则下一步直接处理之前头像地址，若修改头像，先上传七牛，再处理头像地址
                    .flatMap(s->{
                        if (s.equals("")) {
                            return Observable.just(s);
                        }
                        else {
                            // 上传图片到七牛空间
                            HashMap<String, String> map=new HashMap<>();
                            map.put("token", ParamUtils.imageToken);
                            map.put("x:jsonBody", "{}");
                            HashMap<String, File> files=new HashMap<>();
                            files.put("file", new File(CommonUtils.getScalePicturePathName(choiceFilePath)));
                            Response response=httpHelper.syncUpload(files, "https://upload.qiniu.com/", map);
                            // This step emits either the uploaded image URL or a plain message. A
                            // server error text, a body read failure and a failed or missing
                            // response all become messages rather than errors, and the next step
                            // tells them apart.
                            if (response!=null && response.isSuccessful()) {
                                try {
                                    String data=response.body().string();
                                    if (JsonParse.getResult(data)==1) {
                                        UploadImageModel uploadImageModel=JsonParse.getModelValue(data, UploadImageModel.class);
                                        return Observable.just(uploadImageModel.getImageURL());
                                    }
                                    else {
                                        String errMsg=JsonParse.getModelValue(data, String.class);
                                        return Observable.just(errMsg);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return Observable.just(getResources().getString(R.string.network_error));
                                }
                            }
                            else {
                                if (response!=null) {
                                    // The unread response is closed here; on the success path,
                                    // reading the body as a string consumes it instead.
                                    response.close();
                                }
                                return Observable.just(getResources().getString(R.string.network_error));
                            }
                        }
                    })
                    .flatMap(s-> {
                        //返回的不是完整的http网址，则认为是错误上传信息
                        if (s.equals("")) {
                            return Observable.just(s);
                        }
                        else if (s.indexOf("http") == -1) {
                            return Observable.error(new Exception(s));
                        } else {
                            return Observable.just(s);
                        }
                    })
                    .flatMap(s-> {
                        // 调用修改个人资料接口
                        HashMap<String, String> map=new HashMap<>();
                        map.put("userToken", userModel.getUser().getUserToken());
                        // headurl is sent only when a new image was uploaded, so an unchanged
                        // avatar keeps its server value; name is always sent.
                        if (!s.equals("")) {
                            map.put("headurl", s);
                        }
                        map.put("name", updateuserinfo_nickname.getText().toString());
                        Response response=httpHelper.syncPostWithHeadRequest(ParamUtils.URL+"/user/update", map, CommonUtils.getHttpRequestHead(getApplicationContext()));
                        // The in-memory user is updated on any HTTP success, before the server's
                        // own result code is known; the cache receives it later only when that
                        // code is 1.
                        if (response!=null && response.isSuccessful()) {
                            if (!s.equals("")) {
                                userModel.getUser().setHeadurl(s);
                            }
                            userModel.getUser().setName(updateuserinfo_nickname.getText().toString());
                            try {
                                return Observable.just(response.body().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                                return Observable.error(new Exception(getResources().getString(R.string.network_error)));
                            }
                        }
                        else {
                            if (response!=null) {
                                response.close();
                            }
                            // An HTTP failure or a missing response ends in onError with the
                            // network error text.
                            return Observable.error(new Exception(getResources().getString(R.string.network_error)));
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors from every step land here, so the dialog shown before the
                            // chain started is dismissed on both outcomes.
                            showToast(e.getMessage());
                            dismissDialog();
                        }

                        @Override
                        public void onNext(String s) {
                            dismissDialog();
                            // The server's message is shown whatever its result. Only result 1
                            // saves the updated user under "user", posts a fresh LoginUserModel on
                            // EventBus for its subscribers and closes the screen; any other result
                            // keeps the screen open for another try.
                            String resultMsg=JsonParse.getModelValue(s, String.class);
                            showToast(resultMsg);
                            if (JsonParse.getResult(s)==1) {
                                ACache.get(UpdateUserInfoActivity.this).put("user", userModel);
                                // 修改用户信息成功
                                EventBus.getDefault().post(new LoginUserModel());
                                finish();
                            }
                        }
                    });
        }
    }
}
