/*
 * Checks the Home search screen: the hot-word chips, a keyword search with paged results, a
 * hot-word search, and the search history kept across launches with a delete icon per row. It also
 * checks that a blank keyword is refused, that a search with no hits shows a toast, and that an
 * offline search shows an error. The helpers open the screen and count only the result rows.
 */
package com.torvoro.preschool.activity.home.search;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home search bar: search by keyword or hot word with paged results; the kept history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends AppTest {

    /** From the Home search bar, or (fromHome false) the screen started again. */
    private static SearchActivity open(boolean fromHome) {
        SearchActivity search;
        if (fromHome) {
            MainActivity main = AppRunner.launch(MainActivity.class);
            AppRunner.click(main, R.id.top_tab_search);
            search = AppRunner.next(main, SearchActivity.class);
        } else {
            search = AppRunner.launch(SearchActivity.class);
        }
        View chips = search.findViewById(R.id.flowlayout);
        // Waits until the hot-word chips are filled, because the tests read and tap them right
        // after this returns.
        AppRunner.waitFor(() -> ((android.view.ViewGroup) chips).getChildCount() > 0);
        return search;
    }

    private static int rows(SearchDetailsActivity details) {
        ListView list = ((PullToRefreshListView) details.findViewById(R.id.pull_to_refresh_listview)).getRefreshableView();
        // The list's adapter count includes the header and footer views that the pull-to-refresh
        // list adds, so both are subtracted; a 10 here means 10 results.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void searchPagesAndHistoryIsKeptAndDeleted() throws Exception {
        SearchActivity search = open(true);
        assertTrue(AppRunner.texts(search.findViewById(R.id.flowlayout)).contains("绘本\n"));
        ((EditText) search.findViewById(R.id.activity_main_input_edittext2)).setText(" 孩子 ");
        AppRunner.click(search, R.id.tv_yin);
        SearchDetailsActivity details = AppRunner.next(search, SearchDetailsActivity.class);
        PullToRefreshListView pull = details.findViewById(R.id.pull_to_refresh_listview);
        assertEquals(10, rows(details));
        // a pull up while a pull down still loads is refused; page 1 stays, and the next pull up brings page 2
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) listener.get(pull)).onPullDownToRefresh(pull);
        // This pull-up arrives during that refresh, so it must be refused with a toast and leave
        // page 1 as it was.
        AppRunner.pull(pull, true);
        assertEquals("操作太快，请稍候再试", ShadowToast.getTextOfLatestToast());
        assertEquals(10, rows(details));
        AppRunner.pull(pull, true);
        // The second pull-up loads page 2, which adds 5 rows for 15 in all; the third finds no
        // more and keeps 15.
        assertEquals(15, rows(details));
        AppRunner.pull(pull, true);
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
        assertEquals(15, rows(details));

        // the server counted the search: the refreshed hot words carry it
        View chips = search.findViewById(R.id.flowlayout);
        // Refreshing the hot words must bring back the keyword just searched, so the server must
        // have counted that search.
        AppRunner.click(search, R.id.tv_shuaxin);
        AppRunner.waitFor(() -> AppRunner.texts(chips).contains("孩子\n"));
        AppRunner.clickText(chips, "绘本");
        details = AppRunner.next(search, SearchDetailsActivity.class);
        // The hot word "绘本" gives exactly one result, and this checks its title and date.
        assertEquals("父母必知 | 亲子阅读的5个方法\n2024-05-27\n",
                AppRunner.texts(details.findViewById(R.id.pull_to_refresh_listview)));

        // history, shown when the screen opens again; a row searches again, its icon deletes it
        search = open(false);
        View history = search.findViewById(R.id.lv_recored);
        // Both searches are listed, the typed one first and then the hot word.
        assertEquals("孩子\n绘本\n", AppRunner.texts(history));
        AppRunner.clickText(history, "绘本");
        assertEquals(1, rows(AppRunner.next(search, SearchDetailsActivity.class)));
        ((View) AppRunner.find(history, "孩子").getParent()).findViewById(R.id.imageView1).performClick();
        AppRunner.settle();
        assertEquals("绘本\n", AppRunner.texts(history));
        // Reopening the screen shows the deleted row is still gone.
        search = open(false);
        assertEquals("绘本\n", AppRunner.texts(search.findViewById(R.id.lv_recored)));
    }

    @Test
    public void emptyKeywordIsRefusedAndNoHitIsSaid() {
        SearchActivity search = open(false);
        EditText box = search.findViewById(R.id.activity_main_input_edittext2);
        // A keyword of only spaces is refused both by the button and by the keyboard's search
        // action, so no screen opens.
        box.setText("   ");
        AppRunner.click(search, R.id.tv_yin);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(AppRunner.next(search));

        box.setText("恐龙");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchDetailsActivity details = AppRunner.next(search, SearchDetailsActivity.class);
        // A keyword with no hits still opens the results screen, with a toast and no rows.
        assertEquals("没有搜索到任何内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(details));
        // No text on the results screen may contain the keyword followed by " |".
        assertFalse(AppRunner.texts(details.getWindow().getDecorView()).contains("恐龙 |"));

        // offline a search says so, over the list
        AppRunner.offline();
        // The keyword from before is searched again while offline, and the results screen shows
        // its network-error layout and a toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        details = AppRunner.next(search, SearchDetailsActivity.class);
        assertEquals("网络错误，请刷新重试！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, details.findViewById(R.id.layout_netError).getVisibility());
    }
}
