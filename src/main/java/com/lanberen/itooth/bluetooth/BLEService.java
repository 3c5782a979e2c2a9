package com.lanberen.itooth.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.util.Base64;
import android.util.Log;

import com.lanberen.itooth.MyApplication;
import com.lanberen.itooth.model.BLECommandModel;
import com.lanberen.itooth.model.BLEConnectModel;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * The link to the toothbrush. Screens start it with the extras "command" (int) and "value"
 * (String, may be null); it answers on the EventBus with BLEConnectModel (link state, also kept in
 * {@link #blestate}) and BLECommandModel (what the brush sent).
 *
 * <h3>Wire protocol (what a brush must implement)</h3>
 * <ul>
 * <li>GATT: service {@link #SERVICE_UUID} with a write characteristic {@link #WRITE_UUID} (app to
 * brush, write with response) and a notify characteristic {@link #NOTIFY_UUID} with its CCC
 * descriptor 00002902-0000-1000-8000-00805f9b34fb, which the app sets to notify.</li>
 * <li>The brush advertises {@link #SERVICE_UUID} in its advertisement (a scan for "any brush"
 * looks for it); a scan for a bound brush looks for its address (or advertised name).</li>
 * <li>Frames both ways: UTF-8 text {@code <command>:<value>\n}, e.g. {@code 106:\n} and
 * {@code 106:80\n}. The value may be empty and never holds a newline; everything after the first
 * ':' is the value (JSON replies keep their colons). A frame is split into pieces of at most 20
 * bytes (one write or one notification each; the app waits for each write's confirmation) and
 * joined again up to the '\n'.</li>
 * <li>The app sends each command number with its value as it gets it; the brush answers with
 * frames of the same number (see the command table: plain text for 105-109, 113; JSON
 * {@code {"result":..,"data":..}} for 178-180, 183, 188, 197, 241) and sends 242, 243 and 245 on
 * its own. Every brush frame becomes one BLECommandModel; the link state is
 * STATE_SCAN, STATE_CONNECTING, then STATE_CONNECTED once notifications are on.</li>
 * <li>Firmware update: after 199 the brush drops the link and restarts in its bootloader, which
 * advertises and exposes {@link #OTA_SERVICE_UUID} instead, with the same two characteristics and
 * the same framing. Connecting to it gives STATE_OTA. Command 300 (value: path of the downloaded
 * firmware file) makes the service send the file:
 * {@code 300:<file size>} (brush: {@code 300:1} ready, else fails), then chunks
 * {@code 301:<offset>,<base64 of up to 120 bytes>} (brush: {@code 301:<bytes received so far>}),
 * then {@code 302:<CRC32 of the whole file, decimal>} (brush: {@code 302:1} when it checks out and
 * it boots the new firmware, else fails). Meanwhile the service posts BLECommandModel 301
 * (percent "0".."100"), then 302 (done) or 303 (failed).</li>
 * <li>An unexpected drop posts STATE_DISCONNECTED and broadcasts "BLE_RETRY" (BLEReceiver then
 * tries command 100 with the bound address); after 199 or a finished update the drop is
 * expected and nothing is broadcast. A scan that finds nothing in 20 s ends in STATE_NOSCAN, and
 * so does stopping the service.</li>
 * </ul>
 */
public class BLEService extends Service {

    private static final String TAG="BLEService";

    public static final UUID SERVICE_UUID=UUID.fromString("7d2e0001-4b8a-4f1c-9e63-5a0c2d1b8f40");
    public static final UUID OTA_SERVICE_UUID=UUID.fromString("7d2e0100-4b8a-4f1c-9e63-5a0c2d1b8f40");
    public static final UUID WRITE_UUID=UUID.fromString("7d2e0002-4b8a-4f1c-9e63-5a0c2d1b8f40");
    public static final UUID NOTIFY_UUID=UUID.fromString("7d2e0003-4b8a-4f1c-9e63-5a0c2d1b8f40");
    private static final UUID CCC_UUID=UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final Charset UTF8=Charset.forName("UTF-8");
    /**
     * Bytes per write: the default ATT MTU (23) less its 3-byte header.
     */
    private static final int PIECE=20;
    private static final long SCAN_PERIOD=20*1000;
    private static final int OTA_CHUNK=120;

    /**
     * The link state, as last posted.
     */
    public static BLEConnectModel.BLESTATE blestate=BLEConnectModel.BLESTATE.STATE_NOSCAN;

    private Handler handler;
    private BluetoothLeScanner scanner;
    /**
     * Not null while scanning.
     */
    private ScanCallback scanCallback;
    /**
     * Address (or name) of the brush asked for; "" for any brush.
     */
    private String target="";
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Notifications are on: commands can go out.
     */
    private boolean ready;
    /**
     * The brush is in its bootloader (OTA service).
     */
    private boolean bootloader;
    /**
     * Whether a drop of this link asks BLEReceiver to reconnect.
     */
    private boolean retryOnDrop=true;
    private final LinkedList<byte[]> writeQueue=new LinkedList<>();
    private boolean writing;
    private final ByteArrayOutputStream received=new ByteArrayOutputStream();

    /**
     * The firmware being sent, the bytes the brush confirmed, the chunk in flight, the last
     * posted percent.
     */
    private byte[] otaData;
    private int otaOffset;
    private int otaChunk;
    private int otaPercent;

    private final Runnable scanTimeout=new Runnable() {
        @Override
        public void run() {
            if (scanCallback!=null) {
                stopScan();
                setState(BLEConnectModel.BLESTATE.STATE_NOSCAN);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler=new Handler(Looper.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras=intent==null ? null : intent.getExtras();
        if (extras!=null && extras.containsKey("command")) {
            handleCommand(extras.getInt("command"), extras.getString("value"));
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        close();
        handler.removeCallbacksAndMessages(null);
        setState(BLEConnectModel.BLESTATE.STATE_NOSCAN);
        super.onDestroy();
    }

    private void handleCommand(int command, String value) {
        Log.d(TAG, "command "+command+" "+value);
        if (command==100) {
            connect(value==null ? "" : value);
        }
        else if (ready && bootloader) {
            if (command==300 && otaData==null) {
                startOta(value);
            }
        }
        else if (ready) {
            if (command==199) {
                // The brush restarts in its bootloader: the drop is expected.
                retryOnDrop=false;
            }
            send(command, value);
        }
        // Without a link there is no one to tell, and the command is dropped.
    }

    /*********************************************
     ********* 扫描和连接 ***********
     ************************************************/

    private void connect(String name) {
        if (gatt!=null && (name.equals("") || name.equalsIgnoreCase(target)
                || name.equalsIgnoreCase(gatt.getDevice().getAddress()))) {
            // Already linked (or linking) to it: repeat where things stand.
            if (ready) {
                setState(bootloader ? BLEConnectModel.BLESTATE.STATE_OTA : BLEConnectModel.BLESTATE.STATE_CONNECTED);
            }
            return;
        }
        if (scanCallback!=null && name.equalsIgnoreCase(target)) {
            return;
        }
        close();
        target=name;
        retryOnDrop=true;
        BluetoothAdapter adapter=BLEUtils.getAdapter(this);
        scanner=adapter!=null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner==null) {
            setState(BLEConnectModel.BLESTATE.STATE_NOSCAN);
            return;
        }
        scanCallback=new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                ScanCallback callback=this;
                handler.post(() -> found(callback, result));
            }

            @Override
            public void onScanFailed(int errorCode) {
                ScanCallback callback=this;
                handler.post(() -> {
                    if (scanCallback==callback) {
                        stopScan();
                        setState(BLEConnectModel.BLESTATE.STATE_NOSCAN);
                    }
                });
            }
        };
        setState(BLEConnectModel.BLESTATE.STATE_SCAN);
        scanner.startScan(scanCallback);
        handler.postDelayed(scanTimeout, SCAN_PERIOD);
    }

    private void found(ScanCallback callback, ScanResult result) {
        if (callback!=scanCallback) {
            return;
        }
        BluetoothDevice device=result.getDevice();
        ScanRecord record=result.getScanRecord();
        boolean match;
        if (target.equals("")) {
            match=record!=null && record.getServiceUuids()!=null
                    && record.getServiceUuids().contains(new ParcelUuid(SERVICE_UUID));
        }
        else {
            match=target.equalsIgnoreCase(device.getAddress()) || (record!=null && target.equals(record.getDeviceName()));
        }
        if (!match) {
            return;
        }
        stopScan();
        setState(BLEConnectModel.BLESTATE.STATE_CONNECTING);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            gatt=device.connectGatt(this, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        }
        else {
            gatt=device.connectGatt(this, false, gattCallback);
        }
    }

    private void stopScan() {
        handler.removeCallbacks(scanTimeout);
        if (scanCallback!=null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (IllegalStateException e) {
                // Bluetooth was switched off meanwhile; the scan is over anyway.
            }
            scanCallback=null;
        }
    }

    /**
     * Ends scan and link without telling anyone.
     */
    private void close() {
        stopScan();
        if (gatt!=null) {
            gatt.disconnect();
            gatt.close();
            gatt=null;
        }
        writeCharacteristic=null;
        ready=false;
        bootloader=false;
        writeQueue.clear();
        writing=false;
        received.reset();
        otaData=null;
    }

    /**
     * The link failed or went away.
     */
    private void dropped() {
        boolean retry=retryOnDrop;
        close();
        setState(BLEConnectModel.BLESTATE.STATE_DISCONNECTED);
        if (retry) {
            sendBroadcast(new Intent("BLE_RETRY").setPackage(getPackageName()));
            // If the retries run out, the home screen reconnects when it is next shown.
            if (getApplication() instanceof MyApplication) {
                ((MyApplication) getApplication()).isNeedStart=true;
            }
        }
    }

    private void setState(BLEConnectModel.BLESTATE state) {
        blestate=state;
        BLEConnectModel model=new BLEConnectModel();
        model.setBlestate(state);
        EventBus.getDefault().post(model);
    }

    /**
     * GATT calls back on its own threads; everything is handed to the main thread, where the
     * screens read the events. Callbacks of a link already closed are dropped.
     */
    private final BluetoothGattCallback gattCallback=new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (g!=gatt) {
                    return;
                }
                if (status==BluetoothGatt.GATT_SUCCESS && newState==BluetoothProfile.STATE_CONNECTED) {
                    if (!g.discoverServices()) {
                        dropped();
                    }
                }
                else {
                    dropped();
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (g!=gatt) {
                    return;
                }
                BluetoothGattService service=g.getService(SERVICE_UUID);
                bootloader=service==null;
                if (service==null) {
                    service=g.getService(OTA_SERVICE_UUID);
                }
                BluetoothGattCharacteristic notify=service==null ? null : service.getCharacteristic(NOTIFY_UUID);
                BluetoothGattDescriptor ccc=notify==null ? null : notify.getDescriptor(CCC_UUID);
                writeCharacteristic=service==null ? null : service.getCharacteristic(WRITE_UUID);
                if (status!=BluetoothGatt.GATT_SUCCESS || writeCharacteristic==null || ccc==null) {
                    // Not a toothbrush.
                    dropped();
                    return;
                }
                g.setCharacteristicNotification(notify, true);
                ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (!g.writeDescriptor(ccc)) {
                    dropped();
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                if (g!=gatt || ready || writeCharacteristic==null) {
                    return;
                }
                ready=true;
                setState(bootloader ? BLEConnectModel.BLESTATE.STATE_OTA : BLEConnectModel.BLESTATE.STATE_CONNECTED);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                if (g==gatt) {
                    writing=false;
                    writeNext();
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            receive(g, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            receive(g, value);
        }
    };

    /*********************************************
     ********* 收发 ***********
     ************************************************/

    private void send(int command, String value) {
        byte[] frame=(command+":"+(value==null ? "" : value)+"\n").getBytes(UTF8);
        for (int i=0;i<frame.length;i+=PIECE) {
            writeQueue.add(Arrays.copyOfRange(frame, i, Math.min(frame.length, i+PIECE)));
        }
        writeNext();
    }

    private void writeNext() {
        if (writing || gatt==null || writeCharacteristic==null || writeQueue.isEmpty()) {
            return;
        }
        writeCharacteristic.setValue(writeQueue.peek());
        writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        if (gatt.writeCharacteristic(writeCharacteristic)) {
            writeQueue.poll();
            writing=true;
        }
        else {
            // Another GATT operation is still running: try the piece again shortly.
            handler.postDelayed(this::writeNext, 50);
        }
    }

    private void receive(BluetoothGatt g, byte[] value) {
        if (value==null) {
            return;
        }
        byte[] piece=value.clone();
        handler.post(() -> {
            if (g!=gatt) {
                return;
            }
            for (byte b : piece) {
                if (b=='\n') {
                    String line=new String(received.toByteArray(), UTF8);
                    received.reset();
                    frame(line.endsWith("\r") ? line.substring(0, line.length()-1) : line);
                }
                else {
                    received.write(b);
                }
            }
        });
    }

    /**
     * One whole frame from the brush.
     */
    private void frame(String line) {
        int colon=line.indexOf(':');
        int command;
        try {
            command=Integer.parseInt((colon<0 ? line : line.substring(0, colon)).trim());
        } catch (NumberFormatException e) {
            Log.d(TAG, "bad frame "+line);
            return;
        }
        String value=colon<0 ? "" : line.substring(colon+1);
        Log.d(TAG, "reply "+command+" "+value);
        if (bootloader) {
            otaReply(command, value);
        }
        else {
            EventBus.getDefault().post(new BLECommandModel(command, value));
        }
    }

    /*********************************************
     ********* 固件升级 ***********
     ************************************************/

    private void startOta(String path) {
        try (RandomAccessFile file=new RandomAccessFile(path, "r")) {
            otaData=new byte[(int) file.length()];
            file.readFully(otaData);
        } catch (IOException | RuntimeException e) {
            otaData=null;
        }
        if (otaData==null || otaData.length==0) {
            otaData=null;
            EventBus.getDefault().post(new BLECommandModel(303, ""));
            return;
        }
        otaOffset=0;
        otaChunk=0;
        otaPercent=-1;
        send(300, String.valueOf(otaData.length));
    }

    private void otaReply(int command, String value) {
        if (otaData==null) {
            return;
        }
        if ((command==300 && value.equals("1")) || (command==301 && value.equals(String.valueOf(otaOffset+otaChunk)))) {
            otaOffset+=otaChunk;
            int percent=(int) (otaOffset*100L/otaData.length);
            if (percent!=otaPercent) {
                otaPercent=percent;
                EventBus.getDefault().post(new BLECommandModel(301, String.valueOf(percent)));
            }
            if (otaOffset<otaData.length) {
                otaChunk=Math.min(OTA_CHUNK, otaData.length-otaOffset);
                send(301, otaOffset+","+Base64.encodeToString(otaData, otaOffset, otaChunk, Base64.NO_WRAP));
            }
            else {
                otaChunk=0;
                CRC32 crc=new CRC32();
                crc.update(otaData);
                send(302, String.valueOf(crc.getValue()));
            }
        }
        else if (command==302 && value.equals("1")) {
            otaData=null;
            // The brush now restarts with the new firmware.
            retryOnDrop=false;
            EventBus.getDefault().post(new BLECommandModel(302, ""));
        }
        else {
            otaData=null;
            EventBus.getDefault().post(new BLECommandModel(303, ""));
        }
    }
}
