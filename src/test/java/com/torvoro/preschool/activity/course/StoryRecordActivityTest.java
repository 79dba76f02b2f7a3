/*
 * Walks from a course level list through the player into the recording screen and works its
 * record, listen, list, delete and publish buttons. The KTV tests cover the microphone permission
 * request, a take written where the recordings list reads, the delete dialog, the publish intent
 * and a single player after the screen restarts. Other tests cover listening to a take that was
 * deleted and the five-minute limit. The picture-book test records three pages, writes each page's
 * voice into its file, and checks that the merged file holds the pages in order. Each test
 * destroys its controller at the end.
 */
package com.torvoro.preschool.activity.course;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.discover.PublishAvtivity;
import com.torvoro.preschool.player.PlayActivity;
import com.torvoro.preschool.utils.GlobalParamsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recording over a course video: KTV mode and reading a picture book aloud page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class StoryRecordActivityTest extends AppTest {

    /** Opens the level list, plays the named course, steps "next" as often as asked and taps "go KTV". */
    private static ActivityController<StoryRecordActivity> goKtv(int courseId, int level, String course, int next) {
        Intent open = new Intent(AppRunner.context(), CourseLevelActivity.class).putExtra("courseId", courseId).putExtra("level", level);
        CourseLevelActivity list = AppRunner.launch(CourseLevelActivity.class, open);
        AppRunner.clickText(list.getWindow().getDecorView(), course);
        PlayActivity play = AppRunner.next(list, PlayActivity.class);
        for (int i = 0; i < next; i++) {
            AppRunner.click(play, R.id.btn_next);
        }
        AppRunner.click(play, R.id.go_to_ktv);
        // The "go KTV" tap only records the intent. The recording screen is built from that intent
        // by hand so the test holds its ActivityController and can drive pause, stop, restart and
        // destroy.
        Intent ktv = shadowOf(play).getNextStartedActivity();
        ActivityController<StoryRecordActivity> controller = Robolectric.buildActivity(StoryRecordActivity.class, ktv).setup();
        // Advancing the clock one second runs work the screen posted during setup before the
        // caller starts tapping.
        AppRunner.later(1000);
        return controller;
    }

    private static void grantMicrophone() {
        // Granting on the application shadow makes later permission checks pass. The first test
        // calls this only after its first record tap, so that tap takes the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    private static boolean shown(Activity a, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read as hidden.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The microphone stand-in only makes the file: the voice is written here, as a microphone would. */
    private static void sing(File take, String voice) throws Exception {
        // Opening in append mode puts the voice after whatever the screen already wrote, so the
        // merged file can be checked by its content.
        try (FileOutputStream out = new FileOutputStream(take, true)) {
            out.write(voice.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void singOverAccompanimentThenDeleteAndPublish() throws Exception {
        ActivityController<StoryRecordActivity> c = goKtv(4, 1, "小星星", 0);
        StoryRecordActivity ktv = c.get();
        assertEquals("小星星", ((TextView) ktv.findViewById(R.id.videoContainer_title)).getText().toString());
        File take = new File(GlobalParamsUtils.FILE_RECORD_PATH, "小星星.mp3");
        // Removing a take left by an earlier run makes the exists checks below meaningful.
        take.delete();

        // without the microphone permission the first tap only asks for it
        AppRunner.click(ktv, R.id.activity_story_record_luyin);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(ktv).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(take.exists());

        grantMicrophone();
        AppRunner.click(ktv, R.id.activity_story_record_luyin);
        // The first granted tap starts a take; publish stays hidden while recording.
        assertTrue(take.exists());     // the take lands in the folder the recordings list reads
        assertFalse(shown(ktv, R.id.activity_story_record_fabu));
        // The second tap stops the take, and only then do listen, list and publish appear.
        AppRunner.click(ktv, R.id.activity_story_record_luyin);
        assertTrue(shown(ktv, R.id.activity_story_record_ting));
        assertTrue(shown(ktv, R.id.activity_story_record_liebiao));
        assertTrue(shown(ktv, R.id.activity_story_record_fabu));

        AppRunner.click(ktv, R.id.activity_story_record_liebiao);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog deletes the take and hides publish again, so a fresh take is
        // needed before publishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertFalse(take.exists());
        assertFalse(shown(ktv, R.id.activity_story_record_fabu));

        // Two taps start and stop a new take, which brings publish back.
        AppRunner.click(ktv, R.id.activity_story_record_luyin);
        AppRunner.click(ktv, R.id.activity_story_record_luyin);
        AppRunner.click(ktv, R.id.activity_story_record_fabu);
        Intent publish = shadowOf(ktv).getNextStartedActivity();
        assertEquals(PublishAvtivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(take.getAbsolutePath(), publish.getStringExtra("filePath"));
        // The KTV flow passes type 1 together with the take's path.
        assertEquals(1, publish.getIntExtra("type", 0));

        // back from the publish screen: still one player
        c.pause().stop().restart().resume();
        AppRunner.later(1000);
        assertEquals(1, ((ViewGroup) ktv.findViewById(R.id.videoContainer)).getChildCount());
        c.pause().stop().destroy();
    }

    @Test
    public void listeningToAMissingTakeDoesNotPlay() throws Exception {
        grantMicrophone();
        // Two "next" taps move from 小星星 to 数鸭子, and the take is named after the course shown, not
        // the one tapped.
        ActivityController<StoryRecordActivity> c = goKtv(4, 1, "小星星", 2);
        StoryRecordActivity ktv = c.get();
        assertEquals("数鸭子", ((TextView) ktv.findViewById(R.id.videoContainer_title)).getText().toString());
        AppRunner.click(ktv, R.id.activity_story_record_luyin);
        AppRunner.click(ktv, R.id.activity_story_record_luyin);
        // Deleting the take after it was made means the listen tap finds no file.
        new File(GlobalParamsUtils.FILE_RECORD_PATH, "数鸭子.mp3").delete();
        AppRunner.click(ktv, R.id.activity_story_record_ting);
        assertEquals("录音文件迷路了，重录试一下...", ShadowToast.getTextOfLatestToast());
        // The listen icon stays on its idle image, which shows playback never started.
        assertEquals(R.mipmap.shiting, icon(ktv, R.id.activity_story_record_ting));
        c.pause().stop().destroy();
    }

    @Test
    public void aTakeStopsAtFiveMinutes() throws Exception {
        grantMicrophone();
        ActivityController<StoryRecordActivity> c = goKtv(4, 1, "小星星", 1);
        StoryRecordActivity ktv = c.get();
        AppRunner.click(ktv, R.id.activity_story_record_luyin);
        // Pausing and resuming during a take checks that recording carries on across the screen
        // going to the background.
        c.pause().resume();                                        // away from the app and back: the take goes on
        // 5 * 60 * 1000 = 300000 ms reaches the limit. waitFor then gives the forced stop time to
        // bring up the listen button.
        AppRunner.later(5 * 60 * 1000);
        AppRunner.waitFor(() -> shown(ktv, R.id.activity_story_record_ting));
        assertEquals("录音时间太长，已停止", ShadowToast.getTextOfLatestToast());
        // After the forced stop, the record button is back on its idle image.
        assertEquals(R.mipmap.changge, icon(ktv, R.id.activity_story_record_luyin));
        c.pause().stop().destroy();
    }

    @Test
    public void readPictureBookPageByPageAndMerge() throws Exception {
        grantMicrophone();
        // the second book of the course: the screen names the takes after it
        ActivityController<StoryRecordActivity> c = goKtv(1, 2, "蚂蚁和西瓜", 1);
        StoryRecordActivity book = c.get();
        assertEquals("蚂蚁搬家", ((TextView) book.findViewById(R.id.videoContainer_title)).getText().toString());
        assertTrue(shown(book, R.id.activity_story_record_layout));
        TextView number = book.findViewById(R.id.activity_story_record_number);
        // Each page's take is "<page>.mp3" inside a folder named after the book.
        File folder = new File(GlobalParamsUtils.FILE_RECORD_PATH_STORY, "蚂蚁搬家");
        for (int page = 1; page <= 3; page++) {
            // The counter reads page/total, from 1/3 up to 3/3.
            assertEquals(page + "/3", number.getText().toString());
            AppRunner.click(book, R.id.activity_story_record_luyin);
            assertFalse(shown(book, R.id.activity_story_record_next));   // no paging during a take
            c.pause().resume();                                          // nor when the screen comes back
            AppRunner.click(book, R.id.activity_story_record_luyin);
            // The voice is appended after the take stops. If the pages are joined in order, the
            // merged file reads "page1;page2;page3;".
            sing(new File(folder, page + ".mp3"), "page" + page + ";");
            AppRunner.click(book, R.id.activity_story_record_next);
        }
        // After the third page there is no next page to step to.
        assertFalse(shown(book, R.id.activity_story_record_next));
        AppRunner.click(book, R.id.activity_story_record_fabu);
        // Gives the merge 600 ms of clock before the publish intent is read.
        AppRunner.later(600);
        Intent publish = shadowOf(book).getNextStartedActivity();
        File merged = new File(folder, "蚂蚁搬家.mp3");
        assertEquals(merged.getAbsolutePath(), publish.getStringExtra("filePath"));
        assertEquals("page1;page2;page3;", new String(Files.readAllBytes(merged.toPath()), StandardCharsets.UTF_8));
        c.pause().stop().destroy();
    }
}
