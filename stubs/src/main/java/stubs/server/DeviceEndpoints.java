// Stands in for the app's backend (which can't be had): the toothbrush endpoints. Binding a brush to a baby
// (/brushteeth/bing, /brushteeth/unbing), the brushes' details (/device/save, /device/get), the firmware on offer
// and its file (/device/version, served under /files/), the update reports (/common/callBack) and the brushing
// records the home tab syncs from the brush (/brushteeth/ayncSave), which join the baby's records.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.brush.SimulatedBrush;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class DeviceEndpoints {

    private static final Map<ItoothServer, DeviceEndpoints> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    /** What the brushes last reported (/device/save), by serial. */
    public final Map<String, Map<String, String>> devices = new HashMap<>();
    /** The firmware on offer; null when there is none. */
    public Map<String, Object> firmware;
    /** The update reports of /common/callBack, oldest first. */
    public final List<String> reports = new ArrayList<>();

    private final Store store;

    private DeviceEndpoints(Store store) {
        this.store = store;
    }

    public static DeviceEndpoints of(ItoothServer server) {
        return BY_SERVER.get(server);
    }

    /** Offers firmware version (forced 1: the update can't be declined); its image is served at the returned URL. */
    public String release(String version, String title, String content, int forced) {
        synchronized (store) {
            String name = "firmware-" + version + ".bin";
            store.files.put(name, SimulatedBrush.firmwareImage(version, 2000));
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("version", version);
            f.put("url", store.baseUrl + "/files/" + name);
            f.put("title", title);
            f.put("content", content);
            f.put("forced", forced);
            firmware = f;
            return (String) f.get("url");
        }
    }

    static void register(ItoothServer server) {
        Store store = server.store();
        DeviceEndpoints devices = new DeviceEndpoints(store);
        BY_SERVER.put(server, devices);

        server.on("/brushteeth/bing", (form, head) -> {
            Store.Baby baby = own(store, form);
            if (baby == null) {
                return Reply.fail("Please sign in again");
            }
            if (Store.blank(form.get("brushId")) || Store.blank(form.get("brushAdd"))) {
                return Reply.fail("Unknown toothbrush");
            }
            baby.brushId = form.get("brushId");
            baby.brushAdd = form.get("brushAdd");
            return Reply.ok("Bound");
        });

        server.on("/brushteeth/unbing", (form, head) -> {
            Store.Baby baby = own(store, form);
            if (baby == null) {
                return Reply.fail("Please sign in again");
            }
            if (!baby.brushId.equals(form.get("brushId"))) {
                return Reply.fail("This toothbrush is not bound to the baby");
            }
            baby.brushId = "";
            baby.brushAdd = "";
            return Reply.ok("Unbound");
        });

        server.on("/device/save", (form, head) -> {
            if (Store.blank(form.get("sn"))) {
                return Reply.fail("Unknown toothbrush");
            }
            Map<String, String> device = new HashMap<>(form);
            devices.devices.put(form.get("sn"), device);
            return Reply.ok("Saved");
        });

        server.on("/device/get", (form, head) -> {
            Map<String, String> device = devices.devices.get(form.get("sn"));
            if (device == null) {
                return Reply.fail("Unknown toothbrush");
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("model", device.get("model"));
            data.put("sn", device.get("sn"));
            data.put("version", device.get("version"));
            return Reply.ok(data);
        });

        // The newest firmware for any brush; the app compares it with the version the brush reports.
        server.on("/device/version", (form, head) -> Reply.ok(devices.firmware == null ? new HashMap<>() : devices.firmware));

        server.on("/common/callBack", (form, head) -> {
            devices.reports.add(form.get("message"));
            return Reply.ok("Received");
        });

        // Records joined with '#', each a TeethInfoModel (time in ms); a record already stored is not stored twice.
        server.on("/brushteeth/ayncSave", (form, head) -> {
            Store.Baby baby = own(store, form);
            if (baby == null) {
                return Reply.fail("Please sign in again");
            }
            int saved = 0;
            for (String text : form.getOrDefault("data", "").split("#")) {
                if (text.trim().isEmpty()) continue;
                Store.Record record = record(JsonParser.parseString(text).getAsJsonObject(), seconds(baby));
                boolean known = false;
                for (Store.Record r : baby.records) known |= r.time == record.time && r.serial == record.serial;
                if (!known) {
                    baby.records.add(record);
                    saved++;
                }
            }
            ProgressEndpoints.summarize(baby);
            return Reply.ok(saved + " records saved");
        });
    }

    /** A record from the brush: duration is its seconds, accuracy how evenly they cover the 16 zones of the baby's time. */
    static Store.Record record(JsonObject json, int babySeconds) {
        Store.Record r = new Store.Record();
        r.model = json.has("model") ? json.get("model").getAsInt() : 0;
        r.time = json.get("time").getAsLong();
        r.serial = json.has("serial") ? json.get("serial").getAsInt() : 0;
        if (json.has("pos")) {
            json.getAsJsonArray("pos").forEach(p -> r.pos.add(p.getAsInt()));
        }
        int target = Math.max(1, babySeconds / 16);
        int covered = 0;
        for (int p : r.pos) {
            r.duration += p;
            covered += Math.min(p, target);
        }
        r.accuracy = covered * 100 / (16 * target);
        return r;
    }

    private static int seconds(Store.Baby baby) {
        try {
            return Integer.parseInt(baby.time);
        } catch (NumberFormatException e) {
            return 120;
        }
    }

    private static Store.Baby own(Store store, Map<String, String> form) {
        Store.User user = store.byToken(form.get("userToken"));
        if (user == null) return null;
        for (Store.Baby b : user.babies) if (b.babyId.equals(form.get("babyId"))) return b;
        return null;
    }
}
