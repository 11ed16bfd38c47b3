/*
 * Loads the homepage lede list as one cached entry, under whatever identifier string the caller
 * passes. A null reply or empty item list is reported straight to the callback as a failure,
 * without going through the cache strategy. On a network error the strategy's failure handling is
 * not used either. Because shouldCache is true for every identifier, the loader falls back to
 * reading its own cached copy.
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
import com.torderex.news.net.api.responses.content.HomepageLede;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HomepageLedeLoader extends SingleLoader<String> {
	
	public static final String PREFIX = "lede";
	
	public HomepageLedeLoader(Context context, CacheStrategy<String> cacheStrategy) {
		super(context, cacheStrategy);
	}

	@Override
	protected String getDirectory() {
		return "homepagelede/";
	}

	@Override
	protected String getFileExtension() {
		return "lede";
	}

	@Override
	protected long getExpirationMinutes() {
		// Zero-minute expiry, paired with a 30-day (43200-minute) trash time.
		return 0;
	}
	
	@Override
	protected long getTrashMinutes() {
		return new Minutes(new Days(30)).toRoundedLong();
	}
	
	@Override
	public boolean shouldCache(String dataID) {
		return true;
	}

	@Override
	protected void loadFromSource(final String uniqueHomeIdentifier, final SingleLoaderCallback cb) {
		final HomepageLedeLoader loader = this;
		
		Vice.api().getHomepageLede(new Callback<Base<HomepageLede>>() {
			@Override
			public void success(Base<HomepageLede> base, Response response) {
				// A null reply and an empty item array both take the failure path below.
				if (base == null || base.items.length == 0) {
					// throw a dummy exception to just end all of this insanity.
					
					cb.failure(new Exception("Cannot have a homepage without a Lede"));
				} else {
					// save this
					mCacheStrategy.handleSourceSuccess(uniqueHomeIdentifier, base, loader, cb);
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				// shouldCache returns true for every identifier, so a network error here leads to
				// a cache read, with false as the second argument to loadFromCache.
				if (shouldCache(uniqueHomeIdentifier)) {
					// on failure let us check the cache
					loadFromCache(uniqueHomeIdentifier, false, cb);
				} else {
					cb.failure(error);
				}
			}
		});
	}

}
