/*
 * Shows a reply form for one consultation and sends the reply to the server. onCreate reads a
 * ReplayBean from the intent extra "replayBean", and initViews fills the question title and an
 * input hint from it. onClick either closes the screen or, for non-empty text, calls
 * consult_followQ, which posts the consultation id and the text to /consult/followQ. On a result
 * of 1 it broadcasts an empty ReplayBean on EventBus and finishes.
 */
package com.lanberen.itooth.activity.discover;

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
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.AskMyListModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class AskReplyActivity extends BaseActivity {
    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_right_image)
    ImageView nav_right_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.askreply_question)
    TextView askreply_question;
    @BindView(R.id.askreply_edit)
    EditText askreply_edit;
    /**
     * Set once in onCreate before initViews runs. Both initViews and consult_followQ dereference
     * it and its reply, so the launching intent must carry a ReplayBean with a non-null reply.
     */
    AskMyListModel.ReplayBean replayBean;

    @Override
    public int initContentView() {
        return R.layout.activity_askreply;
    }

    @Override
    public String pageName() {
        return "AskReplyActivity";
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
        // getExtras() returns null when the intent has no extras, so this line throws if the
        // screen is started without "replayBean".
        replayBean=(AskMyListModel.ReplayBean) getIntent().getExtras().getSerializable("replayBean");
        initViews();
    }

    private void initViews() {
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_right_image.setImageResource(R.mipmap.ic_close);
        nav_right_image.setVisibility(View.VISIBLE);
        nav_title.setText("回复留言");
        nav_title.setTextColor(Color.parseColor("#333333"));
        askreply_question.setText("问题: "+replayBean.getTitle());
        // If the reply name is empty the hint is just "回复: ". Otherwise name and rank are joined
        // with nothing between them, so name "A" and rank "B" give "回复: AB".
        askreply_edit.setHint("回复: "+(TextUtils.isEmpty(replayBean.getReply().getReplyName())?"":replayBean.getReply().getReplyName()+replayBean.getReply().getRank()));
    }

    @OnClick({R.id.nav_right_image, R.id.askreply_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            // The close button finishes at once, with no check of unsent text.
            case R.id.nav_right_image:{
                finish();
            }
            break;
            case R.id.askreply_commit:{
                // Only zero-length input is rejected, so text made only of spaces is still sent.
                if (TextUtils.isEmpty(askreply_edit.getText().toString())) {
                    showToast("回复不能为空");
                }
                else {
                    consult_followQ();
                }
            }
            break;
        }
    }

    /**
     * 提交回复
     */
    private void consult_followQ() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Appending "" turns the consultation id into the string the form map needs. replyType is
        // always sent as "0".
        hashMap.put("consultId", replayBean.getConsultId()+"");
        hashMap.put("replyType", "0");
        hashMap.put("replyContent", askreply_edit.getText().toString());
        // The lambda opens the "正在提交" progress dialog as the request starts, and both callbacks
        // below close it.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/consult/followQ", hashMap, CommonUtils.getHttpRequestHead(getApplicationContext()), () -> showDialog("正在提交"), new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                // The server's message is shown whatever the result code, so failures are reported
                // with the server's own text.
                showToast(JsonParse.getModelValue(response, String.class));
                if (JsonParse.getResult(response)==1) {
                    // The posted bean is freshly constructed and carries no data, so subscribers
                    // can learn only that a post succeeded.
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
}
