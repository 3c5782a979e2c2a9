/*
 * Shows a read-only agreement page: BaseActivity receives the layout and the two status bar values
 * through the overridden methods, then onCreate fills the shared navigation bar with a back arrow
 * that finishes the activity and a title in dark grey.
 */
package com.lanberen.itooth.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;

/**
 * The user agreement, opened from the registration screen's protocol link. Read only; the back
 * arrow closes it.
 */
public class ProtocolActivity extends BaseActivity {

    @Override
    public int initContentView() {
        return R.layout.activity_protocol;
    }

    @Override
    public String pageName() {
        return "ProtocolActivity";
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
        // setDark is called before super.onCreate, so it acts before BaseActivity's own creation
        // work runs.
        setDark(this);
        super.onCreate(savedInstanceState);

        ImageView nav_left_image = (ImageView) findViewById(R.id.nav_left_image);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        // The back arrow only finishes this activity, returning to whatever started it.
        nav_left_image.setOnClickListener(v -> finish());
        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        nav_title.setText(getResources().getString(R.string.protocol_title));
        nav_title.setTextColor(Color.parseColor("#333333"));
    }
}
