package com.alritra.framework.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** Writes bmp to path as JPEG, replacing any existing file; the file is closed on return. */
    public static boolean savePic(Bitmap bmp, String path) throws IOException {
        FileOutputStream fos = new FileOutputStream(path);
        try {
            boolean ok = bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return ok;
        } finally {
            fos.close();
        }
    }
}
