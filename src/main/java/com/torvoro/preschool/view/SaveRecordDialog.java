/*
 * Dialog for a recorded audio file at filePath that lets the user delete the file or save it under
 * a name typed into the edit field. Either button reports the outcome to a
 * SaveRecordDialogListener and closes the dialog. Saving needs external storage to be mounted and
 * moves the file into GlobalParamsUtils.FILE_RECORD_PATH.
 */
package com.torvoro.preschool.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvoro.preschool.R;
import com.torvoro.preschool.interfaces.SaveRecordDialogListener;
import com.torvoro.preschool.utils.GlobalParamsUtils;

import java.io.File;

public class SaveRecordDialog extends AlertDialog implements View.OnClickListener {

    private String filePath = "";
    private File sdcardfile = null;
    private Context context;
    private TextView tvDelete;
    private TextView tvSubmit;
    public EditText edRecord;

    /**
     * Must be set through setOnSaveRecordListener before either button is tapped, because both
     * paths call it without a null check.
     */
    private SaveRecordDialogListener listener;

    public SaveRecordDialog(@NonNull Context context, String filePath) {
        super(context, R.style.dialog);
        this.filePath = filePath;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_record);
        tvDelete = (TextView) findViewById(R.id.dialog_save_record_shanchu);
        tvSubmit = (TextView) findViewById(R.id.dialog_save_record_submit);
        edRecord = (EditText) findViewById(R.id.dialog_save_record_ed);

        tvDelete.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        edRecord.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_save_record_shanchu:
                deleteRecord();
                break;
            case R.id.dialog_save_record_submit:
                saveRecord();
                break;
            default:
                break;
        }
    }


    /**
     * 删除录音文件
     */
    private void deleteRecord() {
        // The listener hears of a delete only when a regular file existed at filePath; otherwise
        // the dialog just closes.
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            file.delete();
            listener.onDeleteSuccess(true);
        }
        dismiss();
    }


    private void saveRecord(){
        // When storage is not mounted, a toast is shown and the dialog closes without notifying
        // the listener.
        if (getSDCardFile()) {
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                // The new name is the trimmed input plus ".mp3". Example: " park " becomes
                // "park.mp3" in FILE_RECORD_PATH. The listener hears whether the move was made; a
                // name already taken is refused, as the rename would replace that recording.
                File newNameFile = new File(GlobalParamsUtils.FILE_RECORD_PATH,
                        edRecord.getText().toString().trim() + ".mp3");
                // An empty or blank name yields a file called just ".mp3".
                listener.onSaveSuccess(!newNameFile.exists() && file.renameTo(newNameFile));
            } else {
                // A missing source file is reported as a failed save.
                listener.onSaveSuccess(false);
            }
            dismiss();
        } else {
            dismiss();
        }
    }


    public void setOnSaveRecordListener(SaveRecordDialogListener listener) {
        this.listener = listener;
    }

    /**
     * 判断sdcard是否可用
     */
    private boolean getSDCardFile() {
        // As a side effect it stores the external storage root in sdcardfile when media is
        // mounted; the result reflects only the mounted state.
        boolean result = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            sdcardfile = Environment.getExternalStorageDirectory();//获取根目录
            result = true;
        } else {
            Toast.makeText(context, "未找到内存卡", Toast.LENGTH_SHORT).show();
        }
        return result;
    }


}
