/*
 * Checks what each content loader builds from the local content server's answers: the homepage
 * group, paged lists, single articles and videos, and the navbar. Most loaders run through
 * CacheRulesTest.load, so each result is the Result its callback filled. Two tests replace the
 * server with a fixed HttpServer by pointing the http.proxyPort system property at it. This shows
 * how loaders treat an answer whose items array is empty and an answer that is null. ids flattens
 * content to its ids, so a whole ordering can be compared in one assertion.
 */
package com.torderex.news.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralvofen.cream.strategies.CachePreferred;
import com.ralvofen.cream.strategies.SourcePreferred;
import com.torderex.news.ContentServerRule;
import com.torderex.news.cache.CacheRulesTest.Result;
import com.torderex.news.cache.loaders.definitions.PagedListDefinition;
import com.torderex.news.cache.loaders.ArticleLoader;
import com.torderex.news.cache.loaders.FeaturesLoader;
import com.torderex.news.cache.loaders.HomepageLedeLoader;
import com.torderex.news.cache.loaders.NavSubItemsRelationsLoader;
import com.torderex.news.cache.loaders.NavbarLoader;
import com.torderex.news.cache.loaders.VideoLoader;
import com.torderex.news.cache.loaders.groups.HomepageLoader;
import com.torderex.news.net.api.responses.Base;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.component.NavSection;
import com.torderex.news.net.api.responses.content.Article;
import com.torderex.news.net.api.responses.content.Feature;
import com.torderex.news.net.api.responses.content.HomepageLede;
import com.torderex.news.net.api.responses.content.NavSubItemRelations;
import com.torderex.news.net.api.responses.content.Video;
import com.torderex.news.preferences.GlobalPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

import retrofit.RetrofitError;

import static com.torderex.news.ContentServerRule.waitFor;
import static com.torderex.news.cache.CacheRulesTest.load;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ContentLoadersTest {

    @Rule
    public ContentServerRule server = new ContentServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps array order, so comparing the result checks both membership and order. An empty array
     * gives an empty result.
     */
    private static String[] ids(Content[] items) {
        String[] ids = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            ids[i] = items[i].id();
        }
        return ids;
    }

    @Test
    public void homepageLoadsConfigLedeSponsorshipsThenInTheNews() {
        // HomepageLoader.load takes an Activity, so a real one is built and taken through setup
        // first.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final HomepageLoader[] loaded = {null};
        HomepageLoader.load(activity, new HomepageLoader.HomepageCallback() {
            @Override
            public void success(HomepageLoader homepage) {
                loaded[0] = homepage;
            }

            @Override
            public void failure(Exception error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> loaded[0] != null);

        // The lede comes first and is a video. It is followed by the in-the-news stories, whose
        // expected order 201, 101, 102, 104, 103, 107, 105 is not ascending id order.
        Content[] stories = loaded[0].inTheNews();
        assertTrue(stories[0] instanceof HomepageLede);
        assertTrue(stories[0].isVideo());
        assertEquals("Inside a flood-defence workshop", ((HomepageLede) stories[0]).model.title());
        assertArrayEquals(new String[] {"201", "101", "102", "104", "103", "107", "105"}, ids(stories));

        // The homepage load also writes config and sponsorship values into the global preferences.
        // The defaults passed here are false and null, so each check passes only if the loader
        // wrote the value.
        SharedPreferences global = activity.getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, 0);
        assertTrue(global.getBoolean(GlobalPreferences.SFW_MODE_ENABLED, false));
        assertTrue(global.getBoolean(GlobalPreferences.SPONSORSHIP_ARTICLE_ENABLED, false));
        assertEquals("http://images.news.example/sponsor-article.png",
                global.getString(GlobalPreferences.SPONSORSHIP_ARTICLE_URL, null));
    }

    @Test
    public void pagedLoadersAskForTheirNextPage() {
        // Asks for page number 1 of relations list 41, which yields items 114 and 116, each
        // wrapping an Article model.
        PagedListDefinition second = new PagedListDefinition();
        second.id = "41";
        second.pageNumber = 1;
        Content[] relations = (Content[]) load(new NavSubItemsRelationsLoader(context,
                new CachePreferred<PagedListDefinition>(context)), second).data;
        assertArrayEquals(new String[] {"114", "116"}, ids(relations));
        assertTrue(relations[0] instanceof NavSubItemRelations);
        assertTrue(((NavSubItemRelations) relations[0]).model instanceof Article);

        // Features page 1 holds four items whose positions run 21, 22, 23, 24, so positions do not
        // restart at 1 on a later page.
        Feature[] features = (Feature[]) ((Base<?>) load(new FeaturesLoader(context,
                new CachePreferred<Integer>(context)), 1).data).items;
        assertEquals(4, features.length);
        for (int i = 0; i < features.length; i++) {
            assertEquals(21 + i, features[i].position);
        }
    }

    @Test
    public void articlesAndVideosLoadByIdAndAnUnknownIdFails() {
        // Articles and videos are fetched by their string id and come back with their fields
        // filled from the server's answer.
        Article article = (Article) load(new ArticleLoader(context, new CachePreferred<String>(context)), "101").data;
        assertEquals("River towns prepare for spring floods", article.title());
        assertEquals("Environment", article.primaryTopic());

        Video video = (Video) load(new VideoLoader(context, new CachePreferred<String>(context)), "202").data;
        assertEquals("Dockworkers return as harbour reopens", video.title());
        assertEquals("OL8dKLzdocJ2isAjIhKtJ0RlgLKOmxgJ", video.third_party_video_id);

        Result unknown = load(new ArticleLoader(context, new SourcePreferred<String>(context)), "999");
        // The error is cast to RetrofitError, so any other exception type fails the test with a
        // ClassCastException rather than a wrong status.
        assertEquals(404, ((RetrofitError) unknown.error).getResponse().getStatus());
    }

    /** Points the app at a server that answers every request with body. */
    private static HttpServer answering(String body) throws IOException {
        // Port 0 lets the system choose a free port, which is read back from getAddress below.
        HttpServer fixed = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        fixed.createContext("/", exchange -> {
            // The declared length is the UTF-8 byte count, which matches what is written even if
            // the body has non-ASCII text.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fixed.start();
        // Replacing http.proxyPort sends the app's HTTP requests to this server instead of the
        // content server, whatever path they ask for.
        System.setProperty("http.proxyPort", String.valueOf(fixed.getAddress().getPort()));
        return fixed;
    }

    @Test
    public void anAnswerWithNoItemsFailsByIdAndAnEmptyAnswerIsAnEmptyPage() throws IOException {
        HttpServer fixed = answering("{\"items\": []}");
        try {
            assertNotNull(load(new ArticleLoader(context, new SourcePreferred<String>(context)), "101").error);
            assertNotNull(load(new VideoLoader(context, new SourcePreferred<String>(context)), "202").error);
            // A homepage needs its lede
            Result lede = new Result();
            // This call waits only for an error to be set, not for the exactly-one always call
            // that load requires.
            new HomepageLedeLoader(context, new SourcePreferred<String>(context)).loadSelf("lede", lede);
            waitFor(() -> lede.error != null);
        } finally {
            // A delay of zero stops the server at once, so the next answering call can take over
            // the proxy port.
            fixed.stop(0);
        }

        fixed = answering("null");
        try {
            Base<?> page = (Base<?>) load(new FeaturesLoader(context, new CachePreferred<Integer>(context)), 1).data;
            assertEquals(0, page.items.length);
        } finally {
            fixed.stop(0);
        }
    }

    @Test
    public void navbarSectionsComeInPositionOrder() {
        // The result is typed only as Serializable, so reading it as Base<NavSection> needs an
        // unchecked cast. The expected labels show that sections come back in the order Watch,
        // Discover, News.
        @SuppressWarnings("unchecked")
        Base<NavSection> navbar = (Base<NavSection>) load(new NavbarLoader(context,
                new CachePreferred<String>(context)), NavbarLoader.PREFIX).data;
        assertEquals("Watch", navbar.items[0].label);
        assertEquals("Discover", navbar.items[1].label);
        assertEquals("News", navbar.items[2].label);
        assertEquals("0", navbar.items[0].getNavItems().get(0).topic_id);
    }
}
