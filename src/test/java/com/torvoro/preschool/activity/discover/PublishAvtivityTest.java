/*
 * Publishes posts through the publish screen against the server. The tests cover text and two
 * photos to a circle the user leads, a blank text and a failed photo upload that must post
 * nothing, and a picture-book recording handed over from the recording screen. Each test logs a
 * fresh number in, reads the user's posts back with myPosts and compares them with the Discover
 * feeds. ReloadWatcher is registered on the default EventBus only while 发布 runs; it counts the
 * posts at the moment the screen asks the feeds to reload, which shows the post was saved before
 * that event.
 */
package com.torvoro.preschool.activity.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lx.commlib.GlobalParams;
import com.example.lx.commlib.view.imgchoose.ImgEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.course.StoryRecordActivity;
import com.torvoro.preschool.entity.EventBusObject;
import com.torvoro.preschool.entity.Group;
import com.torvoro.preschool.entity.Material;
import com.torvoro.preschool.entity.Share;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.fragment.discover.DiscoverFragmentFactory0;
import com.torvoro.preschool.fragment.discover.DiscoverFragmentFactory1;
import com.torvoro.preschool.fragment.main.DiscoverFragment;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.utils.GlobalParamsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.torvoro.preschool.fragment.main.DiscoverFragmentTest.click;
import static com.torvoro.preschool.fragment.main.DiscoverFragmentTest.item;
import static com.torvoro.preschool.fragment.main.DiscoverFragmentTest.leaderCircles;
import static com.torvoro.preschool.fragment.main.DiscoverFragmentTest.openDiscover;
import static com.torvoro.preschool.fragment.main.DiscoverFragmentTest.page;
import static com.torvoro.preschool.fragment.main.DiscoverFragmentTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a post (text and photos to a circle, a recorded audio). */
@RunWith(RobolectricTestRunner.class)
public class PublishAvtivityTest extends AppTest {
    /**
     * Every stored object's URL starts with this prefix, and cutting off its length leaves the
     * object key to look up on the server.
     */
    private static final String HOST = "https://example-bucket.oss.example/";

    /** Records, when the screen asks the feeds to reload, how many posts the user then has on the server. */
    public static class ReloadWatcher {
        /**
         * The user's sign, sent as the token when the posts are read back.
         */
        final String token;
        /**
         * -1 means no reload event has arrived yet; publishAndWatchReload loops while it is below
         * zero, and any real count is 0 or more.
         */
        int postsAtReload = -1;

        ReloadWatcher(String token) {
            this.token = token;
        }

        @Subscribe
        public void onReload(EventBusObject event) throws Exception {
            // A count of 1 here means the post was already stored when the feeds were told to
            // reload.
            postsAtReload = myPosts(token).size();
        }
    }

    // Text and two photos to my circle from the Discover tab; both photos are stored, then the post is
    // sent, then the feeds reload and the screen closes.
    @Test
    public void publishPhotosToMyCircle() throws Exception {
        User me = AppRunner.login("13900001600");
        // Takes the first circle the user leads; its name must show on the checkbox after the
        // pick.
        Group school = leaderCircles(me).get(0);
        DiscoverFragment discover = openDiscover();
        click(discover, R.id.fragment_tweets_publish);
        PublishAvtivity publish = AppRunner.next(discover.getActivity(), PublishAvtivity.class);
        // the photos the picker leaves in the grid's list
        GlobalParams.imgChooseList.add(new ImgEntity(photo("a.png")));
        GlobalParams.imgChooseList.add(new ImgEntity(photo("b.png")));
        ((EditText) publish.findViewById(R.id.activity_publish_ed)).setText("今天的手工");
        AppRunner.click(publish, R.id.activity_publish_checkbox1);
        PopupWindow dropDown = popup();
        AdapterView<?> grid = dropDown.getContentView().findViewById(R.id.dialog_select_groups_listview);
        // Picking child 0 of the drop-down chooses the same first circle that leaderCircles
        // returned.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("圈子(" + school.getName() + ")", ((TextView) publish.findViewById(R.id.activity_publish_checkbox1)).getText().toString());

        assertEquals(1, publishAndWatchReload(publish, me));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发布成功"));
        // One second of clock lets the screen's delayed close run before isFinishing is checked.
        AppRunner.later(1000);
        assertTrue(publish.isFinishing());

        JsonObject post = myPosts(me.getSign()).get(0).getAsJsonObject();
        assertEquals("今天的手工", post.get("content").getAsString());
        assertEquals(2, post.getAsJsonArray("urls").size());
        for (int i = 0; i < 2; i++) {
            String url = post.getAsJsonArray("urls").get(i).getAsString();
            // Each photo's key sits under app/discover/<user id>/, and the object must exist on
            // the server.
            assertTrue(url, url.startsWith(HOST + "app/discover/" + me.getId() + "/"));
            assertNotNull(url, AppRunner.server().object(url.substring(HOST.length())));
        }
        DiscoverFragmentFactory1 circle = page(discover, DiscoverFragmentFactory1.class);
        Share.Data shown = item(circle.adapter1, 0);
        assertEquals("今天的手工", shown.getContent());
        // The feed item keeps the urls as the JSON array's text, so it is compared with the server
        // array's toString.
        assertEquals(post.getAsJsonArray("urls").toString(), shown.getUrls());
    }

    // An empty text is refused by the screen before anything is uploaded or sent; with the photo store out of
    // reach the failure is reported, the loading closes and 发布 works again.
    @Test
    public void emptyTextAndFailedUploadPublishNothing() throws Exception {
        User me = AppRunner.login("13900001601");
        DiscoverFragment discover = openDiscover();
        click(discover, R.id.fragment_tweets_publish);
        PublishAvtivity publish = AppRunner.next(discover.getActivity(), PublishAvtivity.class);
        GlobalParams.imgChooseList.add(new ImgEntity(photo("c.png")));
        ((EditText) publish.findViewById(R.id.activity_publish_ed)).setText("   ");
        click(publish.findViewById(R.id.layout_rBar));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // After the refusal the publish button is still enabled, so nothing was started.
        assertTrue(publish.getTopCtrlBar().getTv_rText().isEnabled());
        assertFalse(publish.isFinishing());
        assertEquals(0, myPosts(me.getSign()).size());

        ((EditText) publish.findViewById(R.id.activity_publish_ed)).setText("传不上去");
        // The preschool.oss property points the photo store at an unreachable local port, so the
        // upload fails.
        System.setProperty("preschool.oss", "http://127.0.0.1:1");
        try {
            publish.findViewById(R.id.layout_rBar).performClick();
            AppRunner.waitFor(() -> publish.getTopCtrlBar().getTv_rText().isEnabled());
        } finally {
            AppRunner.server();
        }
        assertEquals("本地网络异常，请稍后重试！", ShadowToast.getTextOfLatestToast());
        // The loading dialog is closed and the button is enabled again, so the user can try again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(publish.isFinishing());
        assertEquals(0, myPosts(me.getSign()).size());
    }

    // The recording screen's publish opens this screen with the merged take; it is uploaded, posted with
    // its length, listed in the public feed, and the recording's folder and the recording screen are gone.
    @Test
    public void publishRecordingFromRecordingScreen() throws Exception {
        User me = AppRunner.login("13900001602");
        DiscoverFragment discover = openDiscover();
        String title = "小熊读书";
        File folder = new File(GlobalParamsUtils.FILE_RECORD_PATH_STORY, title);
        folder.mkdirs();
        write(new File(folder, "1.mp3"), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        File merged = new File(folder, title + ".mp3");
        // A length of 65400 ms shows as 01:05 on the publish screen and is posted as audio_length
        // 65; the 400 ms is dropped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(merged.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65400, 0));
        // The screen is launched straight from a picture-book intent with 1.mp3 already in the
        // folder, so its publish builds the merged take from that page.
        StoryRecordActivity story = AppRunner.launch(StoryRecordActivity.class, pictureBook(title));

        AppRunner.click(story, R.id.activity_story_record_fabu);
        // 500 ms of clock lets the merge run and the publish screen start.
        AppRunner.later(500);
        PublishAvtivity publish = AppRunner.next(story, PublishAvtivity.class);
        assertEquals(title + ".mp3", ((TextView) publish.findViewById(R.id.activity_publish_vedio_name)).getText().toString());
        assertEquals("01:05", ((TextView) publish.findViewById(R.id.activity_publish_vedio_druation)).getText().toString());
        ((EditText) publish.findViewById(R.id.activity_publish_ed)).setText("我读的绘本");
        assertEquals(1, publishAndWatchReload(publish, me));
        AppRunner.later(1000);
        // The whole book folder, pages and merged file alike, is gone after the post.
        assertFalse(folder.exists());

        assertTrue(publish.isFinishing());
        assertTrue(story.isFinishing());
        JsonObject post = myPosts(me.getSign()).get(0).getAsJsonObject();
        // Recordings are stored under app/recorders/<user id>/<title>.mp3.
        String key = "app/recorders/" + me.getId() + "/" + title + ".mp3";
        assertEquals(HOST + key, post.get("audio").getAsString());
        assertEquals(65, post.get("audio_length").getAsInt());
        assertNotNull(AppRunner.server().object(key));
        DiscoverFragmentFactory0 pub = page(discover, DiscoverFragmentFactory0.class);
        assertEquals(HOST + key, item(pub.adapter1, 0).getAudio());
    }

    /**
     * Taps 发布 and runs the main looper without pause until the screen asks the feeds to reload (so that
     * moment is not passed over while uploads run on their own threads); answers the user's post count then.
     */
    private static int publishAndWatchReload(PublishAvtivity publish, User me) throws Exception {
        ReloadWatcher watcher = new ReloadWatcher(me.getSign());
        EventBus.getDefault().register(watcher);
        try {
            publish.findViewById(R.id.layout_rBar).performClick();
            // The 15000 ms bound is wall-clock time because uploads run on real threads. If no
            // reload comes in time, the method returns -1 and the caller's assertEquals fails.
            long end = System.currentTimeMillis() + 15000;
            while (watcher.postsAtReload < 0 && System.currentTimeMillis() < end) {
                // Each turn runs everything queued on the main looper, so callbacks posted back
                // from the upload threads are handled.
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // Unregistering in finally keeps a failed wait from leaving the watcher subscribed for
            // later tests.
            EventBus.getDefault().unregister(watcher);
        }
        // Runs the rest of the success path, such as the toast and the close, after the reload has
        // been caught.
        AppRunner.settle();
        return watcher.postsAtReload;
    }

    /**
     * Builds the intent the recording screen reads for a picture book: type 2, a one-item list
     * under "mData" with index 0 in a bundle, and a JSON array of page image URLs under "img".
     * Only the item's title is set, and it names the folder and the merged file.
     */
    private static Intent pictureBook(String title) {
        JsonObject json = new JsonObject();
        json.addProperty("title", title);
        ArrayList<Material.Vediolists.Data> data = new ArrayList<>();
        data.add(new Material.Vediolists.Data(json));
        Bundle bundle = new Bundle();
        bundle.putSerializable("mData", data);
        bundle.putInt("index", 0);
        Intent intent = new Intent(AppRunner.context(), StoryRecordActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra(StoryRecordActivity.DATA, bundle);
        // The page image URL is built on the server's endpoint so the screen can fetch it.
        intent.putExtra("img", "[\"" + AppRunner.server().ossEndpoint() + "/static/page-1.png\"]");
        return intent;
    }

    static JsonArray myPosts(String token) throws Exception {
        // The user's own posts come back inside the first data entry, under post.data.
        return ServerHelper.getInstance().getDiscoverDatas(1, "1", token, "").getData().get(0).getAsJsonObject()
                .getAsJsonObject("post").getAsJsonArray("data");
    }

    private static String photo(String name) throws Exception {
        File file = new File(AppRunner.context().getCacheDir(), name);
        // A 60 × 40 bitmap filled with one colour and saved as PNG, a lossless format that ignores
        // the quality value of 100.
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF4F86C6);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    private static void write(File file, byte[] bytes) throws Exception {
        // The stream is not opened in append mode, so any earlier content of the file is replaced.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
