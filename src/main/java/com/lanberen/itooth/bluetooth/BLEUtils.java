package com.lanberen.itooth.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Questions about the phone's Bluetooth, asked before a toothbrush connection is tried.
 */
public class BLEUtils {

    /**
     * Whether the phone can talk to the toothbrush at all: it has Bluetooth LE and an adapter.
     */
    public static boolean checkBluetoothAvaliable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && getAdapter(context)!=null;
    }

    /**
     * Whether Bluetooth is switched on.
     */
    public static boolean checkBluetoothOpen(Context context) {
        BluetoothAdapter adapter=getAdapter(context);
        return adapter!=null && adapter.isEnabled();
    }

    static BluetoothAdapter getAdapter(Context context) {
        BluetoothManager manager=(BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager==null ? null : manager.getAdapter();
    }
}
