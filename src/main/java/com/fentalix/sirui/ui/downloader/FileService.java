/*
 * Keeps one long per URL in the downloadlog SharedPreferences: the number of bytes already written
 * for that download, or 0 when none is stored.
 */
package com.fentalix.sirui.ui.downloader;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 断点续传记录: bytes already downloaded per URL, so an interrupted download resumes.
 */
public class FileService {
    private SharedPreferences prefs;

    public FileService(Context context) {
        prefs = context.getSharedPreferences("downloadlog", Context.MODE_PRIVATE);
    }

    public long getDone(String url) {
        return prefs.getLong(url, 0L);
    }

    public void save(String url, long done) {
        // apply writes to disk asynchronously, but the new value is visible to getDone at once.
        prefs.edit().putLong(url, done).apply();
    }

    public void delete(String url) {
        prefs.edit().remove(url).apply();
    }

    public void deleteAll() {
        prefs.edit().clear().apply();
    }
}
