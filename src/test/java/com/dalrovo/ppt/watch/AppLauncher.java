/*
 * A manual runner, not a check: it asserts nothing and only loops, driving the app and printing.
 */
package com.dalrovo.ppt.watch;

import android.app.Activity;

import com.dalrovo.ppt.watch.utils.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;

/**
 * The README's start command (not part of the test run): starts the PoC server stand-in with the
 * data file ptt.data, launches the app from its manifest's launcher on a round watch screen, keeps
 * the main looper running and reports each screen as the app moves on, for ptt.seconds (default:
 * until stopped).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class AppLauncher {

    @Test
    public void run() throws Exception {
        try (Host host = new Host(Paths.get(System.getProperty("ptt.data", "stubs/demo-data.txt")))) {
            System.out.println("PoC server stand-in on 127.0.0.1:" + host.pocPort + ", data " + host.data
                    + "; this watch's serial is " + DeviceUtils.getSerialNumber(host.app));
            host.launch();
            Activity shown = null;
            // The default of Long.MAX_VALUE/2000 seconds becomes about Long.MAX_VALUE/2
            // milliseconds, so adding the current time cannot overflow into a deadline in the
            // past.
            long end = System.currentTimeMillis() + Long.getLong("ptt.seconds", Long.MAX_VALUE / 2000) * 1000;
            while (System.currentTimeMillis() < end) {
                // Each pass advances the app by 200 ms before checking which activity is on top.
                host.run(200);
                // Activities are compared by identity, so a new instance of the same activity
                // class is reported too.
                if (host.current() != shown) {
                    shown = host.current();
                    System.out.println("showing: " + (shown == null ? "nothing" : shown.getClass().getSimpleName()
                            + " " + host.texts()));
                }
            }
        }
    }
}
