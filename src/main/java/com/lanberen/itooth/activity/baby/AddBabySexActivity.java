package com.lanberen.itooth.activity.baby;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.UploadImageModel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Add a baby, step 2: sex and brushing hand, then the baby is created. Extras "model" (the
 * BabyEntity of step 1: name, birthday, local avatar path) and "from_type". Leaving by close or
 * back returns the model with the choices made (result for 1012). "Finish" uploads the avatar (if
 * one was picked), POSTs /baby/add, which answers with the whole user (the new baby is the current
 * one), stores it as ACache "user" and goes on: from the baby centre or the baby switcher back
 * there with type 1 (done) or 2 (done, now bind a toothbrush); for an account that had no baby to
 * the main screen (IndexActivity type 1).
 */
public class AddBabySexActivity extends BaseActivity {

    LoginUserModel.BabyEntity entity;
    String fromType;

    TextView addbabysex_boy;
    TextView addbabysex_girl;
    TextView addbabysex_left;
    TextView addbabysex_right;

    @Override
    public int initContentView() {
        return R.layout.activity_addbabysex;
    }

    @Override
    public String pageName() {
        return "AddBabySexActivity";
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
        setDark(this);
        super.onCreate(savedInstanceState);

        entity = (LoginUserModel.BabyEntity) getIntent().getExtras().getSerializable("model");
        fromType = getIntent().getExtras().getString("from_type");
        // First visit: right hand and two minutes of brushing, the defaults the baby centre edits.
        if (entity.getTime()==null) {
            entity.setHand(1);
            entity.setTime("120");
        }

        addbabysex_boy = (TextView) findViewById(R.id.addbabysex_boy);
        addbabysex_girl = (TextView) findViewById(R.id.addbabysex_girl);
        addbabysex_left = (TextView) findViewById(R.id.addbabysex_left);
        addbabysex_right = (TextView) findViewById(R.id.addbabysex_right);
        ((TextView) findViewById(R.id.addbabysex_name)).setText(entity.getName());
        // Binding a brush right away needs the baby centre or switcher to come back to.
        findViewById(R.id.addbabysex_bind).setVisibility(isFromBabyScreen() ? View.VISIBLE : View.GONE);

        addbabysex_boy.setOnClickListener(v -> choose(1, entity.getHand()));
        addbabysex_girl.setOnClickListener(v -> choose(0, entity.getHand()));
        addbabysex_left.setOnClickListener(v -> choose(entity.getGender(), 0));
        addbabysex_right.setOnClickListener(v -> choose(entity.getGender(), 1));
        findViewById(R.id.addbabysex_close).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.addbabysex_finish).setOnClickListener(v -> addBaby(1));
        findViewById(R.id.addbabysex_bind).setOnClickListener(v -> addBaby(2));
        choose(entity.getGender(), entity.getHand());
    }

    /**
     * gender 1 boy / 0 girl, hand 0 left / 1 right, as the baby centre sends them.
     */
    private void choose(int gender, int hand) {
        entity.setGender(gender);
        entity.setHand(hand);
        mark(addbabysex_boy, gender==1);
        mark(addbabysex_girl, gender!=1);
        mark(addbabysex_left, hand==0);
        mark(addbabysex_right, hand!=0);
    }

    private void mark(TextView view, boolean selected) {
        view.setAlpha(selected ? 1f : 0.4f);
        view.setTextColor(selected ? getResources().getColor(R.color.colorAccent) : Color.parseColor("#a3a3a3"));
    }

    private boolean isFromBabyScreen() {
        return TextUtils.equals(fromType, ParamUtils.FromBabyCenter) || TextUtils.equals(fromType, ParamUtils.FromBabySwitch);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", entity);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * @param type passed on to the baby centre or switcher: 1 done, 2 bind a toothbrush next
     */
    private void addBaby(final int type) {
        final LoginUserModel userModel = (LoginUserModel) ACache.get(this).getAsObject("user");
        showDialog(getResources().getString(R.string.addbabysex_ing));
        Observable.just(entity.getHeadurl()==null ? "" : entity.getHeadurl())
                .flatMap(path -> {
                    // No avatar picked: the server gives the baby its default one.
                    if (path.equals("")) {
                        return Observable.just("");
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("token", ParamUtils.imageToken);
                    params.put("x:jsonBody", "{}");
                    HashMap<String, File> files = new HashMap<>();
                    files.put("file", new File(CommonUtils.getScalePicturePathName(path)));
                    Response response = httpHelper.syncUpload(files, "https://upload.qiniu.com/", params);
                    try {
                        if (response!=null && response.isSuccessful()) {
                            String value = response.body().string();
                            if (JsonParse.getResult(value)==1) {
                                return Observable.just(JsonParse.getModelValue(value, UploadImageModel.class).getImageURL());
                            }
                            return Observable.<String>error(new Exception(JsonParse.getModelValue(value, String.class)));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (response!=null) {
                            response.body().close();
                        }
                    }
                    return Observable.<String>error(new Exception(getResources().getString(R.string.network_error)));
                })
                .flatMap(headurl -> {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("userToken", userModel.getUser().getUserToken());
                    params.put("name", entity.getName());
                    params.put("birthday", entity.getBirthday().toString());
                    params.put("gender", entity.getGender() + "");
                    params.put("hand", entity.getHand() + "");
                    params.put("time", entity.getTime());
                    params.put("headurl", headurl);
                    Response response = httpHelper.syncPostWithHeadRequest(ParamUtils.URL + "/baby/add", params, CommonUtils.getHttpRequestHead(getApplicationContext()));
                    try {
                        if (response!=null && response.isSuccessful()) {
                            return Observable.just(response.body().string());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (response!=null) {
                            response.body().close();
                        }
                    }
                    return Observable.<String>error(new Exception(getResources().getString(R.string.network_error)));
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(String value) {
                        dismissDialog();
                        if (JsonParse.getResult(value)!=1) {
                            showToast(JsonParse.getModelValue(value, String.class));
                            return;
                        }
                        ACache.get(AddBabySexActivity.this).put("user", JsonParse.getModelValue(value, LoginUserModel.class));
                        goOn(type);
                    }
                });
    }

    private void goOn(int type) {
        Intent intent;
        Bundle bundle = new Bundle();
        if (TextUtils.equals(fromType, ParamUtils.FromBabyCenter)) {
            intent = new Intent(this, BabyCenterActivity.class);
            bundle.putInt("type", type);
        }
        else if (TextUtils.equals(fromType, ParamUtils.FromBabySwitch)) {
            intent = new Intent(this, BabySwitchActivity.class);
            bundle.putInt("type", type);
        }
        else {
            intent = new Intent(this, IndexActivity.class);
            bundle.putInt("type", 1);
        }
        intent.putExtras(bundle);
        // Closes both add-baby steps and hands the result to the existing screen's onNewIntent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
