/*
 * Lists saved recordings by name, time and length. Each row can play or pause its file through the
 * MusicPlayService from MyApplication, and delete it after confirmation. The constructor fetches
 * the service, pauses whatever it is playing and sets its mode to 0 before any row is bound.
 * Playback state is one isPlaying flag for the whole adapter, not per row. Audio files are found
 * by joining GlobalParamsUtils.FILE_RECORD_PATH with the recording's name.
 */
package com.torvoro.preschool.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lx.commlib.common.CommonAdapter;
import com.example.lx.commlib.common.CommonViewHolder;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.MyApplication;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.Recorder;
import com.torvoro.preschool.service.MusicPlayCompletionListener;
import com.torvoro.preschool.service.MusicPlayService;
import com.torvoro.preschool.utils.GlobalParamsUtils;

import java.io.File;
import java.util.List;

public class RecorderAdapter extends CommonAdapter {

    private Context context;
    /**
     * The list given to the constructor; deletes remove from it before refreshing.
     */
    private List<Recorder> datas;
    private MusicPlayService mService;
    private boolean isPlaying;

    public RecorderAdapter(Context context, List datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
        this.datas = datas;
        // getmService is called right after this, so init with the application context has to come
        // first.
        MyApplication.init(context.getApplicationContext());
        if (mService == null) {
            mService = MyApplication.getmService();
            mService.pausePlays();
        } else {
            mService.pausePlays();
        }
        mService.setMod(0);
    }

    @Override
    protected void convertView(View item, Object o, final int position) {
        final ImageView ivPlay = CommonViewHolder.get(item, R.id.record_guoxue_ting);
        TextView tvName = CommonViewHolder.get(item, R.id.record_guoxue_name);
        TextView tvTime = CommonViewHolder.get(item, R.id.record_guoxue_time);
        TextView tvMinutes = CommonViewHolder.get(item, R.id.record_guoxue_minetus);
        TextView tvShare = CommonViewHolder.get(item, R.id.record_guoxue_share);
        TextView tvDelete = CommonViewHolder.get(item, R.id.record_guoxue_delete);


        try {
            final Recorder recorder = (Recorder) o;
            tvName.setText(recorder.getName());
            tvTime.setText(recorder.getTime());
            tvMinutes.setText(recorder.getMinetus());

            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isPlaying is shared by all rows. With row A playing, tapping row B's button
                    // pauses the service and resets B's icon, not A's; a second tap on B then
                    // plays B.
                    if (isPlaying) {
                        mService.pausePlays();
                        ivPlay.setImageResource(R.mipmap.list_ting);
                        isPlaying = false;
                    } else {
                        if (mService == null) {
                            mService = MyApplication.getmService();
                        }
                        if (!TextUtils.isEmpty(GlobalParamsUtils.FILE_RECORD_PATH + File.separator + recorder.getName())) {
                            mService.playMusic(GlobalParamsUtils.FILE_RECORD_PATH + File.separator + recorder.getName());
                        }
                        // The listener captures this row's ivPlay, so completion resets the icon
                        // of the row that started playing.
                        mService.setOnMusicCompletionListener(new MusicPlayCompletionListener() {
                            @Override
                            public void onCompletion() {
                                ivPlay.setImageResource(R.mipmap.list_ting);
                            }
                        });
                        isPlaying = true;
                        ivPlay.setImageResource(R.mipmap.list_zanting);
                    }
                }
            });

            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is deleted until the positive button is pressed; cancel just closes
                    // the dialog.
                    AlertDialog alert = new AlertDialog.Builder(context).setTitle("是否删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The file is removed only when it exists as a regular file, and only
                            // then does the toast show and the row go.
                            File file = new File(GlobalParamsUtils.FILE_RECORD_PATH + File.separator + recorder.getName());
                            if (file.exists() && file.isFile()) {
                                file.delete();
                                ToastUtils.show("删除成功", context);
                                // Removal uses the recorder object captured at bind time, not the
                                // position, so it still finds the right entry if rows have shifted
                                // in between.
                                datas.remove(recorder);
                                notifyDataSetChanged();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
                    alert.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
