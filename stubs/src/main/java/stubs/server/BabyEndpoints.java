// Stands in for the app's backend (which can't be had): a user's babies under /baby (add, pick the
// current one, edit one field, delete).
package stubs.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class BabyEndpoints {

    static void register(ItoothServer server) {
        Store store = server.store();

        // The new baby becomes the current one; the reply is the whole LoginUserModel.
        server.on("/baby/add", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            Store.Baby baby = new Store.Baby();
            for (String key : new String[]{"name", "birthday", "gender", "hand", "time", "headurl"}) {
                String error = set(baby, key, form.get(key) == null ? "" : form.get(key));
                if (error != null) {
                    return Reply.fail(error);
                }
            }
            Store.Baby added = store.addBaby(user, baby.name);
            added.birthday = baby.birthday;
            added.gender = baby.gender;
            added.hand = baby.hand;
            added.time = baby.time;
            added.headurl = baby.headurl;
            user.currentBabyId = added.babyId;
            return Reply.ok(Store.loginModel(user));
        });

        server.on("/baby/change", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            if (baby(user, form.get("babyId")) == null) {
                return Reply.fail("No such baby");
            }
            user.currentBabyId = form.get("babyId");
            return Reply.ok("Switched");
        });

        // One field per request: name, gender, birthday, hand, time or headurl.
        server.on("/baby/update", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            Store.Baby baby = baby(user, form.get("babyId"));
            if (baby == null) {
                return Reply.fail("No such baby");
            }
            for (Map.Entry<String, String> field : form.entrySet()) {
                if (!field.getKey().equals("userToken") && !field.getKey().equals("babyId")) {
                    String error = set(baby, field.getKey(), field.getValue());
                    return error == null ? Reply.ok("Saved") : Reply.fail(error);
                }
            }
            return Reply.fail("Nothing to change");
        });

        // Deleting the current baby makes the first one left current ("" when none is left); the reply
        // names the current baby after the deletion.
        server.on("/baby/delete", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            Store.Baby baby = baby(user, form.get("babyId"));
            if (baby == null) {
                return Reply.fail("No such baby");
            }
            user.babies.remove(baby);
            if (baby.babyId.equals(user.currentBabyId)) {
                user.currentBabyId = user.babies.isEmpty() ? "" : user.babies.get(0).babyId;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("msg", "Deleted");
            data.put("currentBabyId", user.currentBabyId);
            return Reply.ok(data);
        });
    }

    static Store.Baby baby(Store.User user, String babyId) {
        for (Store.Baby b : user.babies) if (b.babyId.equals(babyId)) return b;
        return null;
    }

    /** Checks and sets one profile field; the message of a refusal, or null. */
    private static String set(Store.Baby baby, String key, String value) {
        switch (key) {
            case "name":
                if (Store.blank(value)) return "Please enter the baby's name";
                if (value.length() > 25) return "The name is too long";
                baby.name = value;
                return null;
            case "birthday":
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setLenient(false);
                try {
                    if (value.length() != 10 || format.parse(value).after(new Date())) return "Please choose a birthday in the past";
                } catch (ParseException e) {
                    return "Please choose the baby's birthday";
                }
                baby.birthday = value;
                return null;
            case "gender":
            case "hand":
                if (!value.equals("0") && !value.equals("1")) return "Unknown " + key;
                if (key.equals("gender")) baby.gender = Integer.parseInt(value);
                else baby.hand = Integer.parseInt(value);
                return null;
            case "time":
                // seconds of brushing, as the picker offers them: 2 to 5 minutes
                try {
                    int seconds = Integer.parseInt(value);
                    if (seconds < 120 || seconds > 300) return "Brushing time is 2 to 5 minutes";
                } catch (NumberFormatException e) {
                    return "Brushing time is 2 to 5 minutes";
                }
                baby.time = value;
                return null;
            case "headurl":
                baby.headurl = value;
                return null;
            default:
                return "Unknown field " + key;
        }
    }
}
