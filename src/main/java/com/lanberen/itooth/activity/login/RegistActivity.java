/*
 * Drives the phone sign-up screen opened from LoginActivity with a shared-element transition: the
 * user requests an SMS code from /common/sendSMS, then the number and six-digit code are passed to
 * AddUserInfoActivity. Outside the "zh" language a country prefix, kept as "code&number" in
 * defaultAccount and ACache, is shown on the account label and prepended to the number sent for
 * the code. Third-party buttons do not log in here; they set LoginActivity.choiceThirdPart and
 * close, so LoginActivity replays the click on resume. A CountDownTimer disables the get-code
 * button for two minutes after a successful send and is cancelled on destroy.
 */
package com.lanberen.itooth.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.kale.activityoptions.transition.TransitionCompat;
import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.myview.ClearEditText;
import com.lanberen.itooth.myview.VerticalImageSpan;
import com.lanberen.itooth.network.OKHttpHelper;

import java.util.HashMap;

public class RegistActivity extends BaseActivity {

    @BindView(R.id.regist_mobile)
    ClearEditText regist_mobile;
    @BindView(R.id.regist_code)
    ClearEditText regist_code;
    @BindView(R.id.regist_getcode)
    TextView regist_getcode;
    @BindView(R.id.regist_weibo)
    ImageView regist_weibo;
    @BindView(R.id.regist_qq)
    ImageView regist_qq;
    @BindView(R.id.regist_weixin)
    ImageView regist_weixin;
    @BindView(R.id.regist_facebook)
    ImageView regist_facebook;
    @BindView(R.id.regist_twitter)
    ImageView regist_twitter;
    @BindView(R.id.regist_account)
    TextView regist_account;

    /**
     * Country as "code&number", e.g. "TW&886"; left null when the language is "zh".
     */
    String defaultAccount;

    @Override
    public int initContentView() {
        return R.layout.activity_regist;
    }

    @Override
    public String pageName() {
        return "RegistActivity";
    }

    @Override
    public int setStatusBarTranslucent() {
        return 1;
    }

    @Override
    public int setStatusBarColor() {
        return 0;
    }

    @OnClick({R.id.regist_close, R.id.regist_protocol, R.id.regist_regist, R.id.regist_login, R.id.regist_weixin, R.id.regist_qq, R.id.regist_weibo, R.id.regist_getcode, R.id.regist_facebook, R.id.regist_twitter, R.id.regist_account})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.regist_close:
                // Every exit goes through TransitionCompat.finishAfterTransition, as onBackPressed
                // does, to close the transition started in onCreate.
                TransitionCompat.finishAfterTransition(this);
                break;
            case R.id.regist_account:
                if (CommonUtils.getAppLanguage(this).equals("zh")) {
                    regist_mobile.setFocusable(true);
                    regist_mobile.setFocusableInTouchMode(true);
                    regist_mobile.requestFocus();
                    show(regist_mobile);
                }
                else {
                    Intent intent_country=new Intent(this, CountryActivity.class);
                    startActivityForResult(intent_country, 1020);
                }
                break;
            case R.id.regist_getcode:
                sendSms();
                break;
            case R.id.regist_protocol:
                Intent intent = new Intent(this, ProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.regist_regist:
                // Checks run in order: empty number, empty code, code not exactly six characters;
                // the first failure toasts and returns.
                if (regist_mobile.getText().toString().equals("")) {
                    showToast(getResources().getString(R.string.login_empty_phone));
                    return;
                }
                if (regist_code.getText().toString().equals("")) {
                    showToast(getResources().getString(R.string.login_empty_yzm));
                    return;
                }
                if (regist_code.getText().toString().length()!=6) {
                    showToast(getResources().getString(R.string.login_yzm_check));
                    return;
                }
                // Caches the country before moving on so LoginActivity.onResume picks it up when
                // the user returns there.
                if (!CommonUtils.getAppLanguage(this).equals("zh")) {
                    ACache.get(this).put("defaultAccount", defaultAccount);
                }
                Intent intent_regist = new Intent(this, AddUserInfoActivity.class);
                Bundle bundle_regist = new Bundle();
                // Only the bare typed number is passed, without the country prefix that sendSms
                // adds.
                bundle_regist.putString("regist_mobile", regist_mobile.getText().toString());
                bundle_regist.putString("regist_code", regist_code.getText().toString());
                intent_regist.putExtras(bundle_regist);
                startActivity(intent_regist);
                break;
            case R.id.regist_weibo:
                // Records the choice for LoginActivity.onResume, which clicks the matching button
                // after this screen closes.
                LoginActivity.choiceThirdPart=1002;
                TransitionCompat.finishAfterTransition(this);
                break;
            case R.id.regist_qq:
                LoginActivity.choiceThirdPart=1001;
                TransitionCompat.finishAfterTransition(this);
                break;
            case R.id.regist_weixin:
                LoginActivity.choiceThirdPart=1000;
                TransitionCompat.finishAfterTransition(this);
                break;
            case R.id.regist_facebook:
                LoginActivity.choiceThirdPart=1015;
                TransitionCompat.finishAfterTransition(this);
                break;
            case R.id.regist_twitter:
                LoginActivity.choiceThirdPart=1016;
                TransitionCompat.finishAfterTransition(this);
                break;
            case R.id.regist_login:
                TransitionCompat.finishAfterTransition(this);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setDark(this);
        super.onCreate(savedInstanceState);
        // Starts the entry side of the shared-element transition begun in LoginActivity.
        TransitionCompat.startTransition(this, R.layout.activity_regist);
        // Same country rule as LoginActivity: "zh" clears it, "TW" defaults to "TW&886", other
        // languages to "CA&1".
        if (CommonUtils.getAppLanguage(this).equals("zh")) {
            ACache.get(this).remove("defaultAccount");
        }
        else if (CommonUtils.getAppLanguage(this).equals("TW")) {
            defaultAccount=ACache.get(this).getAsString("defaultAccount")==null?"TW&886":ACache.get(this).getAsString("defaultAccount");
        }
        else {
            defaultAccount=ACache.get(this).getAsString("defaultAccount")==null?"CA&1":ACache.get(this).getAsString("defaultAccount");
        }
        initViews();
    }

    private void initViews() {
        if (CommonUtils.getAppLanguage(this).equals("zh")) {
            regist_facebook.setVisibility(View.GONE);
            regist_twitter.setVisibility(View.GONE);
        }
        else {
            regist_weixin.setVisibility(View.GONE);
            regist_qq.setVisibility(View.GONE);
            regist_weibo.setVisibility(View.GONE);
            changeDefaultAccount();
        }
    }

    private void changeDefaultAccount() {
        // Text is "code placeholder +number"; the span from code length + 1 to + 3 swaps the two
        // placeholder characters for the country icon, e.g. 3 to 5 for "CA&1".
        SpannableString spannableString=new SpannableString(defaultAccount.split("&")[0]+" 图片 +"+defaultAccount.split("&")[1]);
        spannableString.setSpan(new VerticalImageSpan(this, R.mipmap.ic_country_select), defaultAccount.split("&")[0].length()+1, defaultAccount.split("&")[0].length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        regist_account.setText(spannableString);
    }

    private void sendSms() {
        if (regist_mobile.getText().toString().equals("")) {
            showToast(getResources().getString(R.string.login_empty_phone));
        }
        else {
            HashMap<String, String> params=new HashMap<>();
            if (CommonUtils.getAppLanguage(this).equals("zh")) {
                params.put("mobile", regist_mobile.getText().toString());
            }
            else {
                // Outside "zh" the number is sent as country number, hyphen, typed digits, e.g.
                // "886-123456" for "TW&886".
                params.put("mobile", defaultAccount.split("&")[1]+"-"+regist_mobile.getText().toString());
            }
            params.put("type", "0");
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/common/sendSMS", params, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
                @Override
                public void onStart() {

                }
            }, new OKHttpHelper.RequestListener() {
                @Override
                public void onSuccess(String string) {
                    // The server message is toasted whatever the result, before the success check.
                    String strings=JsonParse.getModelValue(string, String.class);
                    showToast(strings);

                    // The countdown starts only on result 1 and while the activity is alive, so no
                    // timer is started for destroyed views.
                    if (JsonParse.getResult(string)!=1 || isDestroyed()) {
                        return;
                    }
                    // Cancels a previous countdown so two timers never write the button label at
                    // once.
                    if (timer!=null) {
                        timer.cancel();
                    }
                    // Two minutes in one-second ticks; each tick disables the button and shows
                    // whole seconds left, e.g. 45000 ms left gives 45.
                    timer=new CountDownTimer(120000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            regist_getcode.setEnabled(false);
                            regist_getcode.setText(getResources().getString(R.string.login_yzm_ing1)+millisUntilFinished/1000+getResources().getString(R.string.login_yzm_ing2));
                        }

                        @Override
                        public void onFinish() {
                            // Re-enables the button and restores its label when the two minutes
                            // end.
                            regist_getcode.setEnabled(true);
                            regist_getcode.setText(getResources().getString(R.string.login_getyzm));
                        }
                    };
                    timer.start();
                }

                @Override
                public void onError() {
                    showToast(getResources().getString(R.string.network_error));
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        TransitionCompat.finishAfterTransition(this);
    }

    /**
     * Countdown for the get-code button; null until the first successful send.
     */
    CountDownTimer timer;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops pending ticks that would otherwise update views of a destroyed screen.
        if (timer!=null) {
            timer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same country-picker handling as LoginActivity: the returned code and number are stored
        // as "code&number", cached and redrawn.
        if (requestCode==1020&&resultCode==RESULT_OK) {
            String countryCode=data.getExtras().getString("countryCode");
            String countryNumber=data.getExtras().getString("countryNumber");
            defaultAccount=countryCode+"&"+countryNumber;
            ACache.get(this).put("defaultAccount", defaultAccount);
            changeDefaultAccount();
        }
        else if (requestCode==1314){
            // Refreshes only when a country is cached; otherwise the current one stays.
            if (ACache.get(this).getAsString("defaultAccount")!=null) {
                defaultAccount=ACache.get(RegistActivity.this).getAsString("defaultAccount");
                changeDefaultAccount();
            }
        }
    }
}
