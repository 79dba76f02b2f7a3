/*
 * Logs in, opens MainActivity with the login flag set, and logs out from the settings screen. It
 * then checks that the stored token and the flag are both cleared. The same activity is cycled
 * from pause back to resume, so the Me tab shows the logged-out state, and a protected entry must
 * then open a LoginDialog.
 */
package com.torvoro.preschool.activity.my;

import android.view.View;

import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.utils.GlobalParamsUtils;
import com.torvoro.preschool.view.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.torvoro.preschool.AppRunner.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log out from Me → 设置 → 退出登录; the Me tab then asks to log in again. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTest {

    @Before
    public void fresh() {
        // Each test starts from empty shared preferences, so no token remains from an earlier
        // test.
        AppRunner.freshPrefs();
    }

    @Test
    public void logoutFromSettingsDropsTheSession() throws Exception {
        AppRunner.login("13900000801");
        // Set by hand alongside the login; the test later checks that logout clears it.
        GlobalParamsUtils.ISLOGIN = true;
        // Built through a controller rather than AppRunner.launch, so the test can drive the
        // lifecycle later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppRunner.settle();
        click(main, R.id.rl_home_me);
        // Before logout, the logged-in header is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_fragment_me_login).getVisibility());

        click(main, R.id.layout_setting);
        SettingActivity settings = AppRunner.next(main, SettingActivity.class);
        click(settings, R.id.activity_setting_out);
        assertTrue(settings.isFinishing());
        // Logout stores an empty string as the token.
        assertEquals("", CacheSp.getString(main, "token"));
        assertFalse(GlobalParamsUtils.ISLOGIN);

        // The Me tab shows the logged-out state once the activity is restarted and resumed.
        controller.pause().stop().restart().start().resume();
        AppRunner.settle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_fragment_need_login).getVisibility());
        click(main, R.id.my_fragment_fans);
        // While logged out, the fans entry opens the login dialog instead of the fans screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }
}
