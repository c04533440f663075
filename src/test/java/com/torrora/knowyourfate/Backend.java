package com.torrora.knowyourfate;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the backend stand-in for a test class on the address that Constants reads, and lets the
 * app's background tasks finish.
 */
public abstract class Backend {

    private static Process server;

    @BeforeClass
    public static void startBackend() throws Exception {
        String port = new URL(Constants.API_END_POINT).getPort() + "";
        server = new ProcessBuilder("python3", System.getProperty("backend.server"), port).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line = out.readLine();
        if (line == null || !line.startsWith("backend stand-in on")) {
            throw new IllegalStateException("backend stand-in did not start: " + line);
        }
        new Thread(() -> out.lines().forEach(l -> { })).start();
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        server.destroy();
        server.waitFor();
    }

    /** Runs the queued background tasks and what they post to the main thread, until none is left. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            done.await(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The stand-in's answer to a GET of one path under the endpoint. */
    static String get(String path) throws Exception {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(Constants.API_END_POINT + path).openStream()))) {
            return in.readLine();
        }
    }

    /** Sends a vote to the stand-in as the app does: MLA id, MP id, then each one's overall rating and retain answer. */
    static void vote(String mla, String mp, int overall, String retain, int overallMp, String retainMp) throws Exception {
        String query = "name=T&person_id=" + mla + "&development=50%25&availabity=60%25&fulfillment=70%25&overall=" + overall
                + "%25&retain=" + retain + "&person_id_mp=" + mp + "&development_mp=5%25&availabity_mp=6%25&fulfillment_mp=7%25&overall_mp="
                + overallMp + "%25&retain_mp=" + retainMp;
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.SAVE_DETAILS_END_POINT + query).openConnection();
        connection.setRequestMethod("POST");
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("vote refused: " + connection.getResponseCode());
        }
    }
}
