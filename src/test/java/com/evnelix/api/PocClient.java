/*
 * Acts as a second member over the server's TCP port for text lines and over UDP for voice. The
 * constructor starts two daemon readers, one collecting lines and one collecting frame bodies. It
 * then logs in, waits for the login reply, and sends an empty 'R' packet. After that, send, await
 * and talk drive the exchange. close shuts both sockets, which makes the readers throw and end.
 */
package com.evnelix.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Another member: a second connection to the PoC server stand-in, speaking the engine's lines. */
public final class PocClient implements AutoCloseable {
    /**
     * Filled by the reader thread and consumed by await, which removes each line it returns.
     */
    public final List<String> lines = new CopyOnWriteArrayList<>();
    /**
     * Each UDP payload without its 5-byte header.
     */
    public final List<byte[]> frames = new CopyOnWriteArrayList<>();
    private final Socket tcp;
    private final DatagramSocket udp = new DatagramSocket();
    private final InetSocketAddress server;
    private final int uid;

    public PocClient(int port, String account, int uid) throws IOException {
        this.uid = uid;
        server = new InetSocketAddress("127.0.0.1", port);
        tcp = new Socket("127.0.0.1", port);
        BufferedReader in = new BufferedReader(new InputStreamReader(tcp.getInputStream(), StandardCharsets.UTF_8));
        daemon(() -> {
            for (String l; (l = in.readLine()) != null; ) {
                lines.add(l);
            }
            return null;
        });
        daemon(() -> {
            // One buffer is reused for every packet, and copyOfRange takes a fresh array for each
            // frame, so stored frames are never overwritten. Packets longer than 768 bytes are
            // truncated.
            byte[] b = new byte[768];
            while (true) {
                DatagramPacket p = new DatagramPacket(b, b.length);
                udp.receive(p);
                frames.add(Arrays.copyOfRange(b, 5, p.getLength()));
            }
        });
        // The login text is sent as hex-encoded UTF-8 after the command prefix, always with
        // password 888888.
        send("AT+POC=010000" + hex("ip=TL2000;id=" + account + ";pwd=888888"));
        await("+POC:8202");
        // A 5-byte packet with no body, sent only after the login reply arrives.
        udp.send(packet('R', new byte[0]));
    }

    public void send(String line) throws IOException {
        OutputStream o = tcp.getOutputStream();
        o.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        o.flush();
    }

    /** Waits for a line starting with prefix, and returns it. */
    public String await(String prefix) {
        // Scans every buffered line, not just new ones, and removes the first match, so the next
        // await needs a fresh line.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            for (String l : lines) {
                if (l.startsWith(prefix)) {
                    lines.remove(l);
                    return l;
                }
            }
            sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + lines);
    }

    /** Takes the floor, sends the frames at 20 ms, releases. */
    public void talk(List<byte[]> voice) throws IOException {
        send("AT+POC=0b0000");
        await("+POC:0B00");
        // Waits 100 ms after the grant before sending the first frame.
        sleep(100);
        for (byte[] f : voice) {
            udp.send(packet('V', f));
            sleep(20);
        }
        send("AT+POC=0c0000");
    }

    /**
     * Two lowercase hex digits per UTF-8 byte, for example "ab" becomes "6162". Formatter treats a
     * byte as unsigned for %x, so negative bytes still give two digits.
     */
    public static String hex(String s) {
        StringBuilder b = new StringBuilder();
        for (byte x : s.getBytes(StandardCharsets.UTF_8)) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    private DatagramPacket packet(char type, byte[] body) {
        // The header is the type letter followed by uid in four big-endian bytes. For example,
        // 1002 becomes 00 00 03 EA.
        byte[] p = new byte[5 + body.length];
        p[0] = (byte) type;
        p[1] = (byte) (uid >> 24);
        p[2] = (byte) (uid >> 16);
        p[3] = (byte) (uid >> 8);
        p[4] = (byte) uid;
        System.arraycopy(body, 0, p, 5, body.length);
        return new DatagramPacket(p, p.length, server);
    }

    /**
     * Any exception ends the thread without a report, including the one a closed socket raises. As
     * daemon threads, the readers never keep the JVM alive.
     */
    private static void daemon(java.util.concurrent.Callable<Void> body) {
        Thread t = new Thread(() -> {
            try {
                body.call();
            } catch (Exception ignored) {
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /**
     * Restores the interrupt flag instead of throwing, so polling loops carry on.
     */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void close() throws IOException {
        tcp.close();
        udp.close();
    }
}
