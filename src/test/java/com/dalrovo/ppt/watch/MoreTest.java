/*
 * Checks that every row on the team list's second pager page opens its own screen on a small round
 * watch screen. After logging in as account 1001, the loop does the same steps for each row:
 * scroll to it, check its label, tap it, check the class of the activity that comes up, then
 * finish that activity. The account management and feedback screens must also show an image in
 * their iv view. Host provides the app, simulated time through run, taps and the current activity.
 */
package com.dalrovo.ppt.watch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager2.widget.ViewPager2;

import com.dalrovo.ppt.watch.activity.AccountMangerActivity;
import com.dalrovo.ppt.watch.activity.FeedbackActivity;
import com.dalrovo.ppt.watch.activity.LoginOutActivity;
import com.dalrovo.ppt.watch.activity.TalkDescribeActivity;
import com.dalrovo.ppt.watch.activity.TeamListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Job 13: the team list's second page opens the account QR, talk help, feedback QR and logout screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w227dp-h227dp-round-watch")
public class MoreTest {

    @Test
    public void eachEntryOfTheMorePageOpensItsScreen() throws Exception {
        try (Host host = new Host(TalkTest.DATA)) {
            TeamListActivity lists = host.startLoggedIn("1001");
            ((ViewPager2) lists.findViewById(R.id.viewPager)).setCurrentItem(1);
            host.run(500);
            RecyclerView more = lists.findViewById(R.id.wrv);
            List<String> entries = List.of("账号管理", "对讲说明", "问题反馈", "退出登录");
            List<Class<?>> screens = List.of(AccountMangerActivity.class, TalkDescribeActivity.class,
                    FeedbackActivity.class, LoginOutActivity.class);
            for (int i = 0; i < entries.size(); i++) {
                // findViewHolderForAdapterPosition only returns a holder for a row that is laid
                // out, so on the 227dp screen a row not scrolled into view would give null here.
                more.scrollToPosition(i);
                host.run(100);
                View row = more.findViewHolderForAdapterPosition(i).itemView;
                assertEquals(entries.get(i), ((TextView) row.findViewById(R.id.tv)).getText().toString());
                host.tap(row);
                Activity screen = host.current();
                assertEquals(screens.get(i), screen.getClass());
                // Entries 0 and 2 are the account and feedback screens, the two whose iv image
                // must be set.
                if (i == 0 || i == 2) assertNotNull(((ImageView) screen.findViewById(R.id.iv)).getDrawable());
                // Finishing the screen and running 300 ms brings the team list back to the front,
                // so the next tap lands on the list.
                screen.finish();
                host.run(300);
            }
        }
    }
}
