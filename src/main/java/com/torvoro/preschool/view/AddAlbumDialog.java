/*
 * Shows a dialog that asks for an album name and creates that album on the server. A click on
 * submit runs saveRecord, which rejects a blank name with a toast and otherwise passes the name to
 * createAlbum. createAlbum builds an AutoReqManager whose onRequest calls ServerHelper.addAlbum
 * with the cached token, and starts it on the handler given to the constructor. On success the
 * listener set through setOnSaveRecordListener is told, so that listener has to be set before the
 * user can submit.
 */
package com.torvoro.preschool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lx.commlib.AutoReqManager;
import com.example.lx.commlib.utils.CacheSp;
import com.example.lx.commlib.utils.ToastUtils;
import com.torvoro.preschool.R;
import com.torvoro.preschool.entity.ServerFeedBack;
import com.torvoro.preschool.helper.ServerHelper;
import com.torvoro.preschool.interfaces.SaveRecordDialogListener;

import java.io.File;

public class AddAlbumDialog extends AlertDialog implements View.OnClickListener {
    public EditText edRecord;
    private String filePath = "";
    private File sdcardfile = null;
    private Context context;
    private Handler handler;
    private TextView tvDelete, tvSubmit, tvTitle;
    private SaveRecordDialogListener listener;

    /**
     * The handler is kept for createAlbum, which passes it to the request manager's start call.
     */
    public AddAlbumDialog(@NonNull Context context, String filePath, Handler handler) {
        super(context, R.style.dialog);
        this.filePath = filePath;
        this.context = context;
        this.handler = handler;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the save-record layout, and the lines below relabel its title, hint and delete
        // button so the same views serve for naming an album.
        setContentView(R.layout.dialog_save_record);
        tvDelete = (TextView) findViewById(R.id.dialog_save_record_shanchu);
        tvSubmit = (TextView) findViewById(R.id.dialog_save_record_submit);
        edRecord = (EditText) findViewById(R.id.dialog_save_record_ed);
        tvTitle = (TextView) findViewById(R.id.dialog_save_record_ed_title);
        tvDelete.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        edRecord.setFocusable(true);
        tvTitle.setText("相册名称");
        edRecord.setHint("请输入相册名称...");
        tvDelete.setText("取消");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_save_record_shanchu:
                dismiss();
                break;
            case R.id.dialog_save_record_submit:
                saveRecord();
                break;
        }
    }


    private void saveRecord() {
        // Trimming first means an entry of only spaces counts as empty and gets the toast instead
        // of a request.
        String str = edRecord.getText().toString().trim();
        if (!TextUtils.isEmpty(str)) {
            createAlbum(str);
        } else {
            ToastUtils.show("相册名不能为空", context);
        }
    }

    private void createAlbum(final String str) {
        AutoReqManager manager = new AutoReqManager("addAlbumDialog" +
                ".addAlbum") {
            @Override
            public boolean onPrepare() {
                return true;
            }

            @Override
            public String onRequest() throws Exception {
                ServerFeedBack feedBack = ServerHelper.getInstance().addAlbum
                        (str, CacheSp.getString(context, "token"));
                // A server code of 200 yields null, and any other code yields the server's message
                // as this method's result.
                return feedBack.getCode() == 200 ? null : feedBack.getMsg();
            }

            @Override
            public void onSuccess() {
                // Reports success as true to the listener; the dialog itself is not dismissed
                // here.
                listener.onSaveSuccess(true);
            }

            @Override
            public void onFail(Exception e) {
                // Shows the exception's message only when an exception is supplied; a null one
                // shows nothing.
                if (e!=null) {
                    ToastUtils.show(e.getMessage(), context);
                }
            }

            @Override
            public void onFinal() {

            }
        };
        manager.start(handler);
    }


    public void setOnSaveRecordListener(SaveRecordDialogListener listener) {
        this.listener = listener;
    }

    private boolean getSDCardFile() {
        // Returns true and stores the external storage root in sdcardfile only when the storage
        // state is mounted; otherwise it shows a toast and returns false.
        boolean isExists = false;
        //判断是否有内存卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 得到内存卡的文件对象
            sdcardfile = Environment.getExternalStorageDirectory();
            isExists = true;
        } else {
            Toast.makeText(context, "未找到内存卡", Toast.LENGTH_SHORT).show();
        }
        return isExists;
    }
}
