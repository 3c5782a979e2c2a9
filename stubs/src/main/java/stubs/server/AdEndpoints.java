// Stands in for the app's backend (which can't be had): the splash ad under /ad, with read and click
// counts per adVersion.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;

final class AdEndpoints {

    static void register(ItoothServer server) {
        Store store = server.store();

        server.on("/ad/get", (form, head) -> Reply.ok(store.ad == null ? new JsonObject() : store.ad));
        server.on("/ad/updateRead", (form, head) -> count(store.adReads, form.get("adVersion")));
        server.on("/ad/updateChick", (form, head) -> count(store.adClicks, form.get("adVersion")));
    }

    private static Reply count(Map<Integer, Integer> counts, String adVersion) {
        try {
            counts.merge(Integer.parseInt(adVersion), 1, Integer::sum);
            return Reply.ok("Counted");
        } catch (NumberFormatException e) {
            return Reply.fail("Unknown ad");
        }
    }
}
