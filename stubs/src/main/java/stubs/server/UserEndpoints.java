// Stands in for the app's backend (which can't be had): the account endpoints under /user.
package stubs.server;

final class UserEndpoints {

    static void register(ItoothServer server) {
        Store store = server.store();

        server.on("/user/login", (form, head) -> {
            if (Store.blank(form.get("mobile")) || Store.blank(form.get("password"))) {
                return Reply.fail("Please enter your mobile number and password");
            }
            Store.User user = store.byMobile(form.get("mobile"));
            if (user == null || !form.get("password").equals(user.password)) {
                return Reply.fail("Wrong mobile number or password");
            }
            server.newToken(user);
            return Reply.ok(Store.loginModel(user));
        });

        server.on("/user/thirdLogin", (form, head) -> {
            int infoSource;
            try {
                infoSource = Integer.parseInt(form.get("infoSource"));
            } catch (NumberFormatException e) {
                return Reply.fail("Unknown sign-in platform");
            }
            if (Store.blank(form.get("openId"))) {
                return Reply.fail("Sign-in failed");
            }
            Store.User user = store.bySocial(form.get("openId"), infoSource);
            // at its start the app signs its cached social account in again with the account's token as openId
            Store.User cached = store.byToken(form.get("openId"));
            if (user == null && cached != null && cached.infoSource == infoSource) user = cached;
            if (user != null) server.newToken(user);
            return user == null ? Reply.of(3, "Please complete your profile") : Reply.ok(Store.loginModel(user));
        });

        server.on("/user/register", (form, head) -> {
            String mobile = form.get("mobile");
            String code = store.smsCode(mobile, "0");
            if (Store.blank(mobile) || code == null || !code.equals(form.get("smsCode"))) {
                return Reply.fail("Wrong verification code");
            }
            if (store.byMobile(mobile) != null) {
                return Reply.fail("This mobile number is already registered");
            }
            if (Store.blank(form.get("name"))) {
                return Reply.fail("Please enter a nickname");
            }
            if (Store.blank(form.get("password"))) {
                return Reply.fail("Please enter a password");
            }
            Store.User user = store.seedUser(mobile, form.get("password"), form.get("name"));
            user.headurl = form.get("headurl") == null ? "" : form.get("headurl");
            store.smsCodes.remove("0:" + mobile);
            return Reply.ok(Store.loginModel(user));
        });

        server.on("/user/loginInfo", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            user.deviceInfo.putAll(form);
            user.deviceInfo.remove("userToken");
            return Reply.ok("Saved");
        });
    }
}
