package com.ralvofen.cream.loaders.single;

import android.content.Context;
import android.util.Log;

import com.ralvofen.cream.strategies.generic.CacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Loads one piece of data by key, from its source or from a file cache, as its
 * {@link CacheStrategy} decides. The cache file of a key is getDirectory()/key.getFileExtension()
 * under the app's cache folder.
 */
public abstract class SingleLoader<T> {

    private static final String TAG = "SingleLoader";
    private static final long MINUTE_MILLIS = 60 * 1000;

    protected Context mContext;
    protected CacheStrategy<T> mCacheStrategy;

    public SingleLoader(Context context, CacheStrategy<T> cacheStrategy) {
        mContext = context;
        mCacheStrategy = cacheStrategy;
    }

    protected abstract String getDirectory();

    protected abstract String getFileExtension();

    /**
     * Minutes a cached copy counts as fresh; 0 means never.
     */
    protected abstract long getExpirationMinutes();

    /**
     * Minutes after which runCleanup deletes a cached copy.
     */
    protected abstract long getTrashMinutes();

    protected abstract void loadFromSource(T key, SingleLoaderCallback cb);

    public abstract boolean shouldCache(T key);

    public void loadSelf(T key, SingleLoaderCallback cb) {
        if (!mCacheStrategy.loadBeforeSource(key, this, cb)) {
            loadFromSource(key, cb);
        }
    }

    /**
     * Hands the cached copy of key to cb (success then always).
     *
     * @param freshOnly only a copy younger than the expiration counts
     * @return false, with cb untouched, when there is no such copy
     */
    public boolean loadFromCache(T key, boolean freshOnly, SingleLoaderCallback cb) {
        File file = getCacheFile(key);
        if (!file.isFile() || (freshOnly && age(file) >= getExpirationMinutes() * MINUTE_MILLIS)) {
            return false;
        }
        Serializable data;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            data = (Serializable) in.readObject();
        } catch (Exception e) {
            Log.w(TAG, "unreadable cache file " + file, e);
            return false;
        }
        cb.success(data, true);
        cb.always();
        return true;
    }

    public void saveToCache(T key, Serializable data) {
        File file = getCacheFile(key);
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
        } catch (Exception e) {
            Log.w(TAG, "could not cache " + file, e);
            file.delete();
        }
    }

    /**
     * Deletes the cached copies older than the trash age.
     */
    public void runCleanup() {
        File[] files = getCacheDirectory().listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (age(file) >= getTrashMinutes() * MINUTE_MILLIS) {
                file.delete();
            }
        }
    }

    protected File getCacheFile(T key) {
        return new File(getCacheDirectory(), key.toString() + "." + getFileExtension());
    }

    private File getCacheDirectory() {
        return new File(mContext.getCacheDir(), getDirectory());
    }

    private static long age(File file) {
        return System.currentTimeMillis() - file.lastModified();
    }
}
