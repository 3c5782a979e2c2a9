/*
 * Lets the logged-in user write and publish a new consultation. onCreate loads the cached user
 * under the "user" key, and initViews sets up the white nav bar. The send button validates title
 * and description before consult_add posts them with the user's token to /consult/add. On a result
 * of 1 it broadcasts an empty ReplayBean on EventBus and finishes. Both the close button and the
 * back key ask for confirmation before leaving when either field has text.
 */
package com.lanberen.itooth.activity.discover;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.AskMyListModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class AskSendActivity extends BaseActivity {
    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_right_image)
    ImageView nav_right_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.asksend_question_title)
    EditText asksend_question_title;
    @BindView(R.id.asksend_question_content)
    EditText asksend_question_content;
    /**
     * Null when nothing is cached under "user". consult_add reads its token without a check, so
     * sending assumes a cached login.
     */
    LoginUserModel userModel;

    @Override
    public int initContentView() {
        return R.layout.activity_asksend;
    }

    @Override
    public String pageName() {
        return "AskSendActivity";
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
        // The cache is read once for the null check and again for the cast, and the result is null
        // when the key is absent.
        this.userModel=ACache.get(this).getAsObject("user")==null?null:(LoginUserModel) ACache.get(this).getAsObject("user");
        initViews();
    }

    private void initViews() {
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_right_image.setImageResource(R.mipmap.ic_close);
        nav_right_image.setVisibility(View.VISIBLE);
        nav_title.setText("发布咨询");
        nav_title.setTextColor(Color.parseColor("#333333"));
    }

    @OnClick({R.id.nav_right_image, R.id.asksend_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_right_image:{
                // The screen closes at once only when both fields are exactly empty. Otherwise a
                // dialog opens: "再看看" just dismisses it and leaves the text in place, and "不发了"
                // finishes. onBackPressed repeats this rule.
                if (asksend_question_title.getText().toString().equals("") &&
                        asksend_question_content.getText().toString().equals("")) {
                    finish();
                }
                else {
                    new AlertDialog.Builder(AskSendActivity.this).setTitle("提示").setMessage("你还没发布咨询，确定不发布了吗？").setPositiveButton("再看看", (dialog, i) -> {

                    }).setNegativeButton("不发了", (dialog, i) -> {
                        finish();
                    }).show();
                }
            }
            break;
            case R.id.asksend_send: {
                // The checks run in order and only the first failure is shown. A missing title
                // comes first, then a title over 35 chars (36 is rejected, 35 passes), then a
                // missing description. Length counts UTF-16 chars, not visible glyphs.
                if (TextUtils.isEmpty(asksend_question_title.getText().toString())) {
                    showToast("问题不能为空");
                }
                else if (asksend_question_title.getText().toString().length()>35) {
                    showToast("最多只能输入35个字");
                }
                else if (TextUtils.isEmpty(asksend_question_content.getText().toString())) {
                    showToast("描述不能为空");
                }
                else {
                    consult_add();
                }
            }
            break;
        }
    }

    private void consult_add() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("title", asksend_question_title.getText().toString());
        hashMap.put("description", asksend_question_content.getText().toString());
        hashMap.put("userToken", userModel.getUser().getUserToken());
        // The progress dialog opens as the request starts, and both callbacks close it. The
        // server's message is shown whether or not the result is 1.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/consult/add", hashMap, CommonUtils.getHttpRequestHead(getApplicationContext()), () -> showDialog("正在提交"), new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                showToast(JsonParse.getModelValue(response, String.class));
                if (JsonParse.getResult(response)==1) {
                    // The same empty ReplayBean event is posted after a successful reply, so
                    // subscribers get one signal for both kinds of change.
                    EventBus.getDefault().post(new AskMyListModel.ReplayBean());
                    finish();
                }
            }

            @Override
            public void onError() {
                dismissDialog();
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        hide(asksend_question_title);
    }

    @Override
    public void onBackPressed() {
        // The framework's back handling runs only when both fields are empty. Otherwise the same
        // confirm dialog as the close button decides, and finish() is called only from its "不发了"
        // button.
        if (asksend_question_title.getText().toString().equals("") &&
                asksend_question_content.getText().toString().equals("")) {
            super.onBackPressed();
        }
        else {
            new AlertDialog.Builder(AskSendActivity.this).setTitle("提示").setMessage("你还没发布咨询，确定不发布了吗？").setPositiveButton("再看看", (dialog, i) -> {

            }).setNegativeButton("不发了", (dialog, i) -> {
                finish();
            }).show();
        }
    }
}
