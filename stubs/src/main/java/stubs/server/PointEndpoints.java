// Stands in for the app's backend (which can't be had): the points under /point.
package stubs.server;

final class PointEndpoints {

    static final int LOGIN_POINTS = 3;
    static final String LOGIN_TITLE = "Daily sign-in";

    static void register(ItoothServer server) {
        Store store = server.store();

        // The sign-in reward: once a day; result 1 only when awarded now.
        server.on("/point/login", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            String today = Store.today();
            for (Store.Point p : user.points) {
                if (p.day.equals(today) && p.title.equals(LOGIN_TITLE)) {
                    return Reply.of(2, "Already rewarded today");
                }
            }
            user.points.add(new Store.Point(today, LOGIN_TITLE, LOGIN_POINTS));
            return Reply.ok("+" + LOGIN_POINTS);
        });
    }
}
