/*
 * Lets the user set a growth target for a baby. A seek bar picks a star count from 1 to 99, and a
 * text field holds the target's description. Pressing commit with a non-empty description posts
 * babyId and userToken from the launching Intent's extras, together with the star count and the
 * text, to the task creation endpoint. When the server reports success with a task id, a
 * confirmation dialog appears, and its button returns the parsed GrowupModel to the caller under
 * "result" with RESULT_OK. The back arrow finishes without setting a result.
 */
package com.lanberen.itooth.activity.baby;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.GrowupModel;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.network.OKHttpHelper;

import java.util.HashMap;

public class GrowupTargetActivity extends BaseActivity {
    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;

    @BindView(R.id.growuptarget_seekbar)
    SeekBar growuptarget_seekbar;
    @BindView(R.id.growuptarget_starnum)
    TextView growuptarget_starnum;
    @BindView(R.id.growuptarget_message)
    EditText growuptarget_message;

    @Override
    public int initContentView() {
        return R.layout.activity_growuptarget;
    }

    @Override
    public String pageName() {
        return "GrowupTargetActivity";
    }

    @Override
    public int setStatusBarColor() {
        return getResources().getColor(R.color.colorAccent);
    }

    @Override
    public int setStatusBarTranslucent() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        nav_layout.setBackgroundColor(getResources().getColor(R.color.colorAccent));

        nav_left_image.setVisibility(View.VISIBLE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back_white);
        nav_title.setText(getResources().getString(R.string.growup_title));
        nav_title.setTextColor(Color.WHITE);

        // Progress runs from 0 to 98 and the listener adds one, so the shown count spans 1 to 99;
        // for example, the thumb at 49 shows 50. The label changes only on a progress change, so
        // until then it holds whatever text the layout gives it.
        growuptarget_seekbar.setMax(98);
        growuptarget_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                growuptarget_starnum.setText((progress+1)+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @OnClick({R.id.nav_left_image, R.id.growuptarget_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.growuptarget_commit:
                // Only an exactly empty description is rejected with the hint toast; a description
                // of spaces alone passes and is sent.
                if (!growuptarget_message.getText().toString().equals("")) {
                    createTask();
                } else {
                    showToast(getResources().getString(R.string.growup_target_hint));
                }
                break;
        }
    }

    /**
     * 创建任务
     */
    private void createTask() {
        HashMap<String, String> params=new HashMap<>();
        // getExtras() must be non-null here, so the caller has to put babyId and userToken into
        // the Intent.
        params.put("babyId", getIntent().getExtras().getString("babyId"));
        params.put("userToken", getIntent().getExtras().getString("userToken"));
        // The target is read from the label's text rather than from the seek bar, so it is the
        // 1-based value written in onProgressChanged.
        params.put("target", growuptarget_starnum.getText().toString());
        params.put("content", growuptarget_message.getText().toString());

        // The start listener opens a progress dialog and both outcomes close it. A response whose
        // result is not 1, or that lacks a task id, closes the dialog without showing anything
        // else.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/task/create", params, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                showDialog(getResources().getString(R.string.send));
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String content) {
                dismissDialog();
                if (JsonParse.getResult(content)==1) {
                    final GrowupModel model=JsonParse.getModelValue(content, GrowupModel.class);
                    if (model.getTaskId()!=null&&!model.getTaskId().equals("")) {
                        AlertDialog.Builder alertDialog;
                        // From Lollipop on, the dialog uses the myMaterialDialog style; older
                        // releases use the default dialog theme.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                            alertDialog=new AlertDialog.Builder(GrowupTargetActivity.this, R.style.myMaterialDialog);
                        } else {
                            alertDialog=new AlertDialog.Builder(GrowupTargetActivity.this);
                        }
                        alertDialog.setTitle(getResources().getString(R.string.growup_target_setting_success_title)).setMessage(getResources().getString(R.string.growup_target_setting_success_desp)).setPositiveButton(getResources().getString(R.string.commit), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The model travels as a Serializable under "result", so the
                                // caller receives it in onActivityResult after this activity
                                // finishes.
                                Intent intent=new Intent();
                                Bundle bundle=new Bundle();
                                bundle.putSerializable("result", model);
                                intent.putExtras(bundle);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }).show();
                    }
                }
            }

            @Override
            public void onError() {
                dismissDialog();
            }
        });
    }
}
