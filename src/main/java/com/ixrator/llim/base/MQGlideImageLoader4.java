package com.ixrator.llim.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.meiqia.meiqiasdk.imageloader.MQImageLoader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 美洽客服的图片加载：网址或本地文件，后台线程解码（按显示尺寸缩小），回主线程显示。
 */
public class MQGlideImageLoader4 extends MQImageLoader {

    @Override
    public void displayImage(final Activity activity, final ImageView imageView, final String path, final int width, final int height) {
        if (StrUtils.isNull(path)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(path, width, height);
                if (bitmap != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private static Bitmap load(String path, int width, int height) {
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(20000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);
            int sample = 1;
            while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(file, options);
        } catch (Exception e) {
            LogUtil.e("MQGlideImageLoader4 " + path + " " + e);
            return null;
        }
    }
}
