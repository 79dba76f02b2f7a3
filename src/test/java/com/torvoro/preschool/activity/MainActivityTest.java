/*
 * Drives MainActivity's bottom tabs and checks which tab fragment is visible and which label is
 * green. The AR tab starts a separate activity instead of switching pages. The Garden tab needs a
 * logged-in user, and a plain login is refused with a toast. With no token it shows a LoginDialog
 * whose buttons either close it or start code login. A stored token the server rejects is cleared,
 * and the gate then asks again.
 */
package com.torvoro.preschool.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.example.lx.commlib.base.BaseFragment;
import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.ar.ARActivity;
import com.torvoro.preschool.activity.login.VerificationCodeLoginActivity;
import com.torvoro.preschool.fragment.main.CourseFragment2;
import com.torvoro.preschool.fragment.main.DiscoverFragment;
import com.torvoro.preschool.fragment.main.HomeFragment;
import com.torvoro.preschool.fragment.main.MeFragment;
import com.torvoro.preschool.view.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.torvoro.preschool.AppRunner.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Moving between the main tabs (the Garden tab's login and circle gate); the login gate and an expired session. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Before
    public void fresh() {
        // Cleared preferences leave no token, so a test is logged out unless it calls
        // AppRunner.login.
        AppRunner.freshPrefs();
    }

    /** The tab fragment now shown. */
    private static Class<?> shown(MainActivity main) {
        // Walks every fragment in the support manager and counts the visible BaseFragment ones. It
        // fails if two are visible and returns null if none is.
        Class<?> shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment && !f.isHidden()) {
                assertNull("two tabs shown: " + shown + " " + f, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    private static int colour(MainActivity main, int id) {
        // The selected tab's label is the only green one, so its colour identifies the selected
        // tab.
        return ((TextView) main.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void tabsSwitchTheirPagesAndArOpensTheScanner() throws Exception {
        // A plain login is refused the Garden tab (see gardenNeedsACircle), so this user also goes
        // through AppRunner.leader.
        AppRunner.leader(AppRunner.login("13900000301"));
        MainActivity main = AppRunner.launch(MainActivity.class);
        int green = main.getResources().getColor(R.color.colGreen3_7ac70c);
        assertEquals(HomeFragment.class, shown(main));
        assertEquals(green, colour(main, R.id.tv_home_home));

        click(main, R.id.rl_home_find);
        assertEquals(DiscoverFragment.class, shown(main));
        assertEquals(green, colour(main, R.id.tv_home_find));
        // Switching tabs also turns the previous tab's label from green to another colour.
        assertFalse(green == colour(main, R.id.tv_home_home));

        click(main, R.id.rl_home_ar);
        // AR starts ARActivity rather than switching the page, so Discover stays visible.
        Intent ar = shadowOf(main).getNextStartedActivity();
        assertEquals(ARActivity.class.getName(), ar.getComponent().getClassName());
        assertEquals(DiscoverFragment.class, shown(main));

        click(main, R.id.rl_home_gurden);
        assertEquals(CourseFragment2.class, shown(main));
        assertEquals(green, colour(main, R.id.tv_home_gurden));

        click(main, R.id.rl_home_me);
        assertEquals(MeFragment.class, shown(main));
        click(main, R.id.rl_home_home);
        assertEquals(HomeFragment.class, shown(main));
    }

    @Test
    public void gardenNeedsACircle() throws Exception {
        AppRunner.login("13900000302");
        MainActivity main = AppRunner.launch(MainActivity.class);
        click(main, R.id.rl_home_gurden);
        assertEquals("请先加入圈子", ShadowToast.getTextOfLatestToast());
        // After the refusal the Home page stays visible.
        assertEquals(HomeFragment.class, shown(main));
    }

    @Test
    public void loginGateLeadsToCodeLoginAndAnExpiredSessionIsDropped() throws Exception {
        MainActivity main = AppRunner.launch(MainActivity.class);
        click(main, R.id.rl_home_gurden);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog);
        // The pass button only closes the dialog; no activity is started.
        dialog.findViewById(R.id.need_login_pass).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.rl_home_gurden);
        dialog = ShadowDialog.getLatestDialog();
        // The login button closes the dialog and starts code login.
        dialog.findViewById(R.id.need_login_login).performClick();
        assertFalse(dialog.isShowing());
        AppRunner.next(main, VerificationCodeLoginActivity.class);

        // a token the server no longer knows: its 209 "登录已失效" drops it, and the gate asks again
        CacheSp.setString(main, "token", "expired-token");
        // With a token stored, the gate asks the server instead of showing the dialog.
        click(main, R.id.rl_home_gurden);
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
        // The rejected token is replaced by an empty string, not kept.
        assertEquals("", CacheSp.getString(main, "token"));
        click(main, R.id.rl_home_gurden);
        // A different LoginDialog instance than before proves the gate opened again, and the page
        // stays on Home.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals(HomeFragment.class, shown(main));
    }
}
