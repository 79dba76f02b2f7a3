/*
 * Drives the fans screen end to end under Robolectric, against the server that AppRunner and
 * ServerHelper reach. Each test logs in several accounts and sets follow relations through
 * ServerHelper, taking care that the last login before opening is the viewing user. It then opens
 * the screen from the Me tab and checks rows, follow icons and adapter counts. The static helpers
 * row, icon and pullWhileLoading are also used by FollowerActivityTest, whose rows share the same
 * follow button id. pullWhileLoading makes the screen believe its own request is still in flight
 * by putting that request's key into GlobalParams.reqMap.
 */
package com.torvoro.preschool.activity.my;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.lx.commlib.GlobalParams;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.adapter.FansAdapter;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.ServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My fans: follow back, pull-down refresh, paging. */
@RunWith(RobolectricTestRunner.class)
public class FansActivityTest extends AppTest {

    /**
     * Opens the screen the way a user does, through the Me tab and then the fans entry, and
     * returns the activity that MainActivity started.
     */
    private static FansActivity open() {
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.rl_home_me);
        AppRunner.click(main, R.id.my_fragment_fans);
        return AppRunner.next(main, FansActivity.class);
    }

    /** The shown row holding the text, or null. */
    static View row(PullToRefreshListView list, String text) {
        // Only the children currently laid out are searched, so a row scrolled out of view counts
        // as absent. The match is a substring test on all of the row's texts joined together.
        ListView rows = list.getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppRunner.texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** A pull up while the list's own request (key) is still running, which ends right after. */
    static void pullWhileLoading(PullToRefreshListView list, String key) {
        // An entry keyed by the hash of the request name marks that request as running; the value
        // is left null.
        GlobalParams.reqMap.put(key.hashCode(), null);
        // Posted rather than removed now, so the entry is still present while the pull below is
        // handled and is gone before the caller's next pull.
        new Handler(Looper.getMainLooper()).post(() -> GlobalParams.reqMap.remove(key.hashCode()));
        AppRunner.pull(list, true);
        // A pull that overlaps the screen's own running request is answered with this toast
        // instead of a second request.
        assertEquals("操作太快，请稍候再试", ShadowToast.getTextOfLatestToast());
    }

    static int icon(View row) {
        // Reads which drawable resource the follow button was created from, so tests can compare
        // it with R.mipmap.follow or R.mipmap.followed.
        return shadowOf(((ImageView) row.findViewById(R.id.item_activity_fans_follow)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aFanIsFollowedBackAndAPullShowsANewFan() throws Exception {
        User fan = AppRunner.login("13760000201");
        User late = AppRunner.login("13760000202");
        User me = AppRunner.login("13760000203");
        ServerHelper api = ServerHelper.getInstance();
        // follow takes the followed user's id and the follower's sign, so this makes fan one of my
        // fans.
        api.follow(me.getId(), fan.getSign());

        FansActivity fans = open();
        PullToRefreshListView list = fans.findViewById(R.id.pull_to_refresh_listview);
        View row = row(list, "用户0201");
        // Not yet followed back, so the row shows the plain follow icon.
        assertEquals(R.mipmap.follow, icon(row));
        row.findViewById(R.id.item_activity_fans_follow).performClick();
        // Lets the follow request and the icon update finish. The row is then looked up again,
        // because the list may have rebound its children.
        AppRunner.settle();
        assertEquals(R.mipmap.followed, icon(row(list, "用户0201")));
        assertTrue(api.getFollow(1, me.getSign()).getData().toString().contains("用户0201"));

        api.follow(me.getId(), late.getSign());
        // false pulls down, which reloads from the first page, so the follower added just before
        // appears.
        AppRunner.pull(list, false);
        assertNotNull(row(list, "用户0202"));

        AppRunner.clickText(list, "用户0202");
        PersonActivity person = AppRunner.next(fans, PersonActivity.class);
        // The person page receives the tapped user's id as the int extra userId.
        assertEquals(late.getId(), person.getIntent().getIntExtra("userId", 0));
    }

    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        ServerHelper api = ServerHelper.getInstance();
        User me = AppRunner.login("13760000210");
        // i from 11 to 21 makes eleven fans, one more than the first page of ten checked below.
        for (int i = 11; i <= 21; i++) {
            api.follow(me.getId(), AppRunner.login("137600002" + i).getSign());
        }
        // Each login above changed the session, so this makes me the viewer again.
        AppRunner.login("13760000210");
        FansActivity fans = open();
        PullToRefreshListView list = fans.findViewById(R.id.pull_to_refresh_listview);
        // The pull-to-refresh list wraps the adapter in a HeaderViewListAdapter, so it is
        // unwrapped to reach FansAdapter.
        FansAdapter adapter = (FansAdapter) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
        assertEquals(10, adapter.getCount());
        pullWhileLoading(list, "FansActivity.getFans");     // refused; the next pull asks for the same page
        AppRunner.pull(list, true);
        // The second page holds only the eleventh fan: 10 + 1 = 11.
        assertEquals(11, adapter.getCount());
        // Reset so that the assertion below sees only the toast from the last pull.
        ShadowToast.reset();
        AppRunner.pull(list, true);
        // A pull past the last page toasts 没有更多 and adds nothing to the list.
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
        assertEquals(11, adapter.getCount());
    }
}
