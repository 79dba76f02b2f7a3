/*
 * Robolectric tests of CourseFragment, hosted alone in a bare FragmentActivity. host attaches the
 * fragment and lets its course load finish, and filter opens the 筛选 dialog and picks a subject.
 * level taps one picture in that subject's level grid, which closes the dialog and starts
 * CourseActivity with a courseName extra made of the subject key and the level. courses launches
 * that Intent and polls until the list is visible. The last test walks the host through destroy to
 * see that a timed loading dialog does not come back.
 */
package com.torvoro.preschool.fragment.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;

import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.course.AlbumActivity;
import com.torvoro.preschool.activity.course.CourseActivity;
import com.torvoro.preschool.player.PlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Filtering courses by subject and level. Nothing in the app attaches CourseFragment (the
 * Garden tab uses CourseFragment2), so it is hosted here in a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CourseFragmentTest extends AppTest {

    private static FragmentActivity host() {
        // setup runs the activity through create, start and resume; commitNow attaches the
        // fragment synchronously, so its view exists before settle runs the load.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CourseFragment()).commitNow();
        AppRunner.settle();
        return host;
    }

    /** Taps 筛选, then the subject; returns the dialog. */
    private static Dialog filter(FragmentActivity host, String subject) {
        AppRunner.clickText(host.getWindow().getDecorView(), "筛选");
        // Read right after the tap, so this is the dialog that 筛选 opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRunner.clickText(dialog.getWindow().getDecorView(), subject);
        return dialog;
    }

    /** CourseActivity loads on a plain thread: waits until its list is shown. */
    private static CourseActivity courses(Intent intent) {
        CourseActivity courses = AppRunner.launch(CourseActivity.class, intent);
        // waitFor polls until the list turns visible, which a plain settle of the main looper
        // would not wait for.
        AppRunner.waitFor(() -> courses.findViewById(R.id.pull_to_refresh_listview).getVisibility() == View.VISIBLE);
        return courses;
    }

    private static void level(Dialog dialog, int grid, int position) {
        GridView levels = dialog.findViewById(grid);
        // getChildAt takes an index among laid-out children, which equals the position only while
        // the grid starts at its first item; the tall screen keeps all pictures laid out. The
        // position is also passed as the item id.
        levels.performItemClick(levels.getChildAt(position), position, position);
        AppRunner.settle();
    }

    @Test
    public void filterBySubjectAndLevel() {
        FragmentActivity host = host();
        // Before any filter the fragment shows the mixed list, whose first course is 小熊过河.
        assertTrue(AppRunner.texts(host.getWindow().getDecorView()).contains("小熊过河\n绘本阅读·1级别\n"));

        Dialog dialog = filter(host, "绘本阅读");
        level(dialog, R.id.check_level_gridview_numcol4, 4);     // the fifth picture is level 2
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(host).getNextStartedActivity();
        // courseName joins the subject's key and the level with a slash, so level 2 of 绘本阅读 gives
        // huibenyuedu/2.
        assertEquals("huibenyuedu/2", intent.getStringExtra("courseName"));
        CourseActivity courses = courses(intent);
        String shown = AppRunner.texts(courses.getWindow().getDecorView());
        assertTrue(shown, shown.contains("绘本阅读\n蚂蚁和西瓜\n绘本阅读·2级别\n爷爷一定有办法\n绘本阅读·2级别\n"));
        AppRunner.clickText(courses.getWindow().getDecorView(), "爷爷一定有办法");
        // Tapping a course row must start PlayActivity.
        AppRunner.next(courses, PlayActivity.class);
    }

    @Test
    public void offlineTheCoursesSaySo() {
        // The network goes down before the fragment is attached, so its first load fails and shows
        // the error toast.
        AppRunner.offline();
        host();
        assertEquals("网络错误，请刷新重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherSubjectsAndEmptyLevels() {
        FragmentActivity host = host();
        // 国学启蒙 has six levels; its fourth picture is level 2, which has no course yet
        Dialog dialog = filter(host, "国学启蒙");
        // This subject's levels sit in the three-column grid, not the four-column one used for
        // 绘本阅读.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.check_level_gridview_numcol3).getVisibility());
        level(dialog, R.id.check_level_gridview_numcol3, 3);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals("guoxueqimeng/2", intent.getStringExtra("courseName"));
        courses(intent);
        // The empty level still opens CourseActivity; the empty reply then shows this toast.
        assertEquals("没有任何数据，看看别的吧~", ShadowToast.getTextOfLatestToast());

        // 美术启蒙 opens the albums, 逻辑数学 is not offered yet
        dialog = filter(host, "逻辑数学");
        // The subject view stays up after 逻辑数学, so the same dialog takes the next subject tap.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.check_course).getVisibility());
        AppRunner.clickText(dialog.getWindow().getDecorView(), "美术启蒙");
        assertEquals(AlbumActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Closed while its loading is up (a reply slower than the user): its timeout does not fire later. */
    @Test
    public void closedWhileLoading() {
        // A controller is kept so the host can be walked through pause, stop and destroy below.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        CourseFragment course = new CourseFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, course).commitNow();
        AppRunner.settle();
        course.showTimeOutLoading(host.get(), null, 20, false, false);   // as getCourseData's onPrepare does
        Dialog loading = ShadowDialog.getLatestDialog();
        host.pause().stop().destroy();
        // Moves the clock on far enough for the timeout set above to run; if it ran against the
        // destroyed host, the dialog would show again.
        AppRunner.later(20000);
        assertFalse(loading.isShowing());
    }
}
