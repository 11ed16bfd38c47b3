package com.torderex.news;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the content server of stubs/ for a test and points the app's HTTP at it as a proxy.
 */
public class ContentServerRule extends ExternalResource {

    private ContentServer mServer;

    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public void start() throws IOException {
        mServer = ContentServer.start(0);
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(mServer.port()));
    }

    /**
     * Stops the server; requests then fail as they do without a network.
     */
    public void stop() {
        if (mServer != null) {
            mServer.stop();
            mServer = null;
        }
    }

    /**
     * Runs the main looper until condition holds, as requests answer on other threads.
     */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
