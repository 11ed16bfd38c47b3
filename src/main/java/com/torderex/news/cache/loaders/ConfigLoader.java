/*
 * Loads the application config from the app-level API singleton, built from the context, rather
 * than from the shared content API. The Boolean key carries no data for the request and only
 * decides whether the result is cached. Success and failure are both passed unchanged to the cache
 * strategy with the same key. Config is considered fresh for 4 hours and kept for one day before
 * trash.
 */
package com.torderex.news.cache.loaders;

import android.content.Context;

import com.ralvofen.cream.loaders.single.SingleLoader;
import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.ralvofen.unitizer.time.Days;
import com.ralvofen.unitizer.time.Hours;
import com.ralvofen.unitizer.time.Minutes;
import com.torderex.news.net.app.ViceApplicationAPI;
import com.torderex.news.net.app.responses.Config;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ConfigLoader extends SingleLoader<Boolean> {

	public ConfigLoader(Context context, CacheStrategy<Boolean> cacheStrategy) {
		super(context, cacheStrategy);
	}

	@Override
	protected String getDirectory() {
		return "config/";
	}

	@Override
	protected String getFileExtension() {
		return "config";
	}

	@Override
	protected long getExpirationMinutes() {
		// 4 hours converted to minutes: 4 × 60 = 240.
		return new Minutes(new Hours(4)).toRoundedLong();
	}
	
	@Override
	protected long getTrashMinutes() {
		// One day converted to minutes: 1440.
		return new Minutes(new Days(1)).toRoundedLong();
	}
	
	@Override
	public boolean shouldCache(Boolean dataID) {
		// The key is the caching flag itself: true stores the fetched config, false skips the
		// cache, and a null key throws on unboxing.
		return dataID;
	}

	@Override
	protected void loadFromSource(final Boolean identifier, final SingleLoaderCallback cb) {
		// Held so the callback can hand the loader, not itself, to the strategy.
		final ConfigLoader loader = this;
		
		ViceApplicationAPI.getInstance(mContext).getApplicationConfig(new Callback<Config>() {
			
			@Override
			public void success(Config responseConfig, Response response) {
				mCacheStrategy.handleSourceSuccess(identifier, responseConfig, loader, cb);
			}

			@Override
			public void failure(RetrofitError error) {
				mCacheStrategy.handleSourceFailure(identifier, error, loader, cb);
			}
		});
	}
	
}
