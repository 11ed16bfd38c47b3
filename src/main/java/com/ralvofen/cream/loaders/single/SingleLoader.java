package com.ralvofen.cream.loaders.single;

import android.content.Context;
import android.util.Log;

import com.ralvofen.cream.strategies.generic.CacheStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Loads one piece of data by key, from its source or from a file cache, as its
 * {@link CacheStrategy} decides. The cache file of a key is getDirectory()/KEY.EXTENSION under the
 * app's cache folder, with the key's toString() and getFileExtension().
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
     * Answers cb (success or failure, then always) from the cache.
     *
     * @param freshOnly only a copy younger than the expiration counts
     */
    public void loadFromCache(T key, boolean freshOnly, SingleLoaderCallback cb) {
        loadFromCache(key, freshOnly, cb, new FileNotFoundException("nothing cached for " + key));
    }

    /**
     * As loadFromCache, with the error to report when there is no cached copy.
     */
    public void loadFromCache(T key, boolean freshOnly, SingleLoaderCallback cb, Exception error) {
        if (!answerFromCache(key, freshOnly, cb)) {
            cb.failure(error);
            cb.always();
        }
    }

    /**
     * Hands the cached copy of key to cb (success, then always).
     *
     * @return false, with cb untouched, when there is no such copy
     */
    public boolean answerFromCache(T key, boolean freshOnly, SingleLoaderCallback cb) {
        Serializable data = readCache(key, freshOnly);
        if (data == null) {
            return false;
        }
        cb.success(data, true);
        cb.always();
        return true;
    }

    /**
     * @return the cached copy of key, or null when there is none (with freshOnly, none younger
     *         than the expiration)
     */
    private Serializable readCache(T key, boolean freshOnly) {
        File file = getCacheFile(key);
        if (!file.isFile() || (freshOnly && age(file) >= getExpirationMinutes() * MINUTE_MILLIS)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Serializable) in.readObject();
        } catch (Exception e) {
            Log.w(TAG, "unreadable cache file " + file, e);
            return null;
        }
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
