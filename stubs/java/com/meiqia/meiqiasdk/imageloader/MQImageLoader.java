/* Stand-in for the Meiqia customer-service SDK (not served by a public registry): the image loader that
 * the app hands to MQImage.setImageLoader; the stand-in conversation screen shows the client's avatar
 * through it. */
package com.meiqia.meiqiasdk.imageloader;

import android.app.Activity;
import android.widget.ImageView;

public abstract class MQImageLoader {

    /** Shows the image at path (a URL or a file path) in imageView, sized width x height pixels. */
    public abstract void displayImage(Activity activity, ImageView imageView, String path, int width, int height);
}
