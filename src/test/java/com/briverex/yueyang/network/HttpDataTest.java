/*
 * Checks the error kinds that the synchronous request class reports. An unknown method gives HTTP,
 * and a picture where data is expected gives INVALID_DATA. Both a connect that cannot complete and
 * a connection whose server never answers give TIMEOUT. Each case goes through get, which sets up
 * one request, runs it to completion and then returns it. The two timeout cases use local
 * ServerSockets, so no real slow server is needed.
 */
package com.briverex.yueyang.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.briverex.yueyang.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The synchronous requests' errors, which the start screen turns into its messages. */
@RunWith(HostRunner.class)
public class HttpDataTest {

    /**
     * The empty braces make an anonymous subclass of CSDataDefault. With a null url, neither the
     * URL nor the timeout is set, so the request keeps its defaults and the method name alone
     * picks the target. connect runs synchronously, and its outcome is read afterwards through
     * getError, isSuccess and get.
     */
    private static CSDataDefault get(String method, String url, int timeout) {
        CSDataDefault api = new CSDataDefault(method) {
        };
        if (url != null) {
            api.setURL(url);
            api.setTimeout(timeout);
        }
        api.putParameter("y0105", "ANDROID");
        api.setMethod(HttpData.Method.GET);
        api.setContext(RuntimeEnvironment.getApplication());
        api.connect();
        return api;
    }

    @Test
    public void httpErrorInvalidDataAndTimeoutAreTold() throws Exception {
        CSDataDefault missing = get("NoSuchMethod", null, 0);
        assertEquals(HttpData.Error.HTTP, missing.getError());
        assertFalse(missing.isSuccess());
        assertNull(missing.get("root"));

        CSDataDefault picture = get("", "http://img.host.example:8686/zhyy/images/start/tall.png", 10_000);
        assertEquals(HttpData.Error.INVALID_DATA, picture.getError());

        // A server that takes no more connections: the connect waits out the request's timeout.
        try (ServerSocket full = new ServerSocket(0, 1, InetAddress.getByName("app.server.example"))) {
            List<Socket> queued = new ArrayList<>();
            // With a backlog of one and nothing accepting, connections queue until one can no
            // longer be taken. The first 300 ms connect timeout shows the queue is full. Twenty
            // attempts without a timeout means the backlog never filled, and the test fails
            // instead of passing without testing anything.
            try {
                for (int i = 0; i < 20; i++) {
                    Socket s = new Socket();
                    queued.add(s);
                    s.connect(full.getLocalSocketAddress(), 300);
                }
                throw new AssertionError("the backlog never filled");
            } catch (SocketTimeoutException filled) {
                // Only the request's own 500 ms timeout can end this connect, and it must be
                // reported as TIMEOUT.
                CSDataDefault slow = get("", "http://app.server.example:" + full.getLocalPort() + "/zhyy/Slow.action", 500);
                assertEquals(HttpData.Error.TIMEOUT, slow.getError());
            } finally {
                // Queued sockets are closed in every case: after a timeout, after a failure, or
                // when the backlog never filled.
                for (Socket s : queued) {
                    s.close();
                }
            }
        }

        // A server that takes the request and never answers: the read waits out the timeout too.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("app.server.example"))) {
            String url = "http://app.server.example:" + silent.getLocalPort() + "/zhyy/Silent.action";
            // A backlog of 50 lets the connection complete even though nothing accepts, so the
            // request is sent and only the read can time out. Running it on another thread with a
            // 10 s bound turns a missing read timeout into a failure rather than a hang.
            CSDataDefault mute = CompletableFuture.supplyAsync(() -> get("", url, 500)).get(10, TimeUnit.SECONDS);
            assertEquals(HttpData.Error.TIMEOUT, mute.getError());
        }
    }
}
