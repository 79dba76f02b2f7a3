/*
 * Opens the song list with a "courseName" extra and checks, from the top and in order, the title,
 * the "已存歌曲" entry and the song titles. It then checks that "已存歌曲" leads to the recordings list.
 * Finally it relaunches the screen with no extra and checks the error toast.
 */
package com.torvoro.preschool.activity.course;

import android.content.Intent;
import android.view.View;

import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The song list. Nothing in the app opens it; it reads a "courseName" such as the course filter
 * dialog makes ("yinyueqimeng/1"), and says "请返回重试" without one.
 */
@RunWith(RobolectricTestRunner.class)
public class ErgeListActivityTest extends AppTest {

    @Test
    public void songsAndSavedSongs() {
        Intent open = new Intent(AppRunner.context(), ErgeListActivity.class).putExtra("courseName", "yinyueqimeng/1");
        ErgeListActivity list = AppRunner.launch(ErgeListActivity.class, open);
        View root = list.getWindow().getDecorView();
        // startsWith checks only the leading texts in order, so rows shown after 小雨沙沙 do not
        // affect the result.
        assertTrue(AppRunner.texts(root).startsWith("儿歌\n已存歌曲\n孔融让梨\n弟子规\n静夜思\n咏鹅\n小雨沙沙\n"));
        AppRunner.clickText(root, "已存歌曲");
        AppRunner.next(list, RecordListActivity.class);

        AppRunner.launch(ErgeListActivity.class);
        assertEquals("请返回重试", ShadowToast.getTextOfLatestToast());
    }
}
