package com.brivino.sirui.util.log;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes each uncaught exception to a file in the crash log directory (what FileUploadService
 * uploads), then hands it to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private String dir;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		dir = new File(context.getFilesDir(), "CrashLogFiles").getAbsolutePath();
		// A second init (a new Application in the same process) must not chain this handler to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this)
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public String getDir() {
		return dir;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			new File(dir).mkdirs();
			String name = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".log";
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, name)));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			FLog.e("CrashHandler", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
