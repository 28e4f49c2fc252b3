/*
 * Counts the requests that reach a local HTTP probe server, to check that a talk starting and
 * ending while a probe is still waiting for its answer does not start extra probes. Every request
 * blocks until the answer latch opens, so the first probe stays pending through both talk events.
 * The ptt.net.url system property points the app at this server.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;

import com.dalrovo.ppt.watch.event.ChannelTalkEvent;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Job 17: a talk that starts and stops while the network probe waits for its answer leaves one probe every ten seconds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class NoNetProbeLoopTest {

    @Test
    public void talkWhileAProbeIsPendingKeepsOneProbeEveryTenSeconds() throws Exception {
        AtomicInteger probes = new AtomicInteger();
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer probe = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        probe.createContext("/", x -> {
            probes.incrementAndGet();
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            x.sendResponseHeaders(204, -1);
            x.close();
        });
        // A cached pool gives each request its own thread, so a blocked handler cannot stop later
        // requests from being counted.
        probe.setExecutor(Executors.newCachedThreadPool());
        probe.start();
        try (Host host = new Host("account 1001 888888 1001 Alice", "channel 100 0 - 1001 Team1")) {
            host.startLoggedIn("1001");
            System.setProperty("ptt.net.url", "http://127.0.0.1:" + probe.getAddress().getPort() + "/");
            // Advances simulated time in 50 ms steps until the first request arrives, for at most
            // 12000 ms.
            for (int t = 0; t < 12000 && probes.get() == 0; t += 50) host.run(50);
            assertEquals(1, probes.get());
            // A talk from account 1002 starts while the first probe is pending, and the event with
            // -1 and an empty name ends it.
            EventBus.getDefault().post(new ChannelTalkEvent(1002, "Bob", false));
            host.run(200);
            EventBus.getDefault().post(new ChannelTalkEvent(-1, "", false));
            host.run(200);
            answer.countDown();
            // After the answer, 22000 ms at one probe every ten seconds adds exactly two probes,
            // so the count is 3. A second probe loop would make it higher.
            host.run(22000);
            assertEquals(3, probes.get());
        } finally {
            probe.stop(0);
        }
    }
}
