/*
 * Checks the Me tab of MainActivity: the logged-out placeholders and login entry, the profile
 * counts after server-side follows and flowers, the flower red dot, expired-session handling, and
 * the background skin. meTab opens the tab and hands back the ActivityController. back then drives
 * that controller through a stop-and-resume cycle, so each check made after it sees what the tab
 * reloaded on resume. Server state is set up through ServerHelper calls before the tab opens, and
 * the tab reads it on its first load.
 */
package com.torvoro.preschool.fragment.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.activity.login.VerificationCodeLoginActivity;
import com.torvoro.preschool.activity.my.FlowerActivity;
import com.torvoro.preschool.activity.my.SkinActivity;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.view.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's summary (and the flower red dot), the background skin. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest extends AppTest {

    /**
     * setup() takes the activity through create, start and resume, and the Me tab is tapped only
     * after settling. The controller, not just the activity, is returned so callers can drive the
     * lifecycle later.
     */
    private static ActivityController<MainActivity> meTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppRunner.settle();
        AppRunner.click(main.get(), R.id.rl_home_me);
        return main;
    }

    /** Back from a screen the Me tab opened: the tab resumes and asks the server again. */
    private static void back(ActivityController<MainActivity> main) {
        // The controller moves only from a resumed activity, as meTab leaves it; each transition
        // is taken in order, as returning from another screen would.
        main.pause().stop().restart().start().resume();
        AppRunner.settle();
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutShowsPlaceholdersAndTheLoginEntry() {
        MainActivity a = meTab().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.my_fragment_need_login).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_fragment_me_login).getVisibility());
        // With no session, the fan count reads "0" rather than staying blank.
        assertEquals("0", text(a, R.id.my_fragment_fans_number));

        // 粉丝 asks to log in first and opens nothing
        AppRunner.click(a, R.id.my_fragment_fans);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        // Only the dialog appears; no activity was started behind it.
        assertNull(shadowOf(a).getNextStartedActivity());

        AppRunner.click(a, R.id.my_fragment_need_login);
        AppRunner.next(a, VerificationCodeLoginActivity.class);
    }

    @Test
    public void loggedInShowsTheServersCountsAndTheFlowerDotUntilLookedAt() throws Exception {
        // Two accounts are logged in; the later one is the session the tab shows, as the account
        // check below confirms.
        User fan = AppRunner.login("13760000001");
        User me = AppRunner.login("13760000002");
        ServerHelper api = ServerHelper.getInstance();
        // The fan account follows me, which makes me's fan count 1.
        api.follow(me.getId(), fan.getSign());
        api.goodsExchange("6", fan.getSign());           // the day's free flower
        // The fan first obtains a flower through the exchange, then sends it to me, giving a
        // flower count of 1 and an unseen flower.
        api.sendFlowers(String.valueOf(me.getId()), fan.getSign());

        ActivityController<MainActivity> main = meTab();
        MainActivity a = main.get();
        assertEquals(me.getNickname(), text(a, R.id.tv_name));
        assertEquals("13760000002", text(a, R.id.tv_account));
        assertEquals("1", text(a, R.id.my_fragment_fans_number));
        assertEquals("1", text(a, R.id.my_fragment_huaduo_number));
        // The dot shows because a flower arrived that has not yet been viewed.
        assertEquals(View.VISIBLE, a.findViewById(R.id.me_fragment_red_ovil).getVisibility());

        AppRunner.click(a, R.id.my_fragment_huaduo);
        AppRunner.next(a, FlowerActivity.class);
        back(main);
        // Opening the flower screen marks the flowers as seen, so the reload on resume hides the
        // dot.
        assertEquals(View.GONE, a.findViewById(R.id.me_fragment_red_ovil).getVisibility());
    }

    @Test
    public void anExpiredSessionLogsOut() throws Exception {
        AppRunner.login("13760000003");
        // The stored token is overwritten with one the server rejects, so the tab's first request
        // fails authorisation.
        CacheSp.setString(AppRunner.context(), "token", "expired");
        ActivityController<MainActivity> main = meTab();
        // The rejected session clears the stored token to an empty string.
        assertEquals("", CacheSp.getString(AppRunner.context(), "token"));
        back(main);
        // With no token left, the next resume shows the logged-out layout.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.my_fragment_need_login).getVisibility());
    }

    @Test
    public void aChosenSkinIsKeptAndShown() {
        ActivityController<MainActivity> main = meTab();
        MainActivity a = main.get();
        AppRunner.click(a, R.id.activity_me_pifu);
        SkinActivity skin = AppRunner.next(a, SkinActivity.class);
        AppRunner.click(skin, R.id.backgroud_2);
        // The two background boxes are exclusive: checking the second unchecks the first.
        assertFalse(((CheckBox) skin.findViewById(R.id.backgroud_1)).isChecked());
        assertTrue(((CheckBox) skin.findViewById(R.id.backgroud_2)).isChecked());
        skin.finish();
        // The skin screen is finished first so that the tab's resume reloads the background from
        // the saved choice.
        back(main);
        ImageView bg = a.findViewById(R.id.rootview_img);
        assertEquals(R.mipmap.blue, shadowOf(bg.getDrawable()).getCreatedFromResId());

        SkinActivity again = AppRunner.launch(SkinActivity.class);
        // A brand-new SkinActivity still checks the second box, so the choice is stored rather
        // than held only in the closed screen.
        assertTrue(((CheckBox) again.findViewById(R.id.backgroud_2)).isChecked());
    }
}
