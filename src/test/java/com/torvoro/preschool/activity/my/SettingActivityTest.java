/*
 * Drives the settings screen under Robolectric against the app's test backend. The help, feedback
 * and about rows must each start the shared web-view page with its own title and address, and the
 * safety row must open the safety screen. The version check is tested both ways. When a newer
 * version is offered, confirming the prompt downloads a file and ends in an install intent for a
 * real archive. When the installed version already matches, no dialog appears.
 */
package com.torvoro.preschool.activity.my;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.CommonWebViewActivity;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.utils.GlobalParamsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;

import static com.torvoro.preschool.AppRunner.click;
import static com.torvoro.preschool.AppRunner.launch;
import static com.torvoro.preschool.AppRunner.next;
import static com.torvoro.preschool.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Help/feedback/about pages and the safety row; the update check and the APK download. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTest {

    @Test
    public void rowsOpenTheirPages() throws Exception {
        // The returned user's id is part of the expected feedback address, so the login has to
        // come before the table is built.
        User user = AppRunner.login("13900000680");
        SettingActivity settings = launch(SettingActivity.class);
        // Each row holds the view id to click, a text the opened page must show, and the exact
        // address the web view must have loaded last.
        Object[][] rows = {
                {R.id.activity_setting_help, "使用帮助", "http://i.kidsapp.example/help"},
                {R.id.activity_setting_feedback, "反馈", "http://i.kidsapp.example/feedback?id=" + user.getId()},
                {R.id.activity_setting_aboutus, "关于我们", "http://i.kidsapp.example/about"}};
        for (Object[] row : rows) {
            click(settings, (Integer) row[0]);
            // Each click is checked against its own page before the next row is clicked, so a row
            // that opens the wrong address fails on that row.
            CommonWebViewActivity page = next(settings, CommonWebViewActivity.class);
            assertTrue(texts(page.getWindow().getDecorView()).contains((String) row[1]));
            WebView webView = (WebView) page.findViewById(R.id.webView);
            // The shadow records the address passed to the web view, so this checks what the page
            // was told to load without any network fetch.
            assertEquals(row[2], shadowOf(webView).getLastLoadedUrl());
        }
        click(settings, R.id.activity_setting_safe);
        SafetySettingActivity safe = next(settings, SafetySettingActivity.class);
        assertTrue(texts(safe.getWindow().getDecorView()).contains("安全设置"));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        final SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.activity_setting_check);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("可升级到版本:2.0"));

        dialog.findViewById(R.id.need_login_login).performClick();
        // The download completes asynchronously, so the test polls until an activity start is
        // recorded; getNextStartedActivity then takes that intent off the queue.
        AppRunner.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = shadowOf(settings).getNextStartedActivity();
        File apk = new File(GlobalParamsUtils.APK_DOWNLOAD, "2.0.apk");
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // An APK is a zip archive, and zip files begin with the two bytes "PK". Reading them shows
        // that real archive content was written, not an empty file.
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(apk)) {
            assertEquals(2, in.read(head));
        }
        // ISO-8859-1 maps each byte to exactly one character, so the two bytes become a
        // two-character string.
        assertEquals("PK", new String(head, "ISO-8859-1"));
    }

    @Test
    public void sameVersionOffersNothing() {
        String pkg = AppRunner.context().getPackageName();
        // The installed version name is set to 2.0, the same version the check offered above,
        // before the screen launches. The check then finds nothing newer and must open no dialog.
        shadowOf(AppRunner.context().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "2.0";
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.activity_setting_check);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
