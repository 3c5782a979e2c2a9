/*
 * Listens for three broadcast actions. On "BLE_RETRY", if the cached user's current baby has a
 * brush address, it starts a repeating reconnect job that asks BLEService to run command 100 for
 * that address. "BLE_RETRY_DIS" cancels that job, and a Bluetooth adapter state change is wrapped
 * in a BLEAdapterStateModel and posted on the default EventBus. The job is held in a static field,
 * so a stop broadcast reaches it whichever instance started it.
 */
package com.lanberen.itooth.receiver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanberen.itooth.bluetooth.BLEService;
import com.lanberen.itooth.bluetooth.BLEUtils;
import com.lanberen.itooth.common.ACache;
import com.lanberen.itooth.common.CommonUtils;
import com.lanberen.itooth.model.BLEAdapterStateModel;
import com.lanberen.itooth.model.LoginUserModel;

import de.greenrobot.event.EventBus;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class BLEReceiver extends BroadcastReceiver {

    /**
     * Non-null while a retry job is running, so a second retry broadcast during a run starts
     * nothing new.
     */
    static Subscription repeatSubscription=null;
    /**
     * Filled by isCurrentBabyHasBrushAdd before the job starts; onNext reads it from the instance
     * that started the job.
     */
    String brushAdd="";

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals("BLE_RETRY")) {
            Log.d("BLEReceiver", "收到断开广播");
            CommonUtils.log("收到断开广播");

            if (isCurrentBabyHasBrushAdd(context)) {
                Log.d("BLEReceiver", "准备重连");
                CommonUtils.log("准备重连");
                if (repeatSubscription==null) {
                    // Observable.just emits once right away, so the first attempt runs
                    // synchronously inside subscribe, before repeatSubscription is assigned.
                    repeatSubscription= Observable.just("")
                            .repeatWhen(o -> {
                                // Each completion of the source is zipped with range(1,3), which
                                // allows only three repeats, each delayed by a one-minute timer.
                                // After the third, zip completes and onCompleted fires, giving
                                // four attempts about a minute apart.
                                return o
                                        .zipWith(Observable.range(1, 3), (x, y) -> y) // 重试次数
                                        .flatMap(o1 -> {
                                            // 该返回的对象 决定是否 再次执行
                                            return Observable.timer(1, TimeUnit.MINUTES);// 时间间隔
                                        });
                            })
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                    Log.d("BLEReceiver", "BLE断开连接，主动尝试失败");
                                    CommonUtils.log("BLE断开连接，主动尝试失败");
                                    // Clears the static field so a later BLE_RETRY can start a new
                                    // job.
                                    if (repeatSubscription!=null && !repeatSubscription.isUnsubscribed()) {
                                        repeatSubscription.unsubscribe();
                                    }
                                    repeatSubscription=null;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (repeatSubscription!=null && !repeatSubscription.isUnsubscribed()) {
                                        repeatSubscription.unsubscribe();
                                    }
                                    repeatSubscription=null;
                                }

                                @Override
                                public void onNext(String ss) {
                                    Log.d("BLEReceiver", "BLE断开连接，进行主动尝试");
                                    CommonUtils.log("BLE断开连接，进行主动尝试");
                                    // An attempt is skipped, not retried, when Bluetooth is
                                    // missing or off, and it still counts toward the four.
                                    if (BLEUtils.checkBluetoothAvaliable(context)) {
                                        if (BLEUtils.checkBluetoothOpen(context)) {
                                            sendCommandWithName(context, 100, brushAdd);
                                        }
                                    }
                                }
                            });
                }
            }
        }

        else if (intent.getAction().equals("BLE_RETRY_DIS")) {
            Log.d("BLEReceiver", "停止重试");
            CommonUtils.log("停止重试");
            if (repeatSubscription!=null && !repeatSubscription.isUnsubscribed()) {
                repeatSubscription.unsubscribe();
            }
            repeatSubscription=null;
        }

        else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // Defaults to -1 when the extra is absent; the value is forwarded unchanged.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            BLEAdapterStateModel model=new BLEAdapterStateModel();
            model.setState(state);
            EventBus.getDefault().post(model);
        }
    }

    /**
     * Passes the command as "command" and the address as "value" in the intent extras for
     * BLEService to read.
     */
    public void sendCommandWithName(Context context, int command, String brushAdd) {
        Intent intent=new Intent(context, BLEService.class);
        Bundle bundle=new Bundle();
        bundle.putInt("command", command);
        bundle.putString("value", brushAdd);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * 判断当前宝贝是否绑定牙刷
     */
    private boolean isCurrentBabyHasBrushAdd(Context context) {
        // Returns false when no user is cached, when no baby id matches currentBabyId, or when the
        // match has a null or empty address. brushAdd is overwritten only on true.
        LoginUserModel userModel=ACache.get(context).getAsObject("user")==null ? null : (LoginUserModel)ACache.get(context).getAsObject("user");
        LoginUserModel.BabyEntity currentBabyModel=null;
        if (userModel!=null) {
            String currentBabyId=userModel.getUser().getCurrentBabyId();
            for (int i=0;i<userModel.getBaby().size();i++) {
                LoginUserModel.BabyEntity babyModel=userModel.getBaby().get(i);
                if (babyModel.getBabyId().equals(currentBabyId)) {
                    currentBabyModel=babyModel;
                    break;
                }
            }
        }
        if (currentBabyModel!=null) {
            if (currentBabyModel.getBrushAdd()!=null && !currentBabyModel.getBrushAdd().equals("")) {
                brushAdd=currentBabyModel.getBrushAdd();
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }
}
