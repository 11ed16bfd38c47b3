/*
 * Configures FeaturesLoader for recommended content. It stores entries under "featured/" with zero
 * expiration minutes and a 30-day trash age, and pulls three items at a time.
 */
package com.torderex.news.cache.loaders;

import android.content.Context;

import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.ralvofen.unitizer.time.Days;
import com.ralvofen.unitizer.time.Minutes;

public class RecommendedLoader extends FeaturesLoader {

    public static final int RECOMMENDED_PER_PULL = 3;

    public RecommendedLoader(final Context context, final CacheStrategy<Integer> cacheStrategy) {
        super(context, cacheStrategy);
    }

    @Override protected String getDirectory() {
        return "featured/";
    }

    @Override protected String getFileExtension() {
        return "featured";
    }

    @Override protected long getExpirationMinutes() {
        return 0;
    }

    @Override protected long getTrashMinutes() {
        // 30 days is 43200 minutes.
        return new Minutes(new Days(30)).toRoundedLong();
    }

    /**
     * Replaces the superclass per-pull limit with RECOMMENDED_PER_PULL, which is 3.
     */
    @Override
    protected int getLimitPerPull() {
        return RECOMMENDED_PER_PULL;
    }
}
