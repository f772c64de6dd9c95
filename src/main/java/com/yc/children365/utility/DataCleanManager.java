package com.yc.children365.utility;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存、文件和数据库
 */
public class DataCleanManager {

	/** 清除 /data/data/包名/cache 下的文件 */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** 清除 /data/data/包名/files 下的文件 */
	public static void cleanFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/** 清除 /data/data/包名/databases 下的文件 */
	public static void cleanDatabases(Context context) {
		deleteFilesByDirectory(context.getDatabasePath("x").getParentFile());
	}

	/**
	 * Deletes the files directly in the directory. Sub-directories stay, because the app keeps
	 * its working folders (voice, temp_img ...) there and writes into them without creating them
	 * again.
	 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isFile()) {
				item.delete();
			}
		}
	}
}
