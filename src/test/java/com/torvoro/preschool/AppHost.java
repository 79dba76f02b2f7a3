/*
 * A single Robolectric test used as a runner, not as a check. It starts the launcher activity and
 * follows each activity the app starts until ten simulated seconds pass with no new one. It then
 * prints the texts of the last screen and saves a PNG of it. The "config" preferences are loaded
 * from a properties file before the start and saved back after it, so each run begins with the
 * state the last one left.
 */
package com.torvoro.preschool;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

/**
 * The app's host here: starts the manifest's launcher activity in Robolectric against the stand-in server,
 * follows the activities the app itself starts, prints the screen it ends on and saves a PNG of it under
 * target/. The app's "config" preferences are kept in target/host-config.properties between starts.
 * Run it with the README's start command (it is not part of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    /**
     * Each value is stored with a type prefix, "b:", "i:" or "s:", because properties hold only
     * strings.
     */
    private static final File PREFS = new File("target/host-config.properties");

    @BeforeClass
    public static void startServer() {
        // If preschool.server is already set, the app uses that address and no in-process server
        // is started.
        if (System.getProperty("preschool.server") == null) {
            AppRunner.server();
        }
    }

    @Test
    public void start() throws Exception {
        SharedPreferences config = AppRunner.context().getSharedPreferences("config", 0);
        Properties saved = new Properties();
        if (PREFS.exists()) {
            try (FileInputStream in = new FileInputStream(PREFS)) {
                saved.load(in);
            }
        }
        SharedPreferences.Editor editor = config.edit();
        for (String key : saved.stringPropertyNames()) {
            String value = saved.getProperty(key);
            // The two-character prefix is stripped; e.g. "i:3" becomes putInt(key, 3), and any
            // prefix other than "b:" or "i:" is read back as a string.
            if (value.startsWith("b:")) editor.putBoolean(key, Boolean.parseBoolean(value.substring(2)));
            else if (value.startsWith("i:")) editor.putInt(key, Integer.parseInt(value.substring(2)));
            else editor.putString(key, value.substring(2));
        }
        // commit writes synchronously, so the values are in place before the launcher activity
        // reads them.
        editor.commit();

        Intent launch = AppRunner.context().getPackageManager().getLaunchIntentForPackage(AppRunner.context().getPackageName());
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = AppRunner.launch(cls, launch);
        // idle counts the 1 s steps since the last new activity; any new one sets it back to 0, so
        // the loop ends ten simulated seconds after the last start.
        for (int idle = 0; idle < 10; ) {
            AppRunner.later(1000);
            Activity next = AppRunner.next(screen);
            if (next != null) {
                System.out.println("started " + next.getClass().getName());
                screen = next;
                idle = 0;
            } else {
                idle++;
            }
        }

        View root = screen.getWindow().getDecorView();
        System.out.println("screen: " + screen.getClass().getName());
        System.out.println(AppRunner.texts(root));
        // A root that was never laid out has a width or height of 0, and createBitmap needs at
        // least 1 in both.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getPath());

        Properties keep = new Properties();
        for (Map.Entry<String, ?> e : config.getAll().entrySet()) {
            Object v = e.getValue();
            // Only Boolean and Integer keep their types; any other value is written with "s:" and
            // comes back as a string.
            keep.setProperty(e.getKey(), (v instanceof Boolean ? "b:" : v instanceof Integer ? "i:" : "s:") + v);
        }
        try (FileOutputStream out = new FileOutputStream(PREFS)) {
            keep.store(out, "app preferences kept by AppHost");
        }
    }
}
