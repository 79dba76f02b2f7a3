/*
 * Robolectric tests of the Garden tab in MainActivity, run on a tall screen so whole lists are
 * laid out. Each test logs a user in through AppRunner, makes them a leader, launches MainActivity
 * and taps the Garden tab. It then reads the list and the category bar as flattened text, taps
 * rows by their text, and checks the next started Intent or the URL a WebView page loaded. The two
 * view helpers search the live view tree, so they see only what is rendered when they are called.
 */
package com.torvoro.preschool.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.activity.WebViewKeijanActivity;
import com.torvoro.preschool.activity.WebViewTextActivity;
import com.torvoro.preschool.activity.course.AlbumActivity;
import com.torvoro.preschool.activity.course.CourseLevelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Garden tab and the courseware and article rows it lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CourseFragment2Test extends AppTest {

    /** A leader (so in a circle) opens the Garden tab. */
    private static MainActivity garden(String phone) throws Exception {
        // The user is logged in and made a leader before MainActivity is launched, so the launched
        // activity starts with that session.
        AppRunner.leader(AppRunner.login(phone));
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.rl_home_gurden);
        return main;
    }

    /**
     * The texts check runs first so that a missing tab yields false; without it find would return
     * null and isSelected would throw.
     */
    private static boolean selected(View bar, String tab) {
        return AppRunner.texts(bar).contains(tab) && find(bar, tab).isSelected();
    }

    /**
     * Searches depth-first, parent before children, and returns the first TextView whose whole
     * text equals the given string, or null when nothing matches. contentEquals compares
     * characters, so styled text matches too.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View hit = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    @Test
    public void browseGardenByCategory() throws Exception {
        MainActivity main = garden("13800011801");
        View list = main.findViewById(R.id.listview_for_course_fragment);
        View bar = main.findViewById(R.id.activity_article_list_hlistview);
        // 推荐: the server's first page, recommended courses first
        String shown = AppRunner.texts(list);
        // Rows flatten to a title line then a subtitle line; startsWith checks only the first
        // three lines because the page holds more.
        assertTrue(shown, shown.startsWith("小熊过河\n绘本阅读·1级别\n月亮的味道\n"));
        assertTrue(selected(bar, "推荐"));

        AppRunner.clickText(bar, "绘本阅读3.0");
        shown = AppRunner.texts(list);
        // Checking both ends pins this category to its run from 1级别 to 8级别 without listing every
        // row.
        assertTrue(shown, shown.startsWith("朗朗绘本馆·1级别\n阅读\n") && shown.endsWith("朗朗绘本馆·8级别\n阅读\n"));
        AppRunner.clickText(list, "朗朗绘本馆·2级别");
        Intent level = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseLevelActivity.class.getName(), level.getComponent().getClassName());
        // getIntExtra falls back to 0, so a missing extra fails these checks instead of passing;
        // the 2级别 row gives level 2 of course 1.
        assertEquals(1, level.getIntExtra("courseId", 0));
        assertEquals(2, level.getIntExtra("level", 0));

        AppRunner.clickText(bar, "手指游戏");
        // Exact equality: this category holds these three rows and nothing else.
        assertEquals("五指歌\n手指游戏·1级别\n小兔子乖乖\n手指游戏·1级别\n手指一家\n手指游戏·1级别\n", AppRunner.texts(list));

        // i相册 opens the albums; the tab that was chosen stays chosen
        AppRunner.clickText(bar, "i相册");
        assertEquals(AlbumActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(selected(bar, "手指游戏"));
        assertFalse(selected(bar, "i相册"));
    }

    @Test
    public void offlineTheGardenSaysSo() throws Exception {
        AppRunner.leader(AppRunner.login("13800011804"));
        MainActivity main = AppRunner.launch(MainActivity.class);
        // the circles are read, then the network drops as the Garden opens
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
                AppRunner.offline();
            }
        }, false);
        AppRunner.click(main, R.id.rl_home_gurden);
        assertEquals("网络错误，请刷新重试！", ShadowToast.getTextOfLatestToast());
        // Counting tells a new toast apart even if it repeats the earlier text; the category tap
        // must add exactly one.
        int toasts = ShadowToast.shownToastCount();
        AppRunner.clickText(main.findViewById(R.id.activity_article_list_hlistview), "手指游戏");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void coursewareRowOpensFullScreenPage() throws Exception {
        MainActivity main = garden("13800011802");
        AppRunner.clickText(main.findViewById(R.id.listview_for_course_fragment), "比一比大小");
        WebViewKeijanActivity page = AppRunner.next(main, WebViewKeijanActivity.class);
        // The full-screen page loads an image path under the test server's OSS endpoint for this
        // courseware row.
        assertEquals(AppRunner.server().ossEndpoint() + "/static/courseware-2-1.png",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void articleRowOpensArticlePage() throws Exception {
        MainActivity main = garden("13800011803");
        AppRunner.clickText(main.findViewById(R.id.activity_article_list_hlistview), "睡前故事");
        AppRunner.clickText(main.findViewById(R.id.listview_for_course_fragment), "怎样给孩子讲睡前故事");
        WebViewTextActivity page = AppRunner.next(main, WebViewTextActivity.class);
        // The article's title shows in the page itself as well as in the list row.
        assertTrue(AppRunner.texts(page.getWindow().getDecorView()).contains("怎样给孩子讲睡前故事"));
        // Unlike the courseware page, this URL is fixed rather than built from the OSS endpoint.
        assertEquals("http://pages.example/webview?id=129",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
