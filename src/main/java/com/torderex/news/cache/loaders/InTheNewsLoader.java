/*
 * Loads the in-the-news list through the content API, keyed by page number, and caches only page
 * 1. The request always asks for 10 items, whatever the page number. Successes and errors go to
 * the cache strategy unchanged. Items are sorted only when read back, through
 * getInTheNewsArrayFromResponse, which casts a stored Serializable to the response type and orders
 * its items by position.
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
import com.torderex.news.net.api.responses.content.InTheNews;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InTheNewsLoader extends SingleLoader<Integer> {
	
	public static final int ARTICLES_PER_PULL = 4;
	
	public InTheNewsLoader(Context context, CacheStrategy<Integer> cacheStrategy) {
		super(context, cacheStrategy);
	}
	
	
	@Override
	protected String getDirectory() {
		return "inthenews/";
	}

	@Override
	protected String getFileExtension() {
		return "itn";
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
		// Only page 1 is cached, unlike the page-0 rule in the other paged loaders here; a null
		// key throws on unboxing.
		return dataID == 1;
	}

	@Override
	protected void loadFromSource(final Integer pageNumber, final SingleLoaderCallback callback) {
		// Page 2 gives offset 2 × 4 = 8.
		final int offset = pageNumber * ARTICLES_PER_PULL;
		final InTheNewsLoader loader = this;
		
		Vice.api().getInTheNews(10, new Callback<Base<InTheNews>>() {
			@Override
			public void success(Base<InTheNews> base, Response response) {
				mCacheStrategy.handleSourceSuccess(pageNumber, base, loader, callback);
			}

			@Override
			public void failure(RetrofitError error) {
				mCacheStrategy.handleSourceFailure(pageNumber, error, loader, callback);
			}
		});
	}
	
	/**
	 * The argument must be a Base of InTheNews items, or the cast fails. The sort reorders that
	 * object's own array in place, and the same array is returned.
	 */
	public static InTheNews[] getInTheNewsArrayFromResponse(Serializable serial) {
		Base<InTheNews> base = (Base<InTheNews>) serial;
		//sort
		Arrays.sort(base.items, new Comparator<InTheNews>() {
			@Override
			public int compare(InTheNews lhs, InTheNews rhs) {
				// Ascending by position, so a lower position comes first.
				return lhs.position - rhs.position;
			}
			
		});
		
		return base.items;
	}
}
