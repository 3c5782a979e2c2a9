// Stands in for the app's backend (which can't be had): one reply in the envelope
// {"result": int, "data": ...} that model/JsonParse reads.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class Reply {

    static final Gson GSON = new Gson();

    final int result;
    final Object data;
    private boolean bare;

    private Reply(int result, Object data) {
        this.result = result;
        this.data = data;
    }

    /** result 1 with data (an object, a list, or a message string). */
    public static Reply ok(Object data) {
        return new Reply(1, data);
    }

    /** Any result with data. */
    public static Reply of(int result, Object data) {
        return new Reply(result, data);
    }

    /** result 0 with a message the app shows. */
    public static Reply fail(String message) {
        return new Reply(0, message);
    }

    /** data as it is, without the envelope (a partner service's own format). */
    public static Reply bare(Object data) {
        Reply reply = new Reply(1, data);
        reply.bare = true;
        return reply;
    }

    String json() {
        if (bare) return GSON.toJson(data);
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.add("data", data == null ? new JsonObject() : GSON.toJsonTree(data));
        return GSON.toJson(o);
    }
}
