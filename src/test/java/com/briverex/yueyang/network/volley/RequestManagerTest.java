/*
 * Exercises the Volley-based requests. Building a ByteArrayRequest adds a timestamp parameter to
 * the RequestParams it is given, and VolleyRequest.post delivers parsed results or errors through
 * listener callbacks. The second test feeds both answers into one shared list and waits on that
 * list. So each request's outcome must be removed before the next one is awaited.
 */
package com.briverex.yueyang.network.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.briverex.yueyang.Host;
import com.briverex.yueyang.HostRunner;
import com.briverex.yueyang.entry.Root;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The asynchronous (Volley) requests: their signing timestamp, and what the callers get back. */
@RunWith(HostRunner.class)
public class RequestManagerTest {

    /**
     * Builds a request only for its side effect on params, then pulls out the "timestamp" pair. No
     * listener is passed, and the request is never sent.
     */
    private static String timestamp() {
        RequestParams params = new RequestParams();
        new ByteArrayRequest(Request.Method.POST, "http://api.host.example:8686/zhyy/SearchWeatherByCity.action",
                params, null, null);
        for (NameValuePair p : params.getParamsList()) {
            if (p.getName().equals("timestamp")) {
                return p.getValue();
            }
        }
        throw new AssertionError("no timestamp in " + params.getParamsList());
    }

    /** Requests made in the same millisecond still carry different signed timestamps. */
    @Test
    public void backToBackRequestsGetDistinctTimestamps() {
        // Fifty pairs are built back to back, many within one millisecond, and every pair must
        // differ; a plain millisecond clock value would fail here.
        for (int i = 0; i < 50; i++) {
            assertNotEquals(timestamp(), timestamp());
        }
    }

    @Test
    public void unreadableJsonComesBackAsNullAndServerErrorsAsErrors() {
        Context ctx = RuntimeEnvironment.getApplication();
        List<Object> got = new ArrayList<>();
        VolleyRequest.post(ctx, "http://img.host.example:8686/zhyy/images/start/tall.png", Root.class,
                new RequestParams(), new RequestJsonListener<Root>() {
                    public void requestSuccess(Root result) {
                        // A null result is stored as the string "null", so the check can tell it
                        // apart from both an error and a parsed Root.
                        got.add(result == null ? "null" : result);
                    }

                    public void requestError(VolleyError error) {
                        got.add(error);
                    }
                });
        Host.waitUntil("the picture's answer", () -> !got.isEmpty());
        // Removing the answer empties the list, so the next wait sees only the second request's
        // outcome.
        assertEquals("null", got.remove(0));

        VolleyRequest.post(ctx, "http://api.host.example:8686/zhyy/NoSuchMethod.action", new RequestParams(),
                new IRequestListener<String>() {
                    public void requestSuccess(String result) {
                        got.add(result);
                    }

                    public void requestError(VolleyError error) {
                        got.add(error);
                    }
                });
        Host.waitUntil("the error", () -> !got.isEmpty());
        // The unknown method arrives through requestError with the server's 404 in
        // networkResponse, not as a success carrying an error body.
        assertEquals(404, ((VolleyError) got.get(0)).networkResponse.statusCode);
    }
}
