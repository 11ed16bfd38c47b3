/*
 * Loads recent videos in pages ordered by publish date, keyed by page number, with only page 0
 * cached. Page size comes from getVideosPerPull, and subclasses override it to change the request
 * limit and the offset together. Replies and errors are passed unchanged to the cache strategy.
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

public class LatestVideosLoader extends SingleLoader<Integer> {
	
	public static final int VIDEOS_PER_PULL = 10;
	/**
	 * Sent as the ordering argument of the recent-videos request.
	 */
	public static final String ORDER_CLAUSE = "publish_date";

	public LatestVideosLoader(Context context, CacheStrategy<Integer> cacheStrategy) {
		super(context, cacheStrategy);
	}

	@Override
	protected String getDirectory() {
		return "latestVideos/";
	}
	

	@Override
	protected String getFileExtension() {
		return "latestVideos";
	}
	

	@Override
	protected long getExpirationMinutes() {
		return 0;
	}
	
	@Override
	protected long getTrashMinutes() {
		return new Minutes(new Days(30)).toRoundedLong();
	}
	
	@Override
	public boolean shouldCache(Integer dataID) {
		// Only the first page is stored; a null key throws on unboxing.
		return dataID == 0;
	}
	
	protected int getVideosPerPull() {
		return VIDEOS_PER_PULL;
	}

	@Override
	protected void loadFromSource(final Integer pageNumber, final SingleLoaderCallback cb) {
		// Page 3 at the default 10 per pull gives offset 30, while a subclass returning 1 makes it
		// offset 3.
		int offset = pageNumber * getVideosPerPull();
		final LatestVideosLoader loader = this;
	
		Vice.api().getRecentVideos(getVideosPerPull(), offset, ORDER_CLAUSE, new Callback<Base<Video>>() {
			@Override
			public void success(Base<Video> base, Response response) {
				mCacheStrategy.handleSourceSuccess(pageNumber, base, loader, cb);
			}

			@Override
			public void failure(RetrofitError error) {
				mCacheStrategy.handleSourceFailure(pageNumber, error, loader, cb);
			}
		});
	}
}
