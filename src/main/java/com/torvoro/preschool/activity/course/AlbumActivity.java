/*
 * Lists the user's albums page by page and lets the user add, open and delete them. getAlbum loads
 * page pageNo with the cached token: page 1 replaces the adapter data and later pages are
 * appended, and pull-up raises pageNo only while the last answer's current_page is below
 * last_page. Adding goes through AddAlbumDialog and then reloads from page 1, and opening passes
 * the name, id and photos to AlbumDetailActivity. Deleting goes from the adapter through
 * onDeleteAlbum to deleteAlbum, which removes the row locally. pageNo and deletePosition are set
 * before a request starts, and the request reads them when it runs.
 */
package com.torvoro.preschool.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.AlbumAdapter;
import com.torvoro.preschool.entity.Album;
import com.torvoro.preschool.entity.AlbumData;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.FeedBackAnalyzeHelper;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.DeleteAlbunListener;
import com.torvoro.preschool.interfaces.SaveRecordDialogListener;
import com.torvoro.preschool.view.AddAlbumDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的相册: the user's albums in a grid whose last cell is the "add" tile. The top bar's right text
 * switches edit mode, in which each album shows a delete icon.
 */
public class AlbumActivity extends BaseActivity implements DeleteAlbunListener {

    private PullToRefreshGridView gridView;
    /**
     * Its data list is what item clicks, the add-tile check and deleteAlbum all index into.
     */
    private AlbumAdapter adapter;
    /**
     * Holds the last successful answer; its current_page and last_page decide whether load-more
     * sends a request.
     */
    private Album album;
    /**
     * 1 means replace the list; a higher value means append that page to it.
     */
    private int pageNo = 1;
    /**
     * Position of the album being deleted, set before deleteAlbum starts.
     */
    private int deletePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        gridView = (PullToRefreshGridView) findViewById(R.id.activity_album_gridview);
    }

    private void initData() {
        setStatusBar(this);
        setTopBarTitle("相册");
        setTopBarRightTextAndColorAndSize("编辑", R.color.colBlack_333333, 16f);
        // Starts empty; the first data arrives from the getAlbum run in onResume.
        adapter = new AlbumAdapter(this, new ArrayList<AlbumData>(), this);
        gridView.setAdapter(adapter);
        // BOTH turns on pull-down refresh and pull-up load-more, which are handled in setListener.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setShowIndicator(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AlbumDetailActivity returns no result, so the albums are reloaded from page 1 each time
        // the screen comes back.
        pageNo = 1;
        // onResume follows onCreate, so this is also the first load.
        getAlbum.start(mHandler);
    }

    private void setListener() {
        SetTopBarRightClick(new ITopBarRightClick() {
            @Override
            public void onClick() {
                // Edit mode lives in the adapter. The top-bar text follows it: 编辑 when edit mode
                // is off and 完成 when it is on.
                adapter.setEdit(!adapter.isEdit());
                setTopBarRightText(adapter.isEdit() ? "完成" : "编辑");
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the add tile, which has no album behind it.
                if (position == adapter.getData().size()) {
                    final AddAlbumDialog dialog = new AddAlbumDialog(AlbumActivity.this, "", mHandler);
                    dialog.show();
                    dialog.setOnSaveRecordListener(new SaveRecordDialogListener() {
                        @Override
                        public void onSaveSuccess(boolean isSuccess) {
                            // The dialog does not close itself after the album is created.
                            dialog.dismiss();
                            // Reset so that the reload replaces the list and the new album
                            // appears.
                            pageNo = 1;
                            getAlbum.start(mHandler);
                        }

                        @Override
                        public void onDeleteSuccess(boolean isSuccess) {
                        }
                    });
                } else {
                    AlbumData albumData = adapter.getData().get(position);
                    Intent intent = new Intent(AlbumActivity.this, AlbumDetailActivity.class);
                    intent.putExtra("title", albumData.getName());
                    intent.putExtra("id", albumData.getId());
                    intent.putExtra("photos", albumData.getPhotos());
                    startActivity(intent);
                }
            }
        });

        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                //下拉刷新
                pageNo = 1;
                // A false return from start means no request was sent, so the list stays as it
                // was.
                if (!getAlbum.start(mHandler)) {
                    ToastUtils.show("操作太快，请稍候再试", AlbumActivity.this);
                }
                // The indicator closes after a fixed 3 seconds, not when the request ends, so it
                // may close before or after the data arrives.
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gridView.onRefreshComplete();
                    }
                }, 3000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // 上拉加载更多
                if (album != null && album.getAlbum() != null) {
                    // Example: current_page 2 with last_page 2 shows "没有更多"; current_page 1 with
                    // last_page 3 raises pageNo to 2 and loads that page.
                    if (album.getAlbum().getCurrent_page() >= album.getAlbum().getLast_page()) {
                        ToastUtils.show("没有更多", AlbumActivity.this);
                    } else {
                        pageNo++;
                        if (!getAlbum.start(mHandler)) {
                            ToastUtils.show("操作太快，请稍候再试", AlbumActivity.this);
                        }
                    }
                }
                gridView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gridView.onRefreshComplete();
                    }
                }, 3000);
            }
        });
    }

    /**
     * Called by the adapter after the user confirms the delete dialog.
     */
    @Override
    public void onDeleteAlbum(int position) {
        // Kept in a field because deleteAlbum reads it when its request runs.
        deletePosition = position;
        deleteAlbum.start(mHandler);
    }

    /**
     * 获取相册
     */
    AutoReqManager getAlbum = new AutoReqManager("AlbumActivity.getAlbum") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            // pageNo is read here when the request runs, so it must be set before start is called.
            ServerFeedBack feedBack = ServerHelper.getInstance().album(pageNo, CacheSp.getString(AlbumActivity.this, "token"));
            if (feedBack.getCode() == 200) {
                // Only the first parsed Album is kept; it also drives the page check for the next
                // pull-up.
                album = FeedBackAnalyzeHelper.getInstance().getAlbum(feedBack).get(0);
                return null;
            } else {
                return feedBack.getMsg();
            }
        }

        @Override
        public void onSuccess() {
            // getAlbum() is null when the answer has no "album" page.
            if (album.getAlbum() == null) {
                return;
            }
            List<AlbumData> list = album.getAlbum().getData();
            // Page 1 replaces the list and any other page appends to it. The add tile stays last
            // because its position is always the data size.
            if (pageNo == 1) {
                adapter.setData(list);
            } else {
                adapter.getData().addAll(list);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), AlbumActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }
    };

    /**
     * 删除相册
     */
    AutoReqManager deleteAlbum = new AutoReqManager("AlbumActivity.deleteAlbum") {
        @Override
        public boolean onPrepare() {
            return true;
        }

        @Override
        public String onRequest() throws Exception {
            // Reads the album id at deletePosition when the request runs, so the list must not
            // change between onDeleteAlbum and this call.
            ServerFeedBack feedBack = ServerHelper.getInstance().deleteAlbum(adapter.getData().get(deletePosition).getId(),
                    CacheSp.getString(AlbumActivity.this, "token"));
            return feedBack.getCode() == 200 ? null : feedBack.getMsg();
        }

        @Override
        public void onSuccess() {
            ToastUtils.show("删除成功", AlbumActivity.this);
            // The row is removed locally; the list is not fetched from the server again.
            adapter.getData().remove(deletePosition);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(Exception e) {
            if (e != null) {
                ToastUtils.show(e.getMessage(), AlbumActivity.this);
            }
        }

        @Override
        public void onFinal() {
        }
    };
}
