/*
 * Gives Robolectric runs a MediaStore images provider, which they otherwise lack. The first add in
 * each application registers it under MediaStore.AUTHORITY. Each add writes a real picture file
 * under the app's external files directory in DCIM/<album>, then inserts a row through the content
 * resolver into an in-memory SQLite table. The app's own queries read that table back, and
 * openFile serves the file a row points to. The static fields hold one provider per application,
 * so a new application gets a new, empty table.
 */
package com.torvoro.preschool;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Test helper: the device's MediaStore for a run (Robolectric has none). Images a test adds are real
 * image files in a folder named after their album, listed as rows the app's queries read.
 */
public class DeviceImages extends ContentProvider {
    /**
     * The application the current store was registered for. It is compared by identity, and it is
     * null until the first add.
     */
    private static Object registeredFor;
    /**
     * The registered provider. path reads its database directly, so add must already have run in
     * this application.
     */
    private static DeviceImages store;
    /**
     * The in-memory database from onCreate. Its rows last only as long as this provider instance.
     */
    private SQLiteDatabase db;

    /** Writes a w×h picture (PNG, or JPEG when the name ends so) and lists it in the album; returns its content Uri. */
    public static Uri add(String album, String name, int w, int h) throws IOException {
        // This is true on the first call and whenever the application object changes. It registers
        // a fresh provider with a new empty table, so images from an earlier application never
        // show.
        if (registeredFor != RuntimeEnvironment.getApplication()) {
            store = Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
            registeredFor = RuntimeEnvironment.getApplication();
        }
        // All images for an album share one folder. mkdirs' result is ignored, so an existing
        // folder is reused.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/" + album);
        dir.mkdirs();
        File file = new File(dir, name);
        write(file, w, h);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        // The bucket id is the folder path's hashCode as text, so every image added to the same
        // album lands in the same bucket.
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(dir.getPath().hashCode()));
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        // nanoTime only grows within a run, so an image added later sorts as newer when ordered by
        // this column descending.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.nanoTime());
        // The insert reaches insert below and returns the content Uri with the new row id
        // appended.
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** What a camera or a cropper does with EXTRA_OUTPUT: a w×h picture in that file. */
    public static void write(File file, int w, int h) throws IOException {
        // Every pixel gets the same colour, so only the size and format differ between calls.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                image.setRGB(x, y, 0x3366CC);
            }
        }
        // The format is chosen by a case-sensitive check: only a name ending ".png" gives PNG.
        // "a.jpeg", "a.PNG" or a name with no extension are all written as JPEG.
        ImageIO.write(image, file.getName().endsWith(".png") ? "png" : "jpg", file);
    }

    public static String path(Uri uri) {
        // The row is found by the number at the end of the Uri, as returned by add.
        Cursor c = store.db.query("images", null, "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))},
                null, null, null);
        // The Uri must name a row added in this application.
        c.moveToFirst();
        String path = c.getString(c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        c.close();
        return path;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The column names are the values of the MediaStore constants used in add, so its
        // ContentValues insert unchanged.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_id TEXT,"
                + " bucket_display_name TEXT, date_modified INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The Uri is ignored: every query reads this one table with the caller's projection,
        // selection and order.
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the row id that db.insert returns to the caller's Uri.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The file is always opened read-only, whatever mode is asked for.
        return ParcelFileDescriptor.open(new File(path(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri reports the same wildcard image type.
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Always returns zero, so rows are never removed through the resolver.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Always returns zero, so rows are never changed through the resolver.
        return 0;
    }
}
