/*
 * Gathers the homepage's data by chaining cache-backed loaders, each given a SourcePreferred
 * strategy, and reports the result through a HomepageCallback. The config load runs first. When it
 * finishes either way, it starts the lede load and then the sponsorship load, and the sponsorship
 * load starts the in-the-news load once it finishes. Results land in the instance's public fields.
 * When the activity is non-null, each lede and in-the-news outcome posts checkFinished, or the
 * failure, to the activity's UI thread. Success goes out once, after the lede, the in-the-news
 * array and the sponsorship flag are all set; only a lede failure is reported as failure.
 */
package com.torderex.news.cache.loaders.groups;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.SourcePreferred;
import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.torderex.news.cache.loaders.ConfigLoader;
import com.torderex.news.cache.loaders.HomepageLedeLoader;
import com.torderex.news.cache.loaders.InTheNewsLoader;
import com.torderex.news.cache.loaders.SponsorshipsLoader;
import com.torderex.news.net.api.responses.Base;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.content.HomepageLede;
import com.torderex.news.net.api.responses.content.InTheNews;
import com.torderex.news.net.app.responses.Config;
import com.torderex.news.net.app.responses.Sponsorship;
import com.torderex.news.preferences.GlobalPreferences;

import java.io.Serializable;

/**
 * Group loader for homepage data
 */
public class HomepageLoader {

    /**
     * success hands back this loader with its fields filled. failure is called only from the lede
     * load and carries that load's exception.
     */
    public interface HomepageCallback {
        public void success(HomepageLoader homepage);

        public void failure(Exception error);
    }

    /**
     * Taken from the first item of the lede response. It stays null until then, which holds back
     * checkFinished.
     */
    public Content lede;
    /**
     * Null while the in-the-news load is pending. That load sets it on every outcome, to an empty
     * array when the response yields null or the request fails.
     */
    public Content[] inTheNews;

    /**
     * Set in the sponsorship load's always() whatever its outcome, just before the in-the-news
     * load starts.
     */
    public boolean sponsorshipsLoaded;

    /**
     * Set once success is delivered, as more than one posted check may find all sections loaded.
     */
    private boolean delivered;

    public HomepageLoader() {
    }

    public Content lede() {
        return lede;
    }

    /**
     * Returns a new array with the lede first and the in-the-news items after it, so three items
     * give a length-four array with the lede at index 0. inTheNews must already be set, as it is
     * once success is delivered, or reading its length throws.
     */
    public Content[] inTheNews() {
        final Content[] inTheNewsArray = new Content[inTheNews.length + 1];
        inTheNewsArray[0] = lede;
        for (int i = 0; i < inTheNews.length; i++) {
            inTheNewsArray[i + 1] = inTheNews[i];
        }
        return inTheNewsArray;
    }

    /**
     * Creates a fresh instance on each call, so lede, inTheNews, sponsorshipsLoaded and delivered
     * start unset for every homepage load.
     */
    public static void load(final Activity activity, final HomepageCallback homepageCallback) {
        new HomepageLoader().loadSections(activity, homepageCallback);
    }

    private void loadSections(final Activity activity, final HomepageCallback homepageCallback) {

        // The config is loaded first so the SFW setting is stored before the homepage sections load.
        // If this request fails, SFW mode falls back to disabled and loading proceeds.
        loadConfig(activity, homepageCallback);
    }

    private void loadConfig(final Activity activity, final HomepageCallback homepageCallback) {
        final SharedPreferences sp = activity.getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES,
                Context.MODE_PRIVATE);

        final CacheStrategy<Boolean> strategy = new SourcePreferred<Boolean>(activity);
        final ConfigLoader loader = new ConfigLoader(activity, strategy);
        loader.loadSelf(true, new SingleLoaderCallback() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void success(final Serializable response, final boolean fromCache) {
                final Config config = (Config) response;
                // commit() saves synchronously, so the SFW flag is stored before this callback
                // returns.
                sp.edit().putBoolean(GlobalPreferences.SFW_MODE_ENABLED, config.sfw).commit();
            }

            @Override
            public void failure(final Exception error) {
                sp.edit().putBoolean(GlobalPreferences.SFW_MODE_ENABLED, false).commit();
            }

            @Override
            public void always() {
                // Runs after either outcome, so a failed config still starts the lede and
                // sponsorship loads. The in-the-news load is not started here but waits for
                // sponsorships.
                loadHomepageLede(activity, homepageCallback);
                loadSponsorships(activity, homepageCallback);
            }
        });
    }

    private void loadHomepageLede(final Activity activity, final HomepageCallback homepageCallback) {
        final CacheStrategy<String> stringCacheStrategy = new SourcePreferred<String>(activity);
        final HomepageLedeLoader ledeLoader = new HomepageLedeLoader(activity, stringCacheStrategy);
        ledeLoader.loadSelf(HomepageLedeLoader.PREFIX, new SingleLoaderCallback() {
            @Override
            public void success(final Serializable response, final boolean fromCache) {
                final Base<HomepageLede> homepageLedeResponse = (Base<HomepageLede>) response;
                // Only the first item is used, so the response must hold at least one item or this
                // line throws instead of reaching failure.
                lede = homepageLedeResponse.items[0];

                if (activity != null) {
                    // checkFinished runs on the UI thread through runOnUiThread; without an
                    // activity nothing is posted.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkFinished(homepageCallback);
                        }
                    });
                }
            }

            @Override
            public void failure(final Exception error) {
                // Failed, throw failure!
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After this, lede stays null, so checkFinished can never deliver
                            // success for this load.
                            homepageCallback.failure(error);
                        }
                    });
                }
            }

            @Override
            public void always() {
            }
        });
    }

    private void loadInTheNews(final Activity activity, final HomepageCallback homepageCallback) {
        final CacheStrategy<Integer> inTheNewsCacheStrategy = new SourcePreferred<Integer>(activity);
        final InTheNewsLoader firstInTheNewsLoader = new InTheNewsLoader(activity, inTheNewsCacheStrategy);
        firstInTheNewsLoader.loadSelf(1, new SingleLoaderCallback() {
            @Override
            public void success(final Serializable response, final boolean fromCache) {
                final InTheNews[] inTheNewsArray = InTheNewsLoader.getInTheNewsArrayFromResponse(response);
                if (inTheNewsArray != null) {
                    inTheNews = inTheNewsArray;
                } else {
                    // A null result becomes an empty array, so checkFinished treats the section as
                    // loaded and inTheNews() returns just the lede.
                    inTheNews = new Content[0];
                }

                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkFinished(homepageCallback);
                        }
                    });
                }
            }

            @Override
            public void failure(final Exception error) {
                // A failed request also counts as loaded with no items, so the homepage can still
                // succeed without in-the-news content.
                inTheNews = new Content[0];

                // Still a requirement, but do not request failure.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkFinished(homepageCallback);
                        }
                    });
                }
            }

            @Override
            public void always() {
            }
        });
    }

    private void loadSponsorships(final Activity activity, final HomepageCallback homepageCallback) {
        final SharedPreferences sp = activity.getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES,
                Context.MODE_PRIVATE);

        final CacheStrategy<Boolean> strategy = new SourcePreferred<Boolean>(activity);
        final SponsorshipsLoader loader = new SponsorshipsLoader(activity, strategy);
        loader.loadSelf(true, new SingleLoaderCallback() {
            @SuppressLint("CommitPrefEdits")
            @Override
            public void success(final Serializable response, final boolean fromCache) {
                final Sponsorship sponsorship = (Sponsorship) response;
                // All four sponsorship keys come from the android article and video entries and
                // are written in one commit.
                sp.edit()
                        .putBoolean(GlobalPreferences.SPONSORSHIP_ARTICLE_ENABLED,
                                sponsorship.sponsorships.android.article.enabled)
                        .putString(GlobalPreferences.SPONSORSHIP_ARTICLE_URL,
                                sponsorship.sponsorships.android.article.url_xhdpi)
                        .putBoolean(GlobalPreferences.SPONSORSHIP_VIDEO_ENABLED,
                                sponsorship.sponsorships.android.video.enabled)
                        .putString(GlobalPreferences.SPONSORSHIP_VIDEO_URL,
                                sponsorship.sponsorships.android.video.url_xhdpi)
                        .commit();
            }

            @SuppressLint("CommitPrefEdits")
            @Override
            public void failure(final Exception error) {
                // Failure clears only the two enabled flags; the URL keys keep any values stored
                // earlier.
                sp.edit()
                        .putBoolean(GlobalPreferences.SPONSORSHIP_ARTICLE_ENABLED, false)
                        .putBoolean(GlobalPreferences.SPONSORSHIP_VIDEO_ENABLED, false)
                        .commit();
            }

            @Override
            public void always() {
                // Set before the in-the-news load starts, so that load's checkFinished already
                // sees the flag as true.
                sponsorshipsLoaded = true;

                // Commence loading the next sections!
                loadInTheNews(activity, homepageCallback);
            }
        });
    }

    private void checkFinished(final HomepageCallback homepageCallback) {
        // All three sections must be present. When the lede has failed, lede stays null and this
        // test never passes.
        if (!delivered && lede != null && inTheNews != null && sponsorshipsLoaded) {
            delivered = true;
            homepageCallback.success(this);
        }
    }
}
