/*
 * Brings the SDK up for tests. start() reads a classpath JSON resource, starts a StubAdServer with
 * it, points VivoAdManagerPlugin at its base URL, inits with media-1 and blocks until the callback
 * fires. await() is the polling loop the tests share: each round drains the main looper, where the
 * SDK callbacks in these tests are delivered. start() returns the server, so the caller must stop
 * it, usually in @After.
 */
package com.vivo.mobilead.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManagerPlugin;
import com.vivo.mobilead.unified.base.VivoAdError;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.adserver.StubAdServer;

/** Starts the stand-in ad server with a test resource and initialises the SDK against it. */
public final class TestSdk {
    public static final String MEDIA_ID = "media-1";

    private TestSdk() {
    }

    /** Starts the server with the JSON resource, points the SDK at it and initialises it. */
    public static StubAdServer start(String resource) throws Exception {
        StubAdServer server = new StubAdServer(new JSONObject(read(resource))).start();
        // The base URL is set before init, so the config fetch goes to this server.
        VivoAdManagerPlugin.getInstance().useTestServer(server.getBaseUrl());
        final AtomicReference<Object> result = new AtomicReference<>();
        VivoAdManagerPlugin.getInstance().init((Application) RuntimeEnvironment.getApplication(), MEDIA_ID,
                new VInitCallback() {
                    @Override
                    public void onSuccess() {
                        result.set(Boolean.TRUE);
                    }

                    @Override
                    public void onFailed(VivoAdError error) {
                        result.set(error);
                    }
                });
        // init reports asynchronously. A failure becomes an AssertionError that carries the error,
        // so no test runs on a failed init.
        await(() -> result.get() != null);
        if (result.get() != Boolean.TRUE) {
            throw new AssertionError("init failed: " + result.get());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // The looper is idled first so posted callbacks run before the check, and a condition
            // already met returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // The short sleep between rounds gives work on other threads time to progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String read(String resource) {
        InputStream in = TestSdk.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalArgumentException("no resource " + resource);
        }
        // The \A delimiter matches only the start of the input, so next() returns the whole
        // stream. An empty resource yields an empty string, which new JSONObject then rejects.
        try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
