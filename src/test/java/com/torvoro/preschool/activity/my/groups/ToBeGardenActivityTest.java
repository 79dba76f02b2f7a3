/*
 * Tests the principal-certification form under Robolectric. open reaches it from the Me tab. The
 * form is then filled in its own validation order, a region is chosen by dragging the province
 * wheel, and a certificate returns from the album picker as an activity result before submission
 * uploads it. Results are read back from the backend's application log and by reopening the form.
 * The second test seeds an application through the API and lets the test server review it, to
 * reach the rejected and approved states.
 */
package com.torvoro.preschool.activity.my.groups;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.view.imgchoose.ImgEntity;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.DeviceImages;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.entity.Apply;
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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.torvoro.preschool.AppRunner.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Applying for kindergarten-principal certification, and the state of my application. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // the picked certificate is decoded for the preview
public class ToBeGardenActivityTest extends AppTest {

    /** Me tab → 我要上幼儿园. */
    private static ToBeGardenActivity open() {
        MainActivity main = AppRunner.launch(MainActivity.class);
        click(main, R.id.rl_home_me);
        click(main, R.id.layout_to_be_garden);
        return AppRunner.next(main, ToBeGardenActivity.class);
    }

    /** Drags a picker wheel up by one row. */
    private static void turnOneRow(View wheel) {
        // The drag starts at the wheel's centre and moves up by a third of its height plus one
        // pixel, taking a third as one row.
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // The division is integer division. For a 300-pixel wheel, to = 150 − 100 − 1 = 49.
        float to = y - wheel.getHeight() / 3 - 1;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, with event times 0, 50 and 100 ms later, so the
        // wheel sees one complete gesture.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, to, 0));
        AppRunner.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Apply applyOf(User user) throws Exception {
        return FeedBackAnalyzeHelper.getInstance().getApply(ServerHelper.getInstance().getApplyLog(user.getSign()));
    }

    /** The form's own refusals, the region picker, a certificate from the album through OSS; it reads back as in review. */
    @Test
    public void applyWithACertificate() throws Exception {
        User me = AppRunner.login("13900670001");
        ToBeGardenActivity form = open();
        // The phone field is prefilled from the logged-in account.
        assertEquals(me.getPhone(), text(form, R.id.activity_tobe_garden_phone_et));
        // Each submit names the first missing field, in this order: school name, principal name,
        // region.
        click(form, R.id.activity_tobe_garden_submit);
        assertEquals("请输入幼儿园名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.activity_tobe_garden_name_et)).setText("星星幼儿园");
        click(form, R.id.activity_tobe_garden_submit);
        assertEquals("请输入园长名称", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.activity_tobe_garden_yuanname_et)).setText("王园长");
        click(form, R.id.activity_tobe_garden_submit);
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());

        click(form, R.id.activity_tobe_garden_province);
        Dialog region = ShadowDialog.getLatestDialog();
        turnOneRow(region.findViewById(R.id.spinnerwheel_year));        // 北京市 → 浙江省, whose cities and areas load
        region.findViewById(R.id.tv_ok).performClick();
        AppRunner.settle();
        // Only the province was moved, so the city and area show their first entries once they
        // load.
        assertEquals("浙江省杭州市上城区", text(form, R.id.activity_tobe_garden_province_et));

        // a publish leaves its last picture in the shared list (joins.md B15); the certificate album still allows one
        ImgEntity leftOver = new ImgEntity("/sdcard/left-by-publish.jpg");
        GlobalParams.imgChooseList.add(leftOver);
        click(form, R.id.activity_tobe_garden_photo_img);
        click(form, R.id.layout_album);
        ShadowActivity shadow = shadowOf(form);
        Intent album = shadow.getNextStartedActivityForResult().intent;
        // The leftover entry is removed as soon as the album request is captured, so it does not
        // stay in the static list.
        GlobalParams.imgChooseList.remove(leftOver);
        assertEquals(1, album.getIntExtra("EXTRA_CAN_ADD_IMAGE_SIZE", -1));
        // Adds a 400×300 image to the device's Camera album and takes its file path.
        File certificate = new File(DeviceImages.path(DeviceImages.add("Camera", "certificate.jpg", 400, 300)));
        ArrayList<ImgEntity> chosen = new ArrayList<>();
        chosen.add(new ImgEntity(certificate.getPath()));
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("EXTRA_IMAGE_LIST_CHOOSED", chosen));
        AppRunner.settle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.activity_tobe_garden_photo__delete).getVisibility());

        File away = new File(certificate.getPath() + ".away");
        // With the file renamed away, the upload fails and the form shows the network error toast.
        // Renaming it back lets the next submit succeed.
        assertTrue(certificate.renameTo(away));                         // gone from the album: the upload fails, and says so
        click(form, R.id.activity_tobe_garden_submit);
        AppRunner.waitFor(() -> "本地网络异常，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(away.renameTo(certificate));
        click(form, R.id.activity_tobe_garden_submit);
        // Submission finishes asynchronously, so the test waits for the form to finish before
        // reading the toast.
        AppRunner.waitFor(form::isFinishing);
        assertEquals("资料提交成功", ShadowToast.getTextOfLatestToast());
        Apply sent = applyOf(me);
        // Status "1" is the state the reopened form shows as in review.
        assertEquals("1", sent.getStatus());
        assertEquals("330102", sent.getArea());
        String img = sent.getSchool_qualification();
        // The stored certificate key is cut from the "app/certificates/<id>/" prefix on. The
        // server's bytes under it must match the local file.
        assertArrayEquals(Files.readAllBytes(certificate.toPath()),
                AppRunner.server().object(img.substring(img.indexOf("app/certificates/" + me.getId() + "/"))));

        ToBeGardenActivity again = open();
        assertEquals("信息审核中请耐心等待...", text(again, R.id.activity_tobe_garden_status));
        assertEquals(View.GONE, again.findViewById(R.id.activity_tobe_garden_submit).getVisibility());
        assertEquals("星星幼儿园", text(again, R.id.activity_tobe_garden_name_et));
        assertEquals("浙江省杭州市上城区", text(again, R.id.activity_tobe_garden_province_et));
    }

    /** A rejected application shows the reason and is sent again with its certificate; an approved one shows the circle code. */
    @Test
    public void rejectedThenApproved() throws Exception {
        User me = AppRunner.login("13900670002");
        // Seeds an application with region codes and a remote certificate address. The server then
        // rejects it with a reason.
        ServerHelper.getInstance().addRenzhe("月亮幼儿园", "330000", "330100", "330106", "李园长", "https://files.example/c.jpg", me.getSign());
        AppRunner.server().reviewApply(me.getId(), false, "证件不清晰");

        ToBeGardenActivity form = open();
        assertEquals("信息审核未通过，原因：证件不清晰", text(form, R.id.activity_tobe_garden_status));
        // The rejected form is refilled from the application, certificate included, so its delete
        // button is visible.
        assertEquals(View.VISIBLE, form.findViewById(R.id.activity_tobe_garden_photo__delete).getVisibility());
        click(form, R.id.activity_tobe_garden_province);
        Dialog region = ShadowDialog.getLatestDialog();
        turnOneRow(region.findViewById(R.id.spinnerwheel_year));        // 浙江省 → 广东省
        region.findViewById(R.id.tv_ok).performClick();
        AppRunner.settle();
        assertEquals("广东省广州市越秀区", text(form, R.id.activity_tobe_garden_province_et));
        click(form, R.id.activity_tobe_garden_province);                // reopened and left: the region shown is the one sent
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        AppRunner.settle();
        String shown = text(form, R.id.activity_tobe_garden_province_et);
        click(form, R.id.activity_tobe_garden_submit);
        assertTrue(form.isFinishing());
        // The address sent must be the text shown, not a region that was picked and then
        // cancelled.
        assertEquals(shown, applyOf(me).getAddress());
        assertEquals("1", applyOf(me).getStatus());
        // No new picture was chosen, so the certificate address is sent again unchanged.
        assertEquals("https://files.example/c.jpg", applyOf(me).getSchool_qualification());

        AppRunner.server().reviewApply(me.getId(), true, "");
        // Once approved, the status line shows the application's circle code.
        assertEquals("信息审核已通过，圈子id: " + applyOf(me).getCode(), text(open(), R.id.activity_tobe_garden_status));
    }
}
