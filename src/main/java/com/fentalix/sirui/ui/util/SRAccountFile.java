/*
 * Keeps remembered accounts as a JSON list in the app's private files dir. Reading parses the
 * whole file with Gson; insert reads that list, moves the account to the front and writes the
 * whole list back. Both methods are synchronized on the class, so one insert's read-modify-write
 * is not interleaved with another call in this process.
 */
package com.fentalix.sirui.ui.util;

import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.http.HttpRequestUtil;
import com.brivino.sirui.util.json.JSONUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Remembered accounts, most recent first, kept as JSON in the app's private file "sraccount".
 */
public class SRAccountFile {
	private static final String FILE_NAME = "sraccount";

	public static synchronized List<SRAccInfo> getDecryptAccInfoList() {
		File file = new File(BaseApplication.getInstance().getFilesDir(), FILE_NAME);
		List<SRAccInfo> list = null;
		// A missing file, unreadable JSON or a null parse all end in an empty ArrayList, so
		// callers can add to the result.
		if (file.exists()) {
			try {
				list = new Gson().fromJson(HttpRequestUtil.read2String(new FileInputStream(file)), new TypeToken<List<SRAccInfo>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list != null ? list : new ArrayList<SRAccInfo>();
	}

	/** Puts the account first, dropping an older entry of the same account. */
	public static synchronized void insert(SRAccInfo info) {
		List<SRAccInfo> list = getDecryptAccInfoList();
		// Walking from the end lets remove(i) run without skipping the next entry; every older
		// entry of the same account goes, so duplicates never build up.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).a().equals(info.a())) {
				list.remove(i);
			}
		}
		list.add(0, info);
		try {
			// Mode 0 is MODE_PRIVATE, which replaces the file; a failed write is only logged.
			FileOutputStream out = BaseApplication.getInstance().openFileOutput(FILE_NAME, 0);
			out.write(JSONUtil.toJson(list).getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
