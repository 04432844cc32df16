package com.zalsabex.support.common.module;

import com.badlogic.gdx.Gdx;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks a web server for the current time (its Date header) and for reachability. The server is
 * the system property okey101.time.url, by default Google's.
 */
public class RestModule {

    private static final int TIMEOUT_MS = 5000;

    public interface TimeCallback {
        void onResult(boolean success, long milliseconds);
    }

    public interface ConnectionCallback {
        void onResult(boolean isConnected);
    }

    /**
     * Reports the server's time in epoch milliseconds, or success false when it cannot be had.
     */
    public void getGoogleTime(final TimeCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long date = 0;
                try {
                    date = head().getDate();
                } catch (Exception ignored) {
                }
                final long time = date;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(time > 0, time);
                    }
                });
            }
        }).start();
    }

    /**
     * Reports whether the server answers at all.
     */
    public void checkGoogleConnection(final ConnectionCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean connected = false;
                try {
                    connected = head().getResponseCode() > 0;
                } catch (Exception ignored) {
                }
                final boolean result = connected;
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }).start();
    }

    private static HttpURLConnection head() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                System.getProperty("okey101.time.url", "https://www.google.com")).openConnection();
        connection.setRequestMethod("HEAD");
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.getResponseCode();
        return connection;
    }

    // While libGDX runs, callbacks come back on its render thread, where the scenes may touch
    // actors and the activity's callbacks only post to the bus; without libGDX (the GL thread
    // cannot be told apart from the caller's otherwise) they run on the worker thread.
    private static void deliver(Runnable callback) {
        if (Gdx.app != null) {
            Gdx.app.postRunnable(callback);
        } else {
            callback.run();
        }
    }
}
