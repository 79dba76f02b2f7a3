/*
 * Covers points through the UI after earning them on the server. earn logs in, signs in and posts
 * texts, giving 1 + 2 per post; for example, 5 posts give 11. One test walks the daily history
 * back and forth and opens the rules. Others buy frames and flowers through a confirm dialog,
 * checking the score and the button labels. The last wears an exchanged frame from my exchanges.
 * goodsButton and confirm are shared by every test that buys.
 */
package com.torvoro.preschool.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.helper.ServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.torvoro.preschool.AppRunner.click;
import static com.torvoro.preschool.AppRunner.next;
import static com.torvoro.preschool.AppRunner.settle;
import static com.torvoro.preschool.AppRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Points: the daily history, the rules, the exchange mall and my exchanges. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends AppTest {

    /** Logs in and earns points: signing (1) and text posts (2 each). */
    private static String earn(String phone, int posts) throws Exception {
        AppRunner.login(phone);
        // The token that login stored is passed to ServerHelper as the sign.
        String token = CacheSp.getString(AppRunner.context(), "token");
        ServerHelper.getInstance().sign(token);
        for (int i = 0; i < posts; i++) {
            ServerHelper.getInstance().addDiscover("今天学了儿歌" + i, "0", "", new ArrayList<String>(), "", "", token);
        }
        // Returned so that tests can check the server directly.
        return token;
    }

    private static MainActivity meTab() {
        MainActivity main = AppRunner.launch(MainActivity.class);
        click(main, R.id.rl_home_me);
        // Each call launches a new MainActivity and switches it to the Me tab.
        return main;
    }

    /** The grid cell showing the goods name. */
    private static TextView goodsButton(View grid, String name) {
        ViewGroup cells = (ViewGroup) grid;
        for (int i = 0; i < cells.getChildCount(); i++) {
            // A cell matches when its first line is the name. For example, "小花相框\n装扮\n" starts
            // with "小花相框\n", so a name that is only a prefix of another name does not match.
            if (texts(cells.getChildAt(i)).startsWith(name + "\n")) {
                // Returns the cell's button, whose label shows the price, 装扮 or 使用中.
                return (TextView) cells.getChildAt(i).findViewById(R.id.item_avator_fragment_point);
            }
        }
        // Fails with every cell's text so that a missing goods is easy to see.
        throw new AssertionError(name + " not in " + texts(grid));
    }

    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is read from the dialog's standard message view.
        assertEquals("确认兑换吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Today's points by signing and posting, an earlier day empty, next off on today; the rules. */
    @Test
    public void historyByDayAndRules() throws Exception {
        earn("13900550001", 1);
        MainActivity main = meTab();
        click(main, R.id.my_fragment_point);
        MyCalclusActivity points = next(main, MyCalclusActivity.class);
        View list = points.findViewById(R.id.fragment_my_point_listview);
        View nextDay = points.findViewById(R.id.fragment_my_point_xiayiye);
        // The post is listed before the sign-in, the reverse of the order in which earn made them.
        assertTrue(texts(list), texts(list).matches("发布文字内容\n\\+2\n[0-9:]+\n签到\n\\+1\n[0-9:]+\n"));
        // Today is the latest day, so next is disabled.
        assertFalse(nextDay.isEnabled());

        // The day before has no entries, so it shows 暂无数据 and enables next.
        click(points, R.id.fragment_my_point_shangyiye);
        assertEquals("", texts(list));
        assertTrue(texts(points.findViewById(R.id.activity_my_calclus_viewpager)).contains("暂无数据"));
        assertTrue(nextDay.isEnabled());
        click(points, R.id.fragment_my_point_xiayiye);
        assertTrue(texts(list).contains("签到\n+1"));
        assertFalse(nextDay.isEnabled());

        click(points, R.id.activity_my_calclus_getrules);
        // The rules page is the view pager's second child.
        View rules = ((ViewGroup) points.findViewById(R.id.activity_my_calclus_viewpager)).getChildAt(1);
        // Each rule row is its name followed by two values; only the start of the text is checked.
        assertTrue(texts(rules), texts(rules).startsWith("签到\n1-2分\n1-2分\n评论\n1分\n5分\n"));
    }

    /** Exchange a frame after a confirm (the score drops), wear it, it shows on my profile; too dear is refused. */
    @Test
    public void exchangeAndWearAFrame() throws Exception {
        earn("13900550002", 5);
        MainActivity main = meTab();
        click(main, R.id.layout_market);
        CalclusMarketActivity market = next(main, CalclusMarketActivity.class);
        TextView score = (TextView) market.findViewById(R.id.activity_calclus_point);
        View grid = market.findViewById(R.id.fragment_avator_exchange_gridview);
        // 11 = 1 for signing in + 5 posts × 2.
        assertEquals("11", score.getText().toString());
        assertEquals("10积分", goodsButton(grid, "小花相框").getText().toString());

        goodsButton(grid, "小花相框").performClick();
        confirm();
        // The exchange cost 10, so 11 - 10 = 1.
        assertEquals("1", score.getText().toString());
        // Once owned, the button shows 装扮 instead of the price.
        assertEquals("装扮", goodsButton(grid, "小花相框").getText().toString());

        goodsButton(grid, "金色相框").performClick();
        confirm();
        // Confirming goods that cost more than the score toasts 积分不足 and leaves the score at 1.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
        assertEquals("1", score.getText().toString());

        // Tapping an owned frame wears it without a confirm.
        goodsButton(grid, "小花相框").performClick();
        settle();
        assertEquals("使用中", goodsButton(grid, "小花相框").getText().toString());
        // A newly launched Me tab shows the worn frame.
        assertEquals(View.VISIBLE, meTab().findViewById(R.id.biankuang).getVisibility());
    }

    /** Today's flower is free, then it costs points; without enough the server's refusal shows. */
    @Test
    public void exchangeFlowers() throws Exception {
        // With no posts, the score is 1 from signing in.
        String token = earn("13900550003", 0);
        MainActivity main = meTab();
        click(main, R.id.layout_market);
        CalclusMarketActivity market = next(main, CalclusMarketActivity.class);
        click(market, R.id.activity_calclus_flower);
        TextView button = (TextView) market.findViewById(R.id.flower_fragment_duihuan);
        TextView price = (TextView) market.findViewById(R.id.flower_fragment_num);
        // The day's first flower is free: the button says 领取 and the price is 0.
        assertEquals("领取", button.getText().toString());
        assertEquals("0", price.getText().toString());

        button.performClick();
        settle();
        confirm();
        // After the free flower, the button becomes 兑换 and the price 5.
        assertEquals("兑换", button.getText().toString());
        assertEquals("5", price.getText().toString());
        // The server now counts one flower.
        assertEquals(1, ServerHelper.getInstance().getMyFlower(token).getData().get(0).getAsJsonObject().get("flower").getAsInt());

        button.performClick();
        settle();
        confirm();
        // A score of 1 is less than the price of 5, so the exchange is refused.
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
    }

    /** My exchanges list what I exchanged; wearing one from there. */
    @Test
    public void myExchangesWearAnItem() throws Exception {
        String token = earn("13900550004", 5);
        // The exchange is made straight on the server; 200 is the success code checked.
        assertEquals(200, ServerHelper.getInstance().goodsExchange("1", token).getCode());
        MainActivity main = meTab();
        click(main, R.id.layout_market);
        CalclusMarketActivity market = next(main, CalclusMarketActivity.class);
        assertEquals("我的兑换", market.getTopCtrlBar().getTv_rText().getText().toString());
        // The right end of the top bar opens my exchanges.
        click(market, R.id.layout_rBar);
        MyExchangeActivity mine = next(market, MyExchangeActivity.class);
        View grid = mine.findViewById(R.id.fragment_avator_exchange_gridview);
        // Only the exchanged frame is listed, labelled 装扮.
        assertEquals("小花相框\n装扮\n", texts(grid));

        goodsButton(grid, "小花相框").performClick();
        settle();
        // Wearing it from this list changes its label to 使用中.
        assertEquals("小花相框\n使用中\n", texts(grid));
    }
}
