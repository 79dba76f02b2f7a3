/*
 * Checks where course and article items lead when tapped. A video item starts PlayActivity with
 * its bundle, and a video course with no video shows a toast and starts nothing. A courseware item
 * opens its web page, and a home-list article opens the article web page. Course levels are opened
 * through the level helper with only the course id varying.
 */
package com.torvoro.preschool.utils;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.activity.WebViewKeijanActivity;
import com.torvoro.preschool.activity.WebViewTextActivity;
import com.torvoro.preschool.activity.course.CourseLevelActivity;
import com.torvoro.preschool.player.PlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The content router: a video opens the player, courseware its page, an article its article page. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest extends AppTest {

    /**
     * The level is always 1; only the course id changes between the three subjects.
     */
    private static CourseLevelActivity level(int courseId) {
        Intent intent = new Intent(AppRunner.context(), CourseLevelActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("level", 1);
        return AppRunner.launch(CourseLevelActivity.class, intent);
    }

    @Test
    public void videoCoursewareAndArticleOpenTheirScreens() {
        CourseLevelActivity books = level(1);
        AppRunner.clickText(books.getWindow().getDecorView(), "小熊过河");
        Intent play = shadowOf(books).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The player receives everything inside one Bundle under "data", not as separate extras.
        Bundle data = play.getBundleExtra("data");
        assertEquals(10000, data.getInt("playMode"));
        assertEquals("vu101", data.getString("vuid"));
        assertEquals("link", data.getString("playStyle"));
        // mData arrives as a Serializable list with a single entry.
        assertEquals(1, ((List<?>) data.getSerializable("mData")).size());

        CourseLevelActivity logic = level(2);
        AppRunner.clickText(logic.getWindow().getDecorView(), "认识图形");   // a video course with no video yet
        assertEquals("数据有误,视频播放失败", ShadowToast.getTextOfLatestToast());
        // After the failure toast, no activity was started.
        assertNull(shadowOf(logic).getNextStartedActivity());
        AppRunner.clickText(logic.getWindow().getDecorView(), "比一比大小");
        WebViewKeijanActivity courseware = AppRunner.next(logic, WebViewKeijanActivity.class);
        // The courseware page loads the image named after course 2, level 1, under the server's
        // OSS endpoint.
        assertEquals(AppRunner.server().ossEndpoint() + "/static/courseware-2-1.png",
                shadowOf((WebView) courseware.findViewById(R.id.webView)).getLastLoadedUrl());

        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.clickText(main.findViewById(R.id.home_hlistview), "孩子入园焦虑怎么办");
        WebViewTextActivity article = AppRunner.next(main, WebViewTextActivity.class);
        // An article opened from the home list loads the webview path, while the banner article in
        // HomeFragmentTest loads webview2; each entry point keeps its own page URL.
        assertEquals("http://pages.example/webview?id=2",
                shadowOf((WebView) article.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
