/*
 * Checks that the Home tab of a freshly launched MainActivity shows what the server returns: three
 * banner children, and article titles split into a picks list and a pushes list. It also checks
 * that a pull-to-refresh clears the spinner and leaves the same text. Banner taps are followed to
 * the screen and URL each one opens. An offline launch shows the error toast and a single banner
 * child that starts nothing when tapped.
 */
package com.torvoro.preschool.fragment.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;

import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.CommonWebViewWithoutTitle;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.activity.WebViewTextActivity;
import com.youth.banner.Banner;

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

/** The Home tab: banner, editor picks and past pushes from the server, banner taps. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTest {

    @Test
    public void homeShowsServerContentAndRefreshes() throws Exception {
        MainActivity main = AppRunner.launch(MainActivity.class);
        View home = main.findViewById(R.id.home_swipe);
        // Online the banner has three children; offline it has one, so this count tells whether
        // the server's banners arrived.
        assertEquals(3, ((Banner) main.findViewById(R.id.homeBanner)).getChildCount());
        String shown = AppRunner.texts(home);
        // picks: the 5 newest recommended articles; pushes: the 5 newest others
        assertTrue(shown, shown.contains("【父母必知】\n亲子阅读的5个方法"));
        assertTrue(shown, shown.contains("父母必知 | 孩子挑食的原因分析\n2024-05-15"));
        assertTrue(shown, shown.contains("家庭教育 | 隔代教育的沟通技巧"));
        // The sixth-newest recommended article must be absent, which proves the picks list stops
        // at five rather than showing everything recommended.
        assertFalse(shown, shown.contains("孩子说谎了，父母怎么做"));   // 6th pick

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home;
        // SwipeRefreshLayout keeps the fragment's listener in a private field with no getter, so
        // reflection fetches it and the refresh runs without faking a swipe gesture; a renamed
        // field makes getDeclaredField throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first so the check below proves the refresh callback turns it
        // off; without this, isRefreshing would already be false and the check would pass
        // regardless.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        AppRunner.settle();
        assertFalse(swipe.isRefreshing());
        // A refresh reloads identical server data, so the visible text must match the snapshot
        // exactly, with nothing duplicated or dropped.
        assertEquals(shown, AppRunner.texts(home));
    }

    @Test
    public void bannerOpensArticlePageOrLink() {
        MainActivity main = AppRunner.launch(MainActivity.class);
        Banner banner = main.findViewById(R.id.homeBanner);
        // Child 0 is an article banner: it opens WebViewTextActivity with the article's title, and
        // the page loads the webview2 path with id 3.
        banner.getChildAt(0).performClick();
        WebViewTextActivity article = AppRunner.next(main, WebViewTextActivity.class);
        assertTrue(AppRunner.texts(article.getWindow().getDecorView()).contains("开学季：帮孩子顺利入园"));
        assertEquals("http://pages.example/webview2?id=3",
                shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl());

        // Child 2 is a link banner: it opens the titleless web page on the image URL under the
        // server's OSS endpoint, not an article page.
        banner.getChildAt(2).performClick();
        CommonWebViewWithoutTitle page = AppRunner.next(main, CommonWebViewWithoutTitle.class);
        assertEquals(AppRunner.server().ossEndpoint() + "/static/activity.png",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Offline the home page says so, and the banner keeps its bundled image, which has no banner behind it to open. */
    @Test
    public void offlineBannerTapOpensNothing() {
        // The network is cut before launch, so the very first home load fails.
        AppRunner.offline();
        MainActivity main = AppRunner.launch(MainActivity.class);
        assertEquals("网络错误，请刷新重试！", ShadowToast.getTextOfLatestToast());
        Banner banner = main.findViewById(R.id.homeBanner);
        assertEquals(1, banner.getChildCount());
        banner.getChildAt(0).performClick();
        // A null here means the tap on the bundled image started no activity.
        assertNull(AppRunner.next(main));
    }
}
