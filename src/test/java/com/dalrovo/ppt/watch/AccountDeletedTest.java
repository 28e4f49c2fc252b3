package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertNull;

import com.dalrovo.ppt.watch.activity.OfflineActivity;
import com.dalrovo.ppt.watch.logic.RegisterUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.List;

/** Job 16's rule: when the server reports the account deleted, the watch forgets it and shows the offline notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class AccountDeletedTest {

    @Test
    public void deletedAccountIsForgottenAndOfflineShows() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "channel 100 0 - 1001 Team1")) {
            host.startLoggedIn("1001");
            // Files.write truncates the file, so only the channel line remains and account 1001 is
            // gone from the data.
            Files.write(host.data, List.of("channel 100 0 - 1001 Team1"));
            host.tapText("Team1");
            host.waitFor(OfflineActivity.class, 3000);
            assertNull(new RegisterUser(host.app).getUserAccount());
        }
    }
}
