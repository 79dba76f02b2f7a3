package com.torvoro.preschool.activity.my;

import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Whom I follow: unfollow, and a pull reloads the list. */
@RunWith(RobolectricTestRunner.class)
public class FollowerActivityTest extends AppTest {

    @Test
    public void unfollowTogglesOnBothSidesAndAPullReloads() throws Exception {
        User star = AppRunner.login("13760000301");
        User other = AppRunner.login("13760000302");
        User me = AppRunner.login("13760000303");
        ServerHelper api = ServerHelper.getInstance();
        api.follow(star.getId(), me.getSign());

        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.rl_home_me);
        AppRunner.click(main, R.id.my_fragment_follow);
        FollowerActivity follows = AppRunner.next(main, FollowerActivity.class);
        PullToRefreshListView list = follows.findViewById(R.id.pull_to_refresh_listview);
        View row = FansActivityTest.row(list, "用户0301");
        assertEquals(R.mipmap.followed, FansActivityTest.icon(row));

        row.findViewById(R.id.item_activity_fans_follow).performClick();
        AppRunner.settle();
        assertEquals(R.mipmap.follow, FansActivityTest.icon(FansActivityTest.row(list, "用户0301")));
        // The unfollow is also visible from the other side: star's fan count on the server is back
        // to 0.
        assertEquals(0, FeedBackAnalyzeHelper.getInstance().getUser(api.initMyInfo(star.getSign())).getFans());

        api.follow(other.getId(), me.getSign());
        AppRunner.pull(list, false);
        // The refresh reloads from the server, which drops star and adds other.
        assertNull(FansActivityTest.row(list, "用户0301"));
        assertNotNull(FansActivityTest.row(list, "用户0302"));

        for (int i = 11; i <= 20; i++) {                     // 11 followed: a second page
            api.follow(AppRunner.login("137600003" + i).getId(), me.getSign());
        }
        AppRunner.login("13760000303");
        AppRunner.pull(list, false);
        // This screen's request key is FollowActivity.getFollow, which is not the activity's class
        // name.
        FansActivityTest.pullWhileLoading(list, "FollowActivity.getFollow");
        AppRunner.pull(list, true);
        // other plus the ten new accounts gives 11: ten on the first page and one on the second.
        assertEquals(11, ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
    }
}
