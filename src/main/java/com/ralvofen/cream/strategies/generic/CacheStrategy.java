package com.ralvofen.cream.strategies.generic;

import android.content.Context;

import com.ralvofen.cream.loaders.single.SingleLoader;
import com.ralvofen.cream.loaders.single.SingleLoaderCallback;

import java.io.Serializable;

/**
 * Decides where a {@link SingleLoader} takes its data from. Loaders hand their source's answer
 * back through handleSourceSuccess and handleSourceFailure.
 */
public abstract class CacheStrategy<T> {

    protected Context mContext;

    public CacheStrategy(Context context) {
        mContext = context;
    }

    /**
     * Runs before the loader asks its source.
     *
     * @return true when the strategy has answered cb itself and the source is not asked
     */
    public abstract boolean loadBeforeSource(T key, SingleLoader<T> loader, SingleLoaderCallback cb);

    /**
     * Stores the data when the loader caches this key, then passes it on.
     */
    public void handleSourceSuccess(T key, Serializable data, SingleLoader<T> loader, SingleLoaderCallback cb) {
        if (loader.shouldCache(key)) {
            loader.saveToCache(key, data);
        }
        cb.success(data, false);
        cb.always();
    }

    /**
     * Falls back to any cached copy, fresh or not; without one the error is passed on.
     */
    public void handleSourceFailure(T key, Exception error, SingleLoader<T> loader, SingleLoaderCallback cb) {
        loader.loadFromCache(key, false, cb, error);
    }
}
