package com.quadevel.jsedu.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for WeChat shares (thumbnails go as PNG bytes).
 */
public class WxImageUtil {

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // The bytes are already in output here. After this the bitmap is unusable for the
            // caller.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
