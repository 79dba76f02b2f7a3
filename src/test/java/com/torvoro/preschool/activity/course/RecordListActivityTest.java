/*
 * Writes small sung takes into the MP3 recording folder and registers a playing length for each
 * path with ShadowMediaPlayer. It then opens the recordings list from the Me tab. The test checks
 * that only readable .mp3 takes are listed, each with its name, modified day and mm:ss length. It
 * checks that the play button toggles its icon and turns back to "play" at the end of a take. It
 * also checks that confirming a delete removes both the file and the row. The helpers find a row
 * by its leading text and read which resource an icon was made from.
 */
package com.torvoro.preschool.activity.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.utils.GlobalParamsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local recordings, reached from the Me tab's 我的录音 (and the story list's "已有录音"). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RecordListActivityTest extends AppTest {

    /** A sung take as the KTV screen leaves it, with the length the player reads from it. */
    private static File take(String name, int millis) throws Exception {
        // mkdirs is needed because the folder may not exist yet in a fresh run. The three bytes
        // only give the file a body; the length comes from the registered media info.
        File folder = new File(GlobalParamsUtils.FILE_RECORD_PATH_MP3);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The first MediaInfo argument is the duration in milliseconds: 95000 ms for 小星星 is 95 s,
        // which the list shows as 01:35.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
        return file;
    }

    private static View row(PullToRefreshListView list, String name) {
        ListView rows = list.getRefreshableView();
        // Only the list's current child views are searched, so a row must be laid out to be found;
        // the class's tall screen qualifier leaves room for every row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppRunner.texts(rows.getChildAt(i)).startsWith(name)) {
                return rows.getChildAt(i);
            }
        }
        // Failing here with the missing name gives a clearer message than a null row would later.
        throw new AssertionError("no row " + name);
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so icon states can
        // be compared with R.mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.record_guoxue_ting)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listPlayAndDeleteRecordings() throws Exception {
        File star = take("小星星.mp3", 95000);
        take("数鸭子.mp3", 61000);
        File broken = take("录坏了.mp3", 1000);                  // one that cannot be read is left out
        // The registered IOException makes the player fail on this path, and that is why the take
        // must be missing from the list.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getAbsolutePath()), new IOException("unreadable"));
        // A non-mp3 file in the same folder checks that files other than takes are not listed.
        new File(star.getParentFile(), "notes.txt").createNewFile();
        // The expected day comes from the file's own modified time, so the check holds on whatever
        // day the test runs.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(star.lastModified()));

        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.rl_home_me);
        AppRunner.click(main, R.id.layout_recore);
        RecordListActivity records = AppRunner.next(main, RecordListActivity.class);
        PullToRefreshListView list = records.findViewById(R.id.guoxue_list_gridview);
        String shown = AppRunner.texts(list);
        assertTrue(shown, shown.contains("小星星.mp3\n" + day) && shown.contains("01:35") && shown.contains("数鸭子.mp3"));
        assertFalse(shown.contains("notes.txt") || shown.contains("录坏了.mp3"));

        View row = row(list, "小星星.mp3");
        row.findViewById(R.id.record_guoxue_ting).performClick();
        // The first tap starts playback and the icon switches to pause; the second tap switches it
        // back to play.
        assertEquals(R.mipmap.list_zanting, icon(row));
        row.findViewById(R.id.record_guoxue_ting).performClick();
        assertEquals(R.mipmap.list_ting, icon(row));
        // played to its end, the row turns back to "play"
        row.findViewById(R.id.record_guoxue_ting).performClick();
        // Advancing 96000 ms passes the 95000 ms length by a second, so the end of playback has
        // been handled.
        AppRunner.later(96000);
        assertEquals(R.mipmap.list_ting, icon(row));

        row.findViewById(R.id.record_guoxue_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the delete and the list refresh run before the file and the rows are checked.
        AppRunner.settle();
        assertFalse(star.exists());
        shown = AppRunner.texts(list);
        assertFalse(shown, shown.contains("小星星.mp3"));
        assertTrue(shown, shown.contains("数鸭子.mp3"));
    }
}
