/*
 * Drives the image picker end to end under Robolectric, using the images that DeviceImages adds to
 * the device. Each test opens a post or garden screen, follows it to AlbumChooseActivity and then
 * ImgChooseActivity, and checks the "完成 n/m" counter on the way. Each activity here is built on
 * its own, so every result is handed back up by hand with receiveResult, one screen at a time. The
 * picks collect in the static GlobalParams.imgChooseList, which AppTest clears before each test.
 * The helpers open an album by its name, tap one cell's check icon, and fake a camera that returns
 * a photo.
 */
package com.example.lx.commlib.view.imgchoose;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.view.ninegrid.ImagePagerActivity;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.DeviceImages;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.discover.PublishAvtivity;
import com.torvoro.preschool.activity.my.groups.ToBeGardenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.torvoro.preschool.AppRunner.launch;
import static com.torvoro.preschool.AppRunner.settle;
import static com.torvoro.preschool.AppRunner.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Multi-select from the device albums with the "完成 n/m" limit; the chosen-images grid. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImgChooseTest extends AppTest {

    @Test
    public void picksFromTwoAlbumsIntoThePostGrid() throws Exception {
        AppRunner.login("13900000710");
        Uri c1 = DeviceImages.add("Camera", "c1.png", 64, 48);
        DeviceImages.add("Camera", "c2.png", 64, 48);
        Uri c3 = DeviceImages.add("Camera", "c3.png", 64, 48);
        Uri s1 = DeviceImages.add("Screenshots", "s1.png", 64, 48);
        // The fetcher is a singleton, and here it is asked for its buckets only after the four
        // images are added, so the album list shows Camera with 3 images and Screenshots with 1.
        ImgFetcher.getInstance(AppRunner.context()).getImagesBucketList(true);
        PublishAvtivity publish = launch(PublishAvtivity.class);
        GridView grid = (GridView) publish.findViewById(R.id.imgChooseGridView).findViewById(R.id.gridView);
        // The post grid starts with no images, so position 0 is the add tile; tapping it brings up
        // the choice that holds layout_album.
        grid.performItemClick(null, 0, 0);
        settle();
        publish.findViewById(R.id.layout_album).performClick();
        // The album screen was started for a result; its intent is launched again as a separate
        // AlbumChooseActivity so the shown result code and intent can be fed back later.
        IntentForResult open = shadowOf(publish).getNextStartedActivityForResult();
        AlbumChooseActivity albums = launch(AlbumChooseActivity.class, open.intent);
        String shown = texts(albums.getWindow().getDecorView());
        // texts() puts a newline after each TextView, so an album name and its count show up as
        // adjacent lines.
        assertTrue(shown, shown.contains("Camera\n共3张") && shown.contains("Screenshots\n共1张"));
        assertTrue(shown.contains("完成:0/9"));

        IntentForResult openCamera = openAlbum(albums, "Camera");
        ImgChooseActivity camera = launch(ImgChooseActivity.class, openCamera.intent);
        // The cells are newest first, so cell 0 is c3, cell 1 is c2 and cell 2 is c1; tapping cell
        // 1 twice checks c2 and then unchecks it, which leaves c3 and c1 and gives 2/9.
        tapCheck(camera, 0);
        tapCheck(camera, 2);
        tapCheck(camera, 1);
        tapCheck(camera, 1);
        assertTrue(texts(camera.getWindow().getDecorView()).contains("完成:2/9"));
        // A back press still sets the picks as the result, which the album screen then gets via
        // receiveResult.
        camera.onBackPressed();
        shadowOf(albums).receiveResult(openCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Advances the clock 100 ms before the album list is read again.
        AppRunner.later(100);
        shown = texts(albums.getWindow().getDecorView());
        assertTrue(shown, shown.contains("已选2张") && shown.contains("完成:2/9"));

        IntentForResult openShots = openAlbum(albums, "Screenshots");
        ImgChooseActivity shots = launch(ImgChooseActivity.class, openShots.intent);
        tapCheck(shots, 0);
        // The count goes on from the Camera picks: 2 there plus 1 here gives 3/9.
        assertTrue(texts(shots.getWindow().getDecorView()).contains("完成:3/9"));
        // layout_rBar finishes the pick; once its result reaches the album screen, that screen
        // finishes as well (asserted next), unlike after the back press.
        AppRunner.click(shots, R.id.layout_rBar);
        shadowOf(albums).receiveResult(openShots.intent, shadowOf(shots).getResultCode(), shadowOf(shots).getResultIntent());
        assertTrue(albums.isFinishing());
        shadowOf(publish).receiveResult(open.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        settle();

        // Three chosen images plus the add tile make 4 cells.
        assertEquals(4, grid.getAdapter().getCount());
        Set<String> chosen = new HashSet<>();
        // The paths are compared as a set, since the test does not assert their order.
        for (ImgEntity entity : GlobalParams.imgChooseList) {
            chosen.add(entity.sourcePath);
        }
        assertEquals(new HashSet<>(Arrays.asList(DeviceImages.path(c1), DeviceImages.path(c3),
                DeviceImages.path(s1))), chosen);
    }

    @Test
    public void singlePickerStopsAtOneImage() throws Exception {
        AppRunner.login("13900000711");
        Uri first = DeviceImages.add("Camera", "a.png", 64, 48);
        DeviceImages.add("Camera", "b.png", 64, 48);
        ImgFetcher.getInstance(AppRunner.context()).getImagesBucketList(true);
        ToBeGardenActivity garden = launch(ToBeGardenActivity.class,
                new Intent(AppRunner.context(), ToBeGardenActivity.class).putExtra("apply_status", "0"));
        // The photo image opens the same choice with layout_album; the limit here is 1, as 0/1
        // shows.
        AppRunner.click(garden, R.id.activity_tobe_garden_photo_img);
        garden.findViewById(R.id.layout_album).performClick();
        IntentForResult open = shadowOf(garden).getNextStartedActivityForResult();
        AlbumChooseActivity albums = launch(AlbumChooseActivity.class, open.intent);
        assertTrue(texts(albums.getWindow().getDecorView()).contains("完成:0/1"));

        IntentForResult openCamera = openAlbum(albums, "Camera");
        ImgChooseActivity camera = launch(ImgChooseActivity.class, openCamera.intent);
        // Cell 1 is a.png and is picked first, so the pick of cell 0 that follows goes over the
        // limit: a toast is shown and the counter stays at 1/1.
        tapCheck(camera, 1);
        tapCheck(camera, 0);
        // The toast text is matched exactly, including its two spaces.
        assertEquals("最多选择1  张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(camera.getWindow().getDecorView()).contains("完成:1/1"));
        AppRunner.click(camera, R.id.layout_rBar);
        shadowOf(albums).receiveResult(openCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(garden).receiveResult(open.intent, shadowOf(albums).getResultCode(), shadowOf(albums).getResultIntent());
        settle();

        // The newest image comes first in the album, so cell 0 is b.png and cell 1, the one kept, is a.png.
        assertEquals(View.VISIBLE, garden.findViewById(R.id.activity_tobe_garden_photo__delete).getVisibility());
        // The garden image view's private mUri field is read by reflection and must be the file
        // URI of a.png.
        assertEquals(Uri.fromFile(new File(DeviceImages.path(first))),
                ReflectionHelpers.getField(garden.findViewById(R.id.activity_tobe_garden_photo_img), "mUri"));
    }

    @Test
    public void gridPreviewsAndDeletesChosenImages() throws Exception {
        AppRunner.login("13900000720");
        PublishAvtivity publish = launch(PublishAvtivity.class);
        GridView grid = (GridView) publish.findViewById(R.id.imgChooseGridView).findViewById(R.id.gridView);
        // Each takePhoto adds one image, so two photos plus the add tile give 3 cells.
        String p0 = takePhoto(publish, grid);
        String p1 = takePhoto(publish, grid);
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 1, 1);
        ImagePagerActivity pager = AppRunner.next(publish, ImagePagerActivity.class);
        assertArrayEquals(new String[]{"file://" + p0, "file://" + p1},
                pager.getIntent().getStringArrayExtra("EXTRA_IMAGE_LIST"));
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.vp_image_pager)).getCurrentItem());

        // The delete badge of cell 0 removes p0 from the static list; p1 remains, and the grid
        // drops to 1 image plus the add tile.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.layout_img_delete).performClick();
        assertEquals(1, GlobalParams.imgChooseList.size());
        assertEquals(p1, GlobalParams.imgChooseList.get(0).sourcePath);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void deleteBadgeTakesItsOwnWidthAndHeight() {
        // A plain host activity is used, since only the view's own attributes are under test.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imgViewDelete_width, "30dp")
                .addAttribute(R.attr.imgViewDelete_height, "20dp").build();
        ImgChooseGridView view = new ImgChooseGridView(host, attrs);
        // The image is added after the view is built; the cell asked for next still shows it,
        // because getView is called only after this point.
        GlobalParams.imgChooseList.add(new ImgEntity("/sdcard/x.png"));
        GridView grid = (GridView) view.findViewById(R.id.gridView);
        View badge = grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_img_delete);
        assertEquals(dp(host, 30), badge.getLayoutParams().width);
        assertEquals(dp(host, 20), badge.getLayoutParams().height);
    }

    /**
     * Converts dp to pixels in the same way as the size attributes, truncated to int; at a density
     * of 1.0, 30dp gives 30.
     */
    private static int dp(Activity a, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, a.getResources().getDisplayMetrics());
    }

    private static IntentForResult openAlbum(AlbumChooseActivity albums, String name) {
        ListView list = (ListView) albums.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row whose bucketName matches is clicked; if none matches, the value returned
            // is whatever start was pending, or null.
            if (name.equals(((AlbumEntity) list.getAdapter().getItem(i)).bucketName)) {
                list.performItemClick(null, i, i);
            }
        }
        return shadowOf(albums).getNextStartedActivityForResult();
    }

    private static void tapCheck(ImgChooseActivity screen, int cell) {
        GridView grid = (GridView) screen.findViewById(R.id.gridView);
        // getView with no recycled view builds a cell for that position that is not attached; its
        // check icon's listener is what gets triggered, and settle then runs whatever that posts.
        grid.getAdapter().getView(cell, null, grid).findViewById(R.id.iv_img_choose_check).performClick();
        settle();
    }

    /** The add tile, 拍照, and a camera that answers with a photo; returns the photo's path. */
    static String takePhoto(Activity screen, GridView grid) throws Exception {
        // The add tile is always the last cell, so the index is count minus 1, which works
        // whatever the number of images.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        settle();
        screen.findViewById(R.id.layout_camera).performClick();
        IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // The screen chose the output file through EXTRA_OUTPUT; a 64x48 image is written there,
        // as a camera would, and RESULT_OK is sent with no data intent.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        DeviceImages.write(photo, 64, 48);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        settle();
        return photo.getPath();
    }
}
