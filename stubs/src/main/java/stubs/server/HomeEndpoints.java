// Stands in for the app's backend (which can't be had): what the home and "My" tabs read and send:
// a baby's figures (/baby/brushData), the points overview and history (/point/get, /point/getHistory)
// and feedback (/userfeedback/send). Field names as model/PointModel reads them.
package stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeEndpoints {

    /** History entries per page. */
    static final int PAGE = 10;
    /** Feedback messages by the sender's token (a user token or a device id). */
    private static final Map<String, List<String>> feedback = new HashMap<>();

    static void register(ItoothServer server) {
        Store store = server.store();

        server.on("/baby/brushData", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            for (Store.Baby baby : user.babies) {
                if (baby.babyId.equals(form.get("babyId"))) {
                    return Reply.ok(baby);
                }
            }
            return Reply.fail("No such baby");
        });

        // Totals, today's entries (led by a header row the app dates itself) and the first page of
        // the earlier days, newest first.
        server.on("/point/get", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            String today = Store.today();
            int total = 0;
            int todayTotal = 0;
            List<Map<String, Object>> todayDetail = new ArrayList<>();
            for (Store.Point p : user.points) {
                total += p.value;
                if (p.day.equals(today)) {
                    if (todayDetail.isEmpty()) {
                        Map<String, Object> header = new LinkedHashMap<>();
                        header.put("parent", true);
                        todayDetail.add(header);
                    }
                    todayTotal += p.value;
                    todayDetail.add(entry(p));
                }
            }
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("totalPoint", String.valueOf(total));
            model.put("todayPoint", String.valueOf(todayTotal));
            model.put("todayDetail", todayDetail);
            model.put("history", history(user, 1));
            return Reply.ok(model);
        });

        server.on("/point/getHistory", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            try {
                return Reply.ok(history(user, Integer.parseInt(form.get("page"))));
            } catch (NumberFormatException e) {
                return Reply.fail("Unknown page");
            }
        });

        server.on("/userfeedback/send", (form, head) -> {
            String from = form.get("userToken");
            String message = form.get("message");
            if (Store.blank(from)) {
                return Reply.fail("Unknown sender");
            }
            if (Store.blank(message)) {
                return Reply.fail("Please enter your feedback");
            }
            addFeedback(from, message.trim());
            return Reply.ok("Thank you for your feedback");
        });
    }

    private static synchronized void addFeedback(String from, String message) {
        feedback.computeIfAbsent(from, k -> new ArrayList<>()).add(message);
    }

    /** The feedback received from a sender, oldest first. */
    public static synchronized List<String> feedbackOf(String from) {
        List<String> list = feedback.get(from);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    /** One page (from 1) of the points of the days before today, newest day first. */
    private static List<Map<String, Object>> history(Store.User user, int page) {
        String today = Store.today();
        List<Store.Point> earlier = new ArrayList<>();
        for (int i = user.points.size() - 1; i >= 0; i--) {
            if (user.points.get(i).day.compareTo(today) < 0) {
                earlier.add(user.points.get(i));
            }
        }
        earlier.sort((a, b) -> b.day.compareTo(a.day));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (page - 1) * PAGE; page > 0 && i < Math.min(earlier.size(), page * PAGE); i++) {
            Map<String, Object> e = entry(earlier.get(i));
            e.put("day", earlier.get(i).day);
            out.add(e);
        }
        return out;
    }

    private static Map<String, Object> entry(Store.Point p) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("title", p.title);
        e.put("subTitle", p.day);
        e.put("value", String.valueOf(p.value));
        e.put("valueColor", "b");
        return e;
    }
}
