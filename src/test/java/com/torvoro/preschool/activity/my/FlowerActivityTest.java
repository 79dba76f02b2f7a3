package com.torvoro.preschool.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My flowers: the totals and rows, and a flower sent back. */
@RunWith(RobolectricTestRunner.class)
public class FlowerActivityTest extends AppTest {

    /**
     * Returns the text of a TextView on the flower screen, looked up by id.
     */
    private static String text(FlowerActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aReceivedFlowerIsSentBack() throws Exception {
        ServerHelper api = ServerHelper.getInstance();
        User me = AppRunner.login("13760000502");
        User giver = AppRunner.login("13760000501");
        // The giver must hold a flower before sending one.
        api.goodsExchange("6", giver.getSign());
        api.sendFlowers(String.valueOf(me.getId()), giver.getSign());
        // Logging in the giver took over the session, so this makes me current again before my own
        // exchange and before the screen opens.
        AppRunner.login("13760000502");
        api.goodsExchange("6", me.getSign());                     // one of my own to give back

        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.rl_home_me);
        AppRunner.click(main, R.id.my_fragment_huaduo);
        FlowerActivity flowers = AppRunner.next(main, FlowerActivity.class);
        // The held count of 2 is the one flower received plus the one exchanged, matching the get
        // and exchange counters below.
        assertEquals("2", text(flowers, R.id.flower_activity_hua_number));
        assertEquals("1", text(flowers, R.id.flower_activity_hua_get));
        assertEquals("0", text(flowers, R.id.flower_activity_hua_send));
        assertEquals("1", text(flowers, R.id.flower_activity_hua_exchange));
        // Rows are matched against the list's joined texts, with each line ending in a newline.
        assertTrue(AppRunner.texts(flowers.findViewById(R.id.pull_to_refresh_listview_with_loading))
                .contains("用户0501\n送您一朵花\n"));

        // Tapping 回赠 on a row asks for confirmation instead of sending at once.
        AppRunner.clickText(flowers.findViewById(R.id.pull_to_refresh_listview_with_loading), "回赠");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认回赠对方一朵花吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertEquals("回赠成功", ShadowToast.getTextOfLatestToast());
        // One flower sent back drops the held count from 2 to 1 and raises the sent count from 0
        // to 1, on the screen already open.
        assertEquals("1", text(flowers, R.id.flower_activity_hua_number));
        assertEquals("1", text(flowers, R.id.flower_activity_hua_send));
        assertTrue(AppRunner.texts(flowers.findViewById(R.id.pull_to_refresh_listview_with_loading))
                .contains("赠送\n用户0501\n一朵花\n"));
        // The giver's server record now shows the returned flower.
        assertEquals("1", FeedBackAnalyzeHelper.getInstance().getUser(api.initMyInfo(giver.getSign())).getFlower());

        AppRunner.clickText(flowers.findViewById(R.id.pull_to_refresh_listview_with_loading), "用户0501");
        PersonActivity person = AppRunner.next(flowers, PersonActivity.class);
        // Tapping the giver's name opens their person page with their id.
        assertEquals(giver.getId(), person.getIntent().getIntExtra("userId", 0));
    }
}
