/*
 * Shows the outcome of a device bind attempt and lets the user retry, get help or leave. onCreate
 * reads the "isSuccess" and "errorResult" extras, then initViews shapes the page from them using
 * views already bound into the annotated fields by ScanResultActivity_ViewBinding. Every exit (the
 * again, cancel and back paths) starts ScanDeviceActivity with a "type" extra of 1 or 2, while
 * help opens WebActivity. A successful bind also posts a LoginUserModel on the default EventBus
 * when the user taps the again button.
 */
package com.lanberen.itooth.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.other.WebActivity;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.model.LoginUserModel;

import de.greenrobot.event.EventBus;

/**
 * 扫描结果页面
 */
public class ScanResultActivity extends BaseActivity {

    @BindView(R.id.searchresult_flag)
    ImageView searchresult_flag;
    @BindView(R.id.searchresult_desp)
    TextView searchresult_desp;
    @BindView(R.id.searchresult_again)
    TextView searchresult_again;
    @BindView(R.id.searchresult_help)
    TextView searchresult_help;
    @BindView(R.id.searchresult_cancel)
    TextView searchresult_cancel;

    // 页面配置模式：true - 绑定成功  false - 绑定失败
    boolean isSuccess=false;
    // 扫描结果页面的详细信息
    String errorResult;

    @Override
    public int initContentView() {
        return R.layout.activity_scanresult;
    }

    @Override
    public int setStatusBarTranslucent() {
        return 1;
    }

    @Override
    public int setStatusBarColor() {
        return 0;
    }

    @Override
    public String pageName() {
        return "ScanResultActivity";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setDark(this);
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Callers must supply an extras bundle; a missing "isSuccess" key reads as false, so the
        // page then shows the failure layout.
        isSuccess=getIntent().getExtras().getBoolean("isSuccess");
        // On the failure path initViews calls indexOf on this value, so callers reporting a
        // failure must pass "errorResult".
        errorResult=getIntent().getExtras().getString("errorResult");
        initViews();
    }

    private void initViews() {
        // Success hides cancel and help, leaving one button relabelled as finish; failure shows
        // the error text and a retry label.
        if (isSuccess) {
            // 绑定成功
            searchresult_cancel.setVisibility(View.GONE);
            searchresult_flag.setImageResource(R.mipmap.ic_searchdevice_success);
            searchresult_desp.setText(getResources().getString(R.string.bind_success));
            searchresult_again.setText(getResources().getString(R.string.finish));
            searchresult_help.setVisibility(View.GONE);
        } else {
            // 绑定失败
            searchresult_flag.setImageResource(R.mipmap.ic_searchdevice_failure);
            searchresult_desp.setText(errorResult);
            searchresult_again.setText(getResources().getString(R.string.bind_fail_tryagain));
            // Help is hidden when the error text contains the bind_fail_target string, so an error
            // message that includes that string shows only retry and cancel, and any other message
            // also shows help.
            if (errorResult.indexOf(getResources().getString(R.string.bind_fail_target))!=-1) {
                searchresult_help.setVisibility(View.GONE);
            } else {
                searchresult_help.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.searchresult_help, R.id.searchresult_again, R.id.searchresult_cancel})
    public void onClick(View view) {
        Intent intent=null;
        switch (view.getId()) {
            case R.id.searchresult_help:    // 帮助
                intent=new Intent(this, WebActivity.class);
                Bundle bundle1=new Bundle();
                // WebActivity receives type 1003 and the help URL from resources.
                bundle1.putInt("type", 1003);
                bundle1.putString("url", getResources().getString(R.string.help_url));
                intent.putExtras(bundle1);
                startActivity(intent);
                break;
            case R.id.searchresult_again:   // 完成 / 再试一次
                // Only a successful bind posts a LoginUserModel, which reaches whatever EventBus
                // subscribers listen for that type.
                if (isSuccess) {
                    EventBus.getDefault().post(new LoginUserModel());
                }
                intent=new Intent(this, ScanDeviceActivity.class);
                Bundle bundle2=new Bundle();
                // Type 1 follows a success and type 2 a failure; the same mapping is used by
                // onBackPressed.
                bundle2.putInt("type", isSuccess ? 1 : 2);
                intent.putExtras(bundle2);
                startActivity(intent);
                break;
            case R.id.searchresult_cancel:  // 取消
                intent=new Intent(this, ScanDeviceActivity.class);
                Bundle bundle3=new Bundle();
                // Cancel always passes type 1; it is visible only on the failure layout because
                // initViews hides it on success.
                bundle3.putInt("type", 1);
                intent.putExtras(bundle3);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it never does the default back action; it starts
        // ScanDeviceActivity like the again button but skips the EventBus post.
        Intent intent=new Intent(this, ScanDeviceActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("type", isSuccess ? 1 : 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
