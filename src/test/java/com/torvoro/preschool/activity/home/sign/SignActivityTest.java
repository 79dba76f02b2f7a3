package com.torvoro.preschool.activity.home.sign;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.view.LoginDialog;
import com.torvoro.preschool.view.SignSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Home sign icon: sign in for today (J14), then the month's calendar with streak and points (J15). */
@RunWith(RobolectricTestRunner.class)
public class SignActivityTest extends AppTest {

    @Test
    public void signTodayThenCalendarThenAlreadySigned() throws Exception {
        AppRunner.login("13900000901");
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.top_tab_left);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignSuccessDialog);
        assertEquals("您已连续签到 1 天！", ((TextView) dialog.findViewById(R.id.sign_success_days)).getText().toString());
        assertEquals("1", ((TextView) dialog.findViewById(R.id.sign_success_point)).getText().toString());

        dialog.findViewById(R.id.sign_success_chakan).performClick();
        SignActivity sign = AppRunner.next(main, SignActivity.class);
        String head = ((TextView) sign.findViewById(R.id.activity_sign_point)).getText().toString();
        assertTrue(head, head.startsWith("连续签到 1 天，总积分 "));
        // the one marked cell is today
        GridView grid = sign.findViewById(R.id.calendar_gridview);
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

    @Test
    public void signWithoutLoginAsksToLogIn() {
        AppRunner.freshPrefs();
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.top_tab_left);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }
}
