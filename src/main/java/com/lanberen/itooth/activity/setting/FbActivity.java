/*
 * Lets the user type feedback and send it with a user token to the /userfeedback/send endpoint.
 * onCreate picks the token before the views are set up. It uses the logged-in user's token from
 * the cached "user" object, or a device-derived id when no user is cached. Tapping the save text
 * sends the message and closes the screen at once. The thank-you toast and the clearing of the
 * text are tied to the request's start callback.
 */
package com.lanberen.itooth.activity.setting;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.network.OKHttpHelper;

import java.util.HashMap;

public class FbActivity extends BaseActivity {
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.nav_right_text)
    TextView nav_right_text;

    @BindView(R.id.feedback_edittext)
    EditText feedback_edittext;

    LoginUserModel userModel = null;
    String userToken;

    @Override
    public int initContentView() {
        return R.layout.activity_fb;
    }

    @Override
    public String pageName() {
        return "FbActivity";
    }

    @Override
    public int setStatusBarColor() {
        return Color.WHITE;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setDark(this);
        super.onCreate(savedInstanceState);

        // The cache is read twice, once to test for null and once to cast. A missing entry leaves
        // userModel null.
        userModel = ACache.get(FbActivity.this).getAsObject("user")==null?null:(LoginUserModel) ACache.get(FbActivity.this).getAsObject("user");
        if (userModel==null) {
            // Without a cached user, a pseudo id from CommonUtils is sent as the token.
            userToken = CommonUtils.getUniquePsuedoID();
        }
        else {
            userToken = userModel.getUser().getUserToken();
        }

        initViews();
    }

    private void initViews() {
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setText(getResources().getString(R.string.fb_title));
        nav_title.setTextColor(Color.parseColor("#333333"));
        nav_right_text.setText(getResources().getString(R.string.fb_save));
        nav_right_text.setTextColor(getResources().getColor(R.color.colorAccent));
        nav_right_text.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.nav_left_image, R.id.nav_right_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.nav_right_text:
                // finish runs right after the request is handed to httpHelper, so the request
                // callbacks can run after the screen has closed.
                sendFeedBack();
                finish();
                break;
        }
    }

    private void sendFeedBack() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userToken", userToken);
        // An empty box is still sent, as an empty message.
        params.put("message", feedback_edittext.getText().toString());
        // The request carries the common headers from CommonUtils, and its success and error
        // callbacks do nothing.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/userfeedback/send", params, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                showToast(getResources().getString(R.string.fb_3q));
                feedback_edittext.setText("");
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError() {

            }
        });
    }
}
