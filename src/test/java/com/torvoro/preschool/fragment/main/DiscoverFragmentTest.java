/*
 * Robolectric tests of the Discover tab and its three pages: the public feed, the circle feed and
 * the followed-author feed. Each test first builds server state through the shared ServerHelper,
 * publishing, following or joining as the users it logs in. It then logs in the viewing user and
 * opens a fresh MainActivity on its Discover tab. The helpers below find the tab, its child pages,
 * list rows by adapter position and the shared audio player, and every click settles the main
 * looper before returning. Server state is read back by paging through the public feed as a given
 * viewer.
 */
package com.torvoro.preschool.fragment.main;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lx.commlib.utils.CacheSp;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.activity.discover.ReportActivity;
import com.torvoro.preschool.entity.EventBusObject;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.entity.Share;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.fragment.discover.DiscoverFragmentFactory0;
import com.torvoro.preschool.fragment.discover.DiscoverFragmentFactory1;
import com.torvoro.preschool.fragment.discover.DiscoverFragmentFactory2;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.service.MusicPlayService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Discover tab: feeds, circle feed, and what a user does on a post. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class DiscoverFragmentTest extends AppTest {
    /**
     * One client for setup and read-back; each call names its user by passing that user's sign.
     */
    private static final ServerHelper API = ServerHelper.getInstance();

    // Page 0 lists the newest public posts; page 2 (关注) pages through the followed author's posts.
    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void publicAndFollowFeedsPageBothWays() throws Exception {
        User author = AppRunner.login("13900001510");
        // Twelve posts split into a page of ten and a page of two, which the counts below rely on.
        for (int i = 1; i <= 12; i++) {
            publish(author, "关注的帖子" + i);
        }
        User me = AppRunner.login("13900001511");
        API.follow(author.getId(), me.getSign());
        DiscoverFragment discover = openDiscover();

        DiscoverFragmentFactory0 pub = page(discover, DiscoverFragmentFactory0.class);
        assertEquals(10, pub.adapter1.getCount());
        // Newest first: the last post published heads page one.
        assertEquals("关注的帖子12", item(pub.adapter1, 0).getContent());
        // pull with true loads the next page and pull with false reloads from the top, as the
        // counts on the follow page show.
        AppRunner.pull(pull(pub), true);
        pub.onRefresh();                                           // a refresh starts again from page 1
        AppRunner.settle();
        // The count is back to ten after the direct onRefresh, not twelve, so the refresh replaced
        // the list.
        assertEquals(10, pub.adapter1.getCount());
        AppRunner.pull(pull(pub), true);

        click(discover, R.id.fragment_tweets_rad2);
        DiscoverFragmentFactory2 follow = page(discover, DiscoverFragmentFactory2.class);
        assertEquals(10, follow.adapter1.getCount());
        AppRunner.pull(pull(follow), true);
        // Page two adds the remaining two posts, and the oldest one, 关注的帖子1, ends the list at
        // index 11.
        assertEquals(12, follow.adapter1.getCount());
        assertEquals("关注的帖子1", item(follow.adapter1, 11).getContent());
        AppRunner.pull(pull(follow), true);
        // No third page exists: the toast says so and the count stays at 12.
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
        assertEquals(12, follow.adapter1.getCount());
        AppRunner.pull(pull(follow), false);
        // Pulling down drops back to page one's ten rows.
        assertEquals(10, follow.adapter1.getCount());

        ListView list = list(follow);
        View toTop = follow.getView().findViewById(R.id.fragment_discover_camre_fragment);
        list.setSelection(8);
        // Lets the scroll from setSelection settle before the button's visibility is read.
        AppRunner.later(100);
        assertEquals(View.VISIBLE, toTop.getVisibility());
        toTop.performClick();
        // The button smooth-scrolls the list back to position 0.
        assertEquals(0, shadowOf(list).getSmoothScrolledPosition());

        // Opened again while this window's feeds stand at page 2: the new window's feeds start from page 1.
        AppRunner.pull(pull(follow), true);
        discover = openDiscover();
        assertEquals(10, page(discover, DiscoverFragmentFactory0.class).adapter1.getCount());
        click(discover, R.id.fragment_tweets_rad2);
        assertEquals(10, page(discover, DiscoverFragmentFactory2.class).adapter1.getCount());
    }

    // The circle page shows my first circle; picking another in the drop-down loads it from page 1.
    @Test
    public void circleFeedSwitchesCircle() throws Exception {
        User leader = AppRunner.login("13900001520");
        // The school circle comes first and the class circle 一班 second, as the indexes below take
        // them.
        List<Group> circles = leaderCircles(leader, "一班");
        Group school = circles.get(0);
        Group classOne = circles.get(1);
        // Eleven posts leave a single post on page two, so a successful page-two load shows 11.
        for (int i = 1; i <= 11; i++) {
            publish(leader, "园所" + i, school);
        }
        publish(leader, "一班的帖子", classOne);
        User me = AppRunner.login("13900001521");
        API.join(school.getCode(), me.getSign());
        API.join(classOne.getCode(), me.getSign());
        DiscoverFragment discover = openDiscover();

        click(discover, R.id.fragment_tweets_rad1);
        DiscoverFragmentFactory1 circle = page(discover, DiscoverFragmentFactory1.class);
        assertEquals(10, circle.adapter1.getCount());
        assertEquals("园所11", item(circle.adapter1, 0).getContent());
        CacheSp.setString(AppRunner.context(), "token", "过期");   // the session lapses: page 2 fails
        AppRunner.pull(pull(circle), true);
        CacheSp.setString(AppRunner.context(), "token", me.getSign());
        AppRunner.pull(pull(circle), true);                       // and is asked for again
        // 11 means the retry asked for page two again; had the failure moved the page number on,
        // the retry would have asked for page three and stayed at 10.
        assertEquals(11, circle.adapter1.getCount());
        click(discover, R.id.fragment_tweets_rad0);               // away and back: reloaded from page 1
        click(discover, R.id.fragment_tweets_rad1);
        assertEquals(10, circle.adapter1.getCount());

        // Tapping the circle tab that is already checked opens the circle drop-down instead of
        // switching pages.
        click(discover, R.id.fragment_tweets_rad1);
        PopupWindow dropDown = popup();
        assertTrue(dropDown.isShowing());
        AdapterView<?> grid = dropDown.getContentView().findViewById(R.id.dialog_select_groups_listview);
        assertTrue(AppRunner.texts(grid).contains("一班"));
        // Position 1 is 一班, the second of my circles.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AppRunner.settle();
        assertFalse(dropDown.isShowing());
        // The tab's own label becomes the picked circle's name.
        assertEquals("一班", ((TextView) discover.getView().findViewById(R.id.fragment_tweets_rad1)).getText().toString());
        // The new circle loads from page one: its single post replaces the school feed.
        assertEquals(1, circle.adapter1.getCount());
        assertEquals("一班的帖子", item(circle.adapter1, 0).getContent());

        // I leave that circle (GroupDetailsActivity posts event 2 after 退出): the page falls back to my other one
        API.logoutCommunity(String.valueOf(classOne.getId()), me.getSign());
        EventBus.getDefault().post(new EventBusObject(2));
        View loading = circle.getView().findViewById(R.id.layout_loading);
        View netError = circle.getView().findViewById(R.id.layout_netError);
        // The looper is idled one step at a time, for up to 15 seconds of wall time, so the loop
        // stops exactly when the loading panel appears; a full settle would run past that moment.
        long end = System.currentTimeMillis() + 15000;
        while (loading.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The error panel must be hidden while the feed loads, not only after it has loaded.
        assertEquals("the error panel while the circle's feed loads", View.GONE, netError.getVisibility());
        AppRunner.settle();
        // The page fell back to the school circle, whose newest post is 园所11.
        assertEquals("园所11", item(circle.adapter1, 0).getContent());
        assertEquals(View.GONE, netError.getVisibility());

        // page 2 fails again; a second window's circle page loads meanwhile; this one's retry still asks for page 2
        CacheSp.setString(AppRunner.context(), "token", "过期");
        AppRunner.pull(pull(circle), true);
        CacheSp.setString(AppRunner.context(), "token", me.getSign());
        openDiscover();
        // The retry button belongs to this window's circle page. 11 is its ten rows plus page
        // two's single post, so the retry used this page's own page number despite the other
        // window's load.
        click(circle, R.id.btn_tryAgain);
        assertEquals(11, circle.adapter1.getCount());
    }

    // With no circle the page asks for a code; an empty code is refused, a good one joins and loads.
    @Test
    public void joinCircleByCode() throws Exception {
        User leader = AppRunner.login("13900001530");
        // With no class names, the leader has only the school circle.
        Group school = leaderCircles(leader).get(0);
        publish(leader, "欢迎新家长", school);
        User me = AppRunner.login("13900001531");
        DiscoverFragment discover = openDiscover();
        click(discover, R.id.fragment_tweets_rad1);
        DiscoverFragmentFactory1 circle = page(discover, DiscoverFragmentFactory1.class);
        View root = circle.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_need_join_group).getVisibility());

        click(root, R.id.activity_join_group_submit);
        assertEquals("请输入认证码！", ShadowToast.getTextOfLatestToast());
        ((EditText) root.findViewById(R.id.activity_join_group_number)).setText(school.getCode());
        click(root, R.id.activity_join_group_submit);

        assertEquals("恭喜，加入成功", ShadowToast.getTextOfLatestToast());
        // The server now lists exactly one circle for me, the one joined by code.
        assertEquals(1, circlesOf(me).size());
        assertEquals(View.GONE, root.findViewById(R.id.layout_need_join_group).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_netError).getVisibility());
        // The feed loaded straight after joining and shows the leader's post.
        assertEquals("欢迎新家长", item(circle.adapter1, 0).getContent());
    }

    // 收藏 and 赞 toggle on the row and on the server.
    @Test
    public void bookmarkAndThumbsUpToggle() throws Exception {
        User author = AppRunner.login("13900001540");
        // The post's id lets the server copy be found again below.
        int id = publish(author, "可以收藏的帖子");
        User me = AppRunner.login("13900001541");
        DiscoverFragmentFactory0 pub = page(openDiscover(), DiscoverFragmentFactory0.class);

        click(row(pub, 0), R.id.item_discover_fragment_bookmark);
        click(row(pub, 0), R.id.item_discover_fragment_like);
        // Each counter on the row goes from 0 to 1 on its own tap.
        assertEquals("1", text(row(pub, 0), R.id.item_discover_fragment_bookmark_tv));
        assertEquals("1", text(row(pub, 0), R.id.item_discover_fragment_like_tv));
        JsonObject post = serverPost(me, id);
        // On the server, is_like tracks 收藏 and is_good tracks 赞: undoing the bookmark below clears
        // is_like and leaves is_good at 1.
        assertEquals(1, post.get("is_like").getAsInt());
        assertEquals(1, post.get("is_good").getAsInt());

        click(row(pub, 0), R.id.item_discover_fragment_bookmark);
        assertEquals("0", text(row(pub, 0), R.id.item_discover_fragment_bookmark_tv));
        assertEquals(0, serverPost(me, id).get("is_like").getAsInt());
        assertEquals(1, serverPost(me, id).get("is_good").getAsInt());
    }

    // A comment and a reply to a comment land under their own post (the reply here on the second row).
    @Test
    public void commentAndReplyLandUnderTheirPost() throws Exception {
        User author = AppRunner.login("13900001550");
        // Published oldest first, so 第一条 is row 0 and 第二条, which carries the author's comment, is
        // row 1.
        int older = publish(author, "第二条");
        int newer = publish(author, "第一条");
        // Reply id 0 makes this a plain comment, not a reply.
        API.addDiscoverComment("写得好", String.valueOf(older), "0", author.getSign());
        User me = AppRunner.login("13900001551");
        DiscoverFragmentFactory0 pub = page(openDiscover(), DiscoverFragmentFactory0.class);

        click(row(pub, 0), R.id.item_discover_fragment_comment);
        submitComment("沙发");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取"));
        // The new comment shows in row 0's own comment list.
        assertTrue(AppRunner.texts(row(pub, 0)).contains("沙发"));

        ListView comments = row(pub, 1).findViewById(R.id.item_discover_fragment_listview);
        // Tapping the author's comment on row 1 opens the input as a reply to that comment.
        comments.performItemClick(comments.getChildAt(0), 0, 0);
        AppRunner.settle();
        submitComment("谢谢分享");
        assertTrue(AppRunner.texts(row(pub, 1)).contains("谢谢分享"));
        // The reply lands on row 1 and not on the row commented on before.
        assertFalse(AppRunner.texts(row(pub, 0)).contains("谢谢分享"));

        List<Share.Comment> first = serverComments(me, newer);
        List<Share.Comment> second = serverComments(me, older);
        assertEquals(1, first.size());
        assertEquals("沙发", first.get(0).getContent());
        assertEquals(0, first.get(0).getReply_id());
        assertEquals(2, second.size());
        assertEquals("谢谢分享", second.get(1).getContent());
        // The reply is stored second under the older post, and its reply_id is the id of the
        // author whose comment was answered.
        assertEquals(author.getId(), second.get(1).getReply_id());
    }

    // An empty comment is refused by the popup's own check and nothing is sent.
    @Test
    public void emptyCommentIsRefused() throws Exception {
        User author = AppRunner.login("13900001555");
        int id = publish(author, "没人评论");
        User me = AppRunner.login("13900001556");
        DiscoverFragmentFactory0 pub = page(openDiscover(), DiscoverFragmentFactory0.class);
        click(row(pub, 0), R.id.item_discover_fragment_comment);
        // An empty string goes through the same popup and send button as a real comment.
        submitComment("");
        assertEquals("请输入评论内容！", ShadowToast.getTextOfLatestToast());
        // Nothing reached the server: the post still has no comments.
        assertEquals(0, serverComments(me, id).size());
    }

    // I delete my post after confirming; it leaves the feed and the server.
    @Test
    public void deleteMyPost() throws Exception {
        User me = AppRunner.login("13900001560");
        int id = publish(me, "要删除的帖子");
        DiscoverFragmentFactory0 pub = page(openDiscover(), DiscoverFragmentFactory0.class);
        int before = pub.adapter1.getCount();

        click(row(pub, 0), R.id.diandiandian);
        // On my own post the more menu hides 举报.
        assertEquals(View.GONE, row(pub, 0).findViewById(R.id.item_discover_fragment_jubao).getVisibility());
        click(row(pub, 0), R.id.item_discover_fragment_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog's OK button carries the need_login_login id.
        click(confirm.findViewById(R.id.need_login_login));

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before - 1, pub.adapter1.getCount());
        assertTrue(pub.adapter1.getCount() == 0 || item(pub.adapter1, 0).getId() != id);
        // Deleting again gets 404, which shows the post is gone from the server.
        assertEquals(404, API.delDiscover(id, me.getSign()).getCode());
    }

    // In the circle feed a circle leader (role 1) may delete a member's post.
    @Test
    public void circleLeaderDeletesMembersPost() throws Exception {
        User leader = AppRunner.login("13900001565");
        Group school = leaderCircles(leader).get(0);
        User member = AppRunner.login("13900001566");
        API.join(school.getCode(), member.getSign());
        int id = publish(member, "家长的帖子", school);
        // Logging the leader in again makes the app act as the leader, not as the member who
        // posted last.
        AppRunner.login("13900001565");
        DiscoverFragment discover = openDiscover();
        click(discover, R.id.fragment_tweets_rad1);
        DiscoverFragmentFactory1 circle = page(discover, DiscoverFragmentFactory1.class);

        click(row(circle, 0), R.id.diandiandian);
        click(row(circle, 0), R.id.item_discover_fragment_delete);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.need_login_login));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The member's post was the only one in the circle, so the list is now empty.
        assertEquals(0, circle.adapter1.getCount());
        assertEquals(404, API.delDiscover(id, member.getSign()).getCode());
    }

    // 举报 opens the report screen; a missing reason or category is refused, a full report is stored.
    @Test
    public void reportNeedsReasonAndCategory() throws Exception {
        User author = AppRunner.login("13900001570");
        int id = publish(author, "可疑的帖子");
        AppRunner.login("13900001571");
        DiscoverFragmentFactory0 pub = page(openDiscover(), DiscoverFragmentFactory0.class);
        click(row(pub, 0), R.id.diandiandian);
        // On someone else's post the share-and-delete group is hidden.
        assertEquals(View.GONE, row(pub, 0).findViewById(R.id.item_discover_fragment_share_and_delete).getVisibility());
        click(row(pub, 0), R.id.item_discover_fragment_jubao);
        ReportActivity report = AppRunner.next(pub.getActivity(), ReportActivity.class);
        // The report screen names the author of the reported post.
        assertTrue(AppRunner.texts(report.getWindow().getDecorView()).contains(author.getNickname()));

        AppRunner.click(report, R.id.activity_report_submit);
        assertEquals("请输入举报理由", ShadowToast.getTextOfLatestToast());
        ((EditText) report.findViewById(R.id.activity_repot_resion)).setText("广告");
        AppRunner.click(report, R.id.activity_report_submit);
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
        // Neither refused submit stored a report for this post.
        assertFalse(AppRunner.server().reports().contains("\"post_id\":" + id + ","));
        AppRunner.click(report, R.id.activity_report2);
        AppRunner.click(report, R.id.activity_report5);
        AppRunner.click(report, R.id.activity_report_submit);

        assertEquals("举报成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        // The two chosen types are stored as one comma-joined string next to the reason.
        assertTrue(AppRunner.server().reports().contains("\"post_id\":" + id + ",\"content\":\"广告\",\"type\":\"敏感信息,广告骚扰\""));
    }

    // One post's audio plays at a time through the shared player; leaving the page (event 4) pauses it.
    @Test
    public void playOneAudioAtATime() throws Exception {
        User author = AppRunner.login("13900001580");
        // a.mp3 is published first and so sits in row 1, under the newer b.mp3; first and second
        // name the URLs, not the rows.
        String first = audioPost(author, "a.mp3");
        String second = audioPost(author, "b.mp3");
        AppRunner.login("13900001581");
        DiscoverFragment discover = openDiscover();
        DiscoverFragmentFactory0 pub = page(discover, DiscoverFragmentFactory0.class);
        // The server length 75, in seconds as audioPost sends it, shows as 01:15.
        assertEquals("01:15", text(row(pub, 0), R.id.activity_publish_vedio_druation));

        click(row(pub, 1), R.id.activity_publish_vedio_play);
        assertTrue(item(pub.adapter1, 1).isPlaying());
        // The playing row's button shows list_zanting; rows that are not playing show list_ting.
        assertEquals(R.mipmap.list_zanting, icon(row(pub, 1)));
        assertTrue(player().isPlaying());
        // The shared player now holds row 1's file, a.mp3.
        assertEquals(DataSource.toDataSource(first), shadowOf(player()).getDataSource());
        click(row(pub, 0), R.id.activity_publish_vedio_play);
        // Starting row 0 stops row 1, so only one post plays through the one shared player.
        assertFalse(item(pub.adapter1, 1).isPlaying());
        assertTrue(item(pub.adapter1, 0).isPlaying());
        assertEquals(R.mipmap.list_ting, icon(row(pub, 1)));
        assertEquals(DataSource.toDataSource(second), shadowOf(player()).getDataSource());

        click(discover, R.id.fragment_tweets_rad2);
        // Switching to the follow page pauses the player and resets row 0's flag and icon.
        assertFalse(player().isPlaying());
        assertFalse(item(pub.adapter1, 0).isPlaying());
        assertEquals(R.mipmap.list_ting, icon(row(pub, 0)));
    }

    // An audio length the server does not know (0) is measured by a player that is then released; a file
    // the player cannot read still leaves that row's buttons acting on its own post.
    @Test
    public void audioOfUnknownLength() throws Exception {
        User author = AppRunner.login("13900001585");
        String url = AppRunner.server().ossEndpoint() + "/app/recorders/" + author.getId() + "/d.mp3";
        // Media info is registered for this URL only; the .gone URL below has none, so the player
        // cannot read it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(75000, 0));
        // Length 0 makes the app measure this file itself.
        API.addDiscover("量得出", "0", "", new ArrayList<String>(), url, "0", author.getSign());
        ServerFeedBack unread = API.addDiscover("读不出", "0", "", new ArrayList<String>(), url + ".gone", "0", author.getSign());
        User me = AppRunner.login("13900001586");
        final List<MediaPlayer> made = new ArrayList<>();
        // Records every MediaPlayer created from here on, including short-lived ones used for
        // measuring.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
        DiscoverFragmentFactory0 pub = page(openDiscover(), DiscoverFragmentFactory0.class);

        // Row 1 is 量得出: its measured 75000 ms show as 01:15.
        assertEquals("01:15", text(row(pub, 1), R.id.activity_publish_vedio_druation));
        MediaPlayer shared = player();
        for (MediaPlayer p : new ArrayList<>(made)) {
            // Every player other than the service's shared one has reached END, so the measuring
            // players were released.
            assertTrue(p == shared || shadowOf(p).getState() == ShadowMediaPlayer.State.END);
        }
        click(row(pub, 0), R.id.item_discover_fragment_bookmark);
        // The bookmark on row 0, the unreadable post, lands on that post's own id on the server.
        assertEquals(1, serverPost(me, unread.getData().get(0).getAsJsonObject().get("id").getAsInt()).get("is_like").getAsInt());
    }

    // 分享 on my audio post offers WeChat chat or Moments. This machine has no WeChat, so the served SDK
    // says it is missing; behind an IWXAPI that answers as an installed WeChat, the app hands over a request
    // for the post that passes the SDK's own argument check.
    @Test
    public void shareAudioPostToWeChat() throws Exception {
        User me = AppRunner.login("13900001590");
        audioPost(me, "c.mp3");
        DiscoverFragmentFactory0 pub = page(openDiscover(), DiscoverFragmentFactory0.class);
        int id = item(pub.adapter1, 0).getId();
        click(row(pub, 0), R.id.diandiandian);
        click(row(pub, 0), R.id.item_discover_fragment_share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.share_way_wx));
        // The real SDK finds no installed app here, so the share stops at this toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        final List<BaseReq> sent = new ArrayList<>();
        // The private api field is swapped for a proxy that records sendReq calls. Methods
        // returning boolean answer true, so the app takes it as installed; all other methods
        // return null.
        Field api = DiscoverFragmentFactory0.class.getDeclaredField("api");
        api.setAccessible(true);
        api.set(pub, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        click(row(pub, 0), R.id.diandiandian);
        click(row(pub, 0), R.id.item_discover_fragment_share);
        // share_way_friends picks the Moments scene, checked below as WXSceneTimeline.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.share_way_friends));

        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertTrue(req.checkArgs());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        // The web page link carries the post id read from row 0 before sharing.
        assertEquals("http://share.example/share?id=" + id, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // The description is the post's text, and a thumbnail is attached.
        assertEquals("我的录音c.mp3", req.message.description);
        assertTrue(req.message.thumbData.length > 0);
    }

    /**
     * Registers a 75000 ms length for the URL with the shadow player and publishes a public post
     * with length 75. It fails with the server's message on any code but 200, and returns the URL
     * so tests can match the player's data source.
     */
    private static String audioPost(User user, String name) throws Exception {
        String url = AppRunner.server().ossEndpoint() + "/app/recorders/" + user.getId() + "/" + name;
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(75000, 0));
        ServerFeedBack back = API.addDiscover("我的录音" + name, "0", "", new ArrayList<String>(), url, "75", user.getSign());
        assertEquals(back.getMsg(), 200, back.getCode());
        return url;
    }

    /**
     * Reads the private mediaPlayer of the MusicPlayService instance held by MyApplication, the
     * player that all rows share.
     */
    private static MediaPlayer player() throws Exception {
        Field f = MusicPlayService.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(MyApplication.getmService());
    }

    /**
     * Gives the resource id that the play button's current drawable was created from, so icons are
     * compared by id.
     */
    private static int icon(View row) {
        ImageView play = row.findViewById(R.id.activity_publish_vedio_play);
        return shadowOf(play.getDrawable()).getCreatedFromResId();
    }

    /**
     * Expects the comment popup to be open already, fills its input and taps send; the click
     * settles.
     */
    private static void submitComment(String text) {
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.popup_comment_input_edit)).setText(text);
        click(popup.getContentView(), R.id.popup_comment_input_send);
    }

    // ---- app navigation ----

    public static PopupWindow popup() {
        // The latest popup window shown anywhere in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static DiscoverFragment openDiscover() {
        // Each call launches a new MainActivity, so its Discover tab and pages are fresh
        // instances.
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.rl_home_find);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoverFragment) {
                return (DiscoverFragment) f;
            }
        }
        // Fails the test if the tap did not attach a DiscoverFragment.
        throw new AssertionError("no discover tab");
    }

    public static <T extends Fragment> T page(DiscoverFragment discover, Class<T> cls) {
        // Pages are child fragments of DiscoverFragment; the first one of the given class is
        // returned.
        for (Fragment f : discover.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    static PullToRefreshListView pull(Fragment page) {
        // The pull-to-refresh wrapper of the page's list; its refreshable view is the ListView
        // itself.
        return (PullToRefreshListView) page.getView().findViewById(R.id.pull_to_refresh_listview_with_loading);
    }

    static ListView list(Fragment page) {
        return pull(page).getRefreshableView();
    }

    /** The shown row of the given post position (the list is laid out on a tall screen). */
    static View row(Fragment page, int position) {
        // Lets pending work run first, so the list's children match the adapter.
        AppRunner.later(20);
        ListView list = list(page);
        // Turns an adapter position into a child index: header rows come before posts, and
        // children start at the first visible position. For position 0, with one header and
        // nothing scrolled, that is child 1.
        View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " not shown", row);
        return row;
    }

    public static Share.Data item(android.widget.Adapter adapter, int position) {
        // Adapter items are Share.Data; any other type throws ClassCastException.
        return (Share.Data) adapter.getItem(position);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(Fragment fragment, int id) {
        click(fragment.getView(), id);
    }

    public static void click(View root, int id) {
        click(root.findViewById(id));
    }

    /**
     * Every click chain ends here, settling the main looper so the click's work is done before the
     * test reads state.
     */
    public static void click(View view) {
        assertNotNull(view);
        view.performClick();
        AppRunner.settle();
    }

    // ---- server-side setup and read-back (other users act through the same API the app calls) ----

    public static int publish(User user, String content) throws Exception {
        return publish(user, content, null);
    }

    public static int publish(User user, String content, Group circle) throws Exception {
        // A public post sends type 0 and an empty code; a circle post sends type 1 and the
        // circle's code. The picture list and audio fields are left empty.
        ServerFeedBack back = API.addDiscover(content, circle == null ? "0" : "1", circle == null ? "" : circle.getCode(),
                new ArrayList<String>(), "", "", user.getSign());
        assertEquals(back.getMsg(), 200, back.getCode());
        // The new post's id is read from the first element of the reply's data.
        return back.getData().get(0).getAsJsonObject().get("id").getAsInt();
    }

    /** Makes the user an approved kindergarten leader (a school circle) and creates the named class circles. */
    public static List<Group> leaderCircles(User user, String... classes) throws Exception {
        // Leader status gives the user the school circle; each name then adds a class circle.
        AppRunner.leader(user);
        for (String name : classes) {
            API.createCircles(name, user.getSign());
        }
        return circlesOf(user);
    }

    public static List<Group> circlesOf(User user) throws Exception {
        // Parses the server's circle list into Group objects.
        return FeedBackAnalyzeHelper.getInstance().getCircles(API.getCircles(user.getSign()));
    }

    /**
     * Walks the public feed page by page as the viewer, so flags such as is_like are that
     * viewer's. It stops at last_page with an assertion error if the id never appears.
     */
    static JsonObject serverPost(User viewer, int id) throws Exception {
        for (int page = 1; ; page++) {
            JsonObject post = API.getDiscoverList("2", String.valueOf(page), viewer.getSign()).getData().get(0)
                    .getAsJsonObject().getAsJsonObject("post");
            for (com.google.gson.JsonElement e : post.getAsJsonArray("data")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    return e.getAsJsonObject();
                }
            }
            if (page >= post.get("last_page").getAsInt()) {
                throw new AssertionError("post " + id + " not in the public feed");
            }
        }
    }

    static List<Share.Comment> serverComments(User viewer, int id) throws Exception {
        // Builds a Share.Data from the post's JSON to reach its comment list.
        return new Share.Data(serverPost(viewer, id)).getComment();
    }
}
