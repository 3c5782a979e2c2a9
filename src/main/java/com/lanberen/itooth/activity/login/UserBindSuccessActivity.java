package com.lanberen.itooth.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.baby.AddBabyInfoActivity;
import com.lanberen.itooth.base.BaseActivity;

/**
 * Shown to a signed-in account that has no baby yet: right after registration (extra "type" =
 * "newadd"), after a login, or after the last baby was deleted. The app needs a baby, so the only
 * way on is to add one (AddBabyInfoActivity, whose last step opens the main screen); closing signs
 * the account out and returns to the welcome screen.
 */
public class UserBindSuccessActivity extends BaseActivity {

    @Override
    public int initContentView() {
        return R.layout.activity_userbindsuccess;
    }

    @Override
    public String pageName() {
        return "UserBindSuccessActivity";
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

        boolean isNew = getIntent().getExtras()!=null && "newadd".equals(getIntent().getExtras().getString("type"));
        ((TextView) findViewById(R.id.userbind_title)).setText(getResources().getString(isNew ? R.string.userbind_title_new : R.string.userbind_title_nobaby));
        findViewById(R.id.userbind_add).setOnClickListener(v -> {
            Intent intent = new Intent(this, AddBabyInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("from_type", "UserBindSuccessActivity");
            intent.putExtras(bundle);
            startActivity(intent);
        });
        findViewById(R.id.userbind_close).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, IndexActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
