/*
 * Runs OKHttpHelper against a MockWebServer bound to loopback on a free port, started and shut
 * down around each test. Every listener callback is recorded in the events list, tagged with the
 * thread it ran on. Callbacks are expected on the main looper, so awaitCallback polls the list
 * while idling that looper. The tests check the form body and headers sent, that both success and
 * failure reach the main thread, and that a cancelled call reports nothing.
 */
package com.lanberen.itooth.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OKHttpHelperTest {
    private MockWebServer server;
    /**
     * Synchronized because OkHttp's threads may add to it while the test thread reads it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private OKHttpHelper.RequestListener recorder() {
        return new OKHttpHelper.RequestListener() {
            @Override
            public void onSuccess(String string) {
                // The main: or bg: prefix records which thread the callback ran on, so one
                // equality check covers both the value and the thread.
                events.add((Looper.myLooper() == Looper.getMainLooper() ? "main:" : "bg:") + string);
            }

            @Override
            public void onError() {
                events.add((Looper.myLooper() == Looper.getMainLooper() ? "main:" : "bg:") + "error");
            }
        };
    }

    /** Waits for the background call, then runs what it posted to the main looper. */
    private void awaitCallback() throws InterruptedException {
        // Gives up after 10 seconds and lets the next assertion fail rather than hang.
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postSendsFormFieldsAndHeadersAndAnswersOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"data\":\"ok\"}"));
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "13800000000");
        params.put("password", "secret");
        HashMap<String, String> head = new HashMap<>();
        head.put("userToken", "t1");
        final boolean[] started = {false};
        // The start lambda has run before the call returns, as the next line checks.
        new OKHttpHelper().commonPostWithHeadRequest(server.url("/user/login").toString(), params, head,
                () -> started[0] = true, recorder());
        assertTrue(started[0]);

        // takeRequest waits up to 5 seconds for the call to arrive. The form body carries each
        // pair as key=value.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/user/login", request.getPath());
        assertEquals("t1", request.getHeader("userToken"));
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("mobile=13800000000"));
        assertTrue(body, body.contains("password=secret"));

        awaitCallback();
        assertEquals(Collections.singletonList("main:{\"result\":1,\"data\":\"ok\"}"), events);
    }

    @Test
    public void errorStatusAndUnreachableServerCallOnError() throws Exception {
        // A 500 status counts as an error even with a body. A null params map is accepted for a
        // GET.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        new OKHttpHelper().commonGetRequest(server.url("/common/version").toString(), null, recorder());
        awaitCallback();
        assertEquals(Collections.singletonList("main:error"), events);

        events.clear();
        // The URL is taken before shutdown, so the request goes to a port nobody listens on. The
        // connection failure must also reach onError on the main thread.
        String dead = server.url("/").toString();
        server.shutdown();
        new OKHttpHelper().commonPostRequest(dead + "user/login", new HashMap<String, String>(), null, recorder());
        awaitCallback();
        assertEquals(Collections.singletonList("main:error"), events);
    }

    @Test
    public void cancelledRequestGetsNoCallback() throws Exception {
        // The one-second body delay keeps the call in flight when cancel is called with the same
        // URL the request used.
        server.enqueue(new MockResponse().setBody("late").setBodyDelay(1, TimeUnit.SECONDS));
        String url = server.url("/ad/get").toString();
        OKHttpHelper helper = new OKHttpHelper();
        helper.commonPostRequest(url, new HashMap<String, String>(), null, recorder());
        server.takeRequest(5, TimeUnit.SECONDS);
        helper.cancel(url);
        // Waiting 1.5 seconds, longer than the delay, then idling gives any stray callback time to
        // arrive before the list is checked.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.toString(), events.isEmpty());
    }
}
