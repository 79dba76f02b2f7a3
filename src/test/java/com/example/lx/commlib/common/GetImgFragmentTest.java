/*
 * Robolectric tests of the image picker sheet on two screens, driven by simulated activity results
 * instead of a real camera or gallery. The camera path writes a 640x480 image at the file named by
 * the capture intent's EXTRA_OUTPUT and returns RESULT_OK. It then checks that the photo lands in
 * GlobalParams.imgChooseList and in the post grid. The gallery path returns a picked URI and
 * checks that the crop request asks for 200x200 output. It then writes the cropped file and waits
 * until the server's avatar URL changes, and finally compares the stored bytes with that file.
 * Native graphics mode makes the bitmaps real instead of stubbed.
 */
package com.example.lx.commlib.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.example.lx.commlib.GlobalParams;
import com.google.gson.JsonObject;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.DeviceImages;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.discover.PublishAvtivity;
import com.torvoro.preschool.activity.my.MyInfoActivity;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.ServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.nio.file.Files;

import static com.torvoro.preschool.AppRunner.launch;
import static com.torvoro.preschool.AppRunner.settle;
import static com.torvoro.preschool.AppRunner.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo from the camera, or from the gallery cropped to 200x200, through the picker sheet. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GetImgFragmentTest extends AppTest {

    @Test
    public void cameraPhotoJoinsThePostGrid() throws Exception {
        // Each test logs in with a different phone number, so each has its own user on the server.
        AppRunner.login("13900000700");
        PublishAvtivity publish = launch(PublishAvtivity.class);
        GridView grid = (GridView) publish.findViewById(R.id.imgChooseGridView).findViewById(R.id.gridView);
        // Tapping the first cell, the only one while no photo is chosen, opens the picker sheet;
        // the visible "拍照" text confirms the sheet is on screen.
        grid.performItemClick(null, 0, 0);
        settle();
        assertTrue(texts(publish.getWindow().getDecorView()).contains("拍照"));

        // A cancelled camera leaves the sheet open.
        publish.findViewById(R.id.layout_camera).performClick();
        // getNextStartedActivityForResult takes the latest request, so it can be answered through
        // receiveResult.
        IntentForResult first = shadowOf(publish).getNextStartedActivityForResult();
        shadowOf(publish).receiveResult(first.intent, Activity.RESULT_CANCELED, null);
        settle();
        assertTrue(texts(publish.getWindow().getDecorView()).contains("拍照"));

        publish.findViewById(R.id.layout_camera).performClick();
        IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
        // The image is written at the path from EXTRA_OUTPUT before RESULT_OK is reported, because
        // the screen reads the photo from that file.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        DeviceImages.write(photo, 640, 480);
        shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle();

        // A successful capture closes the sheet, so its camera row is gone from the view tree.
        assertNull(publish.findViewById(R.id.layout_camera));
        assertEquals(1, GlobalParams.imgChooseList.size());
        assertEquals(photo.getPath(), GlobalParams.imgChooseList.get(0).sourcePath);
        // Two grid items for one chosen photo, so the grid keeps one cell beyond the photos.
        assertEquals(2, grid.getAdapter().getCount());
    }

    /** The system recreates the screen while the camera is up: the photo still arrives. */
    @Test
    public void cameraPhotoAfterTheScreenIsRecreated() throws Exception {
        AppRunner.login("13900000702");
        // The controller is kept because recreate is called on it later.
        ActivityController<PublishAvtivity> publish = Robolectric.buildActivity(PublishAvtivity.class).setup();
        settle();
        ((GridView) publish.get().findViewById(R.id.imgChooseGridView).findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        settle();
        publish.get().findViewById(R.id.layout_camera).performClick();
        IntentForResult camera = shadowOf(publish.get()).getNextStartedActivityForResult();
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        DeviceImages.write(photo, 640, 480);

        // recreate destroys the activity and builds a new one from saved state. The output path
        // chosen before the camera opened must survive in that state for the result to be placed.
        publish.recreate();
        // The result goes to the new instance returned by publish.get(), not to the one that
        // started the camera.
        shadowOf(publish.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle();
        // imgChooseList is static on GlobalParams, so the check reads the same list across the
        // recreation.
        assertEquals(1, GlobalParams.imgChooseList.size());
        assertEquals(photo.getPath(), GlobalParams.imgChooseList.get(0).sourcePath);
    }

    @Test
    public void galleryPhotoIsCroppedForTheAvatar() throws Exception {
        User user = AppRunner.login("13900000701");
        Uri picked = DeviceImages.add("Camera", "big.jpg", 640, 480);
        MyInfoActivity info = launch(MyInfoActivity.class);
        // The avatar tap opens the picker sheet, whose gallery row is layout_album.
        AppRunner.click(info, R.id.my_info_avatar);
        info.findViewById(R.id.layout_album).performClick();
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image comes back as the data URI of the result intent.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The pick result leads to a second request, a crop of the same URI.
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        // getIntExtra returns the default 0 when an extra is missing, so a crop request without
        // outputX or outputY fails these checks.
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        assertEquals(200, crop.intent.getIntExtra("outputY", 0));
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        DeviceImages.write(cropped, 200, 200);
        // The upload and profile update that follow finish asynchronously, so the test polls with
        // waitFor instead of a single settle.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The new avatar URL has to begin with a per-user prefix built from the user id.
        final String prefix = "https://demo-bucket.example/app/Avatar/" + user.getId() + "/";
        AppRunner.waitFor(() -> avatar(user).startsWith(prefix));
        assertNull(info.findViewById(R.id.layout_album));
        // The object stored on the server, looked up by the URL with its host part removed, must
        // match the cropped file byte for byte.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()),
                AppRunner.server().object(avatar(user).substring("https://demo-bucket.example/".length())));
    }

    /**
     * Reads headimgurl from the first row of the server's info answer for the user's token. It
     * returns "" when the key is missing or JSON null, so startsWith in the wait is never called
     * on null.
     */
    private static String avatar(User user) throws Exception {
        JsonObject info = ServerHelper.getInstance().initMyInfo(user.getSign()).getData().get(0).getAsJsonObject();
        return info.has("headimgurl") && !info.get("headimgurl").isJsonNull() ? info.get("headimgurl").getAsString() : "";
    }
}
