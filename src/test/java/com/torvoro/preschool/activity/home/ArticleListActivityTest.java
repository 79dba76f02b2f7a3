/*
 * Opens the article lists from the home screen's two "更多" links and checks them through their
 * pull-to-refresh list. The recommended list has a category bar. Its test pages through 14
 * articles, reloads, switches category while a page is still loading, and opens an article in the
 * web view. The past pushes list has no bar and shows 6 articles. Its test also checks that, after
 * an offline start, the retry button loads the list.
 */
package com.torvoro.preschool.activity.home;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.activity.WebViewTextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home "更多" → the article lists with the category bar and paging; a row opens its article. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest extends AppTest {

    private static int rows(ArticleListActivity list) {
        PullToRefreshListView pull = list.findViewById(R.id.pull_to_refresh_listview);
        ListView view = pull.getRefreshableView();
        // Header and footer views are subtracted so that only article rows are counted.
        return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
    }

    @Test
    public void picksPageByCategoryAndStopAtLastPage() {
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.tv_gengduo_recommend);
        ArticleListActivity list = AppRunner.next(main, ArticleListActivity.class);
        View bar = list.findViewById(R.id.activity_article_list_hlistview);
        PullToRefreshListView pull = list.findViewById(R.id.pull_to_refresh_listview);
        assertEquals("全部\n父母必知\n心理大全\n家庭教育\n营养健康\n", AppRunner.texts(bar));
        assertEquals(10, rows(list));

        // The second page adds the remaining 4 picks: 10 + 4 = 14.
        AppRunner.pull(pull, true);          // page 2 of 14 picks
        assertEquals(14, rows(list));
        AppRunner.pull(pull, true);          // no page 3
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
        assertEquals(14, rows(list));

        // A pull down goes back to 10 rows and must not add a second copy of the categories to the
        // bar.
        AppRunner.pull(pull, false);         // back to page 1; the bar keeps one set of categories
        assertEquals(10, rows(list));
        assertEquals("全部\n父母必知\n心理大全\n家庭教育\n营养健康\n", AppRunner.texts(bar));

        // a pull up while the tapped category's first page still loads is refused; that page replaces the list
        View tab = AppRunner.find(bar, "心理大全");
        // The matched text may sit inside the clickable tab, so the walk climbs parents to the
        // first view with a click listener.
        while (!tab.hasOnClickListeners()) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // The pull up comes straight after the tap, while that category's first page is still
        // loading, and is refused with a toast.
        AppRunner.pull(pull, true);
        assertEquals("操作太快，请稍候再试", ShadowToast.getTextOfLatestToast());
        // The single 心理大全 article has replaced the whole list.
        assertEquals(1, rows(list));

        AppRunner.clickText(bar, "营养健康");
        assertEquals(1, rows(list));
        // A row's text joins the category and the title with " | ".
        AppRunner.clickText(pull, "营养健康 | 幼儿一日三餐怎么搭配");
        WebViewTextActivity article = AppRunner.next(list, WebViewTextActivity.class);
        // The article screen loads the page for this row's id, 19.
        assertEquals("http://pages.example/webview?id=19",
                shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Offline the list says so; its retry loads it once the network is back. */
    @Test
    public void offlineListOffersRetry() {
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.offline();
        AppRunner.click(main, R.id.tv_gengduo_push);
        ArticleListActivity list = AppRunner.next(main, ArticleListActivity.class);
        assertEquals("网络错误，请刷新重试！", ShadowToast.getTextOfLatestToast());
        // The network error layout is shown in place of the list.
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_netError).getVisibility());
        AppRunner.online();
        AppRunner.click(list, R.id.btn_tryAgain);
        assertEquals(View.GONE, list.findViewById(R.id.layout_netError).getVisibility());
        // After the retry the error layout is hidden and all 6 past pushes are listed.
        assertEquals(6, rows(list));
    }

    @Test
    public void pastPushesHaveNoCategoryBar() {
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.tv_gengduo_push);
        ArticleListActivity list = AppRunner.next(main, ArticleListActivity.class);
        assertEquals(View.GONE, list.findViewById(R.id.activity_article_list_topbar).getVisibility());
        assertEquals(6, rows(list));
        String shown = AppRunner.texts(list.findViewById(R.id.pull_to_refresh_listview));
        assertTrue(shown, shown.startsWith("父母必知 | 孩子挑食的原因分析"));
    }
}
