// Stand-in for com.czt.mp3recorder.MP3Recorder (Android-MP3Recorder library, not served by any
// registry). Written from this app's callers only. The microphone is a device, so nothing is
// recorded: start() creates the file it was given and stop() closes it, so the recording screen's
// own code (timer, listen, delete, merge, upload) runs on with a real, empty file.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private final File recordFile;
    private FileOutputStream output;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    public void start() throws IOException {
        if (output == null) {
            output = new FileOutputStream(recordFile);
        }
    }

    /** Safe to call more than once, and without start(). */
    public void stop() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            output = null;
        }
    }
}
