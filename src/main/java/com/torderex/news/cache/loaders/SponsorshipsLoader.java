/*
 * Fetches the app's sponsorship settings through ViceApplicationAPI and hands the Sponsorship
 * response, or the error, to the cache strategy. The Boolean identifier is never sent with the
 * request. It only serves as the key passed to the strategy and decides whether caching applies.
 * Entries expire after 2 hours and are trashed after 1 day.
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
import com.torderex.news.net.app.responses.Sponsorship;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SponsorshipsLoader extends SingleLoader<Boolean> {

    public SponsorshipsLoader(final Context context, final CacheStrategy<Boolean> cacheStrategy) {
        super(context, cacheStrategy);
    }

    @Override protected String getDirectory() {
        return "sponsorships/";
    }

    @Override protected String getFileExtension() {
        return "sponsorship";
    }

    @Override protected long getExpirationMinutes() {
        // Two hours is 120 minutes; the trash age below, one day, is 1440 minutes.
        return new Minutes(new Hours(2)).toRoundedLong();
    }

    @Override protected long getTrashMinutes() {
        return new Minutes(new Days(1)).toRoundedLong();
    }

    /**
     * Caching follows the identifier itself: true caches and false does not. The identifier must
     * be non-null, because it is unboxed here.
     */
    @Override public boolean shouldCache(final Boolean identifier) {
        return identifier;
    }

    @Override protected void loadFromSource(final Boolean identifier, final SingleLoaderCallback loaderCallback) {
        final SponsorshipsLoader loader = this;

        // The client is obtained with this loader's context. Both outcomes reach the strategy with
        // the identifier the caller passed.
        ViceApplicationAPI.getInstance(mContext).getSponsorships(new Callback<Sponsorship>() {
            @Override
            public void success(final Sponsorship sponsorship, final Response response) {
                mCacheStrategy.handleSourceSuccess(identifier, sponsorship, loader, loaderCallback);
            }

            @Override
            public void failure(final RetrofitError error) {
                mCacheStrategy.handleSourceFailure(identifier, error, loader, loaderCallback);
            }
        });
    }
}
