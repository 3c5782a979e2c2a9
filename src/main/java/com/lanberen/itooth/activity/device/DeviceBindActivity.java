/*
 * Runs the toothbrush binding handshake over Bluetooth, then registers the brush with the server.
 * Two seconds after creation it sends command 241, and each reply arriving on the event bus sends
 * the next command in the chain 241, 197, 164, 105. The brush id comes from the 197 reply and the
 * brush address from the 105 reply. That 105 reply cancels the shared 22-second timeout
 * subscription, sends 161 and posts the bind request. On success the cached user record is
 * rewritten and the Handler sends 168 and opens the success screen. The timeout, a disconnect, a
 * missing id or address, and a request error all open ScanResultActivity with isSuccess false.
 */
package com.lanberen.itooth.activity.device;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.lanberen.itooth.R;
import com.lanberen.itooth.base.BaseActivity;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.BLECommandModel;
import com.lanberen.itooth.model.BLEConnectModel;
import com.lanberen.itooth.model.LoginUserModel;
import com.lanberen.itooth.network.OKHttpHelper;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@SuppressLint("HandlerLeak")
public class DeviceBindActivity extends BaseActivity {
    /**
     * Image alternated by the blink ticker started in initViews while binding runs.
     */
    @BindView(R.id.devicebind_image)
    ImageView devicebind_image;

    /**
     * Pending 22-second timeout. The 105 reply, the disconnect handler and onDestroy unsubscribe
     * it, and its isUnsubscribed state tells the disconnect handler whether binding is still in
     * progress.
     */
    Subscription subscription;
    /**
     * Blink ticker; only onDestroy stops it.
     */
    Subscription imageSubscription;

    /**
     * Brush id taken from the 197 reply; if that parse fails it stays empty, which later sends
     * bingBrushteeth down its failure path.
     */
    String uniqueid = "";

    /**
     * Both filled by findCurrentBaby from the cached "user" object just before the bind request is
     * built.
     */
    LoginUserModel userModel;
    LoginUserModel.BabyEntity babyModel;

    @Override
    public int initContentView() {
        return R.layout.activity_devicebind;
    }

    @Override
    public String pageName() {
        return DeviceBindActivity.class.getSimpleName();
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
        // Keeps the display awake while the handshake, which can last up to the 22-second timeout,
        // is running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
    }

    private void initViews() {
        // Ticks count 0, 1, 2, and so on every 200 ms. Even ticks show the normal image and odd
        // ticks the light one, so one full blink cycle takes 400 ms.
        imageSubscription = Observable.interval(200, TimeUnit.MILLISECONDS).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (aLong%2==0) {
                    devicebind_image.setImageResource(R.mipmap.ic_brash_normal);
                } else {
                    devicebind_image.setImageResource(R.mipmap.ic_brash_light);
                }
            }
        });
        // Overall timeout. If no 105 reply arrives within 22 seconds, the link is closed without
        // retry and the failure screen opens with the first error text. The 105 handler and a
        // dropped connection cancel it.
        subscription = Observable.timer(22, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                closeBLEWithoutRetry();

                Intent intent = new Intent(DeviceBindActivity.this, ScanResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSuccess", false);
                bundle.putString("errorResult", getResources().getString(R.string.devicebind_error));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // One-shot 2-second delay before the first command of the chain is sent.
        Observable.timer(2000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                //延时后开始绑定流程
                sendCommand(241);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLECommandModel bleModel) {
        // The 241 reply is JSON with an integer "result". Any nonzero value continues with 197.
        // Zero or unparsable JSON stops the chain here, leaving the timeout to report failure.
        if (bleModel.getCommand()==241) {
            // startTestFlag	1 成功 0 失败
            try {
                JSONObject object = new JSONObject(bleModel.getValue());
                int startTestFlag = object.getInt("result");
                if (startTestFlag!=0) {
                    sendCommand(197);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (bleModel.getCommand()==197) {
            //返回中data.uniqueid为牙刷Id
            try {
                // Expects a body like {"data":{"uniqueid":...}}. Command 164 is sent even when
                // parsing fails, in which case uniqueid keeps its previous value.
                JSONObject object = new JSONObject(bleModel.getValue());
                JSONObject dataobject = object.getJSONObject("data");
                uniqueid = dataobject.getString("uniqueid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendCommand(164);
        } else if (bleModel.getCommand()==164) {
            //获取mac地址
            sendCommand(105);
        } else if (bleModel.getCommand()==105) {
            // The timeout is cancelled before the request starts so it cannot open the failure
            // screen later. From then on the disconnect handler sees the subscription as
            // unsubscribed and ignores drops.
            subscription.unsubscribe();
            // 161 goes out before the server request, whatever that request's outcome.
            sendCommand(161);

            // The raw value of the 105 reply is passed as the brush address.
            bingBrushteeth(uniqueid, bleModel.getValue());
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(BLEConnectModel bleConnectModel) {
        // A dropped connection while the timeout is still pending cancels it and opens the
        // failure screen with the second error text. Other states are ignored.
        if (bleConnectModel.getBlestate()==BLEConnectModel.BLESTATE.STATE_DISCONNECTED && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            Intent intent = new Intent(DeviceBindActivity.this, ScanResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSuccess", false);
            bundle.putString("errorResult", getResources().getString(R.string.devicebind_error2));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * 执行绑定牙刷操作
     * @param brushId 牙刷Id
     * @param brushAdd mac地址
     */
    private void bingBrushteeth(final String brushId, final String brushAdd) {
        // If either value is empty, no request is sent; the link is closed and the failure screen
        // shows the second error text.
        if (TextUtils.isEmpty(brushId)||TextUtils.isEmpty(brushAdd)) {
            closeBLEWithoutRetry();
            Intent intent = new Intent(DeviceBindActivity.this, ScanResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSuccess", false);
            bundle.putString("errorResult", getResources().getString(R.string.devicebind_error2));
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }

        //绑定牙刷
        findCurrentBaby();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("babyId", babyModel.getBabyId());
        hashMap.put("userToken", userModel.getUser().getUserToken());
        hashMap.put("brushId", brushId);
        hashMap.put("brushAdd", brushAdd);
        // The start listener shows a progress dialog, and both result listeners dismiss it first.
        httpHelper.commonPostWithHeadRequest(ParamUtils.URL + "/brushteeth/bing", hashMap, CommonUtils.getHttpRequestHead(getApplicationContext()), new OKHttpHelper.StartListener() {
            @Override
            public void onStart() {
                showDialog(getResources().getString(R.string.devicebind_ing));
            }
        }, new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();

                // The in-memory baby entry is updated, then the cached list is rebuilt with the
                // entry that has the same babyId replaced by this object. Other entries keep their
                // order.
                babyModel.setBrushId(brushId);
                babyModel.setBrushAdd(brushAdd);
                //更新user saved
                LoginUserModel userModelTemp = (LoginUserModel) ACache.get(DeviceBindActivity.this).getAsObject("user");
                List<LoginUserModel.BabyEntity> newBabyEntities = new ArrayList<>();
                List<LoginUserModel.BabyEntity> babyEntities = userModelTemp.getBaby();
                for (LoginUserModel.BabyEntity babyEntity : babyEntities) {
                    if (babyEntity.getBabyId().equals(babyModel.getBabyId())) {
                        newBabyEntities.add(babyModel);
                    } else {
                        newBabyEntities.add(babyEntity);
                    }
                }
                userModelTemp.setBaby(newBabyEntities);
                // The bound baby also becomes the current baby in the cache.
                userModelTemp.getUser().setCurrentBabyId(babyModel.getBabyId());
                ACache.get(DeviceBindActivity.this).put("user", userModelTemp);

                Log.d(DeviceBindActivity.class.getSimpleName(), getResources().getString(R.string.devicebind_success)+ babyModel.getBabyId());
                //绑定完成，进行后续操作
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError() {
                dismissDialog();

                // Same outcome as an empty id or address: the link is closed without retry and the
                // second error text is shown.
                closeBLEWithoutRetry();
                Intent intent = new Intent(DeviceBindActivity.this, ScanResultActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSuccess", false);
                bundle.putString("errorResult", getResources().getString(R.string.devicebind_error2));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            sendCommandWidthValue(168, babyModel.getHand() + "");
            Intent intent = new Intent(DeviceBindActivity.this, ScanResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSuccess", true);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Reads the cached "user" object; when absent, userModel becomes null and the method returns.
     * Otherwise babyModel is the first entry whose babyId equals the current baby id. If none
     * matches, babyModel keeps its prior value.
     */
    private void findCurrentBaby() {
        //查找当前孩子
        userModel = ACache.get(this).getAsObject("user")==null?null:(LoginUserModel)ACache.get(this).getAsObject("user");
        if (userModel==null) {
            return;
        }
        String currentBabyId = userModel.getUser().getCurrentBabyId();
        for (int i=0; i<userModel.getBaby().size(); i++) {
            if (userModel.getBaby().get(i).getBabyId().equals(currentBabyId)) {
                babyModel=userModel.getBaby().get(i);
                break;
            }
        }
    }

    /**
     * Cancels the timeout and the blink ticker, so neither updates the view nor opens a screen
     * after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (subscription!=null) {
            subscription.unsubscribe();
        }
        if (imageSubscription!=null) {
            imageSubscription.unsubscribe();
        }
    }
}
