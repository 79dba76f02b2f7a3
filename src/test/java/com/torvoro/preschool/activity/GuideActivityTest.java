/*
 * Checks the guide's first page text, then jumps to the last page and taps enter. Login must start
 * next, the guide must finish, and the start-up flag must now be set.
 */
package com.torvoro.preschool.activity;

import android.support.v4.view.ViewPager;

import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The first-run guide's pages, its enter button to login, and the flag the splash reads on later starts. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest extends AppTest {

    @Before
    public void fresh() {
        // Cleared preferences mean IS_START_MAIN starts unset, so the final assertion shows that
        // enter set it.
        AppRunner.freshPrefs();
    }

    @Test
    public void guidePagesThenEnterOpensLoginAndMarksTheGuideSeen() {
        GuideActivity guide = AppRunner.launch(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        assertTrue(AppRunner.texts(pager.getChildAt(0)).contains("听儿歌、看绘本、学国学"));
        // Goes straight to the last page; settle lets the pager finish before enter is clicked.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        AppRunner.settle();

        AppRunner.click(guide, R.id.enter);
        AppRunner.next(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());
        // StartUpActivity reads this flag on later starts to skip the guide.
        assertTrue(CacheSp.getBoolean(AppRunner.context(), StartUpActivity.IS_START_MAIN));
    }
}
