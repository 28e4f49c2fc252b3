package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dalrovo.ppt.watch.logic.HistorySpeakerManager;
import com.dalrovo.ppt.watch.logic.SessionSpeakManager;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.utils.BluetoothHeadsetManager;
import com.dalrovo.ppt.watch.utils.DialogUtils;
import com.dalrovo.ppt.watch.widget.FloatWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The app's helpers on their own: event relays, the wait dialog, the overlay window, SCO switching. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch", shadows = HeadsetRouteTest.Params.class)
public class HelpersTest {

    @Test
    public void aListenerLeavingDuringAnEventLeavesTheOthersTheirEvent() {
        // Both singletons are dropped first, so listeners left by earlier tests in the same JVM
        // cannot receive these events.
        HistorySpeakerManager.destroyInstance();
        SessionSpeakManager.destroyInstance();
        List<String> got = new ArrayList<>();
        HistorySpeakerManager history = HistorySpeakerManager.getInstance();
        // This listener removes itself while the event is being delivered. The test only passes if
        // delivery still reaches the next listener, without skipping it or throwing a
        // ConcurrentModificationException.
        history.addListener(new HistorySpeakerManager.AbsCallback() {
            @Override
            public void onPlayLastSpeakingEnd(int recIndex) {
                history.removeListener(this);
            }
        });
        history.addListener(new HistorySpeakerManager.AbsCallback() {
            @Override
            public void onPlayLastSpeakingEnd(int recIndex) {
                got.add("history");
            }
        });
        SessionSpeakManager session = SessionSpeakManager.getInstance();
        session.addListener(new SessionSpeakManager.AbsSpeakCallback() {
            @Override
            public void onSpeaking(int speaking, int speakerId, UserManager.SessionSpeaker speaker) {
                session.removeListener(this);
            }
        });
        session.addListener(new SessionSpeakManager.AbsSpeakCallback() {
            @Override
            public void onSpeaking(int speaking, int speakerId, UserManager.SessionSpeaker speaker) {
                got.add("session");
            }
        });
        // The listeners ignore the arguments; only which callbacks run matters.
        history.notifyPlayLastSpeakingEnd(2);
        session.notifySpeaking(0, 100, null);
        // The singletons are dropped before the assert, so these listeners do not outlive the test
        // even when the assert fails.
        HistorySpeakerManager.destroyInstance();
        SessionSpeakManager.destroyInstance();
        // Each remaining listener must have been called exactly once, history first.
        assertEquals(List.of("history", "session"), got);
    }

    @Test
    public void waitDialogTimeoutIsReportedAndOnlyTheLatestTimeoutCounts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownLatch timedOut = new CountDownLatch(1);
        // timeoutCallback is a static field, so it stays set for every later wait dialog.
        DialogUtils.timeoutCallback = timedOut::countDown;
        DialogUtils.showWaitDialog(activity, "wait", 100);
        // The latch is awaited without idling the main looper, so the 100 ms timeout has to be
        // reported without help from the test, within three seconds of real time.
        assertTrue(timedOut.await(3, TimeUnit.SECONDS));
        // Runs whatever the timeout left on the main looper, so it does not affect the next
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();

        DialogUtils.showWaitDialog(activity, "first", 200);
        // The second dialog replaces the first one. After 800 ms the first dialog's 200 ms timeout
        // is long past, but the second dialog's 5000 ms is not. The dialog must therefore still be
        // showing, which proves the stale timeout was ignored.
        DialogUtils.showWaitDialog(activity, "second", 5000);
        Thread.sleep(800);
        assertTrue(DialogUtils.isShowWaitDialog());
        // The dialog is dismissed and the looper drained so that no dialog carries into later
        // tests.
        DialogUtils.dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void floatWindowFollowsADrag() {
        Application app = RuntimeEnvironment.getApplication();
        new FloatWindow(app).showFloatWindow();
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The shadow window manager lists the views it was given in order, so the last one is the
        // window just shown.
        View view = wm.getViews().get(wm.getViews().size() - 1);
        // A press at (10, 10) followed by a move to (60, 10) is a 50 px drag to the right. The
        // arguments are downTime, eventTime, action, x, y and metaState.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 10, 0));
        // The window's x must have followed the drag to 50.
        assertEquals(50, ((WindowManager.LayoutParams) view.getLayoutParams()).x);
    }

    @Test
    public void scoClosedWithinASecondOfOpeningStaysOff() {
        Application app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        BluetoothHeadsetManager headset = new BluetoothHeadsetManager(app, null);
        headset.openSco();
        // SCO is closed at once, well within the second after opening it.
        headset.closeSco();
        // Moves the looper clock two seconds ahead, so any delayed switch scheduled by openSco has
        // had time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("off", shadowOf(audio).getParameter("BT_SCO"));
    }
}
