/*
 * Checks that two socket clients serialise their sends. In each client, the private output stream
 * is swapped by reflection for a fake that logs a packet's first byte when a write starts and
 * again when it ends. A hundred one-byte sends must then show up as matched pairs in call order.
 */
package com.cymero.sdk.entity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evnelix.utils.MyTcpSocket;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.IntConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Both TCP clients of the SDK: back-to-back sends reach the stream one at a time, in call order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcpSockTest {
    private static void assertSentInCallOrder(Object sock, IntConsumer send) throws Exception {
        List<Integer> got = new CopyOnWriteArrayList<>(), want = new ArrayList<>();
        // each write is logged as it starts and as it ends
        OutputStream out = new OutputStream() {
            @Override
            public void write(int b) {
            }

            @Override
            public void write(byte[] b, int off, int len) {
                got.add((int) b[off]);
                // The pause widens the gap between the two log entries, so two writes running at
                // once would interleave, for example 0,1,0,1 instead of 0,0,1,1.
                LockSupport.parkNanos(1_000_000);
                got.add((int) b[off]);
            }
        };
        // getDeclaredField looks only at the runtime class itself, so both clients must declare a
        // field named outStream directly.
        Field f = sock.getClass().getDeclaredField("outStream");
        f.setAccessible(true);
        f.set(sock, out);
        for (int i = 0; i < 100; i++) {
            // i stays below 128, so the byte cast and its sign extension give back exactly i.
            send.accept(i);
            want.add(i);
            want.add(i);
        }
        // Sends may finish on another thread, so this polls for up to ten seconds before
        // comparing.
        for (long end = System.currentTimeMillis() + 10000; got.size() < want.size() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        assertEquals(want, got);
    }

    @Test
    public void sendsOneAtATimeInCallOrder() throws Exception {
        TcpSock sock = new TcpSock(null, "127.0.0.1", 0);
        assertSentInCallOrder(sock, i -> sock.sendData(new byte[]{(byte) i}, 1));
        MyTcpSocket other = new MyTcpSocket("127.0.0.1", 0, null);
        assertSentInCallOrder(other, i -> other.sendData(new byte[]{(byte) i}, 1));
    }
}
