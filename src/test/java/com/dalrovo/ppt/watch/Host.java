/*
 * Runs the app under Robolectric as the system and its servers would. The constructor starts
 * PocServer and an HTTP probe on free local ports, writes their addresses into the system
 * properties the app reads, and registers the Controller binder. All of this happens before a test
 * launches anything. An activity stack is kept by hand: start pushes screens, and step collects
 * started services and activities, destroys finished screens, hands back results and resumes the
 * new top. run drives step and the main looper clock in 50 ms slices, and waitFor, tap and find
 * are built on run. Tests must close the Host to stop both servers and drop any exit block.
 */
package com.dalrovo.ppt.watch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cymero.sdk.Controller;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.PocServer;

/**
 * Plays the system's part for the app under Robolectric: starts the manifest's launcher, creates the
 * activities and the Controller service the app asks for, destroys finished activities, hands
 * results back, and keeps the main looper running. The PoC server stand-in, the serial-binding
 * service and the network probe's answer run on 127.0.0.1; the app's settings point at them.
 */
public class Host implements AutoCloseable {
    /**
     * The server's data file, which addData appends to and tests read back afterwards.
     */
    public final Path data;
    /**
     * The PoC port that tests pass to their own PocClient connections.
     */
    public final int pocPort;
    private final HttpServer probe;

    public final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * stack and requestCodes are parallel lists that always have the same length. Entry i holds
     * the request code screen i was started with, or -1 when it was not started for a result.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private ServiceController<Controller> service;

    /** Starts the stand-ins with the given server data lines (see stubs/java/stub/server). */
    public Host(String... dataLines) throws IOException {
        // Writes one data line per file line into a fresh temp file, then starts everything from
        // that file.
        this(Files.write(Files.createTempFile("poc", ".txt"), List.of(dataLines)));
    }

    /** Starts the stand-ins with the given server data file. */
    public Host(Path data) throws IOException {
        this.data = data;
        // Port 0 lets PocServer choose free ports. The returned array holds the PoC port at index
        // 0 and the binding port at index 1.
        int[] ports = PocServer.start(data.toString(), 0, 0);
        pocPort = ports[0];
        // Port 0 lets the OS pick a free port, which is later read back through getAddress.
        probe = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        probe.createContext("/", x -> {
            // A 204 response with length -1 sends no body, and close ends the exchange.
            x.sendResponseHeaders(204, -1);
            x.close();
        });
        probe.start();
        System.setProperty("ptt.poc.address", "127.0.0.1:" + ports[0]);
        System.setProperty("ptt.bind.address", "127.0.0.1:" + ports[1]);
        System.setProperty("ptt.net.ping", "");
        System.setProperty("ptt.net.url", "http://127.0.0.1:" + probe.getAddress().getPort() + "/");
        // The binder is registered before any activity exists, so the app's first bindService
        // already finds it.
        offerService();
    }

    /** What an earlier run left behind once the agreement and the convention had been accepted. */
    public void agreedBefore() {
        com.dalrovo.ppt.watch.utils.SPUtils sp = com.dalrovo.ppt.watch.utils.SPUtils.getInstance(app);
        sp.putBoolean("show_protocol", false);
        sp.putBoolean("convention_showed", true);
        sp.putBoolean("firstOpen", false);
    }

    /** What an earlier run left behind once the account had logged in and seen the convention. */
    public void loggedInBefore(String account) {
        agreedBefore();
        com.dalrovo.ppt.watch.utils.SPUtils.getInstance(app).putString("initfirst", "1");
        // The password must match the account's line in the server data, or the later automatic
        // login fails.
        new com.dalrovo.ppt.watch.logic.RegisterUser(app).saveUserInfo("TL2000", account, "888888", "online");
    }

    /** A later start of the app by an account that logged in before, up to its team list. */
    public com.dalrovo.ppt.watch.activity.TeamListActivity startLoggedIn(String account) {
        loggedInBefore(account);
        // Launching goes through the launcher. The team list can take up to 15 s to appear, and
        // the extra 2 s lets its contents load.
        launch();
        com.dalrovo.ppt.watch.activity.TeamListActivity list =
                waitFor(com.dalrovo.ppt.watch.activity.TeamListActivity.class, 15000);
        run(2000);
        return list;
    }

    /** Appends lines to the server's data (e.g. a serial bound later). */
    public void addData(String... lines) throws IOException {
        // APPEND keeps the existing lines, so the server's earlier data stays in place.
        Files.write(data, List.of(lines), java.nio.file.StandardOpenOption.APPEND);
    }

    /** The network probe stops answering (false) or answers again (true). */
    public void network(boolean up) {
        // Nothing is expected to listen on local port 1, so the probe's requests fail while the
        // network is meant to be down.
        System.setProperty("ptt.net.url", up ? "http://127.0.0.1:" + probe.getAddress().getPort() + "/"
                : "http://127.0.0.1:1/");
    }

    @Override
    public void close() {
        PocServer.stop();
        probe.stop(0);
        // Removes the exit block set by blockExit, so later tests in the JVM can exit normally.
        System.setSecurityManager(null);
    }

    /** Some screens end the process with System.exit; under test that throws instead. */
    public static void blockExit() {
        // Every permission check passes except exit, whose SecurityException is caught in step.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
    }

    /** The Controller service, made ready for the app's bindService as the system would. */
    private void offerService() {
        // create() runs onCreate. Its binder is then returned to any bindService call for this
        // intent.
        service = Robolectric.buildService(Controller.class).create();
        Intent intent = new Intent(app, Controller.class);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, Controller.class), service.get().onBind(intent));
    }

    public Controller controller() {
        return service.get();
    }

    /** Starts the launcher activity of the manifest, as the watch's home screen does. */
    public Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A request code of -1 marks a screen that was not started for a result.
        start(intent, -1);
        return current();
    }

    public Activity current() {
        // Returns null once every screen has been destroyed, for example after an exit.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            // Only explicit intents get here, because step drops those without a component.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Screens finished here are only destroyed by the next step.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) c.get().finish();
        }
        Activity top = current();
        // A singleTop screen that is already on top gets onNewIntent. No new instance is pushed
        // and no request code is added, so the two lists stay aligned.
        if (top != null && top.getClass() == cls && launchMode(cls) == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP) {
            stack.get(stack.size() - 1).newIntent(intent);
            return;
        }
        // A finishing top is not paused here, because step tears it down fully.
        if (top != null && !top.isFinishing()) stack.get(stack.size() - 1).pause().stop();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.add(requestCode);
    }

    private int launchMode(Class<?> cls) {
        try {
            return app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0).launchMode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // 0 is ActivityInfo.LAUNCH_MULTIPLE, so a screen missing from the manifest is treated
            // as a standard launch.
            return 0;
        }
    }

    /** One round of the system's work; returns true if anything changed. */
    private boolean step() {
        // Pending main-thread work runs first, since it may start or finish screens.
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = false;
        Intent s;
        while ((s = shadowApp.getNextStartedService()) != null) {
            if (Controller.class.getName().equals(s.getComponent().getClassName())) {
                // Only the Controller gets a start command, with flags 0 and startId 1. Other
                // started services are consumed and ignored, but they still count as a change.
                service.startCommand(0, 1);
            }
            changed = true;
        }
        ShadowActivity.IntentForResult next;
        // Plain startActivity calls appear here too, with request code -1.
        while ((next = shadowApp.getNextStartedActivityForResult()) != null) {
            if (next.intent.getComponent() != null) {
                start(next.intent, next.requestCode);
                changed = true;
            }
        }
        // The loop walks from the top down, so removing entry i never shifts entries that are
        // still to be visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) continue;
            ShadowActivity sa = shadowOf(a);
            boolean wasTop = i == stack.size() - 1;
            int requestCode = requestCodes.remove(i);
            try {
                // Destroying a screen can reach System.exit. Under blockExit that throws, and the
                // whole stack is then cleared.
                stack.remove(i).pause().stop().destroy();
            } catch (SecurityException exit) { // System.exit under blockExit(): the process ends, no screen is left
                stack.clear();
                requestCodes.clear();
                return true;
            }
            // A result is only handed back when the screen was started for one and a screen
            // remains below it. The result goes to that lower screen, together with the finished
            // screen's result code and data.
            if (requestCode >= 0 && i > 0) {
                shadowOf(stack.get(i - 1).get()).receiveResult(
                        new Intent(app, a.getClass()), sa.getResultCode(), sa.getResultIntent());
            }
            // The new top is only resumed when the removed screen was the top. Removing a screen
            // lower down leaves the current top as it is.
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).start().resume();
            changed = true;
        }
        return changed;
    }

    /** Runs the app for the given time, as a clock running on would. */
    public void run(long ms) {
        // Each 50 ms slice first settles every pending change, then moves the looper clock
        // forward. The 5 ms of real sleep gives the servers' and clients' threads time to run. For
        // example, run(300) makes six slices: 300 ms of looper time and about 30 ms of real time.
        for (long t = 0; t < ms; t += 50) {
            while (step()) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(5);
        }
        while (step()) { }
    }

    /** Runs the app until the given screen shows, for at most timeoutMs. */
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) {
        // Polls every 50 ms and returns as soon as the top screen has the wanted class.
        for (long t = 0; t < timeoutMs; t += 50) {
            run(50);
            if (cls.isInstance(current())) return cls.cast(current());
        }
        throw new AssertionError("expected " + cls.getSimpleName() + ", showing " + current());
    }

    /** The texts of the shown views of the current screen, as the user reads them. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        // A current screen is required.
        collect(current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(android.view.View v, List<String> out) {
        // Gone or invisible subtrees are skipped, so hidden text is never reported. Buttons are
        // TextViews, so their labels are included.
        if (v.getVisibility() != android.view.View.VISIBLE) return;
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Taps a view of the current screen and lets the app react. */
    public void tap(android.view.View v) {
        // performClick only calls the click listener; no touch events are sent.
        v.performClick();
        run(100);
    }

    /** Taps the row of the current screen that shows the text, as the user does. */
    public void tapText(String text) {
        View v = find(text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        tap(v);
    }

    /** Scrolls the current screen's list down until a view shows the text (null if none does). */
    public View find(String text) {
        RecyclerView rv = (RecyclerView) current().findViewById(R.id.rv);
        // The search always starts from the top of the list.
        if (rv != null) rv.scrollToPosition(0);
        // Each pass runs the app for 50 ms, searches the whole screen and then scrolls 60 px. It
        // stops once the list cannot scroll further down, or at once when the screen has no rv
        // list.
        for (View v; ; rv.scrollBy(0, 60)) {
            run(50);
            if ((v = find(current().getWindow().getDecorView(), text)) != null) return v;
            if (rv == null || !rv.canScrollVertically(1)) return null;
        }
    }

    /**
     * Depth-first search that returns the first visible TextView whose full text matches exactly.
     */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that Thread.sleep cleared.
            Thread.currentThread().interrupt();
        }
    }
}
