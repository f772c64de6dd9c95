/*
 * Downloads music files in background threads into a local folder, one active download at a time,
 * and finds or clears the results. A single shared instance keeps the list of running
 * DownloadThread objects. Starting a new URL stops the running threads, except those whose URL was
 * asked for again while running, which are held in mExceptUrls. Each thread writes to a name.dat
 * file and renames it to the final name only when its size matches the server's content length.
 */
package com.yc.children365.utility;

import android.text.TextUtils;
import android.util.Log;

import com.yc.children365.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class DownloadMusicUtil implements Observer {
	private static String mDir;
	private static String mParentDir;
	private static DownloadMusicUtil mInstance;
	private List<DownloadThread> mDownloadList;
	private Set<String> mExceptUrls;

	private DownloadMusicUtil() {
	}

	/**
	 * Each call replaces the static folder paths, even when the instance already exists, so the
	 * latest caller's folders apply to every later download and lookup.
	 */
	public static DownloadMusicUtil getInstance(String dir, String parentDir) {
		if (mInstance == null)
			mInstance = new DownloadMusicUtil();

		mDir = dir;
		mParentDir = parentDir;

		return mInstance;
	}

	public synchronized void download(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (mExceptUrls == null) {
			mExceptUrls = new HashSet<String>();
		}

		boolean isExist = false;
		if (mDownloadList != null) {
			for (DownloadThread d : mDownloadList) {
				// A repeated request for a URL that is still running is not restarted; the URL is
				// marked so that stopAll leaves that thread running until it ends.
				if (d.mUrl.equals(url) && d.mRunningStatus) {
					isExist = true;
					mExceptUrls.add(url);
					break;
				}
			}
		} else {
			mDownloadList = new ArrayList<DownloadThread>();
		}

		if (isExist)
			return;

		// 初始化音乐文件夹
		initMusicDir();

		if (mDir != null) {
			// Runs before the new thread is added, so the new download is not stopped by its own
			// request.
			stopAll();
			DownloadThread thread = new DownloadThread(url, mDir, mParentDir);
			mDownloadList.add(thread);
		}
	}

	private void initMusicDir() {
		// Falls back to the app cache folder when no folder is set, when it equals the parent
		// folder, or when it does not exist; if that lookup throws, mDir becomes null and callers
		// skip all file work.
		if (TextUtils.isEmpty(mDir) || mDir.equals(mParentDir)
				|| !new File(mDir).exists()) {
			try {
				mDir = MainApplication.context.getCacheDir().getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
				mDir = null;
			}
		}
	}

	public synchronized void stopAll() {
		if (mDownloadList != null) {
			for (DownloadThread d : mDownloadList) {

				if (mExceptUrls != null) {
					boolean except = false;
					for (String s : mExceptUrls) {
						if (s.equals(d.mUrl)) {
							except = true;
							break;
						}
					}
					if (except)
						continue;
				}

				d.stop();
			}
		}
	}

	public File getMusicFile(String url) {
		if (!TextUtils.isEmpty(url)) {
			// 初始化音乐文件夹
			initMusicDir();

			if (mDir != null) {
				String musicName = getMusicFileName(url);
				File f = new File(mDir);
				File[] files = f.listFiles();
				if (files != null) {
					for (File file : files) {
						if (file.getName().equals(musicName)) {
							return file;
						}
					}
				}
			}

		}

		return null;
	}

	public void clearTempMusicFile() {
		initMusicDir();

		if (mDir != null) {
			File f = new File(mDir);
			File[] files = f.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.getName().endsWith(".dat")) {
						file.delete();
					}
				}
			}
		}
	}

	@Override
	public synchronized void update(Observable observable, Object data) {
		if (mDownloadList != null) {
			mDownloadList.remove(observable);
		}
	}

	private class DownloadThread extends Observable {
		private String mUrl;
		private boolean mRunningStatus;

		public DownloadThread(String url, String dir, String oriDir) {
			if (!TextUtils.isEmpty(url)) {
				mUrl = url;
				start();
				// Observable's changed flag is set once here and cleared by the first
				// notifyObservers, so only that first message reaches update, which removes this
				// thread from the list.
				setChanged();
				addObserver(getInstance(dir, oriDir));
			} else {
				Log.e("", "url参数错误");
			}
		}

		private void start() {
			this.mRunningStatus = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					InputStream stream = null;
					FileOutputStream fos = null;
					try {
						String musicName = getMusicFileName(mUrl);
						URL myUrl = new URL(mUrl);
						URLConnection conn = myUrl.openConnection();
						conn.connect();
						// URLConnection reports -1 when the server sends no length, and then the
						// size check below cannot match and the temporary file is deleted.
						long connLength = conn.getContentLength();
						stream = conn.getInputStream();

						if (stream == null)
							throw new RuntimeException("stream is null");

						// For a URL ending in /song.mp3 the data first goes to song.mp3.dat, so a
						// partial file never has the name that getMusicFile looks for.
						File tempFile = new File(mDir, musicName + ".dat");
						if (tempFile.exists())
							tempFile.delete();
						if (!tempFile.createNewFile()) {
							return;
						}

						fos = new FileOutputStream(tempFile);
						byte buf[] = new byte[128];
						do {
							// stop only clears this flag, which is checked before each read; a run
							// stopped early leaves a short file that fails the size check below
							// and is deleted.
							if (!mRunningStatus) {
								notifyObservers("手动停止任务：" + mUrl);
								break;
							}
							int numRead = stream.read(buf);
							if (numRead <= 0) {
								notifyObservers("任务停止，读取字节数<=0：" + mUrl);
								break;
							}
							fos.write(buf, 0, numRead);
						} while (true);
						fos.close();
						ended();
						// 下载结束之后，判断文件下载是否完整
						long fileLength = tempFile.length();
						if (connLength == fileLength) {
							File desFile = new File(mDir, musicName);
							if(desFile.exists()){
								desFile.delete();
							}
							if (!desFile.createNewFile()) {
								Log.e("", "文件下载完成，创建目标文件的时候出错");
								return;
							}
							if (tempFile.renameTo(desFile)) {
								notifyObservers("Bingo!下载完成：" + mUrl);
							} else {
								Log.e("", "文件下载完成，重命名文件的时候出错");
							}
						} else {
							tempFile.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ended();
						notifyObservers("任务出错：" + mUrl);
					} finally {
						if (stream != null) {
							try {
								stream.close();
							} catch (Exception ex) {
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception ex) {
							}
						}
					}
				}
			}).start();
		}

		public void stop() {
			this.mRunningStatus = false;
		}

		/** The run is over: it no longer counts as running, and its URL may be asked for again. */
		private void ended() {
			mRunningStatus = false;
			synchronized (DownloadMusicUtil.this) {
				if (mExceptUrls != null) {
					mExceptUrls.remove(mUrl);
				}
			}
		}
	}

	/**
	 * Takes the text after the last slash; with no slash, lastIndexOf gives -1, so the whole
	 * string is the name.
	 */
	private String getMusicFileName(String url) {
		return !TextUtils.isEmpty(url) ? url.substring(url.lastIndexOf("/") + 1)
				: url;
	}
}
