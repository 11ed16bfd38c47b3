package com.ralvofen.cream.strategies;

import android.content.Context;

import com.ralvofen.cream.loaders.single.SingleLoader;
import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.generic.CacheStrategy;

/**
 * Always asks the source; the cache serves only when the source fails.
 */
public class SourcePreferred<T> extends CacheStrategy<T> {

    public SourcePreferred(Context context) {
        super(context);
    }

    @Override
    public boolean loadBeforeSource(T key, SingleLoader<T> loader, SingleLoaderCallback cb) {
        return false;
    }
}
