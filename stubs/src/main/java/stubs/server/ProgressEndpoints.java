// Stands in for the app's backend (which can't be had): a baby's progress, worked out from the brushing
// records kept on Store.Baby (the growth plan under /task, the month calendar, the health rates, the
// accuracy per zone and the weekly ranking), and the summary figures the baby carries (level, totals,
// rates, week chart).
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

final class ProgressEndpoints {

    /** Brushing minutes a level needs: level L is reached at LEVEL_MINUTES[L - 1]. */
    static final int[] LEVEL_MINUTES = {30, 60, 120, 240, 360, 600, 900, 1400, 2000, 2700, 3500, 4500};
    /** Zones of the accuracy map, as the screen reads them: left outer, inner, bite; front outer, inner; right outer, inner, bite. */
    static final int[] UPPER_ZONES = {0, 1, 8, 12, 13, 2, 3, 10};
    static final int[] LOWER_ZONES = {4, 5, 9, 14, 15, 6, 7, 11};

    /** The growth plan of a baby beyond the target and progress on Store.Baby.task. */
    private static final class Plan {
        String taskId = "";
        String content = "";
        /** Stars of the goals already claimed. */
        int total;
    }

    static void register(ItoothServer server) {
        Store store = server.store();
        Map<String, Plan> plans = new HashMap<>();

        server.on("/task/get", (form, head) -> {
            Store.Baby baby = own(store, form);
            return baby == null ? Reply.fail("No such baby") : Reply.ok(plan(plans, baby));
        });

        server.on("/task/create", (form, head) -> {
            Store.Baby baby = own(store, form);
            if (baby == null) {
                return Reply.fail("No such baby");
            }
            Plan plan = plans.computeIfAbsent(baby.babyId, k -> new Plan());
            if (!plan.taskId.isEmpty()) {
                return Reply.fail("A goal is already set");
            }
            int target;
            try {
                target = Integer.parseInt(form.get("target"));
            } catch (NumberFormatException e) {
                target = 0;
            }
            if (target < 1 || target > 99) {
                return Reply.fail("The goal is 1 to 99 stars");
            }
            if (Store.blank(form.get("content"))) {
                return Reply.fail("Please enter the reward");
            }
            plan.taskId = UUID.randomUUID().toString().substring(0, 8);
            plan.content = form.get("content").trim();
            baby.task.target = target;
            baby.task.currt = 0;
            return Reply.ok(plan(plans, baby));
        });

        // Claiming needs every star of the goal; its stars then count in the total.
        server.on("/task/finish", (form, head) -> endPlan(plans, own(store, form), form.get("taskId"), true));
        server.on("/task/delete", (form, head) -> endPlan(plans, own(store, form), form.get("taskId"), false));

        // The days of a month "yyyy-MM" with records: "b" brushed at least twice, "g" once.
        server.on("/brushtimes/month_V2", (form, head) -> {
            Store.Baby baby = anyBaby(store, form.get("babyId"));
            String month = form.get("month");
            if (baby == null || month == null || !month.matches("\\d{4}-\\d{2}")) {
                return Reply.fail("No such month");
            }
            Map<String, List<Map<String, Object>>> days = new TreeMap<>();
            for (Store.Record r : baby.records) {
                String day = format(r.time, "yyyy-MM-dd");
                if (day.startsWith(month + "-")) {
                    Map<String, Object> detail = new LinkedHashMap<>();
                    detail.put("mmss", format(r.time, "HH:mm"));
                    detail.put("duration", r.duration);
                    detail.put("accuracy", r.accuracy);
                    days.computeIfAbsent(day, k -> new ArrayList<>()).add(detail);
                }
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> day : days.entrySet()) {
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("day", day.getKey());
                d.put("state", day.getValue().size() >= 2 ? "b" : "g");
                d.put("count", day.getValue().size());
                d.put("detailData", day.getValue());
                data.add(d);
            }
            return Reply.ok(data);
        });

        server.on("/health/detail_V2", (form, head) -> {
            Store.Baby baby = anyBaby(store, form.get("babyId"));
            if (baby == null) {
                return Reply.fail("No such baby");
            }
            int[] rates = rates(baby);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("diligent_rate", rates[0]);
            data.put("health_rate", rates[1]);
            data.put("accuracy_rate", rates[2]);
            return Reply.ok(data);
        });

        // Per zone over the last week: how much of its share of the brushing time it got (capped at 100).
        server.on("/accuracy/newDetail", (form, head) -> {
            Store.Baby baby = own(store, form);
            if (baby == null) {
                return Reply.fail("No such baby");
            }
            List<Store.Record> week = lastWeek(baby);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("up", zones(baby, week, UPPER_ZONES));
            data.put("down", zones(baby, week, LOWER_ZONES));
            return Reply.ok(data);
        });

        // Brushing seconds since Monday of all babies, most first; the baby asking gets its rank.
        server.on("/rank/topWeek", (form, head) -> {
            Store.Baby me = anyBaby(store, form.get("babyId"));
            if (me == null) {
                return Reply.fail("No such baby");
            }
            Calendar monday = Calendar.getInstance();
            monday.add(Calendar.DATE, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            startOfDay(monday);
            List<Object[]> ranked = new ArrayList<>();
            for (Store.User u : store.users) {
                for (Store.Baby b : u.babies) {
                    int times = 0;
                    for (Store.Record r : b.records) if (r.time >= monday.getTimeInMillis()) times += r.duration;
                    if (times > 0 || b == me) ranked.add(new Object[]{b, times});
                }
            }
            ranked.sort((x, y) -> Integer.compare((int) y[1], (int) x[1]));
            List<Map<String, Object>> rankList = new ArrayList<>();
            Map<String, Object> mine = new LinkedHashMap<>();
            for (int i = 0; i < ranked.size(); i++) {
                Store.Baby b = (Store.Baby) ranked.get(i)[0];
                int times = (int) ranked.get(i)[1];
                if (b == me) {
                    mine.put("times", times);
                    mine.put("rank", i + 1);
                }
                if (times > 0 && rankList.size() < 50) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("gender", b.gender);
                    row.put("times", times);
                    row.put("name", b.name);
                    row.put("rank", i + 1);
                    row.put("headurl", b.headurl);
                    rankList.add(row);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("me", mine);
            data.put("rankList", rankList);
            return Reply.ok(data);
        });
    }

    /**
     * The figures a baby carries, from its records (left as they are while it has none): total seconds,
     * level, today's brushings, days brushed, health and accuracy of the last week, and the week chart
     * (the last 7 days, today first, with the seconds of each brushing). A rise in level earns its owner
     * PointEndpoints.LEVEL_POINTS.
     */
    static void summarize(Store.Baby baby) {
        if (baby.records.isEmpty()) {
            return;
        }
        String today = format(System.currentTimeMillis(), "yyyy-MM-dd");
        int total = 0;
        int todayCount = 0;
        List<String> days = new ArrayList<>();
        for (Store.Record r : baby.records) {
            total += r.duration;
            String day = format(r.time, "yyyy-MM-dd");
            if (day.equals(today)) todayCount++;
            if (!days.contains(day)) days.add(day);
        }
        baby.totalBrushSeconds = total;
        int before = baby.level;
        baby.level = 0;
        for (int minutes : LEVEL_MINUTES) if (total >= minutes * 60) baby.level++;
        if (baby.level > before) {
            baby.owner.points.add(new Store.Point(Store.today(), PointEndpoints.LEVEL_TITLE, PointEndpoints.LEVEL_POINTS));
        }
        baby.brushTimes = todayCount;
        baby.brushUseDays = days.size();
        int[] rates = rates(baby);
        baby.health = rates[1];
        baby.accuracy = rates[2];
        baby.data = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            Store.Day d = new Store.Day();
            d.key = format(day.getTimeInMillis(), "yyyy-MM-dd");
            for (Store.Record r : baby.records) if (format(r.time, "yyyy-MM-dd").equals(d.key)) d.value.add(r.duration);
            baby.data.add(d);
            day.add(Calendar.DATE, -1);
        }
    }

    /**
     * Over the last 7 days: {diligent (brushings of the 14 due), health (mean of the three), accuracy
     * (mean of the records)}; the middle one also weighs the mean duration against the baby's time.
     */
    private static int[] rates(Store.Baby baby) {
        List<Store.Record> week = lastWeek(baby);
        if (week.isEmpty()) {
            return new int[]{0, 0, 0};
        }
        int accuracy = 0;
        int duration = 0;
        for (Store.Record r : week) {
            accuracy += r.accuracy;
            duration += r.duration;
        }
        accuracy /= week.size();
        int diligent = Math.min(100, week.size() * 100 / 14);
        int length = Math.min(100, duration / week.size() * 100 / Math.max(1, seconds(baby)));
        return new int[]{diligent, (diligent + accuracy + length) / 3, accuracy};
    }

    private static List<Map<String, Object>> zones(Store.Baby baby, List<Store.Record> week, int[] zones) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (week.isEmpty()) {
            return out;
        }
        double share = seconds(baby) / 16.0;
        for (int zone : zones) {
            double sum = 0;
            int n = 0;
            for (Store.Record r : week) {
                if (r.pos.size() > zone) {
                    sum += Math.min(100, r.pos.get(zone) * 100 / share);
                    n++;
                }
            }
            int value = n == 0 ? 0 : (int) Math.round(sum / n);
            Map<String, Object> z = new LinkedHashMap<>();
            z.put("color", value >= 60 ? "b" : "g");
            z.put("pos", zone);
            z.put("value", value);
            out.add(z);
        }
        return out;
    }

    private static List<Store.Record> lastWeek(Store.Baby baby) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -6);
        startOfDay(start);
        List<Store.Record> week = new ArrayList<>();
        for (Store.Record r : baby.records) if (r.time >= start.getTimeInMillis()) week.add(r);
        return week;
    }

    private static Reply endPlan(Map<String, Plan> plans, Store.Baby baby, String taskId, boolean claim) {
        Plan plan = baby == null ? null : plans.get(baby.babyId);
        if (plan == null || plan.taskId.isEmpty() || !plan.taskId.equals(taskId)) {
            return Reply.fail("No such goal");
        }
        if (claim && baby.task.currt < baby.task.target) {
            return Reply.fail("The goal is not reached yet");
        }
        if (claim) {
            plan.total += baby.task.target;
        }
        plan.taskId = "";
        plan.content = "";
        baby.task.target = 0;
        baby.task.currt = 0;
        return Reply.ok(plan(plans, baby));
    }

    /** The GrowupModel of a baby: taskId "" when it has no goal. */
    private static Map<String, Object> plan(Map<String, Plan> plans, Store.Baby baby) {
        Plan plan = plans.computeIfAbsent(baby.babyId, k -> new Plan());
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("taskId", plan.taskId);
        model.put("total", String.valueOf(plan.total));
        model.put("content", plan.content);
        model.put("target", baby.task.target);
        model.put("currt", Math.min(baby.task.currt, baby.task.target));
        model.put("exchange", 0);
        return model;
    }

    /** The baby babyId of the user userToken. */
    private static Store.Baby own(Store store, Map<String, String> form) {
        Store.User user = store.byToken(form.get("userToken"));
        return user == null ? null : BabyEndpoints.baby(user, form.get("babyId"));
    }

    private static Store.Baby anyBaby(Store store, String babyId) {
        for (Store.User u : store.users) {
            Store.Baby b = BabyEndpoints.baby(u, babyId);
            if (b != null) return b;
        }
        return null;
    }

    private static int seconds(Store.Baby baby) {
        try {
            return Integer.parseInt(baby.time);
        } catch (NumberFormatException e) {
            return 120;
        }
    }

    private static void startOfDay(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
