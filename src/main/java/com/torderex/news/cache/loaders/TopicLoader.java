/*
 * Loads a single topic by numeric ID through the API client given by Vice.api(), and caches every
 * result. The ID is sent as a string, and the first topic in the response is handed to the cache
 * strategy. An empty response or a request error is reported to the strategy as a failure. Cached
 * topics expire after 30 days and are trashed after 60.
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
import com.torderex.news.net.api.responses.component.Topic;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TopicLoader extends SingleLoader<Integer> {

    public TopicLoader(final Context context, final CacheStrategy<Integer> cacheStrategy) {
        super(context, cacheStrategy);
    }

    @Override protected String getDirectory() {
        return "topics/";
    }

    @Override protected String getFileExtension() {
        return "topic";
    }

    @Override protected long getExpirationMinutes() {
        // 30 days is 43200 minutes; the trash age below, 60 days, is 86400 minutes.
        return new Minutes(new Days(30)).toRoundedLong();
    }

    @Override protected long getTrashMinutes() {
        return new Minutes(new Days(60)).toRoundedLong();
    }

    @Override public boolean shouldCache(final Integer identifier) {
        return true;
    }

    @Override protected void loadFromSource(final Integer topicID, final SingleLoaderCallback loaderCallback) {
        final TopicLoader loader = this;

        // topicID must be non-null, as toString is called on it; ID 42 is requested as "42".
        Vice.api().getTopic(topicID.toString(), new Callback<Base<Topic>>() {
            @Override
            public void success(final Base<Topic> topicResponse, final Response response) {
                // Only the first item is kept and cached; a response with none is a failure.
                if (topicResponse.items.length == 0) {
                    // A plain Exception carrying the ID, such as "No topic 42", is built here
                    // because the request itself succeeded and so no RetrofitError exists.
                    mCacheStrategy.handleSourceFailure(topicID, new Exception("No topic " + topicID), loader,
                            loaderCallback);
                    return;
                }
                Topic topic = topicResponse.items[0];

                // Only the Topic itself goes to the strategy, not the Base wrapper around it.
                mCacheStrategy.handleSourceSuccess(topicID, topic, loader, loaderCallback);
            }

            @Override
            public void failure(final RetrofitError error) {
                mCacheStrategy.handleSourceFailure(topicID, error, loader, loaderCallback);
            }
        });
    }
}
