package com.yc.children365.universalimageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片磁盘缓存：one file per key in the cache directory, named "cache_" + key. When the files
 * together pass the byte limit, the least recently used ones are deleted.
 */
public class DiskLruCache {
	private static final String TAG = "DiskLruCache";
	private static final String CACHE_FILENAME_PREFIX = "cache_";

	private final File mCacheDir;
	private final long mMaxByteSize;
	private long mByteSize = 0;
	/**
	 * key → file size, in access order, so the first entry is the least recently used one.
	 */
	private final LinkedHashMap<String, Long> mEntries = new LinkedHashMap<String, Long>(32, 0.75f, true);

	/**
	 * Returns null when the directory cannot be created or written, or when the disk has less
	 * free space than maxByteSize.
	 */
	public static DiskLruCache openCache(Context context, File cacheDir, int maxByteSize) {
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		if (cacheDir.isDirectory() && cacheDir.canWrite() && cacheDir.getUsableSpace() > maxByteSize) {
			return new DiskLruCache(cacheDir, maxByteSize);
		}
		return null;
	}

	private DiskLruCache(File cacheDir, long maxByteSize) {
		mCacheDir = cacheDir;
		mMaxByteSize = maxByteSize;
		// Files left by an earlier run are taken over, oldest first.
		File[] files = cacheDir.listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					long d = a.lastModified() - b.lastModified();
					return d < 0 ? -1 : (d > 0 ? 1 : 0);
				}
			});
			for (File file : files) {
				String name = file.getName();
				if (file.isFile() && name.startsWith(CACHE_FILENAME_PREFIX)) {
					mEntries.put(name.substring(CACHE_FILENAME_PREFIX.length()), file.length());
					mByteSize += file.length();
				}
			}
		}
		trimToSize();
	}

	/**
	 * Writes the bitmap as a JPEG, replacing any earlier file for the key.
	 */
	public synchronized void put(String key, Bitmap bitmap) {
		if (key == null || bitmap == null) {
			return;
		}
		File file = getFile(key);
		Long old = mEntries.remove(key);
		if (old != null) {
			mByteSize -= old;
		}
		OutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file), 8 * 1024);
			if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
				out.close();
				out = null;
				mEntries.put(key, file.length());
				mByteSize += file.length();
			}
		} catch (IOException e) {
			Log.e(TAG, "put " + key, e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		if (!mEntries.containsKey(key)) {
			file.delete();
		}
		trimToSize();
	}

	/**
	 * Returns null when the key has no file or the file cannot be decoded.
	 */
	public synchronized Bitmap get(String key) {
		if (key == null) {
			return null;
		}
		Long size = mEntries.get(key);
		if (size == null) {
			return null;
		}
		File file = getFile(key);
		if (!file.exists()) {
			// Deleted behind the cache's back, e.g. by a cache clean-up.
			mEntries.remove(key);
			mByteSize -= size;
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private File getFile(String key) {
		return new File(mCacheDir, CACHE_FILENAME_PREFIX + key);
	}

	private void trimToSize() {
		Iterator<Map.Entry<String, Long>> it = mEntries.entrySet().iterator();
		while (mByteSize > mMaxByteSize && it.hasNext()) {
			Map.Entry<String, Long> entry = it.next();
			mByteSize -= entry.getValue();
			getFile(entry.getKey()).delete();
			it.remove();
		}
	}
}
