/*
 * Launches the splash with cleared or preset preferences and watches where it routes. On a first
 * start it shows the fetched image and moves to the guide only after waiting. On a later start,
 * when the image request fails, it goes straight to main with no image.
 */
package com.torvoro.preschool.activity;

import android.widget.ImageView;

import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash shows the server's start-up image, then routes to the guide (first start) or main. */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest extends AppTest {

    @Before
    public void fresh() {
        AppRunner.freshPrefs();
    }

    @Test
    public void firstStartShowsTheSplashImageThenTheGuide() {
        final StartUpActivity splash = AppRunner.launch(StartUpActivity.class);
        final ImageView image = (ImageView) splash.findViewById(R.id.start_image);
        // The splash image arrives asynchronously; no navigation has happened by then.
        AppRunner.waitFor(() -> image.getDrawable() != null);
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Only after later(4000) does the splash move on. The guide follows because IS_START_MAIN
        // is still unset.
        AppRunner.later(4000);
        AppRunner.next(splash, GuideActivity.class);
    }

    @Test
    public void laterStartGoesToMainAtOnceWhenTheSplashRequestFails() {
        // The set flag marks this as a later start, so main is the target instead of the guide.
        CacheSp.setBoolean(AppRunner.context(), StartUpActivity.IS_START_MAIN, true);
        AppRunner.offline();
        StartUpActivity splash = AppRunner.launch(StartUpActivity.class);
        // While offline, the failed request alone triggers navigation, without any waiting period.
        AppRunner.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Going back online right after navigation keeps the failure from reaching later requests.
        AppRunner.online();
        assertNull(((ImageView) splash.findViewById(R.id.start_image)).getDrawable());
        AppRunner.next(splash, MainActivity.class);
    }
}
