/*
 * Runs the HTTP loaders and client against a JDK HttpServer on a loopback port, with one handler
 * per case. The cases are JSON, an empty 404, a 70000-byte body, a 500 page, a truncated response,
 * and an upload sink. The async loaders report through listeners that set result and count down
 * done, so each test waits on the latch and then reads result. HttpClient is also called directly
 * to check error handling. An error status and a short read must both give null data and a failure
 * callback, and a post to a server that never answers must return null within a minute.
 */
package com.fenvira.commonlib.loader.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenvira.commonlib.http.HttpClient;
import com.fenvira.commonlib.http.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HttpLoaderTest {
    /**
     * Target type for the JSON body; its fields match the keys name and members.
     */
    public static class Team {
        String name;
        int members;
    }

    private HttpServer server;
    /**
     * Written by the upload handler's thread and read by the test after the latch opens.
     */
    private final AtomicReference<byte[]> uploaded = new AtomicReference<>();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a fresh instance for every test, so each test gets its own latch to count down
     * once.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Starts as "none", so no callback can be told apart from a failure, which sets null.
     */
    private final AtomicReference<Object> result = new AtomicReference<>("none");

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port, and url reads the real port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/team", ex -> reply(ex, 200, "{\"name\":\"Blue\",\"members\":3}"));
        server.createContext("/empty", ex -> reply(ex, 404, ""));
        server.createContext("/file", ex -> reply(ex, 200, "x".repeat(70_000)));
        server.createContext("/error", ex -> reply(ex, 500, "server error page"));
        server.createContext("/cut", ex -> {
            // Announces 70000 bytes but writes only 1000 before closing, so the client's read ends
            // early.
            ex.sendResponseHeaders(200, 70_000);
            ex.getResponseBody().write(new byte[1000]);
            ex.close();
        });
        server.createContext("/upload", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            uploaded.set(body);
            reply(ex, 200, "got " + body.length);
        });
        server.start();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, int code, String text) throws java.io.IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        // HttpServer takes -1 to mean no body; otherwise the body length is fixed in advance.
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private LoadSuccessListener success() {
        // The result is stored before the count-down, so the waiting test thread reads it after
        // await returns.
        return (c, loader, r) -> { result.set(r); done.countDown(); };
    }

    private LoadFailListener fail() {
        return (c, loader) -> { result.set(null); done.countDown(); };
    }

    @Test
    public void getParsesJsonAndEmptyAnswerFails() throws Exception {
        HttpGetLoader.doGet(context, url("/team"), Team.class, success(), fail());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        Team team = (Team) result.get();
        assertEquals("Blue", team.name);
        assertEquals(3, team.members);

        CountDownLatch failed = new CountDownLatch(1);
        // A 404 with no body must reach the fail listener. done is already used, so this check
        // gets its own latch.
        HttpGetLoader.doGet(context, url("/empty"), Team.class, success(), (c, l) -> failed.countDown());
        assertTrue(failed.await(10, TimeUnit.SECONDS));
    }

    /** Checks each (current, total) report: current within total, total the size, the last complete. */
    private static void assertProgress(List<long[]> reports, long size) {
        // Requires more than one report, so a 100000-byte upload must report several steps, each
        // with total 100000.
        assertTrue(reports.size() > 1);
        for (long[] r : reports) {
            assertTrue(r[0] + " > " + r[1], r[0] <= r[1]);
            assertEquals(size, r[1]);
        }
        assertEquals(size, reports.get(reports.size() - 1)[0]);
    }

    @Test
    public void uploadSendsFileAndReportsProgress() throws Exception {
        byte[] data = new byte[100_000];
        // A fixed seed keeps the data the same on every run.
        new Random(7).nextBytes(data);
        File file = File.createTempFile("upload", ".bin");
        Files.write(file.toPath(), data);
        List<long[]> reports = new CopyOnWriteArrayList<>();
        HttpUploadLoader.doUpload(context, url("/upload"), file.getPath(),
                (c, current, total) -> reports.add(new long[]{current, total}), success(), fail());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("got " + data.length, result.get());
        // Byte-for-byte equality shows the handler received the file unchanged.
        assertArrayEquals(data, uploaded.get());
        assertProgress(reports, data.length);
        file.delete();
    }

    @Test
    public void downloadSavesFileAndReportsProgress() throws Exception {
        // Saved under the app cache directory; 70000 bytes are expected because the /file handler
        // sends that many.
        File file = new File(context.getCacheDir(), "download.bin");
        List<long[]> reports = new CopyOnWriteArrayList<>();
        HttpDownloadLoader.doDownload(context, url("/file"), file.getPath(),
                (c, current, total) -> reports.add(new long[]{current, total}), success(), fail());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(70_000, file.length());
        assertProgress(reports, 70_000);
    }

    @Test
    public void errorStatusAndBrokenReadFail() {
        AtomicInteger failures = new AtomicInteger();
        HttpListenerAdapter listener = new HttpListenerAdapter() {
            @Override
            public void onLoadFailure() {
                failures.incrementAndGet();
            }
        };
        // Both calls run on the test thread, so failures is final when it is read. A count of 2
        // means each path failed exactly once.
        assertNull(HttpClient.doGet(new HttpRequest().url(url("/error")).listener(listener)).data);
        assertNull(HttpClient.doGet(new HttpRequest().url(url("/cut")).listener(listener)).data);
        assertEquals(2, failures.get());
    }

    @Test
    public void postToStalledServerTimesOut() throws Exception {
        // The socket is never accepted, so nothing is read or answered and only a client timeout
        // can end the request. supplyAsync with a 60-second get fails the test if the client waits
        // longer.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            HttpRequest request = new HttpRequest().url("http://127.0.0.1:" + stalled.getLocalPort() + "/").data(new byte[1]);
            assertNull(CompletableFuture.supplyAsync(() -> HttpClient.doPost(request)).get(60, TimeUnit.SECONDS));
        }
    }
}
