/*
 * Checks the caching rules the content loaders follow, against the local content server that the
 * ContentServerRule field provides. Each test runs a loader through load, which hands it a fresh
 * Result and blocks until the loader has called always. It then reads what the callback recorded.
 * Stopping the server partway through makes the source fail, so a later load shows whether a
 * stored copy was served, used as a fallback or missing. The cleanup test writes cache files with
 * back-dated modification times and runs the cache-clearing task over them. The retry test brings
 * the server back between a failed attempt and a retry.
 */
package com.torderex.news.cache;

import android.content.Context;

import com.ralvofen.cream.loaders.retry.single.RetrySingleLoader;
import com.ralvofen.cream.loaders.retry.single.RetrySingleLoaderCallback;
import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.CachePreferred;
import com.ralvofen.cream.strategies.SourcePreferred;
import com.torderex.news.ContentServerRule;
import com.torderex.news.cache.loaders.ArticleLoader;
import com.torderex.news.cache.loaders.FeaturesLoader;
import com.torderex.news.cache.loaders.HomepageLedeLoader;
import com.torderex.news.cache.loaders.LatestVideoLoader;
import com.torderex.news.net.api.responses.Base;
import com.torderex.news.net.api.responses.content.Article;
import com.torderex.news.util.ClearCacheTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.Serializable;
import java.time.Duration;

import static com.torderex.news.ContentServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CacheRulesTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test method, so a test that
     * stops the server does not leave later tests without one.
     */
    @Rule
    public ContentServerRule server = new ContentServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /** Records what a loader hands its callback. */
    static class Result implements SingleLoaderCallback {
        /**
         * Stays null unless success was called, so after a failed load it is null, as the fallback
         * test checks.
         */
        Serializable data;
        boolean fromCache;
        Exception error;
        /**
         * Counts always calls. load waits for this to pass zero and then requires exactly one, so
         * a loader that reports its end twice fails the test.
         */
        int always;

        @Override
        public void success(Serializable data, boolean fromCache) {
            this.data = data;
            this.fromCache = fromCache;
        }

        @Override
        public void failure(Exception error) {
            this.error = error;
        }

        @Override
        public void always() {
            always++;
        }
    }

    /**
     * Lets keys of any type go through one helper. The unchecked cast to SingleLoader<Object>
     * means a key whose type does not match the loader's is not caught here, so callers must pass
     * the loader's own key type.
     */
    static Result load(com.ralvofen.cream.loaders.single.SingleLoader<?> loader, Object key) {
        Result result = new Result();
        @SuppressWarnings("unchecked")
        com.ralvofen.cream.loaders.single.SingleLoader<Object> l = (com.ralvofen.cream.loaders.single.SingleLoader<Object>) loader;
        l.loadSelf(key, result);
        // Loading finishes on another thread, so waitFor polls until the end has been reported
        // before the counts are checked.
        waitFor(() -> result.always > 0);
        assertEquals(1, result.always);
        return result;
    }

    @Test
    public void freshCopyIsServedWithoutAskingTheSource() {
        // The first load must come from the server and so stores the article. With the server
        // stopped, the same key has to come from the cache with an identical title, which shows
        // that CachePreferred served the stored copy without the source.
        ArticleLoader loader = new ArticleLoader(context, new CachePreferred<String>(context));
        Result first = load(loader, "101");
        assertFalse(first.fromCache);

        server.stop();
        Result second = load(loader, "101");
        assertTrue(second.fromCache);
        assertEquals(((Article) first.data).title, ((Article) second.data).title);
    }

    @Test
    public void expirationZeroAlwaysGoesToTheSource() {
        // Two back-to-back loads of the same features page both report fromCache false. Unlike an
        // article, a stored features page is therefore not served as fresh.
        FeaturesLoader loader = new FeaturesLoader(context, new CachePreferred<Integer>(context));
        assertFalse(load(loader, 0).fromCache);
        assertFalse(load(loader, 0).fromCache);
    }

    @Test
    public void sourceFailureFallsBackToTheCachedCopyElseFails() {
        // Under SourcePreferred both loaders first succeed against the server. With the server
        // stopped, only a stored copy can answer.
        HomepageLedeLoader lede = new HomepageLedeLoader(context, new SourcePreferred<String>(context));
        FeaturesLoader features = new FeaturesLoader(context, new SourcePreferred<Integer>(context));
        load(lede, "lede");
        load(features, 1);

        server.stop();
        // The lede falls back to its stored copy, which holds one item.
        Result cached = load(lede, "lede");
        assertTrue(cached.fromCache);
        assertEquals(1, ((Base<?>) cached.data).items.length);

        // Only the first page of features is cached
        Result uncached = load(features, 1);
        // With no stored copy to fall back to, success is never called, so data stays null and the
        // source's error reaches failure.
        assertNull(uncached.data);
        assertNotNull(uncached.error);
    }

    @Test
    public void cleanupRemovesOnlyCopiesPastTheirTrashAge() throws Exception {
        File articles = new File(context.getCacheDir(), "articles");
        File relations = new File(context.getCacheDir(), "navRelations");
        articles.mkdirs();
        relations.mkdirs();
        File oldArticle = touch(new File(articles, "1.article"), Duration.ofDays(31));
        File newArticle = touch(new File(articles, "2.article"), Duration.ofDays(29));
        File oldRelations = touch(new File(relations, "11:0.relations"), Duration.ofDays(31));

        // execute().get() blocks until the background task has finished, so the existence checks
        // see its result.
        new ClearCacheTask(context).execute().get();

        assertFalse(oldArticle.exists());
        assertTrue(newArticle.exists());
        assertFalse(oldRelations.exists());
    }

    private static File touch(File file, Duration age) throws Exception {
        // createNewFile must report a newly created file, so a file left over from an earlier run
        // fails the test instead of being reused. setLastModified then moves its time back by age.
        assertTrue(file.createNewFile());
        file.setLastModified(System.currentTimeMillis() - age.toMillis());
        return file;
    }

    @Test
    public void retryLoadsAgainAfterAFailedAttempt() throws Exception {
        server.stop();
        // The server is stopped before the first attempt, so that attempt fails.
        final RetrySingleLoader<Integer> loader = new RetrySingleLoader<>(
                new LatestVideoLoader(context, new CachePreferred<Integer>(context)));
        // One-element arrays let the anonymous callback store values that the test thread then
        // reads.
        final int[] failed = {0};
        final Serializable[] loaded = {null};
        loader.loadSelf(0, new RetrySingleLoaderCallback() {
            @Override
            public void success(Serializable data, boolean fromCache) {
                loaded[0] = data;
            }

            @Override
            public void failedAttempt(int attempts) {
                failed[0] = attempts;
            }

            @Override
            public void always() {
            }
        });
        // failedAttempt reports a count of 1 for the first failure, before the server is started
        // again.
        waitFor(() -> failed[0] == 1);

        server.start();
        loader.retry();
        // Idling the main looper for a second runs whatever retry queued there. Only then is the
        // wait for data started, and the loaded page has one item.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> loaded[0] != null);
        assertEquals(1, ((Base<?>) loaded[0]).items.length);
    }
}
