/*
 * Tests editing my info. Plain fields are typed in as text, while region, birthday and the child's
 * sex are picked in dialogs whose wheels are dragged with synthetic touch events. Saving sends the
 * info to the server, which serverUser reads back, and reopening the screen must show what was
 * saved. A second test checks that a blank nickname is refused. The third fakes the camera and
 * crop results with a JPEG written to the path the camera intent names, waits until the avatar URL
 * moves to the user's folder, and compares the stored object with that file.
 */
package com.torvoro.preschool.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lx.commlib.utils.CacheSp;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.entity.Location;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My info and my child's info (region, date and sex pickers), a new avatar through OSS. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest extends AppTest {

    /** Me tab → header → 个人信息, as a user opens it. */
    private static MyInfoActivity open() {
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.rl_home_me);
        AppRunner.click(main, R.id.my_info);
        return AppRunner.next(main, MyInfoActivity.class);
    }

    private static User serverUser(User me) throws Exception {
        // Reads my record fresh from the server instead of using the User returned at login.
        return FeedBackAnalyzeHelper.getInstance().getUser(ServerHelper.getInstance().initMyInfo(me.getSign()));
    }

    /** Drags a picker wheel by whole rows: positive brings later items to the middle. */
    private static void turn(View wheel, int rows) {
        // The drag treats the wheel as three visible rows, so one row is height / 3.
        int row = wheel.getHeight() / 3;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger ends at y - rows * row - 1. For example, with a 300 px wheel and rows = 1 it
        // ends 101 px above the centre, while negative rows move it down.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - rows * row - 1, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - rows * row - 1, 0));
        // Lets the scroll and any reaction to it finish before the caller presses OK.
        AppRunner.settle();
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void savedInfoReadsBackAfterReopening() throws Exception {
        User me = AppRunner.login("13760000101");
        MyInfoActivity info = open();
        // the region table was fetched once and kept in the xUtils database
        assertTrue(CacheSp.getBoolean(info, "location"));
        // Counts the top-level regions, those with pid 0; three are expected, and the wheel below
        // steps from 北京市 to 浙江省 to 广东省.
        assertEquals(3, ((MyApplication) info.getApplication()).getDb().selector(Location.class)
                .where("pid", "=", "0").count());

        set(info, R.id.activity_my_info_yonghuming_name, "豆豆妈");
        set(info, R.id.activity_my_info_baby_tv_name, "豆豆");
        set(info, R.id.activity_my_info_garden_tv_name, "阳光幼儿园");
        set(info, R.id.activity_my_info_baby_banji_tv_name, "小一班");

        // Tapping the region field opens the region dialog. Its first wheel has the same id as the
        // year wheel of the date dialog.
        AppRunner.click(info, R.id.activity_my_info_location_tv_name);
        Dialog region = ShadowDialog.getLatestDialog();
        turn(region.findViewById(R.id.spinnerwheel_year), 1);           // 北京市 → 浙江省
        region.findViewById(R.id.tv_ok).performClick();
        AppRunner.settle();
        // The chosen province, city and district names are joined with no separator.
        assertEquals("浙江省杭州市上城区", text(info, R.id.activity_my_info_location_tv_name));
        assertFalse(region.isShowing());

        AppRunner.click(info, R.id.activity_my_info_baby_birthday_name);
        Dialog date = ShadowDialog.getLatestDialog();
        turn(date.findViewById(R.id.spinnerwheel_year), -3);           // three years back
        date.findViewById(R.id.tv_ok).performClick();
        AppRunner.settle();
        // The picked date depends on today, so it is captured here and compared after reopening
        // rather than written into the test.
        String birthday = text(info, R.id.activity_my_info_baby_birthday_name);

        AppRunner.click(info, R.id.activity_my_info_baby_sex_tv_name);
        Dialog sex = ShadowDialog.getLatestDialog();
        assertEquals("男", ((TextView) sex.findViewById(R.id.alert_dialog_nan)).getText().toString());
        sex.findViewById(R.id.alert_dialog_nan).performClick();
        AppRunner.settle();
        assertEquals("男", text(info, R.id.activity_my_info_baby_sex_tv_name));

        // The save button is found by its text.
        AppRunner.clickText(info.getWindow().getDecorView(), "保存");
        assertEquals("获取10积分", ShadowToast.getTextOfLatestToast());   // the info is now complete
        assertTrue(info.isFinishing());

        User saved = serverUser(me);
        assertEquals("豆豆妈", saved.getNickname());
        // The server stores a region code rather than the names shown.
        assertEquals("330102", saved.getArea());
        assertEquals("2", saved.getC_sex());                            // 2 = 男 (ServerHelper.SexType)

        MyInfoActivity again = open();
        assertEquals("豆豆妈", text(again, R.id.activity_my_info_yonghuming_name));
        assertEquals("浙江省杭州市上城区", text(again, R.id.activity_my_info_location_tv_name));
        assertEquals(birthday, text(again, R.id.activity_my_info_baby_birthday_name));
        assertEquals("男", text(again, R.id.activity_my_info_baby_sex_tv_name));
        assertEquals("小一班", text(again, R.id.activity_my_info_baby_banji_tv_name));

        AppRunner.click(again, R.id.activity_my_info_location_tv_name);
        region = ShadowDialog.getLatestDialog();
        turn(region.findViewById(R.id.spinnerwheel_year), 1);           // 浙江省 → 广东省
        region.findViewById(R.id.tv_ok).performClick();
        AppRunner.click(again, R.id.activity_my_info_location_tv_name); // reopened and left: the region shown is the one saved
        // Cancel closes the dialog without changing the field.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        String shown = text(again, R.id.activity_my_info_location_tv_name);
        AppRunner.clickText(again.getWindow().getDecorView(), "保存");
        // Whatever the field shows after the cancel is what is saved as the address.
        assertEquals(shown, serverUser(me).getAddress());
    }

    @Test
    public void anEmptyNicknameIsRefused() throws Exception {
        User me = AppRunner.login("13760000102");
        MyInfoActivity info = open();
        set(info, R.id.activity_my_info_yonghuming_name, "  ");
        // A nickname of spaces only counts as empty.
        AppRunner.clickText(info.getWindow().getDecorView(), "保存");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());
        // After a refused save, the server nickname is still the one from login.
        assertEquals(me.getNickname(), serverUser(me).getNickname());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the photo is decoded for the preview and the crop size
    public void aTakenAndCroppedPhotoBecomesTheAvatar() throws Exception {
        User me = AppRunner.login("13760000103");
        MyInfoActivity info = open();
        // The avatar opens a choice, and the camera entry starts the capture for a result.
        AppRunner.click(info, R.id.my_info_avatar);
        AppRunner.click(info, R.id.layout_camera);
        ShadowActivity shadow = shadowOf(info);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is placed at the path the intent asks the camera to write to.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 300 x 300 RGB image is written there as the captured photo.
        ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // RESULT_OK with no data makes the activity read that file and start the crop.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        AppRunner.settle();

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadow.receiveResult(crop, Activity.RESULT_OK, null);           // the cropper wrote into the same file
        // The avatar URL changes only once the upload has finished, so the test polls the server
        // until the URL names the user's folder.
        AppRunner.waitFor(() -> serverUser(me).getHeadimgurl().contains("/app/Avatar/" + me.getId() + "/"));

        String url = serverUser(me).getHeadimgurl();
        // The object key is the URL from app/Avatar/ onward. For example, a URL ending in
        // app/Avatar/7/a.jpg gives the key app/Avatar/7/a.jpg.
        String key = url.substring(url.indexOf("app/Avatar/"));
        // The stored bytes equal the file's bytes, so the cropped photo was uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), AppRunner.server().object(key));
    }
}
