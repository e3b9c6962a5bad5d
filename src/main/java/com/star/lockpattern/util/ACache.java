/*
 * Stores strings as UTF-8 files in an ACache folder of the app's cache directory, one file per key
 * named by the key's hash code, and reads them back whole.
 */
package com.star.lockpattern.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Small file cache: each key is one UTF-8 file under the app's cache directory "ACache".
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // Runs on every get, so a folder removed since the last call is made again; the result of
        // mkdirs is not checked.
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        try {
            FileOutputStream out = new FileOutputStream(file(key));
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write errors are only printed; the caller cannot tell that the value was not stored.
            e.printStackTrace();
        }
    }

    /** The stored text, or null when the key was never put. */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // A read may return fewer bytes than asked, so it loops; an early end of stream keeps
            // what was read.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File file(String key) {
        // Keys with equal hashCode values share one file, e.g. "Aa" and "BB".
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
