/*
 * Loads the content related to a navigation sub-item, 20 items per page, keyed by a
 * PagedListDefinition that carries both the item id and the page number. Only page 0 of each
 * definition is cached, and results are considered fresh for 3 hours (180 minutes). The strategy
 * receives a plain Content array rather than the response wrapper. A missing reply or item array
 * becomes an empty array, so it is stored and reported as a success with no items, not as a
 * failure.
 */
package com.torderex.news.cache.loaders;

import android.content.Context;

import com.ralvofen.cream.loaders.single.SingleLoader;
import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.ralvofen.unitizer.time.Days;
import com.ralvofen.unitizer.time.Hours;
import com.ralvofen.unitizer.time.Minutes;
import com.torderex.news.cache.loaders.definitions.PagedListDefinition;
import com.torderex.news.main.Vice;
import com.torderex.news.net.api.responses.Base;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.content.NavSubItemRelations;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NavSubItemsRelationsLoader extends SingleLoader<PagedListDefinition> {

	public static final int ITEMS_PER_PULL = 20;

	public NavSubItemsRelationsLoader(Context context, CacheStrategy<PagedListDefinition> cacheStrategy) {
		super(context, cacheStrategy);
	}

	@Override
	protected String getDirectory() {
		return "navRelations/";
	}

	@Override
	protected String getFileExtension() {
		return "relations";
	}

	@Override
	protected long getExpirationMinutes() {
		return new Minutes(new Hours(3)).toRoundedLong();
	}

	@Override
	protected long getTrashMinutes() {
		return new Minutes(new Days(30)).toRoundedLong();
	}

	@Override
	public boolean shouldCache(PagedListDefinition definition) {
		// The decision depends only on the page number, not on the id, and the definition must be
		// non-null.
		return definition.pageNumber == 0;
	}

	@Override
	protected void loadFromSource(final PagedListDefinition definition, final SingleLoaderCallback cb) {
		// Page 1 gives offset 1 × 20 = 20, so the request covers items 20 to 39 for the sub-item
		// named by definition.id.
		int offset = definition.pageNumber * ITEMS_PER_PULL;
		final NavSubItemsRelationsLoader loader = this;

		Vice.api().getNavSubItemRelations(ITEMS_PER_PULL, offset, definition.id, new Callback<Base<NavSubItemRelations>>() {
			@Override
			public void success(Base<NavSubItemRelations> base, Response response) {
				// Default returned when the reply or its items are null.
				Content[] relations = new Content[0];
				if (base != null && base.items != null) {
					relations = base.items;
				}
				
				mCacheStrategy.handleSourceSuccess(definition, relations, loader, cb);
			}

			@Override
			public void failure(RetrofitError error) {
				mCacheStrategy.handleSourceFailure(definition, error, loader, cb);
			}

		});
	}
}
