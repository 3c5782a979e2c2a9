/*
 * Extends BluetoothGattCallback with no overrides, so it keeps the empty default handlers.
 */
package com.lanberen.itooth.bluetooth;

import android.bluetooth.BluetoothGattCallback;

public class MyBluetoothGattCallback extends BluetoothGattCallback {
}
