package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalrovo.ppt.watch.activity.InitiateTeamActivity;
import com.dalrovo.ppt.watch.activity.TeamActivity;
import com.dalrovo.ppt.watch.activity.TeamInfoActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;
import com.dalrovo.ppt.watch.activity.TeamMemberEditActivity;
import com.dalrovo.ppt.watch.activity.ToolboxActivity;
import com.evnelix.api.PocClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 11: the owner's team info lists the members, shows the code to add one, removes one, deletes the team. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class TeamInfoTest {

    /** Taps the row of the current screen that shows the text, as the user does. */
    static void tapText(Host host, String text) {
        View v = find(host, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        host.tap(v);
    }

    /** Scrolls the current screen's list down until a view shows the text (null if none does). */
    static View find(Host host, String text) {
        RecyclerView rv = (RecyclerView) host.current().findViewById(R.id.rv);
        if (rv != null) rv.scrollToPosition(0);
        for (View v; ; rv.scrollBy(0, 60)) {
            host.run(50);
            if ((v = find(host.current().getWindow().getDecorView(), text)) != null) return v;
            if (rv == null || !rv.canScrollVertically(1)) return null;
        }
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void ownerSeesMembersAddsByCodeRemovesOneAndDeletesTheTeam() throws Exception {
        try (Host host = new Host("account 1001 888888 1001 Alice", "account 1002 888888 1002 Bob",
                "account 1003 888888 1003 Carol", "channel 100 0 - 1001 Team1",
                "channel 300 1001 112233 1001,1002,1003 Alice的网络");
             PocClient carol = new PocClient(host.pocPort, "1003", 1003)) {
            host.startLoggedIn("1001");
            tapText(host, "Alice的网络");
            host.tap(host.waitFor(TeamActivity.class, 3000).viewBinding.ivMore);
            host.tap(host.waitFor(ToolboxActivity.class, 2000).viewBinding.toolboxItem2);
            host.waitFor(TeamInfoActivity.class, 2000);
            host.run(1000);
            for (String t : List.of("Alice", "Bob", "Carol", "移除成员", "添加成员")) assertNotNull(t, find(host, t));

            tapText(host, "添加成员");
            InitiateTeamActivity code = host.waitFor(InitiateTeamActivity.class, 2000);
            host.run(500);
            assertEquals("1 1 2 2 3 3", code.viewBinding.tvText.getText().toString());
            host.tap(code.viewBinding.tvTitle);

            tapText(host, "移除成员");
            TeamMemberEditActivity edit = host.waitFor(TeamMemberEditActivity.class, 2000);
            host.run(500);
            tapText(host, "Bob");
            host.tap(edit.viewBinding.ivOk);
            host.waitFor(TeamInfoActivity.class, 2000);
            host.run(1000);
            assertNull(find(host, "Bob"));
            assertNotNull(find(host, "Carol"));

            host.tap(((TeamInfoActivity) host.current()).viewBinding.tvTitle);
            ToolboxActivity toolbox = (ToolboxActivity) host.current();
            host.tap(toolbox.viewBinding.toolboxItem0);
            host.tap(toolbox.viewBinding.channelRelease);
            host.waitFor(TeamListActivity.class, 3000);
            host.run(1000);
            assertNull(find(host, "Alice的网络"));
            carol.await("+POC:8A00[__management__;channel;pub_msg;300;chan_deleted]");
        }
    }
}
