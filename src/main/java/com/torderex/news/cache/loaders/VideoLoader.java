/*
 * Loads one video's data by string ID through Vice.api(), and caches every result. The first Video
 * in the response goes to the cache strategy as a success. An empty response or a request error
 * goes to it as a failure, and every outcome is keyed by the video ID. Cached data expires after
 * 10 days and is trashed after 30.
 */
package com.torderex.news.cache.loaders;

import android.content.Context;

import com.ralvofen.cream.loaders.single.SingleLoader;
import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.ralvofen.unitizer.time.Days;
import com.ralvofen.unitizer.time.Minutes;
import com.torderex.news.main.Vice;
import com.torderex.news.net.api.responses.Base;
import com.torderex.news.net.api.responses.content.Video;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoLoader extends SingleLoader<String> {

    public VideoLoader(final Context context, final CacheStrategy<String> cacheStrategy) {
        super(context, cacheStrategy);
    }

    @Override protected String getDirectory() {
        return "videodata/";
    }

    @Override protected String getFileExtension() {
        return "videodata";
    }

    @Override protected long getExpirationMinutes() {
        // 10 days is 14400 minutes; the trash age below, 30 days, is 43200 minutes.
        return new Minutes(new Days(10)).toRoundedLong();
    }

    @Override protected long getTrashMinutes() {
        return new Minutes(new Days(30)).toRoundedLong();
    }

    @Override public boolean shouldCache(final String identifier) {
        return true;
    }

    @Override protected void loadFromSource(final String videoID, final SingleLoaderCallback loaderCallback) {
        final VideoLoader loader = this;

        // The ID is passed to the API unchanged and also serves as the key for every strategy call
        // below.
        Vice.api().getVideo(videoID, new Callback<Base<Video>>() {
            @Override
            public void success(final Base<Video> videoResponse, final Response response) {
                // Only the first item is kept and cached; a response with none is a failure.
                if (videoResponse.items.length == 0) {
                    // For ID "abc" the message reads "No video abc". A plain Exception is built
                    // because the request itself succeeded and no RetrofitError exists.
                    mCacheStrategy.handleSourceFailure(videoID, new Exception("No video " + videoID), loader,
                            loaderCallback);
                    return;
                }
                Video video = videoResponse.items[0];

                // Only the Video itself goes to the strategy, not the Base wrapper around it.
                mCacheStrategy.handleSourceSuccess(videoID, video, loader, loaderCallback);
            }

            @Override
            public void failure(final RetrofitError error) {
                mCacheStrategy.handleSourceFailure(videoID, error, loader,
                        loaderCallback);
            }
        });
    }
}
