/*
 * Loads featured content in pages of FEATURES_PER_PULL items, keyed by page number, and caches
 * only page 0. Each reply is sorted by item position before being passed to the cache strategy. A
 * null reply or missing item array is not treated as an error. Instead the callback is given an
 * empty, uncached result directly, bypassing the strategy. Expiry is returned as zero minutes, and
 * trash comes after 30 days.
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
import com.torderex.news.net.api.responses.content.Feature;

import java.util.Arrays;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeaturesLoader extends SingleLoader<Integer> {
	public static final int FEATURES_PER_PULL = 20;

	public FeaturesLoader(Context context, CacheStrategy<Integer> cacheStrategy) {
		super(context, cacheStrategy);
	}

	@Override
	protected String getDirectory() {
		return "featured/";
	}

	@Override
	protected String getFileExtension() {
		return "featured";
	}

	@Override
	protected long getExpirationMinutes() {
		return 0;
	}
	
	@Override
	protected long getTrashMinutes() {
		return new Minutes(new Days(30)).toRoundedLong();
	}
	
	/**
	 * Page size hook; both the request limit and the offset come from it, so overriding it keeps
	 * them in step.
	 */
	protected int getLimitPerPull() {
		return FEATURES_PER_PULL;
	}
	
	@Override
	public boolean shouldCache(Integer dataID) {
		return dataID == 0;
	}

	@Override
	protected void loadFromSource(final Integer pageNumber, final SingleLoaderCallback cb) {
		// Page 2 gives offset 2 × 20 = 40, so the request covers items 40 to 59.
		int offset = pageNumber * getLimitPerPull();
		final FeaturesLoader loader = this;
	
		Vice.api().getPagedFeatures(getLimitPerPull(), offset, new Callback<Base<Feature>>() {
			@Override
			public void success(Base<Feature> base, Response response) {
				if (base != null && base.items != null) {
					// sort by position
					Arrays.sort(base.items, new Comparator<Feature>() {
						@Override
						public int compare(Feature lhs, Feature rhs) {
							// Ascending by position, so a lower position comes first.
							return lhs.position - rhs.position;
						}
					});
					
					mCacheStrategy.handleSourceSuccess(pageNumber, base, loader, cb);
				} else {
					// swallow server hiccups and just give them no new result
					if (base == null) {
						base = new Base<Feature>();
					}
					// Replaces any null array so the callback always receives a non-null, empty
					// item list.
					base.items = new Feature[0];
					
					// Called directly because this branch skips the cache strategy. Passing false
					// reports the result as not from the cache, and always() then finishes the
					// request.
					cb.success(base, false);
					cb.always();
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				mCacheStrategy.handleSourceFailure(pageNumber, error, loader, cb);
			}
		});
	}
}
