/* Stand-in for the Meiqia customer-service SDK (not served by a public registry): holds the image
 * loader that the app chose. */
package com.meiqia.meiqiasdk.imageloader;

import android.app.Activity;
import android.widget.ImageView;

public class MQImage {
    private static MQImageLoader imageLoader;

    public static void setImageLoader(MQImageLoader loader) {
        imageLoader = loader;
    }

    /** Shows the image through the chosen loader; without one the view stays empty. */
    public static void displayImage(Activity activity, ImageView imageView, String path, int width, int height) {
        if (imageLoader != null) {
            imageLoader.displayImage(activity, imageView, path, width, height);
        }
    }
}
