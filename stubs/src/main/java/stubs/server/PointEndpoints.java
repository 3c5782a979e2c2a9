// Stands in for the app's backend (which can't be had): the points under /point.
package stubs.server;

final class PointEndpoints {

    static final int LOGIN_POINTS = 3;
    static final String LOGIN_TITLE = "Daily sign-in";
    static final int SHARE_POINTS = 1;
    static final String SHARE_TITLE = "Daily share";
    /** Credited by ProgressEndpoints.summarize when a baby's level rises. */
    static final int LEVEL_POINTS = 10;
    static final String LEVEL_TITLE = "Level up";

    static void register(ItoothServer server) {
        Store store = server.store();

        // The sign-in and share rewards: each once a day; result 1 only when awarded now.
        server.on("/point/login", (form, head) -> daily(store, form.get("userToken"), LOGIN_TITLE, LOGIN_POINTS));
        server.on("/point/share", (form, head) -> daily(store, form.get("userToken"), SHARE_TITLE, SHARE_POINTS));
    }

    private static Reply daily(Store store, String token, String title, int value) {
        Store.User user = store.byToken(token);
        if (user == null) {
            return Reply.fail("Please sign in again");
        }
        String today = Store.today();
        for (Store.Point p : user.points) {
            if (p.day.equals(today) && p.title.equals(title)) {
                return Reply.of(2, "Already rewarded today");
            }
        }
        user.points.add(new Store.Point(today, title, value));
        return Reply.ok("+" + value);
    }
}
