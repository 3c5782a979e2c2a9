// Stands in for the toothbrush, a device that can't be had: a plain simulation of the brush's side of the
// protocol that the app's bluetooth/BLEService documents (its top comment). The brush keeps its own state
// (address, battery, model, serial, CPU id, firmware version, hand, stored brushing records, bound or not,
// bootloader mode) and answers every frame from it. It knows nothing of the phone's Bluetooth stack: a Radio
// (in the tests, a rig on Robolectric's Bluetooth shadows) carries its advertisement, its notifications and the
// end of a link, and hands it what the phone writes.
package stubs.brush;

import com.lanberen.itooth.bluetooth.BLEService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

public class SimulatedBrush {

    /** How the brush reaches the phone. */
    public interface Radio {
        /** The brush started or stopped advertising, or changed what it advertises. */
        void advertisingChanged(SimulatedBrush brush);

        /** One notification, at most 20 bytes, to the phone linked to the brush. */
        void notify(SimulatedBrush brush, byte[] piece);

        /** The brush ends its link (it restarts, goes out of range or is switched off). */
        void disconnect(SimulatedBrush brush);
    }

    /** One brushing as the brush stores it: mode (1 guided by the app, 0 free), start (Unix seconds), serial, seconds per zone. */
    public static class Record {
        public final int model;
        public final long time;
        public final int serial;
        public final int[] pos;

        Record(int model, long time, int serial, int[] pos) {
            this.model = model;
            this.time = time;
            this.serial = serial;
            this.pos = pos;
        }

        public int seconds() {
            int sum = 0;
            for (int p : pos) sum += p;
            return sum;
        }

        String json() {
            StringBuilder zones = new StringBuilder();
            for (int p : pos) zones.append(zones.length() == 0 ? "" : ",").append(p);
            return "{\"model\":" + model + ",\"time\":\"" + time + "\",\"serial\":" + serial + ",\"pos\":[" + zones + "]}";
        }
    }

    /** The first line of a firmware image: this prefix and the version it installs. */
    public static final String FIRMWARE_HEADER = "FIRMWARE ";
    /** Zones of the mouth the brush counts (the guided course's 16; the game uses the first 8). */
    public static final int ZONES = 16;
    private static final int PIECE = 20;

    public final String address;
    public final String name;
    public int battery = 80;
    public String model = "T1";
    public String serial;
    public String cpuId;
    public String firmware = "1.3.1";
    /** 1 right hand, 0 left (command 168). */
    public int hand = 1;
    public boolean bound;
    public boolean bootloader;
    /** Records kept until the phone acknowledges them (185), oldest first. */
    public final List<Record> records = new ArrayList<>();

    private Radio radio;
    private boolean on = true;
    private boolean linked;
    private boolean notifying;
    private final ByteArrayOutputStream inbox = new ByteArrayOutputStream();
    private int nextSerial = 1;

    /** Session: seconds the app set (183), 0 for a free brushing; running (motor on) or paused; the zone. */
    private boolean inSession;
    private int sessionSeconds;
    private boolean running;
    private long sessionStart;
    private int[] zoneSeconds = new int[ZONES];
    private int zone;
    private Record lastSession;
    /** Records handed to the phone since its last acknowledgement. */
    private final List<Record> delivered = new ArrayList<>();

    /** Firmware update in the bootloader: the announced size and the bytes received. */
    private int imageSize;
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();

    public SimulatedBrush(String name, String address) {
        this.name = name;
        this.address = address;
        String hex = address.replace(":", "");
        this.serial = "SN" + hex;
        this.cpuId = "CPU" + new StringBuilder(hex).reverse();
    }

    public void attach(Radio radio) {
        this.radio = radio;
        radio.advertisingChanged(this);
    }

    // ----- what the radio sees -----

    /** The brush advertises while it is on and nobody is linked to it. */
    public boolean isAdvertising() {
        return on && !linked;
    }

    /** The service it advertises and offers: the brush's own, or the bootloader's while updating. */
    public UUID serviceUuid() {
        return bootloader ? BLEService.OTA_SERVICE_UUID : BLEService.SERVICE_UUID;
    }

    public boolean isLinked() {
        return linked;
    }

    /** A phone connects; false when the brush is off (the attempt fails). */
    public boolean linkUp() {
        if (!isAdvertising()) {
            return false;
        }
        linked = true;
        notifying = false;
        inbox.reset();
        radio.advertisingChanged(this);
        return true;
    }

    /** The phone switched the notifications on. */
    public void notificationsOn() {
        notifying = linked;
    }

    /** The link ended, from either side. */
    public void linkDown() {
        if (!linked) {
            return;
        }
        linked = false;
        notifying = false;
        radio.advertisingChanged(this);
    }

    /** A piece the phone wrote; whole frames end with '\n'. */
    public void write(byte[] piece) {
        for (byte b : piece) {
            if (b == '\n') {
                String line = new String(inbox.toByteArray(), StandardCharsets.UTF_8);
                inbox.reset();
                int colon = line.indexOf(':');
                try {
                    int command = Integer.parseInt((colon < 0 ? line : line.substring(0, colon)).trim());
                    String value = colon < 0 ? "" : line.substring(colon + 1);
                    if (bootloader) {
                        bootloaderFrame(command, value);
                    } else {
                        frame(command, value);
                    }
                } catch (NumberFormatException e) {
                    // not a frame: dropped
                }
            } else {
                inbox.write(b);
            }
        }
    }

    // ----- what a person does with the brush -----

    /** Switches the brush off (or takes it out of range) and on again. */
    public void power(boolean on) {
        if (this.on == on) {
            return;
        }
        this.on = on;
        if (!on && linked) {
            dropLink();
        }
        radio.advertisingChanged(this);
    }

    /** The link breaks (interference, distance) while the brush stays on. */
    public void dropLink() {
        if (linked) {
            linkDown();
            radio.disconnect(this);
        }
    }

    /**
     * The button: starts, pauses and resumes the motor. In a session the app armed (183) it tells the app
     * (242: result 1 started/resumed, 0 paused); without one, a second press ends a free brushing, which the
     * brush stores.
     */
    public void pressButton() {
        if (!inSession) {
            startSession(0);
            running = true;
            return;
        }
        running = !running;
        if (sessionSeconds == 0 && !running) {
            stopSession();
            return;
        }
        send(242, "{\"result\":" + (running ? 1 : 0) + "}");
    }

    /** The motor runs for seconds in the current zone; each second the brush sends the app a raw sample (245). */
    public void brush(int seconds) {
        for (int i = 0; i < seconds && running; i++) {
            zoneSeconds[zone]++;
            int elapsed = 0;
            for (int z : zoneSeconds) elapsed += z;
            send(245, elapsed + "," + zone + "," + battery);
        }
    }

    /** A brushing stored earlier (e.g. while the phone was away), with its seconds per zone. */
    public Record storeRecord(long time, int... pos) {
        Record record = new Record(0, time, nextSerial++, Arrays.copyOf(pos, ZONES));
        records.add(record);
        return record;
    }

    /** The image of a firmware version as the maker's server serves it: the header line, then the program. */
    public static byte[] firmwareImage(String version, int programBytes) {
        byte[] head = (FIRMWARE_HEADER + version + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] out = Arrays.copyOf(head, head.length + programBytes);
        long seed = version.hashCode();
        for (int i = head.length; i < out.length; i++) {
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            out[i] = (byte) (seed >>> 56);
        }
        return out;
    }

    // ----- the protocol -----

    private void frame(int command, String value) {
        switch (command) {
            case 105: send(105, address); break;
            case 106: send(106, String.valueOf(battery)); break;
            case 107: send(107, model); break;
            case 108: send(108, serial); break;
            case 109: send(109, firmware); break;
            case 113: send(113, cpuId); break;
            case 110: bound = false; break;
            case 161: break; // sent before a bind ends and before a sync; carries nothing, needs no answer
            case 164:
                bound = true;
                send(164, "{\"result\":1}");
                break;
            case 168:
                if ("0".equals(value) || "1".equals(value)) hand = Integer.parseInt(value);
                break;
            case 178:
                send(178, lastSession == null ? "{\"result\":0}" : "{\"result\":1,\"data\":" + lastSession.json() + "}");
                break;
            case 179:
                // old firmware: the count, then every stored record pushed as 243
                send(179, "{\"result\":1,\"data\":{\"total\":" + records.size() + "}}");
                for (Record record : records) {
                    delivered.add(record);
                    send(243, "{\"result\":1,\"data\":" + record.json() + "}");
                }
                break;
            case 188: send(188, "{\"result\":1,\"data\":{\"total\":" + records.size() + "}}"); break;
            case 180: nextRecord(value); break;
            case 183: session(value); break;
            case 185:
                // the phone saved what it got: those records are deleted
                records.removeAll(delivered);
                delivered.clear();
                if (lastSession != null) {
                    records.remove(lastSession);
                    lastSession = null;
                }
                break;
            case 186:
                try {
                    int z = Integer.parseInt(value.trim());
                    if (z >= 0 && z < ZONES) zone = z;
                } catch (NumberFormatException e) {
                    // no zone
                }
                break;
            case 197: send(197, "{\"result\":1,\"data\":{\"uniqueid\":\"" + serial + "\"}}"); break;
            case 199:
                // restarts in its bootloader to take new firmware
                send(199, "{\"result\":1}");
                restart(true);
                break;
            case 241: send(241, "{\"result\":" + (running ? 0 : 1) + "}"); break; // no binding while brushing
            default: break;
        }
    }

    /** 180 "0" starts the stored records, 180 "<serial>" acknowledges that one and asks for the next. */
    private void nextRecord(String value) {
        int after;
        try {
            after = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return;
        }
        Record next = null;
        for (Record record : records) {
            if (record.serial == after && !delivered.contains(record)) delivered.add(record);
            if (next == null && record.serial > after) next = record;
        }
        send(180, next == null ? "{\"result\":0}" : "{\"result\":1,\"data\":" + next.json() + "}");
    }

    /** 183 "<seconds>" arms a session the app guides; 183 "0" ends it (result 2: a record is ready, 0: nothing brushed). */
    private void session(String value) {
        int seconds;
        try {
            seconds = Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        if (seconds > 0) {
            startSession(seconds);
            send(183, "{\"result\":1}");
        } else {
            boolean brushed = inSession && stopSession();
            send(183, "{\"result\":" + (brushed ? 2 : 0) + "}");
        }
    }

    private void startSession(int seconds) {
        inSession = true;
        sessionSeconds = seconds;
        running = false;
        sessionStart = System.currentTimeMillis() / 1000;
        zoneSeconds = new int[ZONES];
        zone = 0;
    }

    /** Ends the session; a brushing with time is stored (and is the one 178 reports). */
    private boolean stopSession() {
        inSession = false;
        running = false;
        int total = 0;
        for (int z : zoneSeconds) total += z;
        if (total == 0) {
            return false;
        }
        lastSession = new Record(sessionSeconds > 0 ? 1 : 0, sessionStart, nextSerial++, zoneSeconds);
        records.add(lastSession);
        return true;
    }

    /** The bootloader's side of a firmware update: 300 size, 301 offset and chunk, 302 the CRC32 of the whole. */
    private void bootloaderFrame(int command, String value) {
        if (command == 300) {
            image.reset();
            try {
                imageSize = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                imageSize = 0;
            }
            send(300, imageSize > 0 ? "1" : "0");
        } else if (command == 301) {
            int comma = value.indexOf(',');
            try {
                int offset = Integer.parseInt(value.substring(0, comma));
                byte[] chunk = Base64.getDecoder().decode(value.substring(comma + 1));
                if (offset == image.size() && offset + chunk.length <= imageSize) {
                    image.write(chunk, 0, chunk.length);
                }
            } catch (RuntimeException e) {
                // a broken chunk is not taken
            }
            send(301, String.valueOf(image.size()));
        } else if (command == 302) {
            byte[] all = image.toByteArray();
            CRC32 crc = new CRC32();
            crc.update(all);
            String version = installable(all);
            if (all.length == imageSize && String.valueOf(crc.getValue()).equals(value.trim()) && version != null) {
                send(302, "1");
                firmware = version;
                restart(false);
            } else {
                send(302, "0");
            }
        }
    }

    /** The version an image installs, or null when it is not a firmware image. */
    private static String installable(byte[] all) {
        String text = new String(all, 0, Math.min(all.length, 64), StandardCharsets.ISO_8859_1);
        int end = text.indexOf('\n');
        if (!text.startsWith(FIRMWARE_HEADER) || end < 0) {
            return null;
        }
        String version = text.substring(FIRMWARE_HEADER.length(), end);
        return version.matches("\\d+(\\.\\d+)*") ? version : null;
    }

    /** Restarts: the link ends, the session is lost, it comes back in the bootloader or its firmware. */
    private void restart(boolean toBootloader) {
        inSession = false;
        running = false;
        bootloader = toBootloader;
        image.reset();
        if (linked) {
            linkDown();
            radio.disconnect(this);
        } else {
            radio.advertisingChanged(this);
        }
    }

    /** A frame to the phone, in pieces of at most 20 bytes; only while it listens. */
    private void send(int command, String value) {
        if (!linked || !notifying) {
            return;
        }
        byte[] frame = (command + ":" + value + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < frame.length; i += PIECE) {
            radio.notify(this, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + PIECE)));
        }
    }
}
