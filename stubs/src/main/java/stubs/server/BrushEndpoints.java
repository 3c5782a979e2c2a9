// Stands in for the app's backend (which can't be had): a brushing session as the course and the game send it
// (/brushteeth/save), scored and kept on the baby with the records the progress screens read, and the upload host's
// part for the raw sample files (token "data"), kept under the name (key) the app gives them.
package stubs.server;

import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class BrushEndpoints {

    /** Brushings a day that count; a further one is refused. */
    static final int DAILY_LIMIT = 3;
    /** Accuracy (percent) that earns a star. */
    static final int STAR_ACCURACY = 60;
    static final String POINT_TITLE = "Brushing";

    static void register(ItoothServer server) {
        Store store = server.store();

        // data: the brush's record (time in ms, seconds per zone); type 1 course (16 zones), 2 game (8 zones);
        // rawData: the name of the sample file the app uploads. The reply is the CourseModel of the result screen.
        server.on("/brushteeth/save", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            Store.Baby baby = user == null ? null : BabyEndpoints.baby(user, form.get("babyId"));
            if (baby == null) {
                return Reply.fail("Please sign in again");
            }
            int seconds;
            Store.Record record;
            try {
                seconds = Integer.parseInt(baby.time);
                record = DeviceEndpoints.record(JsonParser.parseString(form.get("data")).getAsJsonObject(), seconds);
                record.type = Integer.parseInt(form.get("type"));
            } catch (RuntimeException e) {
                return Reply.fail("No brushing data");
            }
            if (record.type != 1 && record.type != 2) {
                return Reply.fail("No brushing data");
            }
            int sameDay = 0;
            for (Store.Record r : baby.records) if (day(r.time).equals(day(record.time))) sameDay++;
            if (sameDay >= DAILY_LIMIT) {
                return Reply.fail("Today's brushings are all done, see you tomorrow");
            }
            if (record.type == 2) {
                // the game leads the brush through zones 0..7, an eighth of the time each
                int target = Math.max(1, seconds / 8);
                int covered = 0;
                for (int i = 0; i < 8 && i < record.pos.size(); i++) covered += Math.min(record.pos.get(i), target);
                record.accuracy = covered * 100 / (8 * target);
            }
            record.rawData = form.get("rawData");
            baby.records.add(record);
            int star = record.accuracy >= STAR_ACCURACY ? 1 : 0;
            String task = "";
            if (baby.task.target > 0) {
                baby.task.currt = Math.min(baby.task.target, baby.task.currt + star);
                task = baby.task.currt + "/" + baby.task.target;
            }
            // a point for the brushing, one more for a star
            int point = 1 + star;
            user.points.add(new Store.Point(Store.today(), POINT_TITLE, point));
            ProgressEndpoints.summarize(baby);
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("accuracy", record.accuracy);
            model.put("star", star);
            model.put("task", task);
            model.put("point", point);
            model.put("duration", record.duration);
            model.put("level", baby.level);
            return Reply.ok(model);
        });

        // The file part is already kept under a name of the server's (ItoothServer.parseMultipart): it moves to the key.
        server.onUpload("data", (form, head) -> {
            String key = form.get("key");
            String url = form.get("file");
            if (Store.blank(key) || url == null || !url.startsWith(store.baseUrl + "/files/")) {
                return Reply.fail("No file received");
            }
            store.files.put(key, store.files.remove(url.substring(store.baseUrl.length() + 7)));
            return Reply.ok(Collections.singletonMap("key", key));
        });
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
