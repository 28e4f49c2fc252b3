/*
 * Runs the SDK manager against a local PoC server loaded from a temporary data file. It uses a
 * bound Controller service, a synthetic microphone and a captured speaker. A dynamic proxy records
 * every callback as a (name, args) pair in events. await pumps the main looper until a matching
 * event appears, then removes it, so tests read callbacks in order. PocClient plays the second
 * account over the same server. setUp must see onInitFinish before any test call, and tearDown
 * undoes every global it set.
 */
package com.evnelix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.cymero.sdk.Controller;
import com.cymero.sdk.entity.Channel;
import com.cymero.sdk.entity.Contact;
import com.cymero.tlDev.entity.HistoryRecord;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import stub.server.PocServer;

/** The SDK end to end, as the app drives it, against the PoC server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvneLixManagerTest {
    /**
     * CopyOnWriteArrayList lets await remove the matched entry while other code appends to the
     * list, without a ConcurrentModificationException.
     */
    private final List<Object[]> events = new CopyOnWriteArrayList<>();
    /**
     * Collects every PCM byte written to any AudioTrack. Both the listener and loud lock on it, so
     * loud copies a consistent snapshot.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (t, d, f) -> {
        synchronized (played) {
            played.write(d, 0, d.length);
        }
    };
    /**
     * The same instance serves every test, so tearDown calls deInit before the next setUp calls
     * init again.
     */
    private final EvneLixManager em = EvneLixManager.getInstance();
    private ServiceController<Controller> service;
    private int port;

    @Before
    public void setUp() throws Exception {
        // Two accounts with password 888888, serial SN0001 bound to 1001, and channel 100 holding
        // both accounts.
        Path data = Files.createTempFile("poc", ".txt");
        Files.write(data, List.of("account 1001 888888 1001 Alice", "account 1002 888888 1002 Bob",
                "bind SN0001 1001", "channel 100 0 - 1001,1002 Team1"));
        // ports[0] is the port PocClient connects to, and it also goes into ptt.poc.address.
        // ports[1] goes into ptt.bind.address.
        int[] ports = PocServer.start(data.toString(), 0, 0);
        port = ports[0];
        System.setProperty("ptt.poc.address", "127.0.0.1:" + ports[0]);
        System.setProperty("ptt.bind.address", "127.0.0.1:" + ports[1]);
        // Feeds the recorder a 440 Hz sine wave at amplitude 8000, sampled at 8000 Hz, as 16-bit
        // little-endian PCM. phase is kept between reads so consecutive buffers join without a
        // jump. Each sample advances phase by 2π·440/8000, about 0.3456 rad.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            double phase;

            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                // The i + 1 < off + len test stops before a trailing odd byte, which is left
                // unwritten while the full len is still reported as read.
                for (int i = off; i + 1 < off + len; i += 2, phase += 2 * Math.PI * 440 / 8000) {
                    short s = (short) (8000 * Math.sin(phase));
                    b[i] = (byte) s;
                    b[i + 1] = (byte) (s >> 8);
                }
                return len;
            }
        });
        ShadowAudioTrack.addAudioDataListener(speaker);
        Application app = RuntimeEnvironment.getApplication();
        // Creates the Controller service by hand and registers its binder as the target for its
        // intent, so a bindService from the app receives this instance.
        service = Robolectric.buildService(Controller.class).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, Controller.class),
                new ComponentName(app, Controller.class), service.get().onBind(null));
        // The proxy answers Object's equals, hashCode and toString itself so the manager can store
        // and compare it. Every other call is recorded with its argument array, which a proxy
        // receives as null when the method takes no arguments.
        TLLifeCycleCallback cb = (TLLifeCycleCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TLLifeCycleCallback.class}, (p, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 1 : "cb";
                    }
                    events.add(new Object[]{m.getName(), a});
                    return null;
                });
        em.init(app, "TL2000", null, cb, null);
        // Every test relies on init having finished before it starts.
        await("onInitFinish");
    }

    @After
    public void tearDown() {
        // Reverses setUp in order: the manager, the service, the server, then the two audio
        // shadows.
        em.deInit();
        service.destroy();
        PocServer.stop();
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    @Test
    public void channelTalkHearAndLogout() throws Exception {
        // A wrong password first, so the false result is checked before the correct login.
        em.login("1001", "wrong");
        assertEquals(false, await("onLoginResult")[0]);
        em.login("1001", "888888");
        assertEquals(true, await("onLoginResult")[0]);
        assertEquals(1001, em.getCurrentUserId());

        em.getChannelList();
        List<Channel> channels = (List<Channel>) await("onChannelListGet")[0];
        assertEquals(1, channels.size());
        Channel team = channels.get(0);
        assertEquals(100, team.cid);
        assertEquals("Team1", team.name);
        assertEquals(2, team.memberCount);

        try (PocClient bob = new PocClient(port, "1002", 1002)) {
            bob.send("AT+POC=09000000000064");
            // Waits for the server's reply before the session call, so that line has been handled
            // first.
            bob.await("+POC:8600");
            em.sessionCall(team);
            // The channel id arrives as the second callback argument.
            assertEquals(100, await("onSessionEstablished")[1]);
            em.getChannelMembers(team);
            List<Contact> members = (List<Contact>) await("onChannelMemberListGet")[1];
            assertEquals(2, members.size());
            // The member list puts the other account first and the caller last.
            assertEquals("Bob", members.get(0).nick);
            assertTrue(members.get(0).isPresent);
            assertEquals(1001, members.get(1).id);

            // talk: the second member gets the speaker and the voice frames
            em.requestTalk();
            // Own talk is reported with id 0, a fixed text and false.
            assertEquals(Arrays.asList(0, "本机正在讲话", false), Arrays.asList(await("onSessionTalkIndicate")));
            // The other connection must see the server's notice before audio is pumped.
            bob.await("+POC:8300000003e941006c00690063006500");
            // Pumping one second records and sends audio. At 20 ms per frame, as the hearing check
            // below assumes, that is about 50 frames; the test needs at least 25.
            pump(1000);
            em.releaseTalk();
            assertEquals(-1, await("onSessionTalkIndicate")[0]);
            HistoryRecord mine = (HistoryRecord) await("onHistoryRecordUpdated")[0];
            assertEquals(1001, mine.owner);
            // Copies the frames received so far, so later arrivals do not change the count used
            // below.
            List<byte[]> voice = new ArrayList<>(bob.frames);
            assertTrue(voice.size() >= 25);
            // Every frame is 13 bytes starting with 0x04, and the record length counts 13 bytes
            // per frame. For example, 50 frames give 650.
            assertEquals(mine.recordDateBytes, 13 * voice.size());
            for (byte[] f : voice) {
                assertEquals(13, f.length);
                assertEquals(0x04, f[0]);
            }

            // hear: the other member's speech is reported, played and kept
            int before = played.size();
            // Sends the same frames back from the other account, 20 ms apart. The heard record
            // should therefore last 20 ms per frame, and playback should give at least 320 bytes,
            // or 160 samples, per frame. For example, 50 frames give 1000 ms and at least 16000
            // bytes.
            bob.talk(voice);
            assertEquals(Arrays.asList(1002, "Bob", false), Arrays.asList(await("onSessionTalkIndicate")));
            assertEquals(-1, await("onSessionTalkIndicate")[0]);
            HistoryRecord heard = (HistoryRecord) await("onHistoryRecordUpdated")[0];
            assertEquals(1002, heard.owner);
            assertEquals(20L * voice.size(), heard.recordLengthInMillisSeconds);
            assertTrue(played.size() - before >= 320 * voice.size());
            // Checking only from the offset taken before the talk shows that the new output is not
            // silence.
            assertTrue(loud(before));
            List<HistoryRecord> history = em.getAllHistoryRecord(100);
            // The spoken and the heard record are both kept under channel 100, with the heard one
            // last.
            assertEquals(2, history.size());
            assertEquals(1002, history.get(1).owner);
            assertEquals(13 * voice.size(), history.get(1).mediaDataLen);
            before = played.size();
            // Replays the heard record and checks that the new output is audible again.
            em.playHistoryRecord(0, history.get(1));
            await("onPlayLastSpeaking");
            assertTrue(loud(before));
            em.stopPlayHistory();

            em.logout();
            // The state filter picks the self-state callback whose second argument is -5 and
            // leaves other self-state events in the list.
            assertEquals(-5, await("onSelfStateChange", -5)[1]);
            // The other member's connection gets a notice after the logout.
            bob.await("+POC:85010000006400020001");
        }
    }

    @Test
    public void codeChannels() throws Exception {
        // The bound serial resolves before login, and the third callback argument carries the
        // result text.
        em.queryUserInfoBySN("SN0001");
        assertEquals("HHH\\check_ok;1001;1001", await("onQueryUserInfoBySNResult")[2]);
        em.login("1001", "888888");
        assertEquals(true, await("onLoginResult")[0]);
        em.createSecretCodeChannel("Alice的网络");
        Object[] made = await("onCreateSecretCodeChannelResult");
        assertEquals(true, made[0]);
        String code = (String) made[2];
        // The created code is six digits. made[1] is the value the server echoes on join_ok.
        assertTrue(code.matches("\\d{6}"));
        try (PocClient bob = new PocClient(port, "1002", 1002)) {
            // wrongCode returns the smallest six-digit string that differs from the code, so this
            // join must fail with wrong_password.
            String wrong = wrongCode(code);
            bob.send("AT+POC=34" + PocClient.hex("[]" + wrong));
            assertEquals("+POC:8A00[__management__;channel;join_failed;wrong_password]", bob.await("+POC:8A00"));
            bob.send("AT+POC=34" + PocClient.hex("[]" + code));
            assertEquals("+POC:8A00[__management__;channel;join_ok;" + made[1] + "]", bob.await("+POC:8A00"));
            em.getChannelList();
            List<Channel> channels = (List<Channel>) await("onChannelListGet")[0];
            assertEquals(2, channels.get(1).memberCount);

            bob.send("AT+POC=32" + PocClient.hex("[]Bob的网络"));
            // Splitting on ';' and ']' turns the reply into fields. Index 3 is compared with the
            // joined channel id, and index 4 is used as the code.
            String[] bobs = bob.await("+POC:8A00").split("[;\\]]");
            // A code that differs from both existing codes, so the query must fail.
            em.queryChannelInfo(wrongCode(code, bobs[4]));
            assertEquals(Arrays.asList(false, -1, "wrong_password"), Arrays.asList(await("onQueryChannelInfoResult")));
            em.joinSecretCodeChannel(bobs[4]);
            assertEquals(Arrays.asList(true, Integer.parseInt(bobs[3])), Arrays.asList(await("onJoinSecretCodeChannelResult")).subList(0, 2));
        }
    }

    @Test
    public void nickCheckAndMemberListReachTheirCallbacks() throws Exception {
        // An empty nick is rejected, and the callback names user 1001.
        em.setUserNickName(1001, "");
        assertEquals(Arrays.asList(false, 1001, "nick is null"), Arrays.asList(await("onSetUserNickNameResult")));
        // Adds a second callback that records only member lists, with a different hashCode from
        // the first. With both callbacks registered, each getChannelMembers call yields two
        // events, so four are awaited.
        em.addCallback((TLLifeCycleCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{TLLifeCycleCallback.class}, (p, m, a) -> {
                    if (m.getDeclaringClass() == Object.class) {
                        return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 2 : "cb2";
                    }
                    if (m.getName().equals("onChannelMemberListGet")) {
                        events.add(new Object[]{m.getName(), a});
                    }
                    return null;
                }));
        em.login("1001", "888888");
        assertEquals(true, await("onLoginResult")[0]);
        em.getChannelMembers(new Channel(0, 100, "Team1"));
        em.getChannelMembers(new Channel(0, 101, "Team2"));
        List<Object> cids = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            cids.add(await("onChannelMemberListGet")[0]);
        }
        // The order 100, 100, 101, 101 shows that each request reaches both callbacks before the
        // next request is answered.
        assertEquals(Arrays.asList(100, 100, 101, 101), cids);
    }

    /** True if the PCM played since offset from has a sample above a whisper. */
    private boolean loud(int from) {
        byte[] b;
        synchronized (played) {
            b = played.toByteArray();
        }
        for (int i = from; i + 1 < b.length; i += 2) {
            // Rebuilds each little-endian 16-bit sample, taking the sign from the high byte. The
            // threshold of 1000 is well below the source's amplitude of 8000.
            if (Math.abs((short) ((b[i] & 0xff) | b[i + 1] << 8)) > 1000) {
                return true;
            }
        }
        return false;
    }

    private static String wrongCode(String... codes) {
        int c = 0;
        // Counts up from 000000 past any given code. For codes "000000" and "000001", it returns
        // "000002".
        while (Arrays.asList(codes).contains(String.format("%06d", c))) {
            c++;
        }
        return String.format("%06d", c);
    }

    private Object[] await(String name) {
        return await(name, null);
    }

    /** Runs the main looper until the callback arrives (with state as second argument, if given); returns its arguments. */
    private Object[] await(String name, Integer state) {
        // A 15-second wall-clock limit, with the main looper advanced between scans.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            for (Object[] e : events) {
                Object[] a = (Object[]) e[1];
                if (e[0].equals(name) && (state == null || state.equals(a[1]))) {
                    events.remove(e);
                    // Callers always get an array, even for callbacks that take no arguments.
                    return a == null ? new Object[0] : a;
                }
            }
            pump(10);
        }
        throw new AssertionError("no " + name);
    }

    private static void pump(long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            // Advances the main looper by 20 ms of fake time for every 10 ms of wall time, so
            // posted and delayed messages run while background threads keep going.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            PocClient.sleep(10);
        }
    }
}
