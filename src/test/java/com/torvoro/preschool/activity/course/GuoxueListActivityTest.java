/*
 * Launches the story list directly and checks its title, its "已有录音" entry and the first story
 * titles in order. It then checks that a story tile only shows a "not open yet" toast, while
 * "已有录音" opens the recordings list.
 */
package com.torvoro.preschool.activity.course;

import android.view.View;

import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The story list. Nothing in the app opens it; it is started here directly. */
@RunWith(RobolectricTestRunner.class)
public class GuoxueListActivityTest extends AppTest {

    @Test
    public void storiesAndTheirRecordings() {
        GuoxueListActivity list = AppRunner.launch(GuoxueListActivity.class);
        View root = list.getWindow().getDecorView();
        assertTrue(AppRunner.texts(root).startsWith("国学故事\n已有录音\n孔融让梨\n弟子规\n静夜思\n咏鹅\n"));
        // a tile has no course behind it to record yet
        AppRunner.clickText(root, "孔融让梨");
        assertEquals("暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity is null when nothing was started, so the toast is the tile's only
        // effect.
        assertNull(shadowOf(list).getNextStartedActivity());

        AppRunner.clickText(root, "已有录音");
        AppRunner.next(list, RecordListActivity.class);
    }
}
