// Stands in for the app's backend (which can't be had): the endpoints under /common (SMS codes, app version)
// and the super game's download.
package stubs.server;

final class CommonEndpoints {

    static void register(ItoothServer server) {
        Store store = server.store();

        // type "0": code for a registration (the number must be free); "1": for a password reset (the
        // number must be registered). The code is "sent" by printing it to the log.
        server.on("/common/sendSMS", (form, head) -> {
            String mobile = form.get("mobile");
            String type = form.get("type");
            if (Store.blank(mobile)) {
                return Reply.fail("Please enter your mobile number");
            }
            if (!"0".equals(type) && !"1".equals(type)) {
                return Reply.fail("Unknown code type");
            }
            boolean known = store.byMobile(mobile) != null;
            if ("0".equals(type) && known) {
                return Reply.fail("This mobile number is already registered");
            }
            if ("1".equals(type) && !known) {
                return Reply.fail("This mobile number is not registered");
            }
            String code = store.newSmsCode(mobile, type);
            System.out.println("[server] SMS to " + mobile + " (type " + type + "): code " + code);
            return Reply.ok("The verification code has been sent");
        });

        server.on("/common/version", (form, head) -> Reply.ok(store.latestVersion));

        // The super game's download (TeethFragment): a placeholder APK, served as a file at this path.
        store.files.put("/common/download_superiite", new byte[]{'P', 'K', 3, 4});
    }
}
