package com.fentalix.sirui.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.fentalix.sirui.ui.base.SiRuiApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片压缩与保存
 */
public class BitmapUtil {

    /** Saves as JPEG at quality 100; returns the file path or null. */
    public static String saveBitmap(Bitmap bitmap, String name) {
        return saveBitmap(bitmap, name, 100);
    }

    /**
     * Saves as JPEG into tempImage/ on the SD card, or the app cache without one. ".jpg" is added
     * when the name lacks it. Returns the file path, or null when the bitmap is null or writing
     * fails.
     */
    public static String saveBitmap(Bitmap bitmap, String name, int quality) {
        if (bitmap == null) {
            return null;
        }
        File dir = CommonUtil.hasSdcard()
                ? new File(Environment.getExternalStorageDirectory(), "tempImage")
                : new File(SiRuiApplication.CACHE_DIR);
        dir.mkdirs();
        File file = new File(dir, name.endsWith(".jpg") ? name : name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Scales the bitmap down to fit width x height (keeping its ratio), then lowers the JPEG
     * quality until it is under 100 KB. Returns null for a null bitmap.
     */
    public static Bitmap comp(Bitmap image, int width, int height) {
        if (image == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) width / image.getWidth(),
                (float) height / image.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(image, Math.max(1, (int) (image.getWidth() * scale)),
                Math.max(1, (int) (image.getHeight() * scale)), true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        if (scaled != image) {
            scaled.recycle();
        }
        byte[] data = baos.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
