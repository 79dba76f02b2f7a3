package com.example.lx.commlib.view.ninegrid;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.example.lx.commlib.view.imgchoose.ImgChooseActivity;
import com.example.lx.commlib.view.imgchoose.ImgFetcher;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.DeviceImages;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.course.AlbumDetailActivity;
import com.torvoro.preschool.entity.Photos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.torvoro.preschool.AppRunner.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen viewer, its slideshow from an album, and the preview from an album grid. */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerActivityTest extends AppTest {

    @Test
    public void albumSlideshowAdvancesAndWraps() throws Exception {
        AppRunner.login("13900000730");
        String base = AppRunner.server().baseUrl();
        // The TypeToken gives Gson the generic list type, so each entry becomes a Photos and not a
        // map.
        ArrayList<Photos> photos = new Gson().fromJson("[{\"id\":1,\"imgurl\":\"" + base + "/static/a.png\"},"
                + "{\"id\":2,\"imgurl\":\"" + base + "/static/b.png\"},{\"id\":3,\"imgurl\":\"" + base + "/static/c.png\"}]",
                new TypeToken<ArrayList<Photos>>() { }.getType());
        Intent intent = new Intent(AppRunner.context(), AlbumDetailActivity.class)
                .putExtra("title", "春游").putExtra("id", 1).putExtra("photos", photos);
        AlbumDetailActivity album = launch(AlbumDetailActivity.class, intent);
        AppRunner.click(album, R.id.activity_paints_activity_play);
        ImagePagerActivity pager = AppRunner.next(album, ImagePagerActivity.class);
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.vp_image_pager);
        assertEquals(3, viewPager.getAdapter().getCount());
        assertEquals(0, viewPager.getCurrentItem());
        // Every 3000 ms the pager moves on by one, going from item 0 to 1 to 2 and then back to 0,
        // so this array holds the items expected after each step.
        int[] expected = {1, 2, 0};
        for (int item : expected) {
            // later() moves the looper's clock, so the slideshow's delayed moves run without any
            // real waiting.
            AppRunner.later(3000);
            assertEquals(item, viewPager.getCurrentItem());
        }
    }

    @Test
    public void albumGridPreviewOpensTheTappedImage() throws Exception {
        // No login is needed: the screen reads only the device's images.
        Uri only = DeviceImages.add("Camera", "one.png", 64, 48);
        ImgFetcher.getInstance(AppRunner.context()).getImagesBucketList(true);
        ImgChooseActivity images = launch(ImgChooseActivity.class,
                new Intent(AppRunner.context(), ImgChooseActivity.class).putExtra("EXTRA_ALBUM_NAME", "Camera"));
        GridView grid = (GridView) images.findViewById(R.id.gridView);
        // The tap is on the image itself, not on its check icon, and that is what opens the
        // preview.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_img_choose).performClick();
        // peek leaves the intent queued, so next() can still launch the pager from it.
        Intent preview = shadowOf(images).peekNextStartedActivity();
        assertArrayEquals(new String[]{"file://" + DeviceImages.path(only)}, preview.getStringArrayExtra("EXTRA_IMAGE_LIST"));
        assertEquals(0, preview.getIntExtra("EXTRA_CURRENT_IMG_POSITION", -1));
        ImagePagerActivity pager = AppRunner.next(images, ImagePagerActivity.class);
        assertEquals(0, ((ViewPager) pager.findViewById(R.id.vp_image_pager)).getCurrentItem());
    }
}
