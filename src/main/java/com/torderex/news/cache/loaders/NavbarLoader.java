/*
 * Loads the navigation sections for the navbar as one cached entry, under whatever identifier the
 * caller supplies. Before a reply reaches the cache strategy, its sections are sorted in place by
 * their own natural ordering, so the cache always holds them already ordered. Navbar data stays
 * fresh for 10 days (14400 minutes) and is trashed after 30 (43200 minutes). Network errors go to
 * the strategy as source failures.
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
import com.torderex.news.net.api.responses.component.NavSection;

import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NavbarLoader extends SingleLoader<String> {

	public static final String PREFIX = "navbar";

	public NavbarLoader(Context context, CacheStrategy<String> cacheStrategy) {
		super(context, cacheStrategy);
	}

	@Override
	protected String getDirectory() {
		return "navbar/";
	}

	@Override
	protected String getFileExtension() {
		return "nav";
	}

	@Override
	protected long getExpirationMinutes() {
		return new Minutes(new Days(10)).toRoundedLong();
	}

	@Override
	protected long getTrashMinutes() {
		return new Minutes(new Days(30)).toRoundedLong();
	}

	// only ever cache the one file
	@Override
	public boolean shouldCache(String dataID) {
		return true;
	}

	@Override
	protected void loadFromSource(final String identifier, final SingleLoaderCallback cb) {
		final NavbarLoader loader = this;

		Vice.api().getNavbar(new Callback<Base<NavSection>>() {
			@Override
			public void success(Base<NavSection> base, Response response) {
				// save this
				mCacheStrategy.handleSourceSuccess(identifier, fixNavigationSectionOrder(base), loader, cb);
			}

			@Override
			public void failure(RetrofitError error) {
				mCacheStrategy.handleSourceFailure(identifier, error, loader, cb);
			}
		});
	}

	/**
	 * Sorts the array inside the given object and returns that same object. Items must be
	 * Comparable or the sort throws ClassCastException, and a null reply or item array throws
	 * NullPointerException.
	 */
	private Base<NavSection> fixNavigationSectionOrder(Base<NavSection> base) {
		// sort by the sections' natural order
		Arrays.sort(base.items);

		return base;
	}
}
