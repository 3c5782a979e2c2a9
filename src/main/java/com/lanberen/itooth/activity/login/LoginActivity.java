/*
 * Presents the sign-in screen: a phone number and password form plus buttons that open third-party
 * login screens, registration, password recovery and, outside the "zh" language, a country picker.
 * The country choice is kept in defaultAccount as "code&number", loaded from ACache in onCreate
 * and onResume, drawn by changeDefaultAccount and prefixed to the number sent to /user/login.
 * Third-party results arrive as ThirdPartLoginModel events and are exchanged at /user/thirdLogin.
 * Both login paths cache the returned user and open IndexActivity when it has babies, otherwise
 * UserBindSuccessActivity. RegistActivity hands a third-party choice back through the static
 * choiceThirdPart, which onResume consumes.
 */
package com.lanberen.itooth.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cc.vellatec.yaxiaobai.facebookapi.FaceBookLoginActivity;
import cc.vellatec.yaxiaobai.qqapi.QQLoginActivity;
import cc.vellatec.yaxiaobai.twitterapi.TwitterLoginActivity;
import cc.vellatec.yaxiaobai.weiboapi.WeiboActivity;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.JsonParse;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.model.ThirdPartLoginModel;
import com.lanberen.itooth.model.UserModel;
import com.lanberen.itooth.myview.ClearEditText;
import com.lanberen.itooth.myview.VerticalImageSpan;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

    @BindView(R.id.login_id_title)
    TextView login_id_title;
    @BindView(R.id.login_mobile)
    ClearEditText login_mobile;
    @BindView(R.id.login_password)
    ClearEditText login_password;
    @BindView(R.id.login_forget)
    TextView login_forget;
    @BindView(R.id.login_weibo)
    ImageView login_weibo;
    @BindView(R.id.login_qq)
    ImageView login_qq;
    @BindView(R.id.login_weixin)
    ImageView login_weixin;
    @BindView(R.id.login_facebook)
    ImageView login_facebook;
    @BindView(R.id.login_twitter)
    ImageView login_twitter;

    /**
     * Selected country as "code&number", e.g. "CA&1"; it is set only when the language is not "zh"
     * and stays null on the "zh" path, which sends the bare number instead.
     */
    String defaultAccount;

    @Override
    public int initContentView() {
        return R.layout.activity_login;
    }

    @Override
    public String pageName() {
        return "LoginActivity";
    }

    @Override
    public int setStatusBarTranslucent() {
        return 1;
    }

    @Override
    public int setStatusBarColor() {
        return 0;
    }

    @OnClick({R.id.login_close, R.id.login_forget, R.id.login_login, R.id.login_weixin, R.id.login_qq, R.id.login_weibo, R.id.login_facebook, R.id.login_twitter, R.id.login_regist, R.id.login_id_title, R.id.login_password_title})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_close:
                finish();
                break;
            // In "zh" tapping the label only focuses the number field and shows the keyboard;
            // elsewhere it opens CountryActivity, whose reply comes back to onActivityResult under
            // request code 1020.
            case R.id.login_id_title:
                if (CommonUtils.getAppLanguage(this).equals("zh")) {
                    login_mobile.setFocusable(true);
                    login_mobile.setFocusableInTouchMode(true);
                    login_mobile.requestFocus();
                    show(login_mobile);
                } else {
                    Intent intent_country=new Intent(this, CountryActivity.class);
                    startActivityForResult(intent_country, 1020);
                }
                break;
            case R.id.login_password_title:
                login_password.setFocusable(true);
                login_password.setFocusableInTouchMode(true);
                login_password.requestFocus();
                show(login_password);
                break;
            case R.id.login_forget:
                Intent forget_intent = new Intent(this, ForgetPasswordActivity.class);
                // Request code 1314 makes onActivityResult reload the cached country when the
                // recovery screen returns, whatever its result code.
                startActivityForResult(forget_intent, 1314);
                break;
            case R.id.login_login:
                userLogin();
                break;
            case R.id.login_weibo:
                Intent intent_weibo=new Intent(this, WeiboActivity.class);
                startActivity(intent_weibo);
                break;
            case R.id.login_qq:
                Intent intent_qq=new Intent(this, QQLoginActivity.class);
                startActivity(intent_qq);
                break;
            case R.id.login_weixin:
                // This login is started through CommonUtils instead of an activity of its own like
                // the other providers.
                CommonUtils.loginWeixin(this);
                break;
            case R.id.login_facebook:
                Intent intent_facebook=new Intent(this, FaceBookLoginActivity.class);
                startActivity(intent_facebook);
                break;
            case R.id.login_twitter:
                Intent intent_twitter=new Intent(this, TwitterLoginActivity.class);
                startActivity(intent_twitter);
                break;
            case R.id.login_regist:
                Intent intent_regist = new Intent(this, RegistActivity.class);
                // Opens registration with a shared-element transition pairing the forget link with
                // the protocol link and the id label with the get-code button of the registration
                // layout.
                screenTransitAnimByPair(intent_regist, Pair.create(login_forget, R.id.regist_protocol), Pair.create(login_id_title, R.id.regist_getcode));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setDark(this);
        super.onCreate(savedInstanceState);
        // Only "zh" drops any cached country; "TW" defaults to "TW&886" and every other language
        // to "CA&1" unless a country was cached earlier.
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
        // Prefills the number and password saved by the last successful userLogin; both are null
        // before the first one.
        login_mobile.setText(ACache.get(this).getAsString("mobile"));
        // "zh" shows only the weixin, qq and weibo buttons; other languages show only facebook and
        // twitter plus the country label.
        if (CommonUtils.getAppLanguage(this).equals("zh")) {
            login_facebook.setVisibility(View.GONE);
            login_twitter.setVisibility(View.GONE);
        }
        else {
            login_weixin.setVisibility(View.GONE);
            login_qq.setVisibility(View.GONE);
            login_weibo.setVisibility(View.GONE);
            changeDefaultAccount();
        }
        login_password.setText(ACache.get(this).getAsString("password"));
    }

    private void changeDefaultAccount() {
        // Builds "code placeholder +number" and replaces the two placeholder characters after the
        // space with the country-select icon; for "CA&1" the span runs from 3 to 5. defaultAccount
        // must contain "&", or reading index 1 of the split throws.
        SpannableString spannableString=new SpannableString(defaultAccount.split("&")[0]+" 图片 +"+defaultAccount.split("&")[1]);
        spannableString.setSpan(new VerticalImageSpan(this, R.mipmap.ic_country_select), defaultAccount.split("&")[0].length()+1, defaultAccount.split("&")[0].length()+3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        login_id_title.setText(spannableString);
    }

    /*第三方登录*/
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(ThirdPartLoginModel loginModel) {
        // Called on the main thread for each ThirdPartLoginModel event; JsonParse turns it into a
        // UserModel according to the type the event reports.
        UserModel userModel = JsonParse.getThirdPartLoginModel(loginModel, loginModel.getType());
        thirdLogin(userModel);
    }

    /**
     * 第三方登录
     */
    private void thirdLogin(final UserModel model) {
        // Sends the provider token as openId and the source number; result 1 logs in, 3 means the
        // account must be completed on AddThirdUserInfoActivity, and any other result carries a
        // message string to toast.
        HashMap<String, String> params=new HashMap<>();
        params.put("openId", model.getUserToken());
        params.put("infoSource", model.getInfoSource()+"");
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/user/thirdLogin", params, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                showDialog(getResources().getString(R.string.login_ing));
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                dismissDialog();
                if (JsonParse.getResult(string)==1) {
                    LoginUserModel loginUserModel=JsonParse.getModelValue(string, LoginUserModel.class);
                    // Caches the user before navigating; unlike userLogin this path stores no
                    // mobile, password or country.
                    ACache.get(LoginActivity.this).put("user", loginUserModel);
                    if (loginUserModel.getBaby().size() > 0) {
                        Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        intent.putExtras(bundle);
                        // CLEAR_TOP with SINGLE_TOP reuses an existing IndexActivity and removes
                        // the screens above it instead of stacking a new copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(LoginActivity.this, UserBindSuccessActivity.class);
                        startActivity(intent);
                    }
                }
                else if (JsonParse.getResult(string)==3) {
                    Intent intent=new Intent(LoginActivity.this, AddThirdUserInfoActivity.class);
                    Bundle bundle=new Bundle();
                    // The third-party UserModel is passed along serialized so the next screen
                    // receives the openId and source.
                    bundle.putSerializable("model", model);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else {
                    // On failure the body's value is a message string, shown as is.
                    String strings=JsonParse.getModelValue(string, String.class);
                    showToast(strings);
                }
            }

            @Override
            public void onError() {
                dismissDialog();
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    private void userLogin() {
        // Hides the keyboard, then checks empty number, empty password and a password shorter than
        // six characters, in that order, stopping at the first toast.
        hide(login_mobile);
        if (login_mobile.getText().toString().equals("")) {
            showToast(getResources().getString(R.string.login_empty_account));
            return;
        }
        if (login_password.getText().toString().equals("")) {
            showToast(getResources().getString(R.string.login_empty_password));
            return;
        }
        if (login_password.getText().toString().length()<6) {
            showToast(getResources().getString(R.string.login_password_check));
            return;
        }
        HashMap<String, String> params=new HashMap<>();
        if (CommonUtils.getAppLanguage(this).equals("zh")) {
            params.put("mobile", login_mobile.getText().toString());
        }
        else {
            // Outside "zh" the country number is joined with a hyphen: "CA&1" and 5551234 give
            // "1-5551234".
            params.put("mobile", defaultAccount.split("&")[1]+"-"+login_mobile.getText().toString());
        }
        params.put("password", login_password.getText().toString());
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL+"/user/login", params, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                showDialog(getResources().getString(R.string.login_ing));
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                dismissDialog();
                if (JsonParse.getResult(string)==1) {
                    LoginUserModel model=JsonParse.getModelValue(string, LoginUserModel.class);
                    ACache acache=ACache.get(LoginActivity.this);
                    acache.put("user", model);
                    // Saves the typed number and password for prefill in initViews, and for
                    // non-"zh" languages the country so later launches restore it.
                    acache.put("mobile", login_mobile.getText().toString());
                    acache.put("password", login_password.getText().toString());
                    if (!CommonUtils.getAppLanguage(LoginActivity.this).equals("zh")) {
                        ACache.get(LoginActivity.this).put("defaultAccount", defaultAccount);
                    }
                    if (model.getBaby().size() > 0) {
                        Intent intent = new Intent(LoginActivity.this, IndexActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(LoginActivity.this, UserBindSuccessActivity.class);
                        startActivity(intent);
                    }
                }
                else {
                    String strings=JsonParse.getModelValue(string, String.class);
                    showToast(strings);
                }
            }

            @Override
            public void onError() {
                dismissDialog();
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    /**
     * Set by RegistActivity just before it finishes to ask this screen for a third-party login; -1
     * means none. It is static so the value crosses between the two activities.
     */
    public static int choiceThirdPart=-1;

    @Override
    protected void onResume() {
        super.onResume();
        // Replays the chosen button's click: 1000, 1001, 1002, 1015 and 1016 map to the weixin,
        // qq, weibo, facebook and twitter buttons.
        switch (choiceThirdPart) {
            case 1000:
                login_weixin.performClick();
                break;
            case 1001:
                login_qq.performClick();
                break;
            case 1002:
                login_weibo.performClick();
                break;
            case 1015:
                login_facebook.performClick();
                break;
            case 1016:
                login_twitter.performClick();
                break;
            default:
                break;
        }
        // Reset after reading so a later resume does not start the same login again.
        choiceThirdPart=-1;
        // Reloads the country on every resume because RegistActivity may have cached a new one;
        // unlike onCreate this path also redraws the label.
        if (CommonUtils.getAppLanguage(this).equals("zh")) {
            ACache.get(this).remove("defaultAccount");
        }
        else if (CommonUtils.getAppLanguage(this).equals("TW")) {
            defaultAccount=ACache.get(this).getAsString("defaultAccount")==null?"TW&886":ACache.get(this).getAsString("defaultAccount");
            changeDefaultAccount();
        }
        else {
            defaultAccount=ACache.get(this).getAsString("defaultAccount")==null?"CA&1":ACache.get(this).getAsString("defaultAccount");
            changeDefaultAccount();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CountryActivity returns countryCode and countryNumber; the pair is stored in the
        // "code&number" form, cached at once and redrawn.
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
                defaultAccount=ACache.get(LoginActivity.this).getAsString("defaultAccount");
                changeDefaultAccount();
            }
        }
    }
}
