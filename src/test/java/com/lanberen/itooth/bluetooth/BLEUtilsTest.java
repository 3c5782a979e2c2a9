package com.lanberen.itooth.bluetooth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BLEUtilsTest {

    @Test
    public void bluetoothNeedsLowEnergyAndIsOpenOnlyWhenSwitchedOn() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(BLEUtils.checkBluetoothAvaliable(context));
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertTrue(BLEUtils.checkBluetoothAvaliable(context));

        shadowOf(BLEUtils.getAdapter(context)).setEnabled(false);
        assertFalse(BLEUtils.checkBluetoothOpen(context));
        shadowOf(BLEUtils.getAdapter(context)).setEnabled(true);
        assertTrue(BLEUtils.checkBluetoothOpen(context));
    }
}
