package com.lanberen.itooth;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.lanberen.itooth.bluetooth.BLEService;
import com.lanberen.itooth.common.ParamUtils;
import com.lanberen.itooth.model.BLEConnectModel;
import com.lanberen.itooth.receiver.BLEReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubs.brush.SimulatedBrush;

/**
 * Puts a {@link SimulatedBrush} (stubs/) into the running Robolectric environment, on Robolectric's Bluetooth
 * shadows: the phone gets Bluetooth LE (on), location permission and GPS; the brush advertises its name, address
 * and service to the app's scans, takes GATT connections (its service with the write and notify characteristics),
 * hears the app's writes and answers with notifications. It also plays the system for the app's BLEService: the
 * services the app starts and stops run (through {@link AppDriver#systemTasks}, so every AppDriver.idle()/waitUntil
 * moves them on).
 * <pre>
 *   SimulatedBrush brush = BrushRig.install(new SimulatedBrush("Toothbrush", "C0:FF:EE:00:00:01"));
 *   ... brush.pressButton(); brush.brush(30); AppDriver.idle(); ...
 *   BrushRig.uninstall();   // in @After, after driver.finishAll()
 * </pre>
 */
public final class BrushRig implements SimulatedBrush.Radio {

    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static BrushRig current;

    private final SimulatedBrush brush;
    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BooleanSupplier pump = this::pump;
    private ServiceController<BLEService> service;
    private int startId;
    /** The open link: the app's GATT, its callback, the brush's notify characteristic. */
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /** Each change of the advertisement is reported once to each running scan. */
    private int advertisement;
    private final Map<ScanCallback, Integer> told = new IdentityHashMap<>();

    private BrushRig(SimulatedBrush brush) {
        this.brush = brush;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        device = ShadowBluetoothDevice.newInstance(brush.address);
        shadowOf(device).setName(brush.name);
        shadowOf(device).setGattConnectionInterceptor(this::connecting);
    }

    /** Installs brush (its state as set by the caller) and returns it. */
    public static SimulatedBrush install(SimulatedBrush brush) {
        if (current != null) {
            uninstall();
        }
        current = new BrushRig(brush);
        AppDriver.systemTasks.add(current.pump);
        brush.attach(current);
        return brush;
    }

    /** Stops the app's BLEService and its reconnect attempts and takes the brush away. */
    public static void uninstall() {
        BrushRig rig = current;
        current = null;
        if (rig != null) {
            AppDriver.systemTasks.remove(rig.pump);
            if (rig.service != null) {
                rig.service.destroy();
                rig.service = null;
            }
            rig.runningServices();
        }
        new BLEReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("BLE_RETRY_DIS"));
        BLEService.blestate = BLEConnectModel.BLESTATE.STATE_NOSCAN;
        ParamUtils.isUploadBLE = false;
    }

    /** Switches the phone's Bluetooth off or on, as the system does: the link ends, the change is broadcast. */
    public static void bluetooth(boolean on) {
        BrushRig rig = current;
        shadowOf(rig.adapter).setEnabled(on);
        if (!on) {
            rig.disconnect(rig.brush);
        }
        rig.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        AppDriver.idle();
    }

    /** Lets time pass on the main looper's clock (the app's Handler delays), in 100 ms steps. */
    public static void advance(Duration time) {
        for (long t = 0; t < time.toMillis(); t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            AppDriver.idle();
        }
    }

    // ----- the system's part -----

    /**
     * Runs the services the app stopped and started since the last call, then reports the brush to new scans.
     * Robolectric keeps starts and stops in two queues, so stops are taken first (the app stops and restarts the
     * link in one step, never the other way round). Other services' starts are dropped here.
     */
    private boolean pump() {
        boolean busy = false;
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            if (isBleService(intent) && service != null) {
                service.destroy();
                service = null;
                busy = true;
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!isBleService(intent)) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(BLEService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
            busy = true;
        }
        runningServices();
        BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner != null && brush.isAdvertising()) {
            for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
                Integer seen = told.put(callback, advertisement);
                if (seen == null || seen != advertisement) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, scanResult());
                    busy = true;
                }
            }
        }
        return busy;
    }

    private static boolean isBleService(Intent intent) {
        ComponentName component = intent.getComponent();
        return component != null && component.getClassName().equals(BLEService.class.getName());
    }

    /** What ActivityManager.getRunningServices tells the app. */
    private void runningServices() {
        ArrayList<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        if (service != null) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, BLEService.class);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** The brush's advertisement: flags, its 128-bit service UUID and its name. */
    private ScanResult scanResult() {
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(2);
        ad.write(0x01);
        ad.write(0x06);
        UUID uuid = brush.serviceUuid();
        ByteBuffer bytes = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        bytes.putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits());
        ad.write(17);
        ad.write(0x07);
        ad.write(bytes.array(), 0, 16);
        byte[] name = brush.name.getBytes(StandardCharsets.UTF_8);
        ad.write(name.length + 1);
        ad.write(0x09);
        ad.write(name, 0, name.length);
        return new ScanResult(device, ScanRecord.parseFromBytes(ad.toByteArray()), -60, SystemClock.elapsedRealtimeNanos());
    }

    /** The app connects (BluetoothDevice.connectGatt): the brush's GATT server answers, or the attempt fails. */
    private void connecting(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattCallback callback = shadow.getGattCallback();
        if (gatt != null || !brush.linkUp()) {
            callback.onConnectionStateChange(newGatt, 133, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        gatt = newGatt;
        appCallback = callback;
        BluetoothGattService gattService = new BluetoothGattService(brush.serviceUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BLEService.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        notifyCharacteristic = new BluetoothGattCharacteristic(BLEService.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        gattService.addCharacteristic(write);
        gattService.addCharacteristic(notifyCharacteristic);
        shadow.addDiscoverableService(gattService);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        shadow.setGattCallback(new Relay(callback));
        shadow.notifyConnection(brush.address);
    }

    /** Between the app's callback and the shadow GATT: the brush hears the writes and the end of the link. */
    private final class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
                brush.linkDown();
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (g == gatt && CCC.equals(descriptor.getUuid())
                    && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                brush.notificationsOn();
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] piece = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            app.onCharacteristicWrite(g, characteristic, status);
            if (g == gatt) {
                brush.write(piece);
            }
        }
    }

    // ----- the brush's radio -----

    @Override
    public void advertisingChanged(SimulatedBrush brush) {
        advertisement++;
    }

    @Override
    public void notify(SimulatedBrush brush, byte[] piece) {
        if (gatt != null) {
            notifyCharacteristic.setValue(piece);
            appCallback.onCharacteristicChanged(gatt, notifyCharacteristic, piece.clone());
        }
    }

    @Override
    public void disconnect(SimulatedBrush brush) {
        if (gatt != null) {
            shadowOf(gatt).notifyDisconnection(brush.address);
        }
    }
}
