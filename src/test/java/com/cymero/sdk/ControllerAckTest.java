/*
 * Runs the SDK's Controller service under Robolectric and checks which listener callbacks, with
 * which arguments, each incoming acknowledgement line produces. One dynamic proxy implements all
 * three listener interfaces and records every call as its name followed by its arguments. setUp
 * starts the engine, logs in and clears that record, so each test sees only what its own lines
 * cause. feed hands lines to the OnPocMessageListener held in Controller's onPocMsg field, then
 * drains the main looper, where callbacks are delivered. got and only read the record back, and
 * some tests also reach private static fields of TulApi and RtAudio through reflection.
 */
package com.cymero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.cymero.sdk.entity.Channel;
import com.cymero.sdk.entity.Contact;
import com.cymero.sdk.entity.OnAccountListener;
import com.cymero.sdk.entity.OnChannelListener;
import com.cymero.sdk.entity.OnSessionListener;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/** Feeds +POC lines through the listener Controller registers with TulApi, as FlushPocAck does. The app's
 * own Application is left out: these are rules of the SDK alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControllerAckTest {
    private Controller ctrl;
    /**
     * Every listener call in the order it was made, stored as [method name, arg1, arg2, ...].
     */
    private final List<Object[]> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ctrl = Robolectric.buildService(Controller.class).create().get();
        InvocationHandler h = (p, m, a) -> {
            // equals, hashCode and toString are answered by the test object, so the proxy still
            // behaves as an ordinary Object.
            if (m.getDeclaringClass() == Object.class) return m.invoke(this, a);
            List<Object> c = new ArrayList<>(Arrays.asList(m.getName()));
            if (a != null) c.addAll(Arrays.asList(a));
            // Arguments stay as objects, so got can print them and only can hand them out for
            // casting.
            calls.add(c.toArray());
            return null;
        };
        Object rec = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{OnAccountListener.class, OnChannelListener.class, OnSessionListener.class}, h);
        ctrl.setOnAccountListener((OnAccountListener) rec);
        ctrl.setOnChannelListener((OnChannelListener) rec);
        ctrl.setOnSessionListener((OnSessionListener) rec);
        ctrl.startPoc(0, "TL2000"); // the engine stand-in starts afresh and answers +POC:RDY
        // Runs the messages that startPoc posted to the main looper before the flags are cleared.
        shadowOf(Looper.getMainLooper()).idle();
        ctrl.clearAllFlags();
        login();
        // Drops the callbacks caused by startup and login, so each test asserts on its own lines
        // alone.
        calls.clear();
    }

    private void login() throws Exception {
        ctrl.login("TL2000", "1001", "888888");
        // the login command itself is not under test: keep it from the engine stand-in
        ((Handler) field(null, "sHandler")).removeCallbacksAndMessages(null);
    }

    private Object field(Object o, String name) throws Exception {
        // Reads a field declared on Controller itself; pass null as the object for a static field
        // such as sHandler.
        Field f = Controller.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private void feed(String... lines) throws Exception {
        OnPocMessageListener l = (OnPocMessageListener) field(ctrl, "onPocMsg");
        for (String s : lines) l.onPocAck(s);
        // Idling after all the lines delivers every callback they posted before any assertion
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> got(String method) {
        List<String> r = new ArrayList<>();
        for (Object[] c : calls) {
            // A call recorded as onLoginResult, true, msg becomes the string [true, msg].
            if (c[0].equals(method)) r.add(Arrays.toString(Arrays.copyOfRange(c, 1, c.length)));
        }
        return r;
    }

    private Object[] only(String method) {
        Object[] r = null;
        for (Object[] c : calls) {
            if (c[0].equals(method)) {
                // Fails when the method was called more than once and returns null when it was
                // never called; the returned array keeps the name at index 0, so arguments start
                // at index 1.
                assertNull(method + " twice", r);
                r = c;
            }
        }
        return r;
    }

    @Test
    public void loginSucceedsOnOfflineThenOnline() throws Exception {
        // Two status lines: the first leaves no user and the second brings one. The test expects
        // one successful login, then state changes (0, 2, null) and (1001, 3, Alice).
        feed("+POC:820000000000", "+POC:8202000003e941006c00690063006500");
        assertEquals(Arrays.asList("[true, 登录成功]"), got("onLoginResult"));
        assertEquals(Arrays.asList("[0, 2, null]", "[1001, 3, Alice]"), got("onSelfStateChange"));
    }

    @Test
    public void loginFailsOnSecondOfflineOrError() throws Exception {
        // Two offline reports in a row must fail the first login; flags are then cleared and a
        // second login is started.
        feed("+POC:820000000000", "+POC:820000000000");
        ctrl.clearAllFlags();
        login();
        feed("+POC:820000000000", "+POC:8208ffffffff");
        assertEquals(Arrays.asList("[false, 账号或密码错误]", "[false, 账号或密码错误]"), got("onLoginResult"));
        // Over both attempts, the fourth recorded state change must carry state -3 and no nick.
        assertEquals("[0, -3, null]", got("onSelfStateChange").get(3));
    }

    @Test
    public void channelListIsReportedOnceComplete() throws Exception {
        // A header line followed by one entry must not report a list yet.
        feed("+POC:0D0000000002", "+POC:800000000000000000640000000300015400650061006d003100");
        assertNull(only("onChannelListGet"));
        feed("+POC:80010000000000000065000000020002205f094e");
        // Once the second entry arrives, exactly one call carries both channels.
        List<?> list = (List<?>) only("onChannelListGet")[1];
        assertEquals(2, list.size());
        Channel a = (Channel) list.get(0), b = (Channel) list.get(1);
        // Fields are compared in the order type, cid, name, memberCount, presenceCount, first
        // channel then second.
        assertEquals(Arrays.asList(0, 100, "Team1", 3, 1, 1, 101, "张三", 2, 2),
                Arrays.asList(a.type, a.cid, a.name, a.memberCount, a.presenceCount, b.type, b.cid, b.name, b.memberCount, b.presenceCount));
        calls.clear();
        // A header alone, with no entry lines fed, must report an empty list at once.
        feed("+POC:0D0000000000");
        assertEquals(0, ((List<?>) only("onChannelListGet")[1]).size());
    }

    @Test
    public void memberListEndsWithMe() throws Exception {
        // Logs in as Alice (1001) first, so the member list can end with the logged-in user.
        feed("+POC:820000000000", "+POC:8202000003e941006c00690063006500");
        feed("+POC:0E0000000001", "+POC:810300000000000003ea42006f006200");
        // Bob from the single entry line comes first, and the logged-in user is appended last even
        // though no entry for her was fed.
        assertEquals("[Contact{id=1002, name='null', nick='Bob', priority=100, state=3, isPresent=true}, "
                + "Contact{id=1001, name='null', nick='Alice', priority=100, state=3, isPresent=true}]",
                only("onChannelMemberListGet")[1].toString());
    }

    @Test
    public void talkIndicateAndSession() throws Exception {
        // Two talk lines and three session lines. Expected: talk indications for Bob (1002) and
        // then -1 with no nick, one session set up for channel 100 named Team1, and two releases.
        feed("+POC:8301000003ea42006f006200", "+POC:8300ffffffff",
                "+POC:8600000000645400650061006d003100", "+POC:860000000000", "+POC:8600ffffffff");
        assertEquals(Arrays.asList("[1002, Bob, true]", "[-1, null, true]"), got("onSessionTalkIndicate"));
        assertEquals(Arrays.asList("[0, 100, Team1]"), got("onSessionEstablished"));
        assertEquals(2, got("onSessionReleased").size());
    }

    @Test
    public void secretCodeCreateAndJoin() throws Exception {
        // Management replies arrive as bracketed, semicolon-separated text; a create_ok reply must
        // give a successful create result carrying 200 and code 654321.
        feed("+POC:8A00[__management__;channel;create_ok;200;654321]");
        assertEquals(Arrays.asList("[true, 200, 654321, null]"), got("onCreateSecretCodeChannelResult"));
        ctrl.joinSecretCodeChannel("654321");
        // The same query_channel_ok reply is fed twice before join_ok.
        feed("+POC:8A00[__management__;channel;query_channel_ok;Team;30;icon.png;200]",
                "+POC:8A00[__management__;channel;query_channel_ok;Team;30;icon.png;200]",
                "+POC:8A00[__management__;channel;join_ok;200]");
        // Expected join results: a max_members failure first, then success with 200; of the two
        // identical query replies, only one is passed on.
        assertEquals(Arrays.asList("[false, -1, max_members]", "[true, 200, null]"), got("onJoinSecretCodeChannelResult"));
        assertEquals(1, got("onQueryChannelInfoResult").size());
    }

    @Test
    public void requestsWithoutAListenerAreDropped() throws Exception {
        // With no channel listener, the pub_msg lines must not throw; the test has no assertion
        // and passes by finishing.
        ctrl.setOnChannelListener(null);
        feed("+POC:8A00[__management__;channel;pub_msg;1;hello]", "+POC:8A00[__management__;user;pub_msg;1;hello]");
        Field f = TulApi.class.getDeclaredField("onPocMsg");
        f.setAccessible(true);
        // Clears TulApi's static onPocMsg, so OnGpsReq runs with no message listener at all.
        f.set(null, null);
        TulApi.OnGpsReq(1);
    }

    @Test
    public void recorderThatFailedIsReplacedAndClosed() throws Exception {
        // Places an already released recorder in RtAudio's static rtAudioRecord, so openRecorder
        // starts from a recorder that cannot record.
        Field f = RtAudio.class.getDeclaredField("rtAudioRecord");
        f.setAccessible(true);
        AudioRecord dead = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 1280);
        dead.release();
        f.set(null, dead);
        RtAudio.openRecorder(8000);
        AudioRecord rec = (AudioRecord) f.get(null);
        // openRecorder must have put a new recorder in the field and started it.
        assertEquals(AudioRecord.RECORDSTATE_RECORDING, rec.getRecordingState());
        rec.release();
        RtAudio.closeRecorder();
        // closeRecorder must leave the field empty.
        assertNull(f.get(null));
    }

    @Test
    public void oneSignalListenerWhileMobileDataStaysOn() throws Exception {
        // An active, connected mobile network; its type name is set directly on the NetworkInfo so
        // that it reads MOBILE.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(ctrl.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
        NetiMan neti = new NetiMan(ctrl);
        neti.startReceiver();
        ShadowTelephonyManager tm = shadowOf(ctrl.getSystemService(TelephonyManager.class));
        ctrl.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        PhoneStateListener first = tm.getListener();
        assertNotNull(first);
        // A second connectivity broadcast, with mobile data still up, must leave the same
        // PhoneStateListener registered rather than a new one.
        ctrl.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, tm.getListener());
        neti.stopReceiver();
    }

    @Test
    public void failedLoginOrJoinLeavesNoTrace() throws Exception {
        // Unlike loginFailsOnSecondOfflineOrError, this test does not call clearAllFlags after the
        // failure, and the next login must still succeed.
        feed("+POC:820000000000", "+POC:820000000000");
        login();
        feed("+POC:820000000000", "+POC:8202000003e941006c00690063006500");
        assertEquals(Arrays.asList("[false, 账号或密码错误]", "[true, 登录成功]"), got("onLoginResult"));
        ctrl.joinSecretCodeChannel("654321");
        // A failed query followed by a successful one must be reported twice, unlike the duplicate
        // success replies in secretCodeCreateAndJoin.
        feed("+POC:8A00[__management__;channel;query_channel_failed;wrong_password]",
                "+POC:8A00[__management__;channel;query_channel_ok;Team;3;icon.png;200]");
        assertEquals(2, got("onQueryChannelInfoResult").size());
    }
}
