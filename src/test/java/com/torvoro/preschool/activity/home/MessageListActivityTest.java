/*
 * Checks the notices screen opened from the Home screen's right top tab. The notices are listed
 * newest first, a tap on a title swaps a row between its short and full text, and an offline load
 * shows a toast. The second test uses a screen tall enough for about one row, so scrolling makes
 * the list reuse an expanded row for a later notice.
 */
package com.torvoro.preschool.activity.home;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Home message icon → the system notices, newest first; a tap shows a notice's whole text and hides it again; offline it says so. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest extends AppTest {

    @Test
    public void noticesListAndExpand() {
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.top_tab_right);
        MessageListActivity notices = AppRunner.next(main, MessageListActivity.class);
        View list = notices.findViewById(R.id.fragment_tweets_viewpager);
        String shown = AppRunner.texts(list);
        // The list's text must begin with the 05-28 notice and then the next title, so this checks
        // both the order and that nothing comes before them.
        assertTrue(shown, shown.startsWith("六一儿童节活动通知\n2024-05-28 09:00:00\n六一期间发布亲子作品可获得双倍积分。\n"
                + "新课程上线\n"));
        assertTrue(shown, shown.contains("系统维护通知\n2024-05-10 18:00:00\n本周六凌晨2点至4点进行系统维护。"));

        AppRunner.clickText(list, "新课程上线");
        // The row is reached by going three parents up from the title's text view, so this depends
        // on how deeply the title is nested in the row layout.
        View row = (View) AppRunner.find(list, "新课程上线").getParent().getParent().getParent();
        assertEquals(View.GONE, row.findViewById(R.id.tv_describe_message).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_describe_message_max).getVisibility());
        // A second tap on the same title must return the row to its short text.
        AppRunner.clickText(list, "新课程上线");
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_describe_message).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_describe_message_max).getVisibility());

        // offline the notices say so
        AppRunner.offline();
        // The toast record is cleared so the check below can only pass on a toast raised by this
        // offline load.
        ShadowToast.reset();
        AppRunner.click(main, R.id.top_tab_right);
        AppRunner.next(main, MessageListActivity.class);
        assertNotNull(ShadowToast.getTextOfLatestToast());   // the connection error (its text is the HTTP client's)
    }

    /** On a short screen an expanded notice scrolled away lends its row to a later one, which shows its own text. */
    @Test
    @Config(qualifiers = "w320dp-h150dp")
    public void aReusedRowShowsItsOwnNotice() {
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.top_tab_right);
        PullToRefreshListView list = AppRunner.next(main, MessageListActivity.class).findViewById(R.id.pull_to_refresh_listview);
        AppRunner.clickText(list, "六一儿童节活动通知");
        // Moving to row 2 and then to row 3, with a settle after each, scrolls the expanded first
        // notice out of view so that its row is reused.
        list.getRefreshableView().setSelection(2);
        AppRunner.settle();
        list.getRefreshableView().setSelection(3);
        AppRunner.settle();
        // Only one row fits on the screen, so the list's whole text must be exactly this notice;
        // any leftover expanded text from the reused row would break the match.
        assertEquals("系统维护通知\n2024-05-10 18:00:00\n本周六凌晨2点至4点进行系统维护。\n", AppRunner.texts(list));
    }
}
