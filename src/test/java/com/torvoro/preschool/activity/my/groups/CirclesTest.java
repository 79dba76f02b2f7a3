/*
 * Tests the circle screens end to end. API helpers set up accounts and circles directly on the
 * test backend. The UI is then driven from MainActivity's Me tab, and each result is checked on
 * screen and again by reading the backend through FeedBackAnalyzeHelper. The helpers fall into two
 * groups. leader, circlesOf, circle and members prepare and read server state. row, tap, type and
 * confirm wrap list and dialog handling. AppRunner.login switches the current account before each
 * screen is opened. Dialog checks always read the most recent dialog, so confirm must follow right
 * after the action that opened it.
 */
package com.torvoro.preschool.activity.my.groups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.DeviceImages;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.activity.my.JoinGroupActivity;
import com.torvoro.preschool.entity.CircleUser;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import static com.torvoro.preschool.AppRunner.click;
import static com.torvoro.preschool.AppRunner.next;
import static com.torvoro.preschool.AppRunner.settle;
import static com.torvoro.preschool.AppRunner.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Circles: mine, join by code, create, edit, delete, members, teachers, leave. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the photo is decoded for the preview and the crop size
public class CirclesTest extends AppTest {
    /**
     * A single API client shared by every helper. It sets up and queries backend state without
     * going through the UI.
     */
    private static final ServerHelper API = ServerHelper.getInstance();

    /** A certified leader (role 1, with the school circle 阳光幼儿园) and the class circles it creates. */
    private static User leader(String phone, String... classes) throws Exception {
        // The account is first logged in, then certified, and then gets one class circle for each
        // name.
        User user = AppRunner.login(phone);
        AppRunner.leader(user);
        for (String name : classes) {
            API.createCircles(name, user.getSign());
        }
        // Logs in again so the returned user is read after certification and circle creation, not
        // the copy fetched before them.
        return AppRunner.login(phone);
    }

    private static List<Group> circlesOf(User user) throws Exception {
        // Circles are returned in the server's order. The tests rely on a fresh leader's first
        // circle being the school circle.
        return FeedBackAnalyzeHelper.getInstance().getCircles(API.getCircles(user.getSign()));
    }

    private static Group circle(User user, String name) throws Exception {
        for (Group g : circlesOf(user)) {
            // Returns the first circle whose name matches exactly, or null when there is none. The
            // delete check relies on this null.
            if (g.getName().equals(name)) {
                return g;
            }
        }
        return null;
    }

    private static List<CircleUser> members(User user, Group g) throws Exception {
        // Members are fetched by the circle id, sent as a string, under the given user's sign. The
        // count includes the leader: one leader plus one parent gives 2.
        return FeedBackAnalyzeHelper.getInstance().getCircleUsers(API.getCircleInfo(String.valueOf(g.getId()), user.getSign()));
    }

    /** Me tab → 圈子. */
    private static Activity myCircles() {
        MainActivity main = AppRunner.launch(MainActivity.class);
        click(main, R.id.rl_home_me);
        click(main, R.id.my_fragment_friends);
        // Returned untyped, because the screen that opens depends on the account. A user with no
        // circle gets JoinGroupActivity and one with circles gets MyGroupsActivity, and callers
        // cast to match.
        return next(main);
    }

    /** The list row that shows the text. */
    private static View row(ListView list, String text) {
        View v = AppRunner.find(list, text);
        // The assertion comes before the climb, so a missing text fails with the list's contents
        // rather than a null pointer.
        assertTrue(text + " not in " + texts(list), v != null);
        // Climbs from the matching view to the list's direct child, which is the whole row, so the
        // row's own buttons can be found inside it.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void tap(View view) {
        view.performClick();
        // Lets pending work settle after the click, so list refreshes and dialogs exist before the
        // next assertion reads them.
        settle();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_save_record_ed)).getText().toString());
        // need_login_login is the confirm button of this dialog layout; it is also the button that
        // starts the update download in the settings test.
        tap(dialog.findViewById(R.id.need_login_login));
    }

    /**
     * With no circle 圈子 opens the join screen; empty and unknown codes are refused, a good one
     * joins; leaving the circle empties my circles.
     */
    @Test
    public void joinWithACodeAndLeave() throws Exception {
        // The new leader's first circle is the school circle, whose join code is used below. The
        // second account has no circle yet, so myCircles opens the join screen.
        Group school = circlesOf(leader("13900600001")).get(0);
        User me = AppRunner.login("13900600002");
        JoinGroupActivity join = (JoinGroupActivity) myCircles();
        EditText code = (EditText) join.findViewById(R.id.activity_join_group_number);

        // Whitespace alone counts as empty and is refused before any request. An unknown code is
        // refused with the server's message and leaves the screen open.
        code.setText("  ");
        click(join, R.id.activity_join_group_submit);
        assertEquals("请输入认证码！", ShadowToast.getTextOfLatestToast());
        code.setText("abc");
        click(join, R.id.activity_join_group_submit);
        assertEquals("圈子不存在，请检查圈子代码", ShadowToast.getTextOfLatestToast());
        assertFalse(join.isFinishing());

        code.setText(school.getCode());
        click(join, R.id.activity_join_group_submit);
        assertEquals("恭喜，加入成功", ShadowToast.getTextOfLatestToast());
        assertTrue(join.isFinishing());
        MyGroupsActivity groups = next(join, MyGroupsActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.my_group_listview);
        // texts ends each text with a newline, so a row reads as its name line followed by its
        // code line.
        assertEquals("阳光幼儿园\n圈子代码：" + school.getCode() + "\n", texts(list));
        // A plain member's right bar offers joining, where a leader's reads 添加圈子 (checked in the
        // next test).
        assertEquals("加入圈子", groups.getTopCtrlBar().getTv_rText().getText().toString());
        assertEquals(1, circlesOf(me).size());

        tap(row(list, "阳光幼儿园"));
        GroupDetailsActivity details = next(groups, GroupDetailsActivity.class);
        assertEquals("退出圈子", details.getTopCtrlBar().getTv_rText().getText().toString());
        // On the details screen the right bar is the leave action, which asks for confirmation
        // first.
        click(details, R.id.layout_rBar);
        confirm("确定退出圈子吗？");
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(details.isFinishing());
        // Leaving also resets the stored community_id to 0.
        assertEquals(0, CacheSp.getInt(details, "community_id"));
        assertEquals(0, circlesOf(me).size());
        groups = AppRunner.launch(MyGroupsActivity.class);   // back on my circles, which reload on resume
        list = (ListView) groups.findViewById(R.id.my_group_listview);
        assertEquals("", texts(list));
        // The empty-state text sits after the list in the list's parent, so it is read from the
        // parent.
        assertTrue(texts((View) list.getParent()).endsWith("\n暂无数据\n"));
        assertEquals("加入圈子", groups.getTopCtrlBar().getTv_rText().getText().toString());   // to join a first one
    }

    /** A leader creates a circle (an empty name refused); another account joins it by its code. */
    @Test
    public void createAndJoinFromAnotherAccount() throws Exception {
        User leader = leader("13900600011");
        MyGroupsActivity groups = (MyGroupsActivity) myCircles();
        assertEquals("添加圈子", groups.getTopCtrlBar().getTv_rText().getText().toString());
        // For a leader the right bar opens the create dialog. An empty name is refused and the
        // dialog stays open.
        click(groups, R.id.layout_rBar);
        Dialog create = ShadowDialog.getLatestDialog();
        assertEquals("创建圈子", ((TextView) create.findViewById(R.id.dialog_save_record_ed_tit)).getText().toString());
        tap(create.findViewById(R.id.dialog_save_record_submi));
        assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());
        type(create, R.id.dialog_save_record_ed_circle, "大一班");
        tap(create.findViewById(R.id.dialog_save_record_submi));
        // A named circle closes the dialog, and the list refreshes in place with the new circle's
        // code.
        assertFalse(create.isShowing());
        Group created = circle(leader, "大一班");
        ListView list = (ListView) groups.findViewById(R.id.my_group_listview);
        assertTrue(texts(list), texts(list).contains("大一班\n圈子代码：" + created.getCode() + "\n"));

        User parent = AppRunner.login("13900600012");
        // The parent first joins the school circle through the API, so myCircles opens the circle
        // list rather than the join screen. There the right bar opens a join dialog with the same
        // layout.
        API.join(circlesOf(leader).get(0).getCode(), parent.getSign());
        groups = (MyGroupsActivity) myCircles();
        click(groups, R.id.layout_rBar);
        Dialog join = ShadowDialog.getLatestDialog();
        assertEquals("加入圈子", ((TextView) join.findViewById(R.id.dialog_save_record_ed_tit)).getText().toString());
        type(join, R.id.dialog_save_record_ed_circle, created.getCode());
        tap(join.findViewById(R.id.dialog_save_record_submi));
        assertEquals("恭喜，加入成功", ShadowToast.getTextOfLatestToast());
        assertFalse(join.isShowing());
        list = (ListView) groups.findViewById(R.id.my_group_listview);
        assertTrue(texts(list), texts(list).contains("大一班\n"));
        // Two members: the leader who created the circle and the parent who just joined.
        assertEquals(2, members(parent, created).size());
    }

    /**
     * The leader edits a circle (name, notice, an avatar through OSS; the Discover tab's circle name
     * follows) and deletes one; school circles can't be deleted.
     */
    @Test
    public void editAndDeleteCircles() throws Exception {
        // This leader has the school circle plus 小二班 and 临时班.
        User leader = leader("13900600021", "小二班", "临时班");
        MainActivity main = AppRunner.launch(MainActivity.class);
        click(main, R.id.rl_home_find);
        click(main, R.id.fragment_tweets_rad1);
        click(main, R.id.fragment_tweets_rad1);
        // After the second click the circle picker is expected to be the latest popup window.
        AdapterView<?> picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.dialog_select_groups_listview);
        // Picks the second entry, 小二班. This is the circle renamed later, so the Discover label can
        // be checked to follow the rename.
        picker.performItemClick(picker.getChildAt(1), 1, 1);
        settle();
        TextView discoverCircle = (TextView) main.findViewById(R.id.fragment_tweets_rad1);
        assertEquals("小二班", discoverCircle.getText().toString());
        click(main, R.id.rl_home_me);
        click(main, R.id.my_fragment_friends);
        MyGroupsActivity groups = next(main, MyGroupsActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.my_group_listview);
        tap(row(list, "阳光幼儿园").findViewById(R.id.item_activity_fans_more));
        // The regex drops the name and code lines and leaves only the menu texts. The school
        // circle shows edit but no delete.
        assertEquals("编辑\n", texts(row(list, "阳光幼儿园")).replaceAll("^.*\n.*\n", ""));

        // The row is looked up again before each tap, because the list may rebind its row views
        // after a click.
        tap(row(list, "临时班").findViewById(R.id.item_activity_fans_more));
        tap(row(list, "临时班").findViewById(R.id.item_my_group_delete));
        confirm("确定删除圈子“临时班”吗？");
        assertEquals("删除圈子成功", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(list).contains("临时班"));
        assertEquals(null, circle(leader, "临时班"));

        tap(row(list, "小二班").findViewById(R.id.item_activity_fans_more));
        tap(row(list, "小二班").findViewById(R.id.item_my_group_edit));
        EditGropuInfoActivity edit = next(groups, EditGropuInfoActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.edit_activity_group_name);
        assertEquals("小二班", name.getText().toString());
        // A whitespace-only name is refused like an empty one.
        name.setText(" ");
        click(edit, R.id.edit_activity_submit);
        assertEquals("园所名称不能为空", ShadowToast.getTextOfLatestToast());

        click(edit, R.id.edit_activity_avatar);
        click(edit, R.id.layout_camera);
        ShadowActivity shadow = shadowOf(edit);
        // The camera request carries the output file in EXTRA_OUTPUT. The test writes a 300×300
        // image there before returning RESULT_OK.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        DeviceImages.write(photo, 300, 300);
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        // The second request started is the cropper. It is answered with no data because the
        // cropped result is read from the same file.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);  // the cropper wrote the same file
        // the upload shows nothing; it has ended when the screen holds the uploaded address
        Field avatarUrl = EditGropuInfoActivity.class.getDeclaredField("avatarUrl");
        avatarUrl.setAccessible(true);
        AppRunner.waitFor(() -> String.valueOf(avatarUrl.get(edit)).contains("app/GroupAvatar/" + leader.getId() + "/"));

        name.setText("小二班（春）");
        ((EditText) edit.findViewById(R.id.edit_activity_gonggao_info)).setText("周五春游");
        click(edit, R.id.edit_activity_submit);
        assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("小二班（春）", discoverCircle.getText().toString());
        Group edited = circle(leader, "小二班（春）");
        assertEquals("周五春游", edited.getNotice());
        // The storage key starts at "app/GroupAvatar/". The bytes the test server holds under it
        // must equal the photo file.
        String key = edited.getHeader_img().substring(edited.getHeader_img().indexOf("app/GroupAvatar/"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), AppRunner.server().object(key));
    }

    /**
     * The leader sees the notice and members, follows one, makes one a teacher and removes one;
     * the teacher sees the edit menu only on that circle and may remove plain members but not the leader.
     */
    @Test
    public void membersTeachersAndLeaving() throws Exception {
        User leader = leader("13900600031", "中一班");
        Group school = circle(leader, "阳光幼儿园");
        Group classOne = circle(leader, "中一班");
        // Gives 中一班 a notice so the details screen can be checked for it.
        API.updateCircleInfo(classOne.getId(), "中一班", "明天带水杯", "", leader.getSign());
        User teacher = AppRunner.login("13900600032");
        User parent = AppRunner.login("13900600033");
        User other = AppRunner.login("13900600034");
        // The teacher and the parent join both circles, and the extra account joins only 中一班. The
        // parent is then made a teacher of the school circle only.
        API.join(classOne.getCode(), teacher.getSign());
        API.join(school.getCode(), teacher.getSign());
        API.join(classOne.getCode(), parent.getSign());
        API.join(classOne.getCode(), other.getSign());
        API.join(school.getCode(), parent.getSign());
        API.toBeTeacher(String.valueOf(school.getId()), String.valueOf(parent.getId()), leader.getSign());

        // Switches back to the leader, since the last login was the extra account.
        AppRunner.login("13900600031");
        MyGroupsActivity groups = (MyGroupsActivity) myCircles();
        tap(row((ListView) groups.findViewById(R.id.my_group_listview), "中一班"));
        GroupDetailsActivity details = next(groups, GroupDetailsActivity.class);
        assertEquals("明天带水杯", ((TextView) details.findViewById(R.id.garden_group_description)).getText().toString());
        ListView list = (ListView) details.findViewById(R.id.garden_group_listview);
        // Members are listed leader first, then in join order. Everyone other than the leader
        // starts as 家长.
        assertEquals(leader.getNickname() + "\n园长\n" + teacher.getNickname() + "\n家长\n" + parent.getNickname()
                + "\n家长\n" + other.getNickname() + "\n家长\n", texts(list));
        // The leader's own row offers no menu.
        assertEquals(View.GONE, row(list, leader.getNickname()).findViewById(R.id.item_activity_fans_mor).getVisibility());

        tap(row(list, teacher.getNickname()).findViewById(R.id.item_activity_fans_mor));
        tap(row(list, teacher.getNickname()).findViewById(R.id.item_activity_fans_follo));
        // Index 1 is the teacher, following the order checked above.
        assertEquals(1, members(leader, classOne).get(1).getIs_follow());
        AppRunner.clickText(row(list, teacher.getNickname()), "设为教师");
        // After promotion the row shows 教师, and the reopened menu offers 取消教师 instead.
        assertTrue(texts(list), texts(list).contains(teacher.getNickname() + "\n教师\n"));
        tap(row(list, teacher.getNickname()).findViewById(R.id.item_activity_fans_mor));
        assertTrue(texts(row(list, teacher.getNickname())).contains("取消教师"));

        tap(row(list, other.getNickname()).findViewById(R.id.item_activity_fans_mor));
        AppRunner.clickText(row(list, other.getNickname()), "删除");
        // The confirm message quotes the member's nickname as the code builds it.
        confirm("确定删除用户“" + other.getNickname() + " ”吗？");
        assertFalse(texts(list).contains(other.getNickname()));
        // The leader, the teacher and the parent remain.
        assertEquals(3, members(leader, classOne).size());

        AppRunner.login("13900600032");   // a teacher of 中一班 only: no menu on 阳光幼儿园, which has another teacher
        groups = (MyGroupsActivity) myCircles();
        ListView mine = (ListView) groups.findViewById(R.id.my_group_listview);
        assertEquals(View.VISIBLE, row(mine, "中一班").findViewById(R.id.item_activity_fans_more).getVisibility());
        assertEquals(View.GONE, row(mine, "阳光幼儿园").findViewById(R.id.item_activity_fans_more).getVisibility());

        tap(row(mine, "中一班"));
        details = next(groups, GroupDetailsActivity.class);
        list = (ListView) details.findViewById(R.id.garden_group_listview);
        tap(row(list, leader.getNickname()).findViewById(R.id.item_activity_fans_mor));
        // A teacher cannot remove the leader. A teacher can remove a plain member but cannot make
        // another teacher.
        assertEquals(View.GONE, row(list, leader.getNickname()).findViewById(R.id.item_activity_fans_tobe_de).getVisibility());
        tap(row(list, parent.getNickname()).findViewById(R.id.item_activity_fans_mor));
        assertEquals(View.VISIBLE, row(list, parent.getNickname()).findViewById(R.id.item_activity_fans_tobe_de).getVisibility());
        assertEquals(View.GONE, row(list, parent.getNickname()).findViewById(R.id.item_activity_fans_tobe_teache).getVisibility());
    }
}
