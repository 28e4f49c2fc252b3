/*
 * Relays AT+POC= command lines from the app to a TCP peer one at a time, and turns the peer's
 * lines into acknowledgement lines that the app polls with getPocMsg. It opens no sockets, audio
 * devices or threads for I/O itself. Instead it asks through the TulApi callbacks (OnTcpRequest,
 * OnUdpRequest, OnRecorder, OnPlayer, OnPocAck). It hands bytes over in a thread-local buffer that
 * the take-based getters copy out on that same thread. Link state is guarded by one lock:
 * sendPocCmd queues a line, pump sends the next one only after the previous line's OK, and a
 * queued 19 line closes TCP and UDP once its OK arrives. After a granted floor, a recorder thread
 * asks for 320 bytes of PCM every 20 ms, which loadRecorder encodes and sends by UDP. Frames from
 * the current speaker are decoded and played on a player thread. Both directions keep up to 6000
 * frames that getLSData returns.
 */
package stub.engine;

import com.cymero.sdk.TulApi;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the logic of the native PoC engine libtl_sdk; TulApi's natives reach it through
 * stubs/native/tl_sdk.c. It relays the app's AT+POC= lines to the PoC server stand-in
 * (stub.server.PocServer, address from the setting ptt.poc.address) and the server's +POC: lines
 * back, over the app's own TCP/UDP socket path, one command in flight until the server's OK.
 * Voice: granted floor -> OnRecorder -> MR475 frames by UDP; others' frames -> OnPlayer.
 * UDP datagrams: 'R'+uid (register), 'V'+uid+one AMR storage frame (voice).
 */
public final class PocEngine {
    static native int amrEncode(byte[] pcm, byte[] out);
    static native int amrDecode(byte[] in, int off, int len, byte[] pcm);

    private static final String SELF_TALK = "本机正在讲话";
    private static final int MAX_LS_FRAMES = 6000;
    private static final Object lock = new Object();
    private static final ArrayDeque<byte[]> acks = new ArrayDeque<>();
    private static final ArrayDeque<String> outq = new ArrayDeque<>();
    private static final ByteArrayOutputStream rx = new ByteArrayOutputStream();
    private static final ThreadLocal<byte[]> handoff = new ThreadLocal<>();
    private static final ByteArrayOutputStream[] ls = {new ByteArrayOutputStream(), new ByteArrayOutputStream()};
    private static final int[] lsFrames = new int[2];
    private static Thread tcpThread, udpThread;
    private static volatile Thread recThread;
    private static boolean linked, tcpUp, udpOpen, inFlight, closing;
    private static String sentLine;
    private static volatile int uid;
    private static volatile boolean talking, pttWanted;
    private static volatile Player player;

    private PocEngine() {}

    static int init(int level, String enterprise) {
        synchronized (lock) {
            acks.clear();
            outq.clear();
            rx.reset();
            tcpThread = udpThread = null;
            linked = tcpUp = udpOpen = inFlight = closing = false;
            uid = 0;
        }
        stopTalk();
        stopListen(null);
        ack("+POC:RDY");
        return 0;
    }

    static void cachePath(byte[] path) {
    }

    static int sendPocCmd(byte[] cmd, int len) {
        String line = new String(cmd, StandardCharsets.UTF_8).trim();
        if (!line.startsWith("AT+POC=") || line.length() < 9) {
            return -1;
        }
        String body = line.substring(7);
        // device-local settings (tones, TTS, keys, codec, location...) stay in the engine
        if (body.indexOf(':') >= 0 || body.startsWith("00") || body.startsWith("10") || body.startsWith("28")) {
            return 0;
        }
        boolean open = false;
        switch (body.substring(0, 2)) {
            case "01":
                synchronized (lock) {
                    open = !linked;
                    linked = true;
                }
                break;
            case "19":
                stopTalk();
                stopListen(null);
                boolean up;
                synchronized (lock) {
                    up = closing = linked;
                }
                if (!up) {
                    ack("+POC:1900");
                    return 0;
                }
                break;
            case "0b":
                pttWanted = true;
                break;
            case "0c":
                pttWanted = false;
                stopTalk();
                break;
            default:
                break;
        }
        synchronized (lock) {
            if (!linked) {
                return -1;
            }
            outq.add(line);
        }
        if (open) {
            TulApi.OnTcpRequest(0);
            openUdp();
        }
        pump();
        return 0;
    }

    static int getPocMsg(byte[] out, int max) {
        int n = 0;
        synchronized (lock) {
            while (!acks.isEmpty() && n + acks.peek().length <= max) {
                byte[] l = acks.poll();
                System.arraycopy(l, 0, out, n, l.length);
                n += l.length;
            }
        }
        return n;
    }

    static int getIpTcp(byte[] ip) {
        return address(ip);
    }

    static int getIpUdp(byte[] ip) {
        return address(ip);
    }

    static int getSend2Tcp(byte[] msg, int n) {
        return take(msg, n);
    }

    static int getSend2Udp(byte[] msg, int n) {
        return take(msg, n);
    }

    static void loadPlayer(byte[] data, int len) {
        take(data, len);
    }

    static void onTcpState(int st, byte[] data, int len) {
        Thread me = Thread.currentThread();
        String[] lines = null;
        synchronized (lock) {
            if (st == 0 && linked && tcpThread == null) {
                tcpThread = me;
                tcpUp = true;
            } else if (tcpThread != me && !(st == 3 && linked && tcpThread == null)) {
                return;
            } else if (st == 1) {
                rx.write(data, 0, len);
                byte[] all = rx.toByteArray();
                int end = all.length - 1;
                while (end >= 0 && all[end] != '\n') {
                    end--;
                }
                if (end < 0) {
                    return;
                }
                rx.reset();
                rx.write(all, end + 1, all.length - end - 1);
                lines = new String(all, 0, end, StandardCharsets.UTF_8).split("\n");
            }
        }
        if (st == 0) {
            pump();
        } else if (lines != null) {
            for (String l : lines) {
                if (!l.trim().isEmpty()) {
                    fromServer(l.trim());
                }
            }
        } else if (st == 2 || st == 3) {
            boolean online = uid > 0;
            closeLink(-2, false);
            ack("+POC:820000000000");
            if (!online) {
                ack("+POC:8208fffffffc");
            }
        }
    }

    static void onUdpState(int st, byte[] data, int len) {
        Thread me = Thread.currentThread();
        synchronized (lock) {
            if (st == 0 && udpOpen && udpThread == null) {
                udpThread = me;
            } else if (udpThread != me) {
                return;
            } else if (st == 2) {
                udpThread = null;
                udpOpen = false;
            }
        }
        if (st == 0) {
            register();
        } else if (st == 2) {
            TulApi.OnUdpRequest(-2);
        } else if (st == 1 && len > 5 && data[0] == 'V') {
            Player p = player;
            if (p != null && p.speaker == int32(data, 1)) {
                p.frame(data, 5, len - 5);
            }
        }
    }

    static void loadRecorder(byte[] pcm, int len) {
        byte[] in = new byte[320], f = new byte[32];
        for (int off = 0; off + 320 <= len; off += 320) {
            System.arraycopy(pcm, off, in, 0, 320);
            int n = amrEncode(in, f);
            if (n <= 0) {
                continue;
            }
            keep(1, f, 0, n);
            byte[] pkt = new byte[5 + n];
            pkt[0] = 'V';
            put32(pkt, 1, uid);
            System.arraycopy(f, 0, pkt, 5, n);
            udpOut(pkt);
        }
    }

    static int getLSSize(int which) {
        synchronized (ls) {
            return which == 0 || which == 1 ? ls[which].size() : 0;
        }
    }

    static int getLSData(int which, byte[] buf, int buflen) {
        synchronized (ls) {
            if (which != 0 && which != 1) {
                return 0;
            }
            byte[] all = ls[which].toByteArray();
            int n = 0, frames = 0;
            while (n < all.length && n + frameLen(all[n]) <= Math.min(buflen, buf.length)) {
                n += frameLen(all[n]);
                frames++;
            }
            System.arraycopy(all, 0, buf, 0, n);
            return frames;
        }
    }

    private static void fromServer(String l) {
        if (l.equals("OK")) {
            boolean close;
            synchronized (lock) {
                inFlight = false;
                close = closing && outq.isEmpty() && sentLine != null && sentLine.startsWith("AT+POC=19");
            }
            if (close) {
                closeLink(-1, true);
            } else {
                pump();
            }
            return;
        }
        if (l.startsWith("+POC:0B00")) {
            if (pttWanted) {
                startTalk();
            }
            return;
        }
        if (l.startsWith("+POC:8202") && l.length() >= 17) {
            uid = (int) Long.parseLong(l.substring(9, 17), 16);
            register();
        } else if (l.startsWith("+POC:19")) {
            uid = 0;
        } else if (l.startsWith("+POC:83") && l.length() >= 17) {
            String id = l.substring(9, 17);
            if (id.equals("ffffffff")) {
                if (stopListen(l)) {
                    return;
                }
            } else {
                stopListen(null);
                startListen((int) Long.parseLong(id, 16));
            }
        } else if (l.startsWith("+POC:86") && l.length() >= 17 && (int) Long.parseLong(l.substring(9, 17), 16) <= 0) {
            stopListen(null);
        }
        ack(l);
    }

    private static void pump() {
        String l;
        synchronized (lock) {
            if (!tcpUp || inFlight || outq.isEmpty()) {
                return;
            }
            l = outq.poll();
            sentLine = l;
            inFlight = true;
        }
        byte[] b = (l + "\n").getBytes(StandardCharsets.UTF_8);
        handoff.set(b);
        TulApi.OnTcpRequest(b.length);
    }

    private static void closeLink(int how, boolean udpToo) {
        synchronized (lock) {
            tcpThread = null;
            linked = tcpUp = inFlight = closing = false;
            outq.clear();
            rx.reset();
            uid = 0;
            if (udpToo) {
                udpThread = null;
                udpOpen = false;
            }
        }
        stopTalk();
        stopListen(null);
        TulApi.OnTcpRequest(how);
        if (udpToo) {
            TulApi.OnUdpRequest(how);
        }
    }

    private static void openUdp() {
        boolean open;
        synchronized (lock) {
            open = !udpOpen;
            udpOpen = true;
        }
        if (open) {
            TulApi.OnUdpRequest(0);
        }
    }

    private static void register() {
        int me = uid;
        synchronized (lock) {
            if (udpThread == null || me <= 0) {
                return;
            }
        }
        byte[] pkt = new byte[5];
        pkt[0] = 'R';
        put32(pkt, 1, me);
        udpOut(pkt);
    }

    private static void udpOut(byte[] pkt) {
        handoff.set(pkt);
        TulApi.OnUdpRequest(pkt.length);
    }

    private static void startTalk() {
        synchronized (ls) {
            ls[1].reset();
            lsFrames[1] = 0;
        }
        talking = true;
        recThread = new Thread(PocEngine::record, "poc-recorder");
        recThread.start();
    }

    private static void record() {
        TulApi.OnRecorder(8000);
        ack("+POC:830000000000" + ucs2(SELF_TALK));
        long next = System.nanoTime();
        while (talking) {
            TulApi.OnRecorder(320);
            next += 20_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    TimeUnit.NANOSECONDS.sleep(wait);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
        TulApi.OnRecorder(0);
        TulApi.OnRecorder(2);
    }

    private static void stopTalk() {
        talking = false;
        Thread t = recThread;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join(1000);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
        }
        recThread = null;
    }

    private static void startListen(int speaker) {
        synchronized (ls) {
            ls[0].reset();
            lsFrames[0] = 0;
        }
        Player p = new Player(speaker);
        player = p;
        new Thread(p, "poc-player").start();
    }

    /** Ends the current playback; with an over line, the line reaches the app after the last frame. */
    private static boolean stopListen(String overLine) {
        Player p = player;
        player = null;
        if (p == null) {
            return false;
        }
        p.end(overLine);
        return true;
    }

    private static final class Player implements Runnable {
        final int speaker;
        final LinkedBlockingQueue<byte[]> pcm = new LinkedBlockingQueue<>();
        volatile boolean ending;
        volatile String overLine;

        Player(int speaker) {
            this.speaker = speaker;
        }

        void frame(byte[] d, int off, int len) {
            byte[] out = new byte[320];
            if (amrDecode(d, off, len, out) > 0) {
                keep(0, d, off, len);
                pcm.offer(out);
            }
        }

        void end(String line) {
            overLine = line;
            ending = true;
        }

        @Override
        public void run() {
            TulApi.OnPlayer(8000);
            long idleSince = System.nanoTime();
            while (true) {
                byte[] b;
                try {
                    b = pcm.poll(20, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    break;
                }
                if (b != null) {
                    handoff.set(b);
                    TulApi.OnPlayer(b.length);
                    idleSince = System.nanoTime();
                } else if (ending && System.nanoTime() - idleSince > 200_000_000L) {
                    break;
                }
            }
            TulApi.OnPlayer(0);
            if (overLine != null) {
                ack(overLine);
            }
        }
    }

    private static void keep(int which, byte[] f, int off, int len) {
        synchronized (ls) {
            if (lsFrames[which] < MAX_LS_FRAMES) {
                ls[which].write(f, off, len);
                lsFrames[which]++;
            }
        }
    }

    private static int frameLen(byte hdr) {
        int len = TulApi.amr_format2len(hdr & 0x7c);
        return len < 0 ? 1 : len + 1;
    }

    private static void ack(String line) {
        synchronized (lock) {
            acks.add((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        TulApi.OnPocAck(0);
    }

    private static int take(byte[] dst, int n) {
        byte[] src = handoff.get();
        if (src == null) {
            return 0;
        }
        int k = Math.min(Math.min(n, src.length), dst.length);
        System.arraycopy(src, 0, dst, 0, k);
        return k;
    }

    private static int address(byte[] ip) {
        String a = System.getProperty("ptt.poc.address", "127.0.0.1:7700");
        int i = a.lastIndexOf(':');
        try {
            byte[] h = InetAddress.getByName(a.substring(0, i)).getHostAddress().getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(h, 0, ip, 0, Math.min(h.length, ip.length));
            return Integer.parseInt(a.substring(i + 1));
        } catch (Exception e) {
            return 0;
        }
    }

    private static String ucs2(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            b.append(String.format("%02x%02x", c & 0xff, c >> 8));
        }
        return b.toString();
    }

    private static int int32(byte[] b, int o) {
        return (b[o] & 0xff) << 24 | (b[o + 1] & 0xff) << 16 | (b[o + 2] & 0xff) << 8 | (b[o + 3] & 0xff);
    }

    private static void put32(byte[] b, int o, int v) {
        b[o] = (byte) (v >> 24);
        b[o + 1] = (byte) (v >> 16);
        b[o + 2] = (byte) (v >> 8);
        b[o + 3] = (byte) v;
    }
}
