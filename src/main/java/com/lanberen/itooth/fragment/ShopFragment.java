/*
 * Hosts a shop page in a WebView driven by the Youzan SDK bridge. onViewCreated runs three steps
 * in order: WebView settings, then the bridge with its web client, then user registration. So the
 * client and bridge exist before any page loads. The page loads only after asyncRegisterUser
 * succeeds, identified by the cached login user or, for guests, a device pseudo ID. The back arrow
 * and back() both step back through the bridge, and the client hides the arrow on the shop
 * homepage.
 */
package com.lanberen.itooth.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseFragment;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.LoginUserModel;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.web.plugin.YouzanWebClient;

public class ShopFragment extends BaseFragment {
    @BindView(R.id.fragment_shop_webview)
    WebView fragment_shop_webview;
    @BindView(R.id.fragment_shop_back)
    ImageView fragment_shop_back;

    @Override
    public int initContentView() {
        return R.layout.fragment_shop;
    }

    @Override
    public String pageName() {
        return "ShopFragment";
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        initBridge();
        openWebview();
    }

    private void openWebview() {
        // Cached login user, or null for a guest.
        LoginUserModel userModel=ACache.get(getActivity()).getAsObject("user")==null?null:(LoginUserModel)ACache.get(getActivity()).getAsObject("user");
        // 使用有赞登录
        YouzanUser user = new YouzanUser();
        // 用户已登录
        if (userModel!=null) {
            // 设置用户唯一ID
            user.setUserId(userModel.getUser().getUserToken());
            // 设置用户头像
            user.setAvatar(userModel.getUser().getHeadurl());
            // 设置用户昵称
            user.setNickName(userModel.getUser().getName());
            // 设置用户别名
            user.setUserName(userModel.getUser().getName());
        }
        // 用户未登录
        else {
            // 设置用户唯一ID
            user.setUserId(CommonUtils.getUniquePsuedoID());
        }
        // 异步授权
        YouzanSDK.asyncRegisterUser(user, new OnRegister() {
            @Override
            public void onFailed(QueryError queryError) {
                // The failure callback is asynchronous, so it returns early when the fragment has
                // been detached before showing the toast.
                if (getActivity()==null || !isAdded())
                    return;
                showToast(queryError.getMsg());
            }

            @Override
            public void onSuccess() {
                // The shop homepage loads only after registration succeeds; on failure the WebView
                // stays empty.
                fragment_shop_webview.loadUrl("https://wap.koudaitong.com/v2/showcase/homepage?kdt_id=16941111&reft=1463487787391_1463487793279&spm=f41609687_h15815936");
            }
        });
    }

    @OnClick(R.id.fragment_shop_back)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_shop_back:
                // The null check covers clicks that arrive before initBridge has assigned bridge.
                if (bridge!=null) {
                    bridge.pageGoBack();
                }
                break;
        }
    }

    private void initViews() {
        // DOM storage and JavaScript are enabled for the shop page, caching is off so every load
        // fetches fresh content, and file-URL access is disabled.
        fragment_shop_webview.setSaveEnabled(true);
        fragment_shop_webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings=fragment_shop_webview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(false);
    }

    YouzanBridge bridge;
    /**
     * Builds the bridge around the WebView with a web client that overrides only page-start
     * handling; openWebview depends on this running first.
     */
    private void initBridge() {
        bridge=YouzanBridge.build(getActivity(), fragment_shop_webview)
                .setWebClient(new YouzanWebClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // The back arrow is hidden while the URL contains the shop homepage path
                        // and shown on any other page.
                        super.onPageStarted(view, url, favicon);

                        // 设置是否显示返回按钮
                        if (url.indexOf("https://wap.koudaitong.com/v2/showcase/homepage")!=-1) {
                            fragment_shop_back.setVisibility(View.GONE);
                        }
                        else {
                            fragment_shop_back.setVisibility(View.VISIBLE);
                        }
                    }
                }).create();
        // Hides the bridge's own top bar, leaving the fragment's back arrow as the only in-page
        // navigation.
        bridge.hideTopbar(true);
    }

    /**
     * Returns true only when the bridge exists and stepped back a page; false tells the caller
     * there was nothing to go back to.
     */
    public boolean back() {
        return bridge!=null && bridge.pageGoBack();
    }
}
