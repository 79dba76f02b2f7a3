/*
 * Appends a list of files, byte for byte and in list order, onto one target file. When every file
 * has been added, it posts MESSAGE_MERGE_AUDIO_SUCCESS to the handler after a 500 ms delay. The
 * constructor stores the list, the target path and the handler, and megerAudaio calls jointAudio
 * once for each entry.
 */
package com.torvoro.preschool.utils;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MergeAudioUtils {

    public static final int MESSAGE_MERGE_AUDIO_SUCCESS = 56;

    List<String> audioList = new ArrayList<>();

    String toFilePath;


    Handler handler;


    public MergeAudioUtils(List<String> audioPathList, String toPath, Handler mHandler) {
        audioList = audioPathList;
        toFilePath = toPath;
        handler = mHandler;
    }



    /**
     * Appends the content of the audio file to the target file.
     */
    public void jointAudio(String audioPath,String toPath) throws Exception
    {
        File audioFile = new File(audioPath);
        File toFile = new File(toPath);
        FileInputStream in = new FileInputStream(audioFile);
        // The target opens in append mode, so any content it already holds stays in front and each
        // call adds after it.
        FileOutputStream out = new FileOutputStream(toFile, true);
        byte[] bs = new byte[1024 * 4];
        int len;
        while((len = in.read(bs)) != -1)
        {
            // Only the len bytes actually read are written, so a short final read adds no padding.
            out.write(bs, 0, len);
        }
        in.close();
        out.close();
    }

    public void megerAudaio (){

        // An exception from any file ends the loop there. Earlier files stay appended and no
        // success message is sent.
        try {
            for (int i = 0; i < audioList.size(); i++) {
                String audioPath = audioList.get(i);
                jointAudio(audioPath, toFilePath);
            }
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MESSAGE_MERGE_AUDIO_SUCCESS, 500);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
