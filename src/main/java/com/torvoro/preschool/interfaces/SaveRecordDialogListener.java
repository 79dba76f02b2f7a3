/*
 * Reports, as a boolean, whether a save or a delete succeeded.
 */
package com.torvoro.preschool.interfaces;

/**
 * 保存/删除结果回调.
 */
public interface SaveRecordDialogListener {
    void onSaveSuccess(boolean isSuccess);

    void onDeleteSuccess(boolean isSuccess);
}
