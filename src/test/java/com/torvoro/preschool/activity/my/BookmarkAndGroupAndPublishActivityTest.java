/*
 * Checks the screen that lists the current user's own posts or bookmarked posts, chosen by the
 * "fromwhere" extra. Posts are made and bookmarked through the API, then read from the screen's
 * container text. Another test fails one page load with a bad token and checks the next pull asks
 * for that page again. A third opens an author's page from the bookmarks and checks that the
 * bookmark list is unchanged.
 */
package com.torvoro.preschool.activity.my;

import android.view.View;

import com.example.lx.commlib.utils.CacheSp;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.entity.Share;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.fragment.discover.DiscoverFragmentFactory;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My published and my bookmarked posts; a person's page opened from them leaves them as they were. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkAndGroupAndPublishActivityTest extends AppTest {

    /**
     * Joins the text of every view in the feed container, so the tests can check which posts are
     * shown.
     */
    private static String feed(BookmarkAndGroupAndPublishActivity a) {
        return AppRunner.texts(a.findViewById(R.id.container));
    }

    /** Bookmarks the author's newest post. */
    private static void bookmarkNewest(User author, User me) throws Exception {
        ServerHelper api = ServerHelper.getInstance();
        // Takes the first post of page "1" of the author's posts, as fetched with the current
        // user's sign, and bookmarks it with the current user's sign.
        Share.Data post = FeedBackAnalyzeHelper.getInstance()
                .getShares(api.getDiscoverDatas(4, "1", me.getSign(), String.valueOf(author.getId()))).getPost().getData().get(0);
        api.addDiscoverLike(String.valueOf(post.getId()), me.getSign());
    }

    @Test
    public void myPostsAndMyBookmarksAreListed() throws Exception {
        ServerHelper api = ServerHelper.getInstance();
        // Each login returns that user and becomes the current session, so posts and the bookmark
        // are made as the right user, ending with "me" logged in.
        User other = AppRunner.login("13760000601");
        api.addDiscover("别人的一条", "0", "", new ArrayList<String>(), "", "", other.getSign());
        User me = AppRunner.login("13760000602");
        api.addDiscover("我的第一条", "0", "", new ArrayList<String>(), "", "", me.getSign());
        bookmarkNewest(other, me);

        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.rl_home_me);
        // The Me tab's publish entry shows only this user's own posts.
        AppRunner.click(main, R.id.my_fragment_public);
        BookmarkAndGroupAndPublishActivity mine = AppRunner.next(main, BookmarkAndGroupAndPublishActivity.class);
        assertTrue(AppRunner.texts(mine.getWindow().getDecorView()).contains("我的发布"));
        assertTrue(feed(mine).contains("我的第一条"));
        assertFalse(feed(mine).contains("别人的一条"));

        // The bookmark entry shows only the bookmarked post of the other user.
        AppRunner.click(main, R.id.my_fragment_bookmark);
        BookmarkAndGroupAndPublishActivity marks = AppRunner.next(main, BookmarkAndGroupAndPublishActivity.class);
        assertTrue(feed(marks).contains("别人的一条"));
        assertFalse(feed(marks).contains("我的第一条"));
    }

    // A page that failed to load is asked for again by the next pull; a refresh starts again from page 1.
    @Test
    public void myPostsPageOnAfterAFailedPage() throws Exception {
        User me = AppRunner.login("13760000605");
        // Eleven posts fill page 1 with 10 and leave 1 for page 2, as the counts below show.
        for (int i = 1; i <= 11; i++) {
            ServerHelper.getInstance().addDiscover("第" + i + "条", "0", "", new ArrayList<String>(), "", "", me.getSign());
        }
        BookmarkAndGroupAndPublishActivity mine = AppRunner.launch(BookmarkAndGroupAndPublishActivity.class, new android.content.Intent(
                AppRunner.context(), BookmarkAndGroupAndPublishActivity.class).putExtra("fromwhere", "publish"));
        DiscoverFragmentFactory feed = (DiscoverFragmentFactory) mine.getSupportFragmentManager().getFragments().get(0);
        PullToRefreshListView list = mine.findViewById(R.id.pull_to_refresh_listview_with_loading);
        // An invalid token makes the page 2 request fail.
        CacheSp.setString(AppRunner.context(), "token", "过期");            // the session lapses: page 2 fails
        AppRunner.pull(list, true);
        CacheSp.setString(AppRunner.context(), "token", me.getSign());
        // With the token restored, this pull must ask for page 2 again; 11 rows show that the
        // failed page was not skipped.
        AppRunner.pull(list, true);
        assertEquals(11, feed.adapter1.getCount());
        // A refresh starts again from page 1, so the list goes back to 10 rows instead of adding
        // to them.
        feed.onRefresh();
        AppRunner.settle();
        assertEquals(10, feed.adapter1.getCount());
    }

    @Test
    public void aPersonOpenedFromMyBookmarksDoesNotReplaceThem() throws Exception {
        ServerHelper api = ServerHelper.getInstance();
        User other = AppRunner.login("13760000603");
        api.addDiscover("收藏了这条", "0", "", new ArrayList<String>(), "", "", other.getSign());
        User me = AppRunner.login("13760000604");
        bookmarkNewest(other, me);
        // This post is added after the bookmark, so the author's page lists it but the bookmarks
        // do not.
        api.addDiscover("没收藏这条", "0", "", new ArrayList<String>(), "", "", other.getSign());

        // The screen is built with a controller so it can be recreated below.
        ActivityController<BookmarkAndGroupAndPublishActivity> marks = Robolectric.buildActivity(
                BookmarkAndGroupAndPublishActivity.class, new android.content.Intent(AppRunner.context(),
                        BookmarkAndGroupAndPublishActivity.class).putExtra("fromwhere", "bookmark")).setup();
        AppRunner.settle();
        View feed = marks.get().findViewById(R.id.container);
        // Tapping the author's name in a bookmarked post opens that author's page.
        AppRunner.clickText(feed, "用户0603");                        // the author → their page
        PersonActivity person = AppRunner.next(marks.get(), PersonActivity.class);
        assertTrue(AppRunner.texts(person.findViewById(R.id.activity_persion_container)).contains("没收藏这条"));
        person.finish();

        PullToRefreshListView list = feed.findViewById(R.id.pull_to_refresh_listview_with_loading);
        // A pull down after returning from the author's page must still load the bookmarks, not
        // the author's posts.
        AppRunner.pull(list, false);
        assertTrue(feed(marks.get()).contains("收藏了这条"));
        assertFalse(feed(marks.get()).contains("没收藏这条"));

        // Recreating the screen must leave one list fragment, still showing the bookmarks.
        marks.recreate();                                   // turned: one list, still the bookmarks
        AppRunner.settle();
        assertEquals(1, marks.get().getSupportFragmentManager().getFragments().size());
        assertTrue(feed(marks.get()).contains("收藏了这条"));
    }
}
