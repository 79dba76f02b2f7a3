/*
 * Walks ARActivity's course-and-level dialog. Picking a course reveals its level grid, and picking
 * a level closes the dialog and recognises a page. A page with linked content shows its title and
 * starts PlayActivity with that content's vuid. A page with no link shows a toast and hides the
 * title. Back steps from the grid to the course list and then closes the screen. Help shows its
 * message and its button reopens the level dialog.
 */
package com.torvoro.preschool.activity.ar;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.player.PlayActivity;
import com.torvoro.preschool.view.ARCheckLevelDialog;
import com.torvoro.preschool.view.ARHelpAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scanning a picture book from the AR tab (the recogniser is the stand-in, which recognises the
 * first page of the chosen target set).
 */
@RunWith(RobolectricTestRunner.class)
public class ARActivityTest extends AppTest {

    /** Picks a course, then the level image at the given grid position, in the showing level dialog. */
    private static void pick(int courseId, int gridId, int position) {
        // The level dialog must be the latest one and still showing; pick fails otherwise.
        Dialog levels = ShadowDialog.getLatestDialog();
        assertTrue(levels instanceof ARCheckLevelDialog && levels.isShowing());
        // Tapping a course button reveals that course's level grid.
        levels.findViewById(courseId).performClick();
        GridView grid = (GridView) levels.findViewById(gridId);
        // Passes the position as both position and row id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppRunner.settle();
        // Choosing a level always closes the dialog.
        assertFalse(levels.isShowing());
    }

    @Test
    public void arTabScansALevelAndShowsTheLinkedContent() {
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.rl_home_ar);
        // The AR tab is reached from main, and next returns the started ARActivity.
        ARActivity ar = AppRunner.next(main, ARActivity.class);

        // 绘本阅读, the fifth image of the eight-level grid: level 2, "huibenyuedu/targets2.json".
        pick(R.id.check_course_huibenyuedu, R.id.check_level_gridview_numcol4, 4);
        TextView title = (TextView) ar.findViewById(R.id.activity_ar_target_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("月亮的味道", title.getText().toString());
        Intent play = shadowOf(ar).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The content is identified by the vuid inside the "data" bundle extra.
        assertEquals("vu902", play.getBundleExtra("data").getString("vuid"));
    }

    @Test
    public void backOnTheCourseListClosesTheScreen() {
        ARActivity ar = AppRunner.launch(ARActivity.class);
        // ARActivity shows the level dialog as soon as it opens.
        ARCheckLevelDialog levels = (ARCheckLevelDialog) ShadowDialog.getLatestDialog();
        levels.findViewById(R.id.check_course_guoxueqimeng).performClick();
        // Back from the level grid returns to the course list.
        levels.onBackPressed();
        AppRunner.settle();
        assertEquals(View.VISIBLE, levels.findViewById(R.id.check_course).getVisibility());
        // The first back only leaves the level grid; the activity keeps running.
        assertFalse(ar.isFinishing());

        // Back on the course list finishes ARActivity.
        levels.onBackPressed();
        AppRunner.settle();
        assertTrue(ar.isFinishing());
    }

    @Test
    public void helpShowsItsMessageAndPicksAgainAndAPageWithoutContentSaysSo() {
        ARActivity ar = AppRunner.launch(ARActivity.class);
        pick(R.id.check_course_huibenyuedu, R.id.check_level_gridview_numcol4, 4);   // a title shown first
        AppRunner.clickText(ar.getWindow().getDecorView(), "帮助");
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help instanceof ARHelpAlertDialog);
        assertEquals("请选择课程和级别，再将摄像头对准绘本页面",
                ((TextView) help.findViewById(R.id.dialog_save_record_ed)).getText().toString());
        // This button reopens the level dialog, which the next pick checks is showing.
        help.findViewById(R.id.need_login_login).performClick();
        AppRunner.settle();

        // 逻辑数学 level 1: the server links no content to that page.
        pick(R.id.check_course_luojishuxue, R.id.check_level_gridview_numcol4, 0);
        assertEquals("暂无相关内容", ShadowToast.getTextOfLatestToast());
        // A page without content hides the title that the earlier pick showed.
        assertEquals(View.GONE, ar.findViewById(R.id.activity_ar_target_title).getVisibility());
    }
}
