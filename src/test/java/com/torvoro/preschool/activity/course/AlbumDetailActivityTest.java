/*
 * Opens one album's detail screen from the albums screen after seeding the server. It checks the
 * photo pager and slideshow intents and the camera and device-album uploads. Uploads go to the
 * object store and are then added to the album, with photos checked against both the server list
 * and the store's objects. It also checks an upload failure toast and multi-select delete. Photo
 * urls are HOST + "app/album/<id>/<name>", and the part after HOST is the object key.
 */
package com.torvoro.preschool.activity.course;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.lx.commlib.view.imgchoose.ImgEntity;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Photos;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One album's photos (slideshow, adding from the camera through OSS, deleting selected ones),
 * opened from the albums screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest extends AppTest {
    /**
     * Every photo url starts with this, so dropping its length from a url leaves the store key.
     */
    private static final String HOST = "https://photos.example/";

    /** Makes an album holding the given photo names and opens it from the albums screen. */
    private static AlbumDetailActivity openAlbum(User user, String... names) throws Exception {
        ServerHelper.getInstance().addAlbum("宝宝", user.getSign());
        int id = AlbumActivityTest.serverAlbums(user).get(0).getId();
        if (names.length > 0) {
            ArrayList<String> urls = new ArrayList<>();
            for (String name : names) {
                // Urls are passed to addPhoto already wrapped in double quotes.
                urls.add("\"" + HOST + "app/album/" + id + "/" + name + "\"");
            }
            ServerHelper.getInstance().addPhoto("" + id, urls, user.getSign());
        }
        AlbumActivity albums = AppRunner.launch(AlbumActivity.class);
        AlbumActivityTest.tapCell(AlbumActivityTest.grid(albums), 0);
        return AppRunner.next(albums, AlbumDetailActivity.class);
    }

    private static List<Photos> serverPhotos(User user, int albumId) throws Exception {
        // Parses the server's current photo list for the album, independent of the screen.
        return FeedBackAnalyzeHelper.getInstance().getAlbumPhotos(ServerHelper.getInstance().getAlbumPhotos(albumId, user.getSign()));
    }

    private static GridView grid(Activity detail) {
        return (GridView) detail.findViewById(R.id.activity_paints_activity_gridview);
    }

    @Test
    public void tappingAPhotoAndPlayShowTheAlbumsPhotos() throws Exception {
        User user = AppRunner.login("13800013011");
        AlbumDetailActivity detail = openAlbum(user, "a.jpg", "b.jpg");
        // The album id comes back from the "id" extra the albums screen sent.
        int id = detail.getIntent().getIntExtra("id", 0);
        String[] both = {HOST + "app/album/" + id + "/a.jpg", HOST + "app/album/" + id + "/b.jpg"};

        GridView grid = grid(detail);
        // Tapping the second photo must open the pager at index 1 with both urls in order.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent pager = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        assertArrayEquals(both, pager.getStringArrayExtra("EXTRA_IMAGE_LIST"));
        assertEquals(1, pager.getIntExtra("EXTRA_CURRENT_IMG_POSITION", -1));

        AppRunner.click(detail, R.id.activity_paints_activity_play);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertArrayEquals(both, play.getStringArrayExtra("EXTRA_IMAGE_LIST"));
        // Play sends the same list with auto-play switched on.
        assertTrue(play.getBooleanExtra("EXTRA_IMAGE_AUTO_PLAY", false));
    }

    @Test
    public void cameraPhotoIsUploadedToOssAddedAndPlayed() throws Exception {
        final User user = AppRunner.login("13800013012");
        AlbumDetailActivity detail = openAlbum(user);
        final int id = detail.getIntent().getIntExtra("id", 0);
        // Play is hidden while the album is empty.
        assertEquals(View.GONE, detail.findViewById(R.id.activity_paints_activity_play).getVisibility());

        // iv_unread_a opens the choice, and layout_camera starts an image capture for result.
        AppRunner.click(detail, R.id.iv_unread_a);
        AppRunner.click(detail, R.id.layout_camera);
        ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a real JPEG at the capture's EXTRA_OUTPUT path before replying, as a camera
        // would; the screen reads the image from that file.
        jpeg(output.getPath());
        // The reply intent carries nothing; only RESULT_OK and the written file matter.
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // Upload and add run asynchronously, so the test waits until the server lists the photo.
        AppRunner.waitFor(() -> serverPhotos(user, id).size() == 1);

        String url = serverPhotos(user, id).get(0).getImgurl();
        assertTrue(url, url.startsWith(HOST + "app/album/" + id + "/"));
        // The url minus HOST must exist as an object in the store.
        assertNotNull("uploaded to the store", AppRunner.server().object(url.substring(HOST.length())));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(url, ((Photos) grid(detail).getAdapter().getItem(0)).getImgurl());
        // Play becomes visible once the album has a photo.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_paints_activity_play).getVisibility());

        // The slideshow takes the photos as now loaded, not the empty list the screen opened with.
        AppRunner.click(detail, R.id.activity_paints_activity_play);
        assertArrayEquals(new String[]{url}, shadowOf(detail).getNextStartedActivity().getStringArrayExtra("EXTRA_IMAGE_LIST"));
    }

    @Test
    public void anUploadThatCannotReachTheStoreSaysSo() throws Exception {
        AlbumDetailActivity detail = openAlbum(AppRunner.login("13800013015"));
        // The store address comes from this system property; the old value is restored in finally
        // for later tests.
        String store = System.getProperty("preschool.oss");
        // Nothing listens on port 1 here, so the upload fails to connect.
        System.setProperty("preschool.oss", "http://127.0.0.1:1");
        try {
            AppRunner.click(detail, R.id.iv_unread_a);
            AppRunner.click(detail, R.id.layout_camera);
            ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
            jpeg(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
            // The failure surfaces as the network error toast; waitFor polls until it appears.
            AppRunner.waitFor(() -> "本地网络异常，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("preschool.oss", store);
        }
    }

    @Test
    public void photosChosenFromTheDeviceAlbumsAreAllUploadedAndAdded() throws Exception {
        final User user = AppRunner.login("13800013014");
        AlbumDetailActivity detail = openAlbum(user);
        final int id = detail.getIntent().getIntExtra("id", 0);

        AppRunner.click(detail, R.id.iv_unread_a);
        AppRunner.click(detail, R.id.layout_album);
        // layout_album starts the device picker for result; its reply lists the chosen files.
        ShadowActivity.IntentForResult picker = shadowOf(detail).getNextStartedActivityForResult();
        ArrayList<ImgEntity> chosen = new ArrayList<>();
        for (String name : new String[]{"one.jpg", "two.jpg"}) {
            // Real JPEGs in the cache directory stand for the chosen device photos.
            File file = new File(AppRunner.context().getCacheDir(), name);
            jpeg(file.getPath());
            chosen.add(new ImgEntity(file.getPath()));
        }
        // The chosen images go back as ImgEntity objects under "EXTRA_IMAGE_LIST_CHOOSED".
        shadowOf(detail).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("EXTRA_IMAGE_LIST_CHOOSED", chosen));
        AppRunner.waitFor(() -> serverPhotos(user, id).size() == 2);

        List<Photos> added = serverPhotos(user, id);
        // Each upload gets its own url.
        assertTrue(!added.get(0).getImgurl().equals(added.get(1).getImgurl()));
        for (Photos photo : added) {
            assertNotNull(AppRunner.server().object(photo.getImgurl().substring(HOST.length())));
        }
        // The grid shows both new photos; this grid has no add tile.
        assertEquals(2, grid(detail).getAdapter().getCount());
    }

    private static void jpeg(String path) throws Exception {
        // try-with-resources closes the stream even if compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A 40×30 bitmap compressed as JPEG at quality 90 gives a small, valid image file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void selectedPhotosAreDeletedAndNoneSelectedIsRefused() throws Exception {
        User user = AppRunner.login("13800013013");
        AlbumDetailActivity detail = openAlbum(user, "a.jpg", "b.jpg");
        int id = detail.getIntent().getIntExtra("id", 0);
        GridView grid = grid(detail);

        // tv_rText_a enters select mode; delete with nothing ticked is refused by the toast.
        AppRunner.click(detail, R.id.tv_rText_a);
        AppRunner.click(detail, R.id.activity_paints_activity_delete);
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());

        // Ticks the first photo, a.jpg.
        grid.getChildAt(0).findViewById(R.id.item_paints_activity_photo_delete).performClick();
        AppRunner.click(detail, R.id.tv_rText_a);                // 取消, then 选择 again: the tick still shows
        AppRunner.click(detail, R.id.tv_rText_a);
        // The first photo's tick icon is still album_checked after leaving and re-entering select
        // mode.
        assertEquals(R.mipmap.album_checked, shadowOf(((ImageView) grid.getChildAt(0).findViewById(R.id.item_paints_activity_photo_delete)).getDrawable()).getCreatedFromResId());
        AppRunner.click(detail, R.id.activity_paints_activity_delete);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming deletes the ticked photo on the server.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        List<Photos> left = serverPhotos(user, id);
        assertEquals(1, left.size());
        // Only b.jpg remains, so just the ticked photo was deleted.
        assertEquals(HOST + "app/album/" + id + "/b.jpg", left.get(0).getImgurl());
        // The grid drops the deleted photo without reopening the screen.
        assertEquals(1, grid.getAdapter().getCount());
    }
}
