package com.lanberen.itooth;

import java.io.IOException;

import stubs.server.ItoothServer;

/**
 * Robolectric uses this class (Test + the manifest's application name) as the app's Application in every test and
 * in the start command: before the app reads its server address it starts the replacement server on a free port of
 * 127.0.0.1 and points the setting "itooth.server" at it. One server serves the whole run.
 */
public class TestMyApplication extends MyApplication {
    private static ItoothServer server;

    public static ItoothServer server() {
        return server;
    }

    @Override
    public void onCreate() {
        if (server == null) {
            server = new ItoothServer();
            try {
                System.setProperty("itooth.server", server.start(0));
            } catch (IOException e) {
                throw new IllegalStateException("replacement server did not start", e);
            }
        }
        super.onCreate();
    }
}
