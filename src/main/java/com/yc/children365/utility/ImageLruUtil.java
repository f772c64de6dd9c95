/*
 * Two-level bitmap cache keyed by the MD5 of each URL. The memory level is an LruCache measured in
 * bytes. The disk level exists only if the image directory already existed when the single
 * instance was built. Lookups try memory first, then disk, and adds go to memory and also to disk
 * when bLocal is set.
 */
package com.yc.children365.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.yc.children365.CommConstant;
import com.yc.children365.MainApplication;
import com.yc.children365.universalimageloader.DiskLruCache;
import com.yc.children365.universalimageloader.MD5;

import java.io.File;

public class ImageLruUtil {
    // memory cache
    private LruCache<String, Bitmap> mMemoryCache;
    // disk cache
    private DiskLruCache mDiskLruCache;

    // memory cache size
    private final int MAX_CACHE_SIZE = 4096 * 1024;
    // disk cache root directory
    private final File DISK_ROOT_DIR = new File(CommConstant.SYSTEM_FILE_IMAGE);

    /**
     * Private Constructor
     */
    private ImageLruUtil() {

        int memClass = ((ActivityManager) MainApplication.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 8;
        if (cacheSize > MAX_CACHE_SIZE) {
            cacheSize = MAX_CACHE_SIZE;
        }

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in bytes rather than number of items.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

        // If the directory is missing at construction, every disk step is skipped for the life of
        // the instance; the disk cache is capped at 20 MB.
        if (MainApplication.context != null && DISK_ROOT_DIR.exists()) {
            mDiskLruCache = DiskLruCache.openCache(MainApplication.context, DISK_ROOT_DIR, 1024 * 1024 * 20);
        }
    }

    /**
     * Get ImageLruUtil instance
     * 
     * @return Instance of this class
     */

    private static ImageLruUtil mInstance;

    public static ImageLruUtil getInstance() {
        if (mInstance == null) {
            mInstance = new ImageLruUtil();
        }
        return mInstance;
    }

    /**
     * Nothing is stored if either level already has the key, so a bitmap found only on disk is not
     * copied into memory here.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap, boolean bLocal) {
        String imgName = getImgName(key);
        // getBitmapFromMemCache hashes the key itself
        if (getBitmapFromMemCache(key) == null) {
            if (bitmap != null) {
                mMemoryCache.put(imgName, bitmap);

                if (mDiskLruCache != null && bLocal) {
                    mDiskLruCache.put(imgName, bitmap);
                }
            }
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        key = getImgName(key);
        Bitmap bitmap = mMemoryCache.get(key);

        // A disk hit is returned but not promoted into the memory cache.
        if (bitmap == null && mDiskLruCache != null) {
            bitmap = mDiskLruCache.get(key);
        }
        return bitmap;
    }

    public void size(String cate) {
    }

    public String getImgName(String url) {
        return MD5.Md5(url);
    }
}
