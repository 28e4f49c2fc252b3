/*
 * Runs a loopback server with three daemon-thread loops: line-based signalling over TCP, a UDP
 * voice relay on the same port number, and a length-framed serial-number lookup on a second port.
 * Each TCP connection gets a Conn whose uid and cid track its login and current channel. Each
 * received line is handled under the server's monitor and then answered with OK, even when the
 * command failed or threw. Channels are loaded once from the data file and then kept in memory,
 * with one floor holder per channel. Accounts and bindings are read from the file on every lookup,
 * and unbind rewrites the file. The relay forwards a 'V' datagram only from a connection that
 * registered its address with 'R' and holds its channel's floor, or released it under 500 ms
 * earlier. It goes to the other connections present in that channel that have a known address.
 * start replaces any running instance, and publicMessage and stop act on that single static
 * instance.
 */
package stub.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the PoC server that the native engine logs in to, and for the serial-number binding
 * service (Controller.queryUserInfoBySN/unbindSN). On 127.0.0.1: TCP and UDP on one port number
 * (AT+POC= lines in, +POC: lines and a closing OK out; UDP 'R'+uid registers, 'V'+uid+AMR frame is
 * voice), the binding service on its own TCP port. Data file, one record a line (# comments):
 * {@code account <account> <password> <uid> <nick>}, {@code bind <sn> <account>},
 * {@code channel <cid> <owner uid|0> <6-digit code|-> <uid,uid,...> <name>}.
 * Accounts and bindings are re-read on each use; channels are read at start.
 * Run: {@code java stub.server.PocServer <data file> [poc port, 7700] [binding port, 5566]}.
 */
public final class PocServer {
    private static final int MAX_MEMBERS = 30, MAX_CHANNELS = 40, MAX_OWNED = 5;
    private static PocServer running;

    private final Path data;
    private final ServerSocket poc, bind;
    private final DatagramSocket udp;
    private final Map<Integer, Chan> chans = new TreeMap<>();
    private final Map<Integer, Integer> floor = new HashMap<>();
    /** cid -> {uid, time} of the last floor release: its trailing frames (sent before the release) still go out */
    private final Map<Integer, long[]> released = new HashMap<>();
    private final Map<Integer, String> nicks = new HashMap<>(), icons = new HashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private int nextCid = 1000;

    private static final class Chan {
        int cid, owner;
        String code, name;
        final List<Integer> members = new ArrayList<>();
    }

    public static void main(String[] a) throws IOException, InterruptedException {
        int[] p = start(a[0], a.length > 1 ? Integer.parseInt(a[1]) : 7700, a.length > 2 ? Integer.parseInt(a[2]) : 5566);
        System.out.println("PoC server on 127.0.0.1:" + p[0] + " (tcp+udp), binding service on 127.0.0.1:" + p[1]);
        Thread.currentThread().join();
    }

    /** Starts the server (port 0 picks a free one); returns {poc port, binding port}. */
    public static synchronized int[] start(String dataFile, int pocPort, int bindPort) throws IOException {
        stop();
        running = new PocServer(Paths.get(dataFile), pocPort, bindPort);
        return new int[]{running.poc.getLocalPort(), running.bind.getLocalPort()};
    }

    /** The operator's console: a public message (chan_blocked, chan_dismissed...) to the channel's members online. */
    public static synchronized void publicMessage(int cid, String text) {
        synchronized (running) {
            Chan ch = running.chans.get(cid);
            for (Conn o : running.conns) {
                if (ch != null && o.uid > 0 && ch.members.contains(o.uid)) {
                    o.mgmt("channel", "pub_msg", cid, text);
                }
            }
        }
    }

    public static synchronized void stop() {
        if (running != null) {
            close(running.poc);
            close(running.bind);
            running.udp.close();
            for (Conn c : running.conns) {
                close(c.sock);
            }
            running = null;
        }
    }

    private PocServer(Path data, int pocPort, int bindPort) throws IOException {
        this.data = data;
        InetAddress lo = InetAddress.getLoopbackAddress();
        ServerSocket s = null;
        DatagramSocket u = null;
        for (int i = 0; u == null; i++) {
            s = new ServerSocket(pocPort, 50, lo);
            try {
                u = new DatagramSocket(s.getLocalPort(), lo);
            } catch (IOException e) {
                s.close();
                if (pocPort != 0 || i > 20) {
                    throw e;
                }
            }
        }
        poc = s;
        udp = u;
        bind = new ServerSocket(bindPort, 50, lo);
        for (String[] r : records("channel", 6)) {
            Chan c = new Chan();
            c.cid = Integer.parseInt(r[1]);
            c.owner = Integer.parseInt(r[2]);
            c.code = r[3].equals("-") ? null : r[3];
            for (String m : r[4].split(",")) {
                c.members.add(Integer.parseInt(m));
            }
            c.name = r[5];
            chans.put(c.cid, c);
            nextCid = Math.max(nextCid, c.cid + 1);
        }
        thread(this::acceptPoc);
        thread(this::acceptBind);
        thread(this::voice);
    }

    // ---------------------------------------------------------------- data file

    private List<String[]> records(String kind, int fields) {
        List<String[]> out = new ArrayList<>();
        try {
            for (String l : Files.readAllLines(data, StandardCharsets.UTF_8)) {
                String[] r = l.trim().split("\\s+", fields);
                if (r.length == fields && r[0].equals(kind)) {
                    out.add(r);
                }
            }
        } catch (IOException e) {
            System.err.println("PocServer: cannot read " + data + ": " + e);
        }
        return out;
    }

    private String[] account(String acc, int uid) {
        for (String[] r : records("account", 5)) {
            if (r[1].equals(acc) || Integer.parseInt(r[3]) == uid) {
                return r;
            }
        }
        return null;
    }

    private String nickOf(int uid) {
        String n = nicks.get(uid);
        String[] r = n == null ? account(null, uid) : null;
        return n != null ? n : r != null ? r[4] : "";
    }

    private void unbind(String sn) throws IOException {
        List<String> keep = new ArrayList<>();
        for (String l : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] r = l.trim().split("\\s+");
            if (!(r.length == 3 && r[0].equals("bind") && r[1].equals(sn))) {
                keep.add(l);
            }
        }
        Files.write(data, keep, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- binding service

    private void acceptBind() {
        while (!bind.isClosed()) {
            try {
                Socket s = bind.accept();
                thread(() -> checkSn(s));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void checkSn(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(sock.getInputStream());
            byte[] head = new byte[4];
            in.readFully(head);
            byte[] body = new byte[head[3] & 0xff];
            in.readFully(body);
            String req = new String(body, StandardCharsets.UTF_8);
            String sn = req.startsWith("__check__;") ? req.substring(10) : "";
            String reply = "failed";
            synchronized (this) {
                if (sn.startsWith("$")) {
                    unbind(sn.substring(1));
                    reply = "CLEAR;" + sn.substring(1);
                } else {
                    for (String[] b : records("bind", 3)) {
                        String[] acc = b[1].equals(sn) ? account(b[2], -1) : null;
                        if (acc != null) {
                            reply = "check_ok;" + acc[3] + ";" + acc[1];
                        }
                    }
                }
            }
            byte[] r = reply.getBytes(StandardCharsets.UTF_8), framed = new byte[4 + r.length];
            framed[2] = (byte) (r.length >> 8);
            framed[3] = (byte) r.length;
            System.arraycopy(r, 0, framed, 4, r.length);
            OutputStream out = sock.getOutputStream();
            out.write(framed);
            out.flush();
        } catch (IOException ignored) {
        }
    }

    // ---------------------------------------------------------------- signalling

    private final class Conn {
        final Socket sock;
        OutputStream out;
        int uid, cid;
        SocketAddress udpAddr;

        Conn(Socket s) {
            sock = s;
        }

        void send(String... lines) {
            try {
                StringBuilder b = new StringBuilder();
                for (String l : lines) {
                    b.append(l).append("\r\n");
                }
                out.write(b.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close(sock);
            }
        }

        void mgmt(String kind, Object... parts) {
            StringBuilder b = new StringBuilder("+POC:8A00[__management__;").append(kind);
            for (Object p : parts) {
                b.append(';').append(p);
            }
            send(b.append(']').toString());
        }
    }

    private void acceptPoc() {
        while (!poc.isClosed()) {
            try {
                Conn c = new Conn(poc.accept());
                c.out = c.sock.getOutputStream();
                conns.add(c);
                thread(() -> serve(c));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Conn c) {
        try (Socket s = c.sock) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) {
                if (b != '\n') {
                    line.write(b);
                    continue;
                }
                String l = line.toString(StandardCharsets.UTF_8).trim();
                line.reset();
                synchronized (this) {
                    try {
                        if (l.startsWith("AT+POC=") && l.length() >= 9) {
                            command(c, l.substring(7));
                        }
                    } catch (IOException | RuntimeException e) {
                        System.err.println("PocServer: " + l + ": " + e);
                    }
                    c.send("OK");
                }
            }
        } catch (IOException ignored) {
        } finally {
            synchronized (this) {
                leave(c);
                conns.remove(c);
            }
        }
    }

    private void command(Conn c, String body) throws IOException {
        String cmd = body.substring(0, 2);
        if (cmd.equals("01")) {
            login(c, unhex(body.substring(6)));
            return;
        }
        int uid = c.uid;
        if (uid <= 0) {
            return;
        }
        if (account(null, uid) == null) { // the account was deleted: its session ends
            c.uid = 0;
            c.send("+POC:820000000000", "+POC:8208fffffff9");
            return;
        }
        int id = body.length() >= 14 ? (int) Long.parseLong(body.substring(6, 14), 16) : 0;
        String text = body.length() > 14 ? unhex(body.substring(14)) : "";
        Chan ch = chans.get(id);
        boolean owner = ch != null && ch.code != null && ch.owner == uid;
        switch (cmd) {
            case "19":
                leave(c);
                c.uid = 0;
                c.send("+POC:1900");
                break;
            case "0d": {
                List<Chan> mine = channelsOf(uid);
                c.send("+POC:0D000000" + hex(mine.size(), 4));
                for (Chan m : mine) {
                    c.send("+POC:800000000000" + hex(m.cid, 8) + "0000" + hex(m.members.size(), 4)
                            + hex(present(m.cid).size(), 4) + ucs2(m.name));
                }
                break;
            }
            case "0e": {
                Chan cur = chans.get(c.cid);
                List<Integer> others = new ArrayList<>(cur == null ? List.of() : cur.members);
                others.remove(Integer.valueOf(uid));
                c.send("+POC:0E000000" + hex(others.size(), 4));
                for (int m : others) {
                    int bits = (online(m) ? 2 : 0) | (present(c.cid).stream().anyMatch(p -> p.uid == m) ? 1 : 0);
                    c.send("+POC:81" + hex(bits, 2) + "00000000" + hex(m, 8) + ucs2(nickOf(m)));
                }
                break;
            }
            case "09":
                leave(c);
                if (id > 0 && ch != null && ch.members.contains(uid)) {
                    c.cid = id;
                    c.send("+POC:8600" + hex(id, 8) + ucs2(ch.name));
                    Integer talker = floor.get(id);
                    if (talker != null) {
                        c.send("+POC:8300" + hex(talker, 8) + ucs2(nickOf(talker)));
                    }
                    presence(id, null);
                } else {
                    c.send("+POC:860000000000");
                }
                break;
            case "07":
            case "08":
                c.send("+POC:" + cmd + "000000");
                break;
            case "0b": {
                Integer f = floor.get(c.cid);
                if (c.cid == 0 || f != null && f != uid) {
                    c.send("+POC:0B01");
                    break;
                }
                floor.put(c.cid, uid);
                for (Conn p : present(c.cid)) {
                    if (p != c) {
                        p.send("+POC:8300" + hex(uid, 8) + ucs2(nickOf(uid)));
                    }
                }
                c.send("+POC:0B00");
                break;
            }
            case "0c":
                release(c);
                c.send("+POC:0C00");
                break;
            case "32": {
                String name = unhex(body.substring(2)).substring(2);
                long owned = chans.values().stream().filter(x -> x.code != null && x.owner == uid).count();
                if (owned >= MAX_OWNED || channelsOf(uid).size() >= MAX_CHANNELS) {
                    c.mgmt("channel", "create_failed", "too_many_chans");
                } else if (!plain(name)) {
                    c.mgmt("channel", "create_failed", "bad_name");
                } else {
                    Chan n = new Chan();
                    n.cid = nextCid++;
                    n.owner = uid;
                    n.name = name;
                    n.code = newCode();
                    n.members.add(uid);
                    chans.put(n.cid, n);
                    c.mgmt("channel", "create_ok", n.cid, n.code);
                    listChanged(uid);
                }
                break;
            }
            case "3e":
            case "34": {
                String code = unhex(body.substring(2)).substring(2);
                Chan t = chans.values().stream().filter(x -> code.equals(x.code)).findFirst().orElse(null);
                boolean join = cmd.equals("34"), in = t != null && t.members.contains(uid);
                String fail = t == null ? "wrong_password" : in ? null : t.members.size() >= MAX_MEMBERS ? "max_members"
                        : channelsOf(uid).size() >= MAX_CHANNELS ? "max_channels" : null;
                if (fail != null) {
                    if (join) {
                        c.mgmt("channel", "join_failed", fail);
                    } else if (t == null) {
                        c.mgmt("channel", "query_channel_failed", fail);
                    } else {
                        c.mgmt("channel", "query_channel_failed", t.cid, fail);
                    }
                } else if (!join) {
                    c.mgmt("channel", "query_channel_ok", t.name, t.members.size(), icons.getOrDefault(t.owner, ""), t.cid);
                } else {
                    if (!in) {
                        t.members.add(uid);
                        presence(t.cid, c);
                    }
                    c.mgmt("channel", "join_ok", t.cid);
                    listChanged(uid);
                }
                break;
            }
            case "33":
                if (!owner) {
                    c.mgmt("channel", "delete_failed", ch == null ? "no_such_channel" : "not_owner");
                    break;
                }
                chans.remove(id);
                floor.remove(id);
                c.mgmt("channel", "delete_ok", id);
                for (Conn o : conns) {
                    if (o.uid > 0 && ch.members.contains(o.uid)) {
                        if (o != c) {
                            o.mgmt("channel", "pub_msg", id, "chan_deleted");
                        }
                        dropFrom(o, id);
                    }
                }
                break;
            case "35":
            case "36":
            case "37": {
                String[] what = {"query_password", "query_owner", "change_password"};
                String op = what[cmd.charAt(1) - '5'];
                if (ch == null || ch.code == null || !ch.members.contains(uid) && !cmd.equals("36") || cmd.equals("37") && !owner) {
                    c.mgmt("channel", op + "_failed", id, ch == null ? "no_such_channel" : "no_permission");
                } else if (cmd.equals("36")) {
                    c.mgmt("channel", "query_owner_ok", id, ch.owner, nickOf(ch.owner));
                } else {
                    if (cmd.equals("37")) {
                        ch.code = newCode();
                    }
                    c.mgmt("channel", op + "_ok", id, ch.code);
                }
                break;
            }
            case "38":
                if (!owner || !plain(text)) {
                    c.mgmt("channel", "change_name_failed", id, owner ? "bad_name" : "no_permission");
                    break;
                }
                ch.name = text;
                c.mgmt("channel", "change_name_ok", id, text);
                for (Conn o : conns) {
                    if (o != c && o.uid > 0 && ch.members.contains(o.uid)) {
                        o.send("+POC:8A00[{\"code\":\"channel_name_changed\",\"cid\":\"" + id + "\",\"new_name\":\"" + text + "\"}]");
                    }
                }
                break;
            case "39":
                if (!owner) {
                    c.mgmt("channel", "remove_member_failed", id, "no_permission");
                    break;
                }
                for (String u : text.split(";")) {
                    Integer m = u.trim().matches("\\d+") ? Integer.valueOf(u.trim()) : null;
                    if (m != null && m != uid && ch.members.remove(m)) {
                        for (Conn o : conns) {
                            if (o.uid == m) {
                                dropFrom(o, id);
                            }
                        }
                    }
                }
                c.mgmt("channel", "remove_member_ok", id);
                presence(id, null);
                break;
            case "3b":
                unbind(text.substring(text.indexOf(';') + 1));
                c.mgmt("user", "sn_bind_removed", uid);
                break;
            case "3c":
                if (id != uid || !plain(text)) {
                    c.mgmt("user", "set_nick_failed", id, "no_permission");
                    break;
                }
                nicks.put(uid, text);
                c.mgmt("user", "set_nick_ok", uid, text);
                for (Conn o : mates(uid)) {
                    o.send("+POC:8A00[{\"code\":\"user_nickname_changed\",\"uid\":\"" + uid + "\",\"new_nickname\":\"" + text + "\"}]");
                }
                break;
            case "3d":
                if (id != uid || !plain(text)) {
                    c.mgmt("user", "set_icon_failed", id, "no_permission");
                    break;
                }
                String old = icons.getOrDefault(uid, "");
                icons.put(uid, text);
                c.mgmt("user", "set_icon_ok", uid);
                c.mgmt("user", "icon_notify", uid, old, text);
                for (Conn o : mates(uid)) {
                    o.mgmt("user", "icon_notify", uid, old, text);
                }
                break;
            default:
                break;
        }
    }

    private void login(Conn c, String text) {
        Map<String, String> f = new HashMap<>();
        for (String kv : text.split(";")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                f.put(kv.substring(0, i), kv.substring(i + 1));
            }
        }
        String[] acc = account(f.getOrDefault("id", ""), -1);
        leave(c);
        c.uid = 0;
        c.send("+POC:820000000000");
        if (acc == null || !acc[2].equals(f.get("pwd"))) {
            c.send("+POC:8208ffffffff");
            return;
        }
        int uid = Integer.parseInt(acc[3]);
        for (Conn o : conns) {
            if (o != c && o.uid == uid) {
                o.uid = 0;
                o.send("+POC:820000000000", "+POC:820800000005"); // offline: logged in elsewhere
                close(o.sock);
            }
        }
        c.uid = uid;
        c.send("+POC:8202" + hex(uid, 8) + ucs2(nickOf(uid)));
    }

    private void release(Conn c) {
        Integer f = floor.get(c.cid);
        if (f != null && f == c.uid) {
            floor.remove(c.cid);
            released.put(c.cid, new long[]{c.uid, System.currentTimeMillis()});
            for (Conn p : present(c.cid)) {
                p.send("+POC:8300ffffffff");
            }
        }
    }

    private void leave(Conn c) {
        if (c.cid != 0) {
            release(c);
            int old = c.cid;
            c.cid = 0;
            presence(old, null);
        }
    }

    private void dropFrom(Conn o, int cid) {
        if (o.cid == cid) {
            release(o);
            o.cid = 0;
            o.send("+POC:860000000000");
        }
        listChanged(o.uid);
    }

    private void listChanged(int uid) {
        for (Conn o : conns) {
            if (o.uid == uid) {
                o.send("+POC:8500" + hex(channelsOf(uid).size(), 4));
            }
        }
    }

    private void presence(int cid, Conn except) {
        Chan ch = chans.get(cid);
        if (ch == null) {
            return;
        }
        List<Conn> in = present(cid);
        for (Conn p : in) {
            if (p != except) {
                p.send("+POC:8501" + hex(cid, 8) + hex(ch.members.size(), 4) + hex(in.size(), 4));
            }
        }
    }

    private List<Conn> present(int cid) {
        List<Conn> out = new ArrayList<>();
        for (Conn c : conns) {
            if (cid != 0 && c.uid > 0 && c.cid == cid) {
                out.add(c);
            }
        }
        return out;
    }

    private boolean online(int uid) {
        return conns.stream().anyMatch(c -> c.uid == uid);
    }

    private List<Chan> channelsOf(int uid) {
        List<Chan> out = new ArrayList<>();
        for (Chan c : chans.values()) {
            if (c.members.contains(uid)) {
                out.add(c);
            }
        }
        return out;
    }

    private List<Conn> mates(int uid) {
        List<Conn> out = new ArrayList<>();
        for (Conn o : conns) {
            if (o.uid > 0 && o.uid != uid && channelsOf(uid).stream().anyMatch(x -> x.members.contains(o.uid))) {
                out.add(o);
            }
        }
        return out;
    }

    private String newCode() {
        while (true) {
            String code = String.format("%06d", random.nextInt(1000000));
            if (chans.values().stream().noneMatch(x -> code.equals(x.code))) {
                return code;
            }
        }
    }

    // ---------------------------------------------------------------- voice relay

    private void voice() {
        byte[] buf = new byte[1024];
        while (!udp.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
            } catch (IOException e) {
                return;
            }
            if (p.getLength() < 5) {
                continue;
            }
            int uid = (buf[1] & 0xff) << 24 | (buf[2] & 0xff) << 16 | (buf[3] & 0xff) << 8 | (buf[4] & 0xff);
            List<SocketAddress> to = new ArrayList<>();
            synchronized (this) {
                for (Conn c : conns) {
                    if (buf[0] == 'R' && c.uid == uid && uid > 0) {
                        c.udpAddr = p.getSocketAddress();
                    }
                }
                Conn from = conns.stream().filter(c -> c.uid > 0 && p.getSocketAddress().equals(c.udpAddr)).findFirst().orElse(null);
                long[] last = from == null ? null : released.get(from.cid);
                boolean late = last != null && last[0] == uid && System.currentTimeMillis() - last[1] < 500;
                if (buf[0] == 'V' && from != null && from.uid == uid && (Integer.valueOf(uid).equals(floor.get(from.cid)) || late)) {
                    for (Conn c : present(from.cid)) {
                        if (c != from && c.udpAddr != null) {
                            to.add(c.udpAddr);
                        }
                    }
                }
            }
            for (SocketAddress a : to) {
                try {
                    udp.send(new DatagramPacket(buf, p.getLength(), a));
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static boolean plain(String s) {
        return !s.isEmpty() && !s.matches(".*[;\\]\"\\\\\\r\\n].*");
    }

    static String hex(int v, int digits) {
        String s = Integer.toHexString(v);
        return "0".repeat(Math.max(0, digits - s.length())) + s;
    }

    static String ucs2(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            b.append(String.format("%02x%02x", c & 0xff, c >> 8));
        }
        return b.toString();
    }

    static String unhex(String h) {
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void thread(Runnable r) {
        Thread t = new Thread(r, "poc-server");
        t.setDaemon(true);
        t.start();
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
