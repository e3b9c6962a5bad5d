/*
 * Downloads a zip archive from a URL on a background thread and extracts it into a fixed download
 * folder under the app's data directory. The constructor parses the URL and starts the thread only
 * when the URL is well formed. The thread runs the stream-and-extract loop, which checks each
 * entry against the folder by canonical path before writing anything. The caller gets no
 * completion signal, and errors are only logged.
 */
package com.fentalix.sirui.ui.web;

import android.os.Environment;

import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Android下载Zip包并且读取
 */
public class FileUtils {

	static String TAG = "zm---FileUtils:";

	private URL modelUrl;

	/**
	 * Fixed extraction root; every entry name is resolved against it.
	 */
	String folderPath = Environment.getDataDirectory().getAbsolutePath() + "/data/com.fentalix.sirui/download";

	/**
	 * Load Model
	 * 
	 */
	public FileUtils(String modelPath, String folderPathStr) {
		try {
			// A malformed URL returns from the constructor here, so no thread is started and
			// modelUrl stays null.
			this.modelUrl = new URL(modelPath);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		newThread();
	}

	private void newThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadAndUnZipFile();
			}
		}).start(); // Thread start...
	}

	private void loadAndUnZipFile() {
		ZipInputStream downloadZipIn = null;
		try {
			URLConnection urlc = this.modelUrl.openConnection();

			// getContentLength is -1 when the server sends no length; the value is only logged.
			LogUtils.e(TAG + "model file length:" + urlc.getContentLength());

			downloadZipIn = new ZipInputStream(urlc.getInputStream());

			ZipEntry zipEntry = null;
			byte[] downLoadBuffer = new byte[1024];
			int readedBytes = 0;
			// Entries are read in archive order straight from the network stream, so the archive
			// is never stored whole on disk.
			while ((zipEntry = downloadZipIn.getNextEntry()) != null) {
				String entryName = zipEntry.getName();
				LogUtils.e(TAG + "  entryName:" + entryName);
				if (!isInsideFolder(entryName)) {
					// skip entries that would be written outside the download folder
					downloadZipIn.closeEntry();
					continue;
				}
				if (!zipEntry.isDirectory()) {
					String fileName = folderPath + File.separator + entryName;
					File modelFile = new File(fileName);
					// createNewFile returns false for an existing file, and the stream below then
					// overwrites it. Parent folders are created first, as the archive need not
					// hold a directory entry for them.
					modelFile.getParentFile().mkdirs();
					boolean newFile = modelFile.createNewFile();
					LogUtils.e(TAG + "  newFile:" + newFile + " fileName:" + fileName);
					FileOutputStream fileOut = new FileOutputStream(modelFile);

					try {
						// read returns -1 at the end of the current entry, not of the archive, so
						// this loop copies exactly one entry in chunks of up to 1024 bytes.
						while ((readedBytes = downloadZipIn.read(downLoadBuffer)) > 0) {
							fileOut.write(downLoadBuffer, 0, readedBytes);
							LogUtils.e(TAG + "  readedBytes:" + readedBytes);
						}
					} finally {
						fileOut.close();
					}
				} else {
					// Directory entry names end in a slash, which is cut off before the folder is
					// created; for example "img/" becomes "img".
					entryName = entryName.substring(0, entryName.length() - 1);
					File rootFolder = new File(folderPath + File.separator + entryName);
					rootFolder.mkdirs();
				}
				downloadZipIn.closeEntry();
			}

			downloadZipIn.close();

		} catch (IOException e) {
			LogUtils.e(TAG + "  IOException:" + e);
			e.printStackTrace();
		} finally {
			// This finally block also covers the exception path. Closing a ZipInputStream that was
			// already closed above has no further effect.
			if (downloadZipIn != null) {
				try {
					downloadZipIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved first. Appending
	 * the separator to the root stops a sibling such as "download2/a" from passing the prefix
	 * test, and an entry that resolves to the root itself, like "./", fails too. For example,
	 * "../x" resolves next to download, not inside it, so it is skipped. An IOException here ends
	 * the whole extraction through the outer catch.
	 */
	private boolean isInsideFolder(String entryName) throws IOException {
		String rootPath = new File(folderPath).getCanonicalPath() + File.separator;
		return new File(folderPath, entryName).getCanonicalPath().startsWith(rootPath);
	}

}
