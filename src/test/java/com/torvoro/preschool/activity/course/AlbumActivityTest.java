/*
 * Checks the albums grid against the server's own album list, read straight from ServerHelper so
 * it does not depend on what the screen shows. The grid always carries one add tile after the
 * albums, so counts are album count plus one. Tests cover creating an album from the tile,
 * deleting one in edit mode, opening one, and paging 10 albums at a time. grid, tapCell and
 * serverAlbums are shared with AlbumDetailActivityTest.
 */
package com.torvoro.preschool.activity.course;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torvoro.preschool.AppRunner;
import com.torvoro.preschool.AppTest;
import com.torvoro.preschool.R;
import com.torvoro.preschool.activity.MainActivity;
import com.torvoro.preschool.entity.AlbumData;
import com.torvoro.preschool.entity.Photos;
import com.torvoro.preschool.entity.User;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.view.AddAlbumDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The albums screen, reached from the Garden tab's i相册.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest extends AppTest {

    static GridView grid(AlbumActivity activity) {
        // The adapter lives on the GridView inside the pull-to-refresh wrapper, not on the
        // wrapper.
        return ((PullToRefreshGridView) activity.findViewById(R.id.activity_album_gridview)).getRefreshableView();
    }

    static void tapCell(GridView grid, int position) {
        // Uses the position as both position and id, then settles so the tap's work has finished.
        grid.performItemClick(grid.getChildAt(position), position, position);
        AppRunner.settle();
    }

    /** The user's albums as the server now holds them. */
    static List<AlbumData> serverAlbums(User user) throws Exception {
        // Requests page 1 with the user's sign and returns the first result's album data, newest
        // first.
        return FeedBackAnalyzeHelper.getInstance().getAlbum(ServerHelper.getInstance().album(1, user.getSign()))
                .get(0).getAlbum().getData();
    }

    @Test
    public void gardenTabOpensAlbumsAndAddTileCreatesOne() throws Exception {
        User user = AppRunner.login("13800013001");
        // The Garden tab refuses a user without this step, and i相册 is reached from there.
        AppRunner.leader(user);
        MainActivity main = AppRunner.launch(MainActivity.class);
        AppRunner.click(main, R.id.rl_home_gurden);
        AppRunner.clickText(main.getWindow().getDecorView(), "i相册");
        AlbumActivity albums = AppRunner.next(main, AlbumActivity.class);
        GridView grid = grid(albums);
        // With no albums, the add tile is the only cell.
        assertEquals("only the add tile", 1, grid.getAdapter().getCount());

        // The add tile sits after the albums, so it is at position 0 only when the list is empty.
        tapCell(grid, 0);
        AddAlbumDialog dialog = (AddAlbumDialog) ShadowDialog.getLatestDialog();
        // A name of spaces is refused by the dialog itself.
        dialog.edRecord.setText("   ");
        dialog.findViewById(R.id.dialog_save_record_submit).performClick();
        AppRunner.settle();
        assertEquals("相册名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The refused name never reached the server.
        assertTrue(serverAlbums(user).isEmpty());

        dialog.edRecord.setText("春游");
        dialog.findViewById(R.id.dialog_save_record_submit).performClick();
        AppRunner.settle();
        assertFalse(dialog.isShowing());
        // Two cells are the new album plus the add tile; the new album shows "0张" since it has no
        // photos yet.
        assertEquals(2, grid.getAdapter().getCount());
        String shown = AppRunner.texts(grid);
        assertTrue(shown, shown.contains("春游") && shown.contains("0张"));
        assertEquals("春游", serverAlbums(user).get(0).getName());
    }

    @Test
    public void editModeDeletesAnAlbumAndAlbumOpensWithItsPhotos() throws Exception {
        User user = AppRunner.login("13800013002");
        ServerHelper.getInstance().addAlbum("留下", user.getSign());
        ServerHelper.getInstance().addAlbum("删掉", user.getSign());
        // Because the server lists newest first, index 1 is "留下", the first album added.
        int kept = serverAlbums(user).get(1).getId();
        ArrayList<String> urls = new ArrayList<>();
        // Each url is wrapped in double quotes before addPhoto. The photo url read back from the
        // detail screen has no quotes.
        urls.add("\"https://photos.example/app/album/" + kept + "/a.jpg\"");
        ServerHelper.getInstance().addPhoto("" + kept, urls, user.getSign());
        AlbumActivity albums = AppRunner.launch(AlbumActivity.class);
        GridView grid = grid(albums);

        // Newest first: "删掉" then "留下"; the delete icons show only in edit mode.
        AppRunner.clickText(albums.getWindow().getDecorView(), "编辑");
        assertTrue(AppRunner.texts(albums.getWindow().getDecorView()).contains("完成"));
        // Child 0 is "删掉", the newest album, and its delete icon works in edit mode.
        grid.getChildAt(0).findViewById(R.id.item_paints_activity_photo_delete_a).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Two cells remain: "留下" plus the add tile.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(1, serverAlbums(user).size());
        assertEquals("留下", serverAlbums(user).get(0).getName());

        // "留下" is now first, so opening cell 0 starts its detail screen.
        tapCell(grid, 0);
        AlbumDetailActivity detail = AppRunner.next(albums, AlbumDetailActivity.class);
        assertTrue(AppRunner.texts(detail.getWindow().getDecorView()).contains("留下"));
        // The detail screen receives the album id in the "id" extra.
        assertEquals(detail.getIntent().getIntExtra("id", 0), kept);
        Photos photo = (Photos) ((GridView) detail.findViewById(R.id.activity_paints_activity_gridview)).getAdapter().getItem(0);
        assertEquals("https://photos.example/app/album/" + kept + "/a.jpg", photo.getImgurl());
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilTheLast() throws Exception {
        User user = AppRunner.login("13800013003");
        for (int i = 1; i <= 12; i++) {
            ServerHelper.getInstance().addAlbum("相册" + i, user.getSign());
        }
        AlbumActivity albums = AppRunner.launch(AlbumActivity.class);
        PullToRefreshGridView view = (PullToRefreshGridView) albums.findViewById(R.id.activity_album_gridview);
        // The first load shows 10 of the 12 albums, plus the add tile.
        assertEquals(10 + 1, view.getRefreshableView().getAdapter().getCount());
        // Pulling up loads the remaining 2.
        AppRunner.pull(view, true);
        assertEquals(12 + 1, view.getRefreshableView().getAdapter().getCount());
        AppRunner.pull(view, true);
        // A further pull up adds nothing and shows the no-more toast.
        assertEquals("没有更多", ShadowToast.getTextOfLatestToast());
        assertEquals(12 + 1, view.getRefreshableView().getAdapter().getCount());
        // Pulling down reloads from the first page, back to 10 albums plus the tile.
        AppRunner.pull(view, false);
        assertEquals(10 + 1, view.getRefreshableView().getAdapter().getCount());
    }
}
