/*
 * Fetches a single article by its string ID through the shared content API and hands the outcome
 * to the injected cache strategy. The loader itself only supplies storage settings (the articles/
 * directory, the article extension, 60 days before expiry, 30 before trash) and asks for every ID
 * to be cached. A reply with items is passed as a success, while an empty item array or a network
 * error is reported to the strategy as a source failure.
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
import com.torderex.news.net.api.responses.content.Article;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ArticleLoader extends SingleLoader<String> {
	public ArticleLoader(Context context, CacheStrategy<String> cacheStrategy) {
		super(context, cacheStrategy);
	}

	@Override
	protected String getDirectory() {
		return "articles/";
	}

	@Override
	protected String getFileExtension() {
		return "article";
	}

	@Override
	protected long getExpirationMinutes() {
		// 60 days converted to whole minutes: 60 × 1440 = 86400.
		return new Minutes(new Days(60)).toRoundedLong();
	}
	
	@Override
	protected long getTrashMinutes() {
		// 30 days converted to whole minutes: 30 × 1440 = 43200.
		return new Minutes(new Days(30)).toRoundedLong();
	}
	
	@Override
	public boolean shouldCache(String articleID) {
		return true;
	}



	@Override
	protected void loadFromSource(final String articleID, final SingleLoaderCallback cb) {
		// Captured because inside the anonymous Callback "this" is the callback, while the
		// strategy must be given the loader.
		final ArticleLoader loader = this;

		Vice.api().getArticle(articleID, new Callback<Base<Article>>() {
			@Override
			public void success(Base<Article> base, Response response) {
				// Only the first item of the response is handed to the cache strategy; none is a failure.
				if (base.items.length == 0) {
					mCacheStrategy.handleSourceFailure(articleID, new Exception("No article " + articleID),
							loader, cb);
					return;
				}
				Article article = base.items[0];
				mCacheStrategy.handleSourceSuccess(articleID, article, loader, cb);
			}

			@Override
			public void failure(RetrofitError error) {
				mCacheStrategy.handleSourceFailure(articleID, error, loader, cb);
			}
		});
	}
}
