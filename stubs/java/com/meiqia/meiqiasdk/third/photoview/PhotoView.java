/* Stand-in for the PhotoView copy inside the Meiqia SDK (not served by a public registry): an ImageView
 * that fits its photo in the view (no pinch zoom) and tells its OnPhotoTapListener whether a tap hit
 * the photo, and where. */
package com.meiqia.meiqiasdk.third.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener;
    private float downX;
    private float downY;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // The tap is reported as soon as the finger lifts, so two quick taps are just two
            // taps; PhotoView waits for a confirmed single tap and zooms on a double tap.
            if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                performClick();
                onTap(event.getX(), event.getY());
            }
        }
        return true;
    }

    private void onTap(float x, float y) {
        if (onPhotoTapListener == null) {
            return;
        }
        Drawable drawable = getDrawable();
        RectF photo = drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                ? null : new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (photo != null) {
            getImageMatrix().mapRect(photo);
            photo.offset(getPaddingLeft(), getPaddingTop());
        }
        if (photo != null && photo.contains(x, y)) {
            onPhotoTapListener.onPhotoTap(this, (x - photo.left) / photo.width(), (y - photo.top) / photo.height());
        } else {
            onPhotoTapListener.onOutsidePhotoTap();
        }
    }
}
