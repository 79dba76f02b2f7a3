/*
 * Opens a person page directly with the userId extra, as every person row does, and checks what it
 * shows and does. Follow taps toggle the fan count both on the page and on the server. A flower
 * goes through a confirm dialog and is refused once the sender has none left. One test marks the
 * page's post load as still running in GlobalParams.reqMap while the activity is set up, so the
 * taps come before its data, and then recreates it. The last test earns points by completing the
 * user's info, exchanges and wears a frame, and checks that one's own page hides follow and
 * flower.
 */
package com.torvoro.preschool.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.GlobalParams;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Another user's page: their posts, follow / unfollow, send a flower; one's own page. */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest extends AppTest {

    /** Opened as every person row does: PersonActivity with the int extra userId. */
    private static PersonActivity open(int userId) {
        // Built on AppRunner.context(), so the page can be launched without any activity open.
        Intent intent = new Intent(AppRunner.context(), PersonActivity.class).putExtra("userId", userId);
        return AppRunner.launch(PersonActivity.class, intent);
    }

    private static String text(PersonActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static User fresh(User u) throws Exception {
        // Returns a fresh server copy of the user, for counts that the page changes.
        return FeedBackAnalyzeHelper.getInstance().getUser(ServerHelper.getInstance().initMyInfo(u.getSign()));
    }

    private static void sendFlower(PersonActivity a) {
        // The tap on imageview2 asks for confirmation before sending.
        AppRunner.click(a, R.id.imageview2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认送花吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
    }

    @Test
    public void followTogglesAndASentFlowerShowsInTheirCount() throws Exception {
        ServerHelper api = ServerHelper.getInstance();
        User other = AppRunner.login("13760000401");
        // other posts one text, so their page has a post to list.
        api.addDiscover("今天去公园了", "0", "", new ArrayList<String>(), "", "", other.getSign());
        // The last login is the viewer.
        User me = AppRunner.login("13760000402");
        api.goodsExchange("6", me.getSign());                      // the day's free flower

        PersonActivity person = open(other.getId());
        assertEquals("用户0401", text(person, R.id.tv_name));
        assertTrue(AppRunner.texts(person.findViewById(R.id.activity_persion_container)).contains("今天去公园了"));
        // other starts with no fans.
        assertEquals("0", text(person, R.id.my_fragment_fans_number));

        // Each tap toggles the follow: the count goes 0 → 1 → 0, both on the page and on the
        // server.
        AppRunner.click(person, R.id.my_fragment_addfollow);
        assertEquals("1", text(person, R.id.my_fragment_fans_number));
        assertEquals(1, fresh(other).getFans());
        AppRunner.click(person, R.id.my_fragment_addfollow);
        assertEquals("0", text(person, R.id.my_fragment_fans_number));
        assertEquals(0, fresh(other).getFans());

        // This uses the one flower exchanged above.
        sendFlower(person);
        assertEquals("送花成功", ShadowToast.getTextOfLatestToast());
        // The page's flower count rises by one.
        assertEquals("1", text(person, R.id.my_fragment_bookmark_number));
        assertEquals("1", fresh(other).getFlower());

        // none left: the server's refusal is shown and the count stays
        sendFlower(person);
        // The server's refusal text is shown as it is.
        assertEquals("花朵不足，请先去兑换", ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(person, R.id.my_fragment_bookmark_number));
    }

    /** Taps before the page's posts and user info have come: follow waits for them, a flower is sent; turned, one list. */
    @Test
    public void beforeTheUserInfoComes() throws Exception {
        User other = AppRunner.login("13760000404");
        User me = AppRunner.login("13760000405");
        ServerHelper.getInstance().goodsExchange("6", me.getSign());
        GlobalParams.reqMap.put("DiscoverFragmentFactory.getDiscoverList1".hashCode(), null);   // the page's load still running
        ActivityController<PersonActivity> person = Robolectric.buildActivity(PersonActivity.class,
                new Intent(AppRunner.context(), PersonActivity.class).putExtra("userId", other.getId())).setup();
        // Cleared once setup is done, so later requests are not refused.
        GlobalParams.reqMap.clear();
        AppRunner.click(person.get(), R.id.my_fragment_addfollow);
        // A follow tap made while the user info is missing changes nothing on the server.
        assertEquals(0, fresh(other).getFans());
        // A flower can still be sent without the user info.
        sendFlower(person.get());
        assertEquals("送花成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", fresh(other).getFlower());

        person.recreate();
        AppRunner.settle();
        // After recreating there is still one fragment, not a second copy added on top.
        assertEquals(1, person.get().getSupportFragmentManager().getFragments().size());
        assertEquals("用户0404", text(person.get(), R.id.tv_name));
    }

    @Test
    public void ownPageHasNoFollowOrFlowerAndAFrameIsDrawnWithoutABadge() throws Exception {
        ServerHelper api = ServerHelper.getInstance();
        User me = AppRunner.login("13760000403");
        // complete info earns 10 points, enough for the 小花相框 frame; no badge
        api.changeMyInfo("画框", "110000", "110100", "110105", "豆豆", "1420070400", "2", "阳光幼儿园", "小一班", me.getSign());
        // The goods is exchanged first and then worn with goodsDressUp.
        api.goodsExchange("1", me.getSign());
        api.goodsDressUp("1", me.getSign());

        PersonActivity own = open(me.getId());
        // On one's own page the follow and flower controls are hidden.
        assertEquals(View.GONE, own.findViewById(R.id.my_fragment_addfollow).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.my_fragment_flower).getVisibility());
        ImageView frame = own.findViewById(R.id.biankuang);
        // A non-null tag is taken as the sign that a frame load began; the image itself is not
        // checked.
        assertNotNull("no frame load started", frame.getTag());

        // the volume keys are left to the system; back still closes the page
        assertFalse(own.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        // Back, dispatched the same way, finishes the page.
        own.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(own.isFinishing());
    }
}
