/*
 * Drives the course level screen through Robolectric and counts the lessons in its pull-to-refresh
 * list. It opens the screen with a course id and level, then checks paging, a page that fails
 * offline, the end of the list, a reload, and that tapping a lesson opens the player. A second
 * test opens the screen with no extras and checks the error toast and the empty list.
 */
package com.torvoro.preschool.activity.course;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.player.PlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** A course level's lessons, paged, with pull up for more and pull down to reload. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CourseLevelActivityTest extends AppTest {

    /**
     * Counts the wrapped adapter, not the list's own adapter, because the HeaderViewListAdapter
     * also counts the header and footer views, which are not lessons.
     */
    private static int rows(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void levelLessonsPageAndReload() {
        // the Garden row 朗朗绘本馆·1级别: picture books, level 1 (12 lessons on the server)
        Intent open = new Intent(AppRunner.context(), CourseLevelActivity.class).putExtra("courseId", 1).putExtra("level", 1);
        CourseLevelActivity level = AppRunner.launch(CourseLevelActivity.class, open);
        assertEquals("1级别", ((TextView) level.findViewById(R.id.course_level_name)).getText().toString());
        PullToRefreshListView list = level.findViewById(R.id.pull_to_refresh_listview_couse_level);
        // The server holds 12 lessons, so the first page shows 10 and the second page must bring
        // the other 2 (10 + 2 = 12).
        assertEquals(10, rows(list));

        AppRunner.offline();                                 // the next page fails, said and not added
        // The count is read before the pull so that exactly one new toast can be asserted,
        // whatever earlier steps showed.
        int toasts = ShadowToast.shownToastCount();
        AppRunner.pull(list, true);
        // Going back online before the asserts lets the later pulls succeed. The count staying at
        // 10 shows the failed page added nothing.
        AppRunner.online();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(10, rows(list));
        AppRunner.pull(list, true);                          // online again: that same page comes
        assertEquals(12, rows(list));
        AppRunner.pull(list, true);
        // A third pull up past 12 rows adds nothing and only shows the end toast.
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
        assertEquals(12, rows(list));

        AppRunner.pull(list, false);                 // reloads the first page
        // A pull down replaces the rows with page 1 instead of appending, so the count drops from
        // 12 back to 10.
        assertEquals(10, rows(list));

        AppRunner.clickText(list, "好饿的毛毛虫");
        PlayActivity play = AppRunner.next(level, PlayActivity.class);
        assertEquals("好饿的毛毛虫", ((TextView) play.findViewById(R.id.tv_bj_name)).getText().toString());
    }

    @Test
    public void withoutALevelTheScreenSaysSo() {
        CourseLevelActivity level = AppRunner.launch(CourseLevelActivity.class);
        assertEquals("页面错误，请返回重试", ShadowToast.getTextOfLatestToast());
        // The cast in rows() still holds here, and the wrapped adapter is empty because no lessons
        // were loaded.
        assertEquals(0, rows((PullToRefreshListView) level.findViewById(R.id.pull_to_refresh_listview_couse_level)));
    }
}
