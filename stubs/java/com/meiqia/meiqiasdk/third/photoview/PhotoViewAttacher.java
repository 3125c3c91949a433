/* Stand-in for the PhotoView copy inside the Meiqia SDK (not served by a public registry): holds the
 * tap listener of PhotoView. */
package com.meiqia.meiqiasdk.third.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnPhotoTapListener {
        /** A tap on the photo; x and y are the tap's place in the photo, from 0 to 1. */
        void onPhotoTap(View view, float x, float y);

        /** A tap on the view beside the photo. */
        void onOutsidePhotoTap();
    }

    private PhotoViewAttacher() {
    }
}
