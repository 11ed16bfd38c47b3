package com.ralvofen.cream.strategies;

import android.content.Context;

import com.ralvofen.cream.loaders.single.SingleLoader;
import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.generic.CacheStrategy;

/**
 * A fresh cached copy is used without asking the source. A loader whose expiration is 0 always
 * goes to the source.
 */
public class CachePreferred<T> extends CacheStrategy<T> {

    public CachePreferred(Context context) {
        super(context);
    }

    @Override
    public boolean loadBeforeSource(T key, SingleLoader<T> loader, SingleLoaderCallback cb) {
        return loader.answerFromCache(key, true, cb);
    }
}
