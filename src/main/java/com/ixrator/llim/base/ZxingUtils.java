package com.ixrator.llim.base;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码：把内容编码成黑白位图并显示在 ImageView 里。
 */
public class ZxingUtils {

    /**
     * 名片、收款码：400px，留一格白边。
     */
    public static Bitmap createBitmap(String content, ImageView imageView) {
        return show(content, imageView, 400, 1);
    }

    /**
     * 分享海报上的二维码：300px，不留白边。
     */
    public static Bitmap createBitmapShare(String content, ImageView imageView) {
        return show(content, imageView, 300, 0);
    }

    private static Bitmap show(String content, ImageView imageView, int size, int margin) {
        Bitmap bitmap = encode(content, size, margin);
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        return bitmap;
    }

    /**
     * 编码失败（内容为空或过长）返回 null。
     */
    private static Bitmap encode(String content, int size, int margin) {
        if (StrUtils.isEmpty(content)) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            LogUtil.e("ZxingUtils " + e.getMessage());
            return null;
        }
    }
}
