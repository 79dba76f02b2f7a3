// Stand-in for com.youth.banner.loader.ImageLoader (Banner library, not served by any registry).
// Written from this app's callers only: the app extends it to put one banner image into a view.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
