/*
 * Password reset screen: the user enters a mobile number, requests an SMS code and then submits
 * the code with a new password. For any language other than "zh", a country chosen in
 * CountryActivity is kept in defaultAccount as "countryCode&countryNumber" and cached in ACache,
 * and both requests send the mobile as "countryNumber-mobile"; for "zh" the cached account is
 * removed and the bare number is sent. A successful SMS request starts a 120-second CountDownTimer
 * that disables the get-code button, and onDestroy cancels it. A successful reset returns
 * RESULT_OK and finishes.
 */
package com.lanberen.itooth.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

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

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.forget_account)
    TextView forget_account;
    @BindView(R.id.forget_mobile)
    ClearEditText forget_mobile;
    @BindView(R.id.forget_code)
    ClearEditText forget_code;
    @BindView(R.id.forget_getcode)
    TextView forget_getcode;
    @BindView(R.id.forget_password)
    ClearEditText forget_password;

    /**
     * At most one timer runs; each successful send cancels the old one before starting a new one.
     */
    CountDownTimer timer;
    /**
     * Stays null for "zh"; the paths that split it on "&" run only for other languages.
     */
    String defaultAccount;

    @Override
    public int initContentView() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    public String pageName() {
        return "ForgetPasswordActivity";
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
        setDark(ForgetPasswordActivity.this);
        super.onCreate(savedInstanceState);

        // Account is stored as "countryCode&countryNumber"; Chinese users need no country
        if (CommonUtils.getAppLanguage(this).equals("zh")) {
            // For "zh" the country is dropped from the cache and defaultAccount is left null.
            ACache.get(this).remove("defaultAccount");
        }
        else if (CommonUtils.getAppLanguage(this).equals("TW")) {
            // With nothing cached, "TW" defaults to "TW&886" and every other non-"zh" language to
            // "CA&1".
            defaultAccount=ACache.get(ForgetPasswordActivity.this).getAsString("defaultAccount")==null?
                    "TW&886":ACache.get(ForgetPasswordActivity.this).getAsString("defaultAccount");
        }
        else {
            defaultAccount=ACache.get(ForgetPasswordActivity.this).getAsString("defaultAccount")==null?
                    "CA&1":ACache.get(ForgetPasswordActivity.this).getAsString("defaultAccount");
        }

        initViews();
    }

    private void initViews() {
        // Guarded because changeDefaultAccount splits defaultAccount, which is null for "zh".
        if (!CommonUtils.getAppLanguage(this).equals("zh")) {
            changeDefaultAccount();
        }
    }

    /**
     * Shows the selected country with an icon placed between code and number
     */
    private void changeDefaultAccount() {
        // Built as code, space, the two escaped characters, " +" and number; for "CA&1" that is
        // "CA", a space at index 2, the two characters at 3 and 4, then " +1".
        SpannableString spannableString=new SpannableString(defaultAccount.split("&")[0] + " \u56fe\u7247 +" + defaultAccount.split("&")[1]);
        // The span covers code length + 1 to code length + 3, for "CA" indexes 3 to 5 exclusive,
        // so the icon replaces exactly the two escaped characters.
        spannableString.setSpan(new VerticalImageSpan(ForgetPasswordActivity.this, R.mipmap.ic_country_select),
                defaultAccount.split("&")[0].length()+ 1, defaultAccount.split("&")[0].length() + 3,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forget_account.setText(spannableString);
    }

    @OnClick({R.id.forget_close, R.id.forget_account, R.id.forget_getcode, R.id.forget_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forget_close:
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.forget_account:
                // "zh" has no country picker, so tapping the account moves focus to the mobile
                // field instead.
                if (CommonUtils.getAppLanguage(this).equals("zh")) {
                    forget_mobile.setFocusable(true);
                    forget_mobile.setFocusableInTouchMode(true);
                    forget_mobile.requestFocus();
                    show(forget_mobile);
                }
                else {
                    // Request code 1020 is the one onActivityResult checks before reading the
                    // chosen country.
                    startActivityForResult(new Intent(this, CountryActivity.class), 1020);
                }
                break;
            case R.id.forget_getcode:
                sendSms();
                break;
            case R.id.forget_commit:
                // Checks run in order and the first failing one shows its toast and leaves the
                // switch without sending; the code must be exactly 6 characters and the password
                // at least 6.
                if (forget_mobile.getText().toString().equals("")) {
                    showToast(getResources().getString(R.string.login_empty_phone));
                    break;
                }
                if (forget_code.getText().toString().equals("")) {
                    showToast(getResources().getString(R.string.login_empty_yzm));
                    break;
                }
                if (forget_code.getText().toString().length()!=6) {
                    showToast(getResources().getString(R.string.login_yzm_check));
                    break;
                }
                if (forget_password.getText().toString().equals("")) {
                    showToast(getResources().getString(R.string.login_empty_password));
                    break;
                }
                if (forget_code.getText().toString().length()<6) {
                    showToast(getResources().getString(R.string.login_password_check));
                    break;
                }
                if (forget_password.getText().toString().length()<6) {
                    showToast(getResources().getString(R.string.login_password_check));
                    break;
                }
                reset();
                break;
        }
    }

    private void sendSms() {
        if (forget_mobile.getText().toString().equals("")) {
            showToast(getResources().getString(R.string.login_empty_phone));
        }
        else {
            HashMap<String, String> params = new HashMap<String, String>();
            if (CommonUtils.getAppLanguage(this).equals("zh")) {
                params.put("mobile", forget_mobile.getText().toString());
            }
            // Other regions prefix the mobile number with the country number
            else {
                // Example: with defaultAccount "CA&1" and mobile "12345", the mobile sent is
                // "1-12345".
                params.put("mobile", defaultAccount.split("&")[1] + "-" + forget_mobile.getText().toString());
            }
            params.put("type", "1");
            httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/common/sendSMS", params,
                    CommonUtils.getHttpRequestHead(getApplicationContext()),
                    new OKHttpHelper.StartListener() {
                        @Override
                        public void onStart() {
                            
                        }
                    },
                    new OKHttpHelper.RequestListener() {
                        @Override
                        public void onSuccess(String string) {
                            // The server's message is shown whatever the result.
                            String strings = JsonParse.getModelValue(string, String.class);
                            showToast(strings);
                            // Only a result of 1 starts the countdown, and none starts once the
                            // activity is destroyed, since the timer updates its views.
                            if (JsonParse.getResult(string)!=1 || isDestroyed()) {
                                return;
                            }
                            // Block resending for two minutes
                            if (timer!=null) {
                                timer.cancel();
                            }
                            // Runs 120000 ms with a tick each 1000 ms; each tick shows whole
                            // seconds left, e.g. 119, between the two resource strings.
                            timer=new CountDownTimer(120000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Re-disabled on each tick so the button stays blocked for the
                                    // whole countdown.
                                    forget_getcode.setEnabled(false);
                                    forget_getcode.setText(getResources().getString(R.string.login_yzm_ing1)+millisUntilFinished/1000+
                                            getResources().getString(R.string.login_yzm_ing2));
                                }

                                @Override
                                public void onFinish() {
                                    forget_getcode.setEnabled(true);
                                    forget_getcode.setText(getResources().getString(R.string.login_getyzm));
                                }
                            };
                            timer.start();
                        }

                        @Override
                        public void onError() {
                            showToast(getResources().getString(R.string.network_error));
                        }
                    }
            );
        }
    }

    private void reset() {
        HashMap<String, String> params = new HashMap<String, String>();
        if (CommonUtils.getAppLanguage(this).equals("zh")) {
            params.put("mobile", forget_mobile.getText().toString());
        }
        // Other regions prefix the mobile number with the country number
        else {
            params.put("mobile", defaultAccount.split("&")[1] + "-" + forget_mobile.getText().toString());
        }
        params.put("newPassword", forget_password.getText().toString());
        params.put("smsCode", forget_code.getText().toString());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/user/changePassword", params,
                CommonUtils.getHttpRequestHead(getApplicationContext()),
                new OKHttpHelper.StartListener() {
                    @Override
                    public void onStart() {
                        // The progress dialog opens when the request starts and both callbacks
                        // dismiss it.
                        showDialog(getResources().getString(R.string.login_resetpassword_ing));
                    }
                },
                new OKHttpHelper.RequestListener() {
                    @Override
                    public void onSuccess(String string) {
                        dismissDialog();
                        String strings = JsonParse.getModelValue(string, String.class);
                        showToast(strings);
                        // Only a result of 1 ends the screen with RESULT_OK; otherwise the user
                        // stays on the form after the message.
                        if (JsonParse.getResult(string)==1) {
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }
                    }

                    @Override
                    public void onError() {
                        dismissDialog();
                        showToast(getResources().getString(R.string.network_error));
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled after destroy so pending ticks do not update the views of a finished activity.
        if (timer!=null) {
            timer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extras countryCode and countryNumber are read only for request 1020 with RESULT_OK.
        if (requestCode==1020&&resultCode==RESULT_OK) {
            // Country picked in CountryActivity
            String countryCode=data.getExtras().getString("countryCode");
            String countryNumber=data.getExtras().getString("countryNumber");
            defaultAccount=countryCode+"&"+countryNumber;
            // Cached so the next opening of this screen starts from the same country.
            ACache.get(ForgetPasswordActivity.this).put("defaultAccount", defaultAccount);
            changeDefaultAccount();
        }
    }
}
