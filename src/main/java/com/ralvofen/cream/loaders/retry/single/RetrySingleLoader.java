/*
 * Wraps a SingleLoader so that a failed load can be repeated with the same key and callback.
 * loadSelf stores both, resets the failure count and loads. Each failure raises the count and
 * reports it through failedAttempt. The receiver may then call retry, which reloads on the main
 * thread after a delay that grows with the count.
 */
package com.ralvofen.cream.loaders.retry.single;

import android.os.Handler;
import android.os.Looper;

import com.ralvofen.cream.loaders.single.SingleLoader;
import com.ralvofen.cream.loaders.single.SingleLoaderCallback;

import java.io.Serializable;

/**
 * Wraps a {@link SingleLoader} so that a failed load can be tried again with the same key. Each
 * retry waits one second more than the one before.
 */
public class RetrySingleLoader<T> {

    private static final long RETRY_STEP_MILLIS = 1000;

    private final SingleLoader<T> mLoader;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private T mKey;
    private RetrySingleLoaderCallback mCallback;
    private int mAttempts;

    public RetrySingleLoader(SingleLoader<T> loader) {
        mLoader = loader;
    }

    public void loadSelf(T key, RetrySingleLoaderCallback cb) {
        mKey = key;
        mCallback = cb;
        mAttempts = 0;
        load();
    }

    /**
     * The delay is the failure count times one second: 1000 ms after the first failure, 3000 ms
     * after the third, and 0 before any failure.
     */
    public void retry() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load();
            }
        }, mAttempts * RETRY_STEP_MILLIS);
    }

    private void load() {
        mLoader.loadSelf(mKey, new SingleLoaderCallback() {
            @Override
            public void success(Serializable data, boolean fromCache) {
                mCallback.success(data, fromCache);
            }

            @Override
            public void failure(Exception error) {
                // The count is raised before it is reported, so the first failure arrives as 1.
                mAttempts++;
                mCallback.failedAttempt(mAttempts);
            }

            @Override
            public void always() {
                mCallback.always();
            }
        });
    }
}
