// Stand-in for the camera and the image-recognition (AR) engine that ARActivity needs. The first
// commit names no AR SDK and none is served by a registry, so this is written from ARActivity's
// needs only. The camera is a device and recognition is an engine: this shows no camera picture
// and looks at nothing. It reads the target set file the level dialog names (an asset such as
// "huibenyuedu/targets1.json", {"targets":[{"name":"huibenyuedu_1"}, ...]}) and, once started,
// reports the first target of that set as recognised, once per loaded set.
package ar.recognizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ImageTargetRecognizer {

    public interface OnTargetRecognizedListener {
        /**
         * Called on the main thread with the name of the recognised target.
         */
        void onTargetRecognized(String targetName);
    }

    private final Context context;
    private final ViewGroup preview;
    private final OnTargetRecognizedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> targets = new ArrayList<>();
    private boolean reported = false;

    /**
     * @param preview the view the camera picture would be shown in
     */
    public ImageTargetRecognizer(Context context, ViewGroup preview, OnTargetRecognizedListener listener) {
        this.context = context;
        this.preview = preview;
        this.listener = listener;
    }

    /**
     * Loads a target set from the app's assets; false when the file cannot be read.
     */
    public boolean loadTargets(String targetFile) {
        targets.clear();
        reported = false;
        try (Reader in = new InputStreamReader(context.getAssets().open(targetFile), "UTF-8")) {
            JsonObject set = JsonParser.parseReader(in).getAsJsonObject();
            JsonArray array = set.getAsJsonArray("targets");
            for (JsonElement e : array) {
                targets.add(e.getAsJsonObject().get("name").getAsString());
            }
            return true;
        } catch (Exception e) {
            Log.e("ImageTargetRecognizer", "cannot load " + targetFile, e);
            return false;
        }
    }

    /**
     * Starts looking; with a loaded set not yet reported, its first target is reported.
     */
    public void start() {
        handler.removeCallbacksAndMessages(null);
        if (!reported && !targets.isEmpty()) {
            final String name = targets.get(0);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reported = true;
                    listener.onTargetRecognized(name);
                }
            });
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
