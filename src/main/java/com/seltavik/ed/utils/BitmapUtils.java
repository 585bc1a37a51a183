package com.seltavik.ed.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decoding images at a size that suits the screen. */
public class BitmapUtils {

    public enum ScaleMode {
        /** The whole image inside the box, aspect ratio kept. */
        FIT
    }

    /**
     * Decodes the image file scaled to the box, reading only as many pixels as needed. Null when
     * the file cannot be decoded.
     */
    public static Bitmap decodeScaledBitmap(String path, int width, int height, ScaleMode mode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }
        float scale = Math.min((float) width / decoded.getWidth(), (float) height / decoded.getHeight());
        int outWidth = Math.max(1, Math.round(decoded.getWidth() * scale));
        int outHeight = Math.max(1, Math.round(decoded.getHeight() * scale));
        return Bitmap.createScaledBitmap(decoded, outWidth, outHeight, true);
    }
}
