/*
 * Checks RestModule's time lookup against a local HTTP server. The test sets the system property
 * okey101.time.url to the server's address before it builds the module, and restores the property
 * after the test. The server answers every request with an empty 200 and a fixed Date header.
 * While it runs, getGoogleTime must report that date in milliseconds and checkGoogleConnection
 * must report true. Once the server is closed, they must report failure and false. The two helpers
 * wait on each callback through a future for up to 15 seconds.
 */
package com.zalsabex.support.common.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class RestModuleTest {

    /**
     * The saved value lets restoreUrl put the property back as it was. When it was unset, the
     * property is cleared instead, because System.setProperty throws on a null value.
     */
    private final String savedUrl = System.getProperty("okey101.time.url");

    @After
    public void restoreUrl() {
        if (savedUrl == null) System.clearProperty("okey101.time.url");
        else System.setProperty("okey101.time.url", savedUrl);
    }

    @Test
    public void readsTheServersTimeAndReportsWhenItIsDown() throws Exception {
        // A server whose clock says 15 Nov 1994, so its time cannot be the device's.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread serving = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
                    while (!in.readLine().isEmpty()) ;
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: Tue, 15 Nov 1994 08:12:31 GMT\r\n"
                            + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                } catch (Exception closed) {
                    // accept throws once server.close() runs, which ends the loop so that
                    // serving.join() can return.
                    return;
                }
            }
        });
        serving.start();
        System.setProperty("okey101.time.url", "http://127.0.0.1:" + server.getLocalPort() + "/");
        RestModule rest = new RestModule();

        // 15 Nov 1994 is 9084 days after the epoch, which is 784,857,600 s; adding 08:12:31
        // (29,551 s) gives 784,887,151 s, times 1000.
        assertEquals(784887151000L, time(rest));
        assertTrue(connected(rest));

        server.close();
        serving.join();
        assertEquals(-1L, time(rest));
        assertFalse(connected(rest));
    }

    // The server's time, or -1 when the module reports failure.
    private static long time(RestModule rest) throws Exception {
        CompletableFuture<Long> result = new CompletableFuture<>();
        // When the module reports failure, the milliseconds argument is ignored and -1 is
        // returned.
        rest.getGoogleTime((success, milliseconds) -> result.complete(success ? milliseconds : -1L));
        return result.get(15, TimeUnit.SECONDS);
    }

    private static boolean connected(RestModule rest) throws Exception {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        rest.checkGoogleConnection(result::complete);
        return result.get(15, TimeUnit.SECONDS);
    }
}
