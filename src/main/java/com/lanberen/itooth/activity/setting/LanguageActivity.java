/*
 * Lets the user pick one of five app languages, marking the choice with a check image, and saves
 * it only when the save text is tapped. choice starts from the stored app language code. Each row
 * tap overwrites choice, hides all five marks through restoreLanguage and shows the tapped row's
 * mark. Saving stores the code and shows a dialog for two seconds. It then starts IndexActivity
 * with type 5 and flags that clear the activities above it. Leaving with the back arrow discards
 * an unsaved pick.
 */
package com.lanberen.itooth.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.activity.login.IndexActivity;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.CommonUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LanguageActivity extends BaseActivity {
    /**
     * Language code currently marked on screen: "zh", "TW", "en", "ja" or "ko". The Traditional
     * Chinese code is the only one written in uppercase.
     */
    String choice;

    @BindView(R.id.nav_layout)
    RelativeLayout nav_layout;
    @BindView(R.id.nav_left_image)
    ImageView nav_left_image;
    @BindView(R.id.nav_title)
    TextView nav_title;
    @BindView(R.id.nav_right_text)
    TextView nav_right_text;

    @BindView(R.id.language_zh_choice)
    ImageView language_zh_choice;
    @BindView(R.id.language_tw_choice)
    ImageView language_tw_choice;
    @BindView(R.id.language_en_choice)
    ImageView language_en_choice;
    @BindView(R.id.language_jp_choice)
    ImageView language_jp_choice;
    @BindView(R.id.language_ko_choice)
    ImageView language_ko_choice;

    @Override
    public int initContentView() {
        return R.layout.activity_language;
    }

    @Override
    public String pageName() {
        return "LanguageActivity";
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
        super.onCreate(savedInstanceState);
        setDark(this);

        // The stored code is read before initViews because initViews uses it to mark the current
        // row.
        choice = CommonUtils.getAppLanguage(getApplicationContext());
        initViews();
    }

    private void initViews() {
        nav_layout.setBackgroundColor(Color.WHITE);
        nav_left_image.setImageResource(R.mipmap.ic_arrow_back);
        nav_title.setText(getResources().getString(R.string.language));
        nav_title.setTextColor(Color.parseColor("#333333"));
        nav_right_text.setText(getResources().getString(R.string.teethnotify_save));
        nav_right_text.setTextColor(getResources().getColor(R.color.colorAccent));

        // A code that matches none of the five makes no mark visible here.
        if (choice.equals("zh")) {
            language_zh_choice.setVisibility(View.VISIBLE);
        }
        else if (choice.equals("en")) {
            language_en_choice.setVisibility(View.VISIBLE);
        }
        else if (choice.equals("ja")) {
            language_jp_choice.setVisibility(View.VISIBLE);
        }
        else if (choice.equals("TW")) {
            language_tw_choice.setVisibility(View.VISIBLE);
        }
        else if (choice.equals("ko")) {
            language_ko_choice.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.nav_left_image, R.id.nav_right_text, R.id.language_zh_layout, R.id.language_tw_layout, R.id.language_en_layout, R.id.language_jp_layout, R.id.language_ko_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.language_zh_layout:
                choice = "zh";
                // Hiding every mark first leaves exactly one visible after a tap, whatever was
                // marked before.
                restoreLanguage();
                language_zh_choice.setVisibility(View.VISIBLE);
                break;
            case R.id.language_tw_layout:
                choice = "TW";
                restoreLanguage();
                language_tw_choice.setVisibility(View.VISIBLE);
                break;
            case R.id.language_en_layout:
                choice = "en";
                restoreLanguage();
                language_en_choice.setVisibility(View.VISIBLE);
                break;
            case R.id.language_jp_layout:
                choice = "ja";
                restoreLanguage();
                language_jp_choice.setVisibility(View.VISIBLE);
                break;
            case R.id.language_ko_layout:
                choice = "ko";
                restoreLanguage();
                language_ko_choice.setVisibility(View.VISIBLE);
                break;
            case R.id.nav_left_image:
                finish();
                break;
            case R.id.nav_right_text:
                // This is the only path that persists choice; the row taps change it in memory
                // only.
                CommonUtils.saveAppLanguage(getApplicationContext(), choice);
                showDialog(getResources().getString(R.string.setting_language));
                // The timer fires once after two seconds. The io scheduler only hosts the wait,
                // and observeOn brings call back to the main thread, where the dialog and
                // startActivity run.
                Observable.timer(2, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                dismissDialog();
                                Intent intent = new Intent(LanguageActivity.this, IndexActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 5);
                                intent.putExtras(bundle);
                                // CLEAR_TOP removes the activities above an existing IndexActivity
                                // in the task, this screen included. SINGLE_TOP hands the intent
                                // to that instance instead of creating a new one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        });
                break;
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the rows keep their layout while their marks are hidden.
     */
    private void restoreLanguage() {
        language_zh_choice.setVisibility(View.INVISIBLE);
        language_en_choice.setVisibility(View.INVISIBLE);
        language_jp_choice.setVisibility(View.INVISIBLE);
        language_tw_choice.setVisibility(View.INVISIBLE);
        language_ko_choice.setVisibility(View.INVISIBLE);
    }
}
