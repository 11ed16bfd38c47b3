/*
 * Fetches one page of popular videos through the API client returned by Vice.api() and passes the
 * response, or the error, to the cache strategy given at construction. Pages are numbered from 0,
 * and each page covers VIDEOS_PER_PULL items. Only page 0 is marked for caching.
 * getContentArrayFromBase lets callers turn a fetched or cached response into plain Content items.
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
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.component.Popular;
import com.torderex.news.net.api.responses.content.Video;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PopularVideosLoader extends SingleLoader<Integer> {

    public static final String MEDIA_TYPE = "video";
    public static final int VIDEOS_PER_PULL = 6;

    public PopularVideosLoader(final Context context, final CacheStrategy<Integer> cacheStrategy) {
        super(context, cacheStrategy);
    }

    @Override protected String getDirectory() {
        return "popularVideos/";
    }

    @Override protected String getFileExtension() {
        return "popularVideos";
    }

    @Override protected long getExpirationMinutes() {
        return 0;
    }

    @Override protected long getTrashMinutes() {
        return new Minutes(new Days(10)).toRoundedLong();
    }

    /**
     * Only the first page is cached; every later page number returns false, so those pages are not
     * marked for caching.
     */
    @Override public boolean shouldCache(final Integer pageNumber) {
        return pageNumber == 0;
    }

    @Override protected void loadFromSource(final Integer pageNumber, final SingleLoaderCallback loaderCallback) {
        final PopularVideosLoader loader = this;

        // Page 2 gives offset 2 * 6 = 12, so the request asks for the six items starting at index
        // 12.
        final int offset = pageNumber * VIDEOS_PER_PULL;

        Vice.api().getPopularVideos(MEDIA_TYPE, VIDEOS_PER_PULL, offset, new Callback<Base<Popular<Video>>>() {
            @Override
            public void success(final Base<Popular<Video>> base, final Response response) {
                // Both outcomes go back to the strategy with the same page number and this loader,
                // so the strategy can relate the result to its request.
                mCacheStrategy.handleSourceSuccess(pageNumber, base, loader, loaderCallback);
            }

            @Override
            public void failure(final RetrofitError error) {
                mCacheStrategy.handleSourceFailure(pageNumber, error, loader, loaderCallback);
            }
        });
    }

    /**
     * Unwraps each Popular entry to its model in response order. An empty items collection gives
     * an empty list.
     */
    public static ArrayList<Content> getContentArrayFromBase(Base<Popular<Video>> base) {
        final ArrayList<Content> contentList = new ArrayList<Content>();
        for (final Popular<Video> popularItem : base.items) {
            contentList.add(popularItem.model);
        }
        return contentList;
    }
}
