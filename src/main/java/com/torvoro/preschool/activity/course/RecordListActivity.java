/*
 * Lists the recordings found as .mp3 files in the record folder, creating the folder if it is
 * missing. Each file is opened with a short-lived MediaPlayer only to read its length. The file
 * name, the last-modified time and that length go into a Recorder row. The scan runs once, in
 * onCreate, so recordings made later appear only when the screen is opened again.
 */
package com.torvoro.preschool.activity.course;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.example.lx.commlib.base.BaseActivity;
import com.example.lx.commlib.utils.DateTimeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvoro.preschool.R;
import com.torvoro.preschool.adapter.RecorderAdapter;
import com.torvoro.preschool.entity.Recorder;
import com.torvoro.preschool.service.MusicPlayService;
import com.torvoro.preschool.utils.GlobalParamsUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 朗读录音列表
 */
public class RecordListActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private List<Recorder> records;

    private RecorderAdapter adapter;

    private MusicPlayService serrvice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);


        getIntent();
        setTopBarTitle(getString(R.string.yiyouluyin));
        initView();
        initViewData();
        setListener();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.guoxue_list_gridview);
        // The empty view is inflated with no parent and shows when the folder holds no readable
        // .mp3.
        listView.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_for_listview, null));
    }

    private void initViewData() {
        setStatusBar(this);
        records = new ArrayList<Recorder>();
        records.clear();

        try {
            File dirfile = new File(GlobalParamsUtils.FILE_RECORD_PATH);
            if (!dirfile.exists()) {
                // 新建文件夹
                dirfile.mkdirs();
            }
            // 检测文件夹
            if (dirfile.exists()) {
                // If listFiles returns null, the loop throws, the outer catch prints it, and the
                // list is shown empty.
                File[] fn = dirfile.listFiles();// 读取文件夹下文件
                for (File f : fn) {
                    // Only the file name's ending is checked; the match is case-sensitive, so
                    // ".MP3" is skipped.
                    if (f.getName().endsWith(".mp3") == true) {
                        // A file that cannot be opened or read is left out and the scan goes on
                        // with the next; the stream and the player are closed either way.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try (FileInputStream fis = new FileInputStream(f)) {
                            String time = DateTimeUtils.getFormatDate(new Date(f.lastModified()));
                            mediaPlayer.setDataSource(f.getAbsolutePath());
                            // prepare is synchronous and reads the file's header, so every file
                            // adds to the time onCreate takes.
                            mediaPlayer.prepare();
                            int duration = mediaPlayer.getDuration();

                            // The length in milliseconds is formatted as a date with the pattern
                            // "mm:ss", so the minutes wrap at 60.
                            Recorder recorder = new Recorder(f.getName(), time, DateTimeUtils.getFormatDate(new Date(duration), "mm:ss"));
                            records.add(recorder);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mediaPlayer.release();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter is created after the scan, so it gets the full list at once, empty if the
        // scan failed.
        adapter = new RecorderAdapter(this, records, R.layout.item_guoxue_record_list);
        listView.setAdapter(adapter);
    }

    private void setListener() {
    }
}
