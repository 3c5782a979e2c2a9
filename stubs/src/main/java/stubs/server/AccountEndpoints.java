// Stands in for the app's backend (which can't be had): the account endpoints a signed-up user
// needs after registration (profile of a first social sign-in, password reset, profile edit) and
// the upload host the app's pictures go to (ParamUtils.UPLOAD_URL, by default URL + "/upload/").
package stubs.server;

import java.util.Collections;

final class AccountEndpoints {

    static void register(ItoothServer server) {
        Store store = server.store();

        // Multipart upload of the tokens without a handler of their own (onUpload): avatars ("image";
        // brushing data "data" has its own, BrushEndpoints). The server keeps the file part (ItoothServer.parseMultipart puts
        // the URL it serves the file at into the part's field) and answers that URL.
        server.on("/upload/", (form, head) -> {
            if (Store.blank(form.get("token"))) {
                return Reply.fail("Upload refused: no token");
            }
            String url = form.get("file");
            if (url == null || !url.startsWith(store.baseUrl + "/files/")) {
                return Reply.fail("No file received");
            }
            return Reply.ok(Collections.singletonMap("imageURL", url));
        });

        // First social sign-in: creates the account of the platform's user id (userToken) with
        // the profile the user completed; a known account only takes the new profile.
        server.on("/user/save", (form, head) -> {
            int infoSource;
            try {
                infoSource = Integer.parseInt(form.get("infoSource"));
            } catch (NumberFormatException e) {
                return Reply.fail("Unknown sign-in platform");
            }
            String openId = form.get("userToken");
            if (Store.blank(openId) || infoSource < 2 || infoSource > 6) {
                return Reply.fail("Sign-in failed");
            }
            if (Store.blank(form.get("name"))) {
                return Reply.fail("Please enter a nickname");
            }
            Store.User user = store.bySocial(openId, infoSource);
            if (user == null) {
                user = store.seedSocialUser(openId, infoSource, form.get("name"));
            }
            user.name = form.get("name");
            user.headurl = form.get("headurl") == null ? "" : form.get("headurl");
            return Reply.ok(Store.loginModel(user));
        });

        server.on("/user/changePassword", (form, head) -> {
            String mobile = form.get("mobile");
            String code = store.smsCode(mobile, "1");
            Store.User user = store.byMobile(mobile);
            if (user == null) {
                return Reply.fail("This mobile number is not registered");
            }
            if (code == null || !code.equals(form.get("smsCode"))) {
                return Reply.fail("Wrong verification code");
            }
            String password = form.get("newPassword");
            if (password == null || password.length() < 6) {
                return Reply.fail("The password needs at least 6 characters");
            }
            user.password = password;
            store.smsCodes.remove("1:" + mobile);
            return Reply.ok("Your password has been changed");
        });

        // Name and, when sent, avatar of the signed-in user; the app reads the message on success too.
        server.on("/user/update", (form, head) -> {
            Store.User user = store.byToken(form.get("userToken"));
            if (user == null) {
                return Reply.fail("Please sign in again");
            }
            String name = form.get("name");
            if (Store.blank(name) || name.length() >= 26) {
                return Reply.fail("Please enter a nickname of at most 25 characters");
            }
            user.name = name;
            if (!Store.blank(form.get("headurl"))) {
                user.headurl = form.get("headurl");
            }
            return Reply.ok("Your profile has been saved");
        });
    }
}
