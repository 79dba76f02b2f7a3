/*
 * Checks the Home sign-in button on the left top tab. A first tap signs in for today and shows a
 * success dialog, and its view button opens the month calendar with the streak, points and today
 * marked. A second tap on the same day opens the calendar directly. A local HTTP server sends a
 * calendar with missing days and a null streak, the network is cut after signing in, and a user
 * who is not logged in is asked to log in.
 */
package com.torvoro.preschool.activity.home.sign;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.view.LoginDialog;
import com.torvoro.preschool.view.SignSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Home sign icon: sign in for today, then the month's calendar with streak and points; offline they say so. */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest extends AppTest {

    @Test
    public void signTodayThenCalendarThenAlreadySigned() throws Exception {
        AppRunner.login("13900000901");
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.top_tab_left);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignSuccessDialog);
        // The first sign-in of a new user shows a streak of 1 day and 1 point.
        assertEquals("您已连续签到 1 天！", ((TextView) dialog.findViewById(R.id.sign_success_days)).getText().toString());
        assertEquals("1", ((TextView) dialog.findViewById(R.id.sign_success_point)).getText().toString());

        dialog.findViewById(R.id.sign_success_chakan).performClick();
        SignActivity sign = AppRunner.next(main, SignActivity.class);
        String head = ((TextView) sign.findViewById(R.id.activity_sign_point)).getText().toString();
        // Only the streak is fixed; the total points after it are not checked.
        assertTrue(head, head.startsWith("连续签到 1 天，总积分 "));
        // the one marked cell is today
        GridView grid = sign.findViewById(R.id.calendar_gridview);
        // The calendar is a 42-cell grid (6 weeks of 7 days) that starts on a Sunday, so today's
        // cell is the first day's weekday offset plus the day of the month minus one. For example,
        // if the month starts on a Wednesday (DAY_OF_WEEK 4), the offset is 3, and on the 10th the
        // cell is 3 + 10 - 1 = 12.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int today = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        assertEquals(42, grid.getChildCount());
        for (int i = 0; i < 42; i++) {
            int mark = grid.getChildAt(i).findViewById(R.id.activity_sign_bg).getVisibility();
            assertEquals("cell " + i, i == today ? View.VISIBLE : View.GONE, mark);
        }

        // a second sign the same day: the server answers 216 and the calendar opens
        AppRunner.click(main, R.id.top_tab_left);
        AppRunner.next(main, SignActivity.class);
    }

    /** A server whose calendar leaves out days and sends a null streak: the calendar marks what it has. */
    @Test
    public void calendarTakesASparseReply() throws Exception {
        MainActivity main = AppRunner.launch(MainActivity.class);
        // Today's date in this format is the key in the reply's sign map.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/", ex -> {
            // Requests whose path ends in /mysign get the calendar reply; every other request gets
            // code 216, so the tap goes straight to the calendar.
            byte[] out = (ex.getRequestURI().getPath().endsWith("/mysign")
                    ? "{\"code\":200,\"msg\":\"\",\"data\":{\"sign\":{\"" + today + "\":1},\"continue_days\":null,\"score\":7}}"
                    : "{\"code\":216,\"msg\":\"今天已签到\",\"data\":null}").getBytes("UTF-8");
            // The length sent is the byte count of the UTF-8 body, not its character count.
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        api.start();
        // GSURL is a static field, so it is saved here and restored in the finally block, which
        // keeps later tests on their usual server.
        String server = ServerHelper.GSURL;
        ServerHelper.GSURL = "http://127.0.0.1:" + api.getAddress().getPort() + "/";
        try {
            AppRunner.click(main, R.id.top_tab_left);
            SignActivity sign = AppRunner.next(main, SignActivity.class);
            // A null continue_days is shown as a streak of 0, and the score of 7 is shown as sent.
            assertEquals("连续签到 0 天，总积分 7", ((TextView) sign.findViewById(R.id.activity_sign_point)).getText().toString());
            GridView grid = sign.findViewById(R.id.calendar_gridview);
            int marked = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                marked += grid.getChildAt(i).findViewById(R.id.activity_sign_bg).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            // The reply holds only today, so exactly one cell may be marked.
            assertEquals(1, marked);
        } finally {
            ServerHelper.GSURL = server;
            api.stop(0);
        }
    }

    /** The network lost after signing: the calendar and a new sign tap say so. */
    @Test
    public void offlineCalendarAndSignSaySo() throws Exception {
        AppRunner.login("13900000902");
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.top_tab_left);
        // The dialog is taken before going offline, so the sign-in itself has already succeeded
        // online.
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppRunner.offline();
        ShadowToast.reset();
        dialog.findViewById(R.id.sign_success_chakan).performClick();
        AppRunner.next(main, SignActivity.class);
        assertNotNull(ShadowToast.getTextOfLatestToast());   // the connection error (its text is the HTTP client's)
        ShadowToast.reset();
        // A new sign-in tap while offline must also raise a toast.
        AppRunner.click(main, R.id.top_tab_left);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signWithoutLoginAsksToLogIn() {
        // With no saved session, the tap must show the login dialog instead of signing in.
        AppRunner.freshPrefs();
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.top_tab_left);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }
}
