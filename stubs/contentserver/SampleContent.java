// Sample content for the replacement content server: reads content.json (a classpath resource
// beside this class) and builds, once, the JSON objects that the app's model classes read.
//
// content.json is normalised: an article or video names its contributor and topics by id and its
// picture by image name, and the lists (lede, in_the_news, features, popular) name models by
// model_type and model_id. The full model shapes are built here (meta, meta.images, the topics
// map, the contributor block, the locale). A reference to an unknown id fails at load time.
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds every served object once, in an order the constructor depends on: topics and contributors
 * are read first because buildModel looks each one up; the articles and videos come next, and only
 * then are contributor totals counted and each topic's full form built, since both scan the
 * finished item lists. The lede, in-the-news, features and popular lists are read after that, and
 * each resolves its target through require, which throws an IOException for an unknown type or id.
 * Features are then ordered by position and popular entries by descending score. The find and
 * findTopic look-ups try an id match before a slug match.
 */
final class SampleContent {

    /** An article or a video, with the fields that look-up, filtering and ordering need. */
    static final class Item {
        final String type; // "article" or "video"
        final String id;
        final String slug;
        final String title;
        final long publishDate;
        final long creationDate;
        final List<String> topicIds;
        final JsonObject json; // the full model, as Article or Video reads it

        Item(String type, String id, String slug, String title, long publishDate, long creationDate,
             List<String> topicIds, JsonObject json) {
            this.type = type;
            this.id = id;
            this.slug = slug;
            this.title = title;
            this.publishDate = publishDate;
            this.creationDate = creationDate;
            this.topicIds = topicIds;
            this.json = json;
        }
    }

    /** A topic: its full JSON for /topics/{id} and a short form for the maps inside models. */
    static final class TopicEntry {
        final String id;
        final String slug;
        final JsonObject source;
        JsonObject full;

        TopicEntry(String id, String slug, JsonObject source) {
            this.id = id;
            this.slug = slug;
            this.source = source;
        }

        JsonObject brief() {
            JsonObject t = new JsonObject();
            t.addProperty("id", id);
            t.addProperty("slug", slug);
            t.addProperty("title", source.get("title").getAsString());
            return t;
        }
    }

    static final String ARTICLE = "article";
    static final String VIDEO = "video";

    private final String imagesUrl;
    private final JsonObject locale;
    private final JsonObject status;
    private final JsonObject layout;

    final JsonObject config;
    final JsonObject sponsorship;
    final Map<String, TopicEntry> topics = new LinkedHashMap<>();
    private final Map<String, JsonObject> contributors = new HashMap<>();
    final List<Item> articles = new ArrayList<>();
    final List<Item> videos = new ArrayList<>();
    final JsonObject lede;
    final List<JsonElement> inTheNews = new ArrayList<>();
    final List<JsonElement> features = new ArrayList<>();
    final List<JsonObject> popular = new ArrayList<>();
    final List<JsonElement> navigation = new ArrayList<>();
    /** Newest publish date first. */
    static final Comparator<Item> NEWEST_FIRST = (a, b) -> Long.compare(b.publishDate, a.publishDate);

    /** The navigation's sub-items by their own id. */
    final Map<String, NavSubItem> navSubItems = new HashMap<>();

    /** A navigation sub-item: its topic ("0" for none) and which kinds of content it lists. */
    static final class NavSubItem {
        final String topicId;
        final boolean includeArticles;
        final boolean includeVideos;

        NavSubItem(String topicId, boolean includeArticles, boolean includeVideos) {
            this.topicId = topicId;
            this.includeArticles = includeArticles;
            this.includeVideos = includeVideos;
        }
    }

    static SampleContent load() throws IOException {
        try (InputStream in = ContentServer.class.getResourceAsStream("content.json")) {
            if (in == null) {
                throw new IOException("content.json is not on the class path beside ContentServer");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return new SampleContent(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    private SampleContent(JsonObject data) throws IOException {
        imagesUrl = data.get("images_url").getAsString();
        locale = data.getAsJsonObject("locale");
        status = data.getAsJsonObject("status");
        layout = data.getAsJsonObject("layout");
        config = data.getAsJsonObject("config");
        sponsorship = buildSponsorship(data.getAsJsonObject("sponsorship"));

        for (JsonElement e : data.getAsJsonArray("topics")) {
            JsonObject t = e.getAsJsonObject();
            String id = t.get("id").getAsString();
            topics.put(id, new TopicEntry(id, t.get("slug").getAsString(), t));
        }
        for (JsonElement e : data.getAsJsonArray("contributors")) {
            JsonObject c = e.getAsJsonObject();
            contributors.put(c.get("id").getAsString(), contributorJson(c));
        }
        for (JsonElement e : data.getAsJsonArray("articles")) {
            articles.add(buildModel(ARTICLE, e.getAsJsonObject()));
        }
        for (JsonElement e : data.getAsJsonArray("videos")) {
            videos.add(buildModel(VIDEO, e.getAsJsonObject()));
        }
        countContributions();
        for (TopicEntry t : topics.values()) {
            t.full = buildTopic(t);
        }

        lede = buildLede(data.getAsJsonObject("lede"));

        for (JsonElement e : data.getAsJsonArray("in_the_news")) {
            JsonObject src = e.getAsJsonObject();
            Item article = require(ARTICLE, src.get("model_id").getAsString(), "in_the_news");
            JsonObject itn = new JsonObject();
            itn.addProperty("id", src.get("id").getAsString());
            itn.addProperty("model_type", ARTICLE);
            itn.addProperty("locale_id", locale.get("id").getAsString());
            itn.addProperty("model_id", article.id);
            itn.addProperty("position", src.get("position").getAsInt());
            itn.add("model", article.json);
            inTheNews.add(itn);
        }

        List<JsonObject> featureList = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("features")) {
            JsonObject src = e.getAsJsonObject();
            String type = src.get("model_type").getAsString();
            Item item = require(type, src.get("model_id").getAsString(), "features");
            JsonObject f = new JsonObject();
            f.addProperty("id", src.get("id").getAsString());
            f.addProperty("locale_id", locale.get("id").getAsString());
            f.addProperty("model_id", item.id);
            f.addProperty("model_type", type);
            f.addProperty("position", src.get("position").getAsInt());
            f.add("model", item.json);
            featureList.add(f);
        }
        // Features are served by position (a stable sort keeps file order for equal positions).
        Collections.sort(featureList, Comparator.comparingInt(f -> f.get("position").getAsInt()));
        features.addAll(featureList);

        for (JsonElement e : data.getAsJsonArray("popular")) {
            JsonObject src = e.getAsJsonObject();
            String type = src.get("model_type").getAsString();
            Item item = require(type, src.get("model_id").getAsString(), "popular");
            JsonObject p = new JsonObject();
            p.addProperty("model_type", type);
            p.addProperty("model_id", Integer.parseInt(item.id)); // Popular.model_id is an int
            p.addProperty("score", src.get("score").getAsLong());
            p.add("model", item.json);
            popular.add(p);
        }
        // Most popular first.
        Collections.sort(popular, (a, b) -> Long.compare(b.get("score").getAsLong(), a.get("score").getAsLong()));

        for (JsonElement e : data.getAsJsonArray("navigation")) {
            navigation.add(buildSection(e.getAsJsonObject()));
        }
    }

    // ---- look-up ----

    List<Item> items(String type) {
        return ARTICLE.equals(type) ? articles : VIDEO.equals(type) ? videos : Collections.<Item>emptyList();
    }

    /** By id, else by slug; null when neither matches. */
    Item find(String type, String idOrSlug) {
        for (Item item : items(type)) {
            if (item.id.equals(idOrSlug)) {
                return item;
            }
        }
        for (Item item : items(type)) {
            if (item.slug.equals(idOrSlug)) {
                return item;
            }
        }
        return null;
    }

    /** By id, else by slug; null when neither matches. */
    TopicEntry findTopic(String idOrSlug) {
        TopicEntry byId = topics.get(idOrSlug);
        if (byId != null) {
            return byId;
        }
        for (TopicEntry t : topics.values()) {
            if (t.slug.equals(idOrSlug)) {
                return t;
            }
        }
        return null;
    }

    /** The articles and videos tagged with the topic, newest first. */
    List<Item> itemsOfTopic(String topicId) {
        List<Item> result = new ArrayList<>();
        for (Item item : articles) {
            if (item.topicIds.contains(topicId)) {
                result.add(item);
            }
        }
        for (Item item : videos) {
            if (item.topicIds.contains(topicId)) {
                result.add(item);
            }
        }
        Collections.sort(result, NEWEST_FIRST);
        return result;
    }

    private Item require(String type, String id, String where) throws IOException {
        if (!ARTICLE.equals(type) && !VIDEO.equals(type)) {
            throw new IOException("content.json " + where + ": unknown model_type '" + type + "'");
        }
        Item item = find(type, id);
        if (item == null) {
            throw new IOException("content.json " + where + ": no " + type + " with id '" + id + "'");
        }
        return item;
    }

    // ---- building the model shapes ----

    String imageUrl(String name) {
        return imagesUrl + name + ".png";
    }

    private MetaImage metaImage(String name) throws IOException {
        int[] size = ContentServer.pngSize(name + ".png");
        if (size == null) {
            throw new IOException("content.json: no image images/" + name + ".png");
        }
        return new MetaImage(name, size[0], size[1]);
    }

    private final class MetaImage {
        final String name;
        final int width;
        final int height;

        MetaImage(String name, int width, int height) {
            this.name = name;
            this.width = width;
            this.height = height;
        }

        /** MetaImages: every crop is the same placeholder picture. */
        JsonObject urls() {
            String url = imageUrl(name);
            JsonObject images = new JsonObject();
            images.addProperty("public_url", url);
            images.addProperty("public_crop_desktop_url", url);
            images.addProperty("public_crop_lede_url", url);
            images.addProperty("public_crop_mobile_url", url);
            images.addProperty("public_crop_social_url", url);
            return images;
        }

        /** The image_* fields of a meta block; widths are strings for articles, ints for videos. */
        void addTo(JsonObject target, boolean sizesAsStrings) {
            target.addProperty("image_path", imagesUrl);
            target.addProperty("image_filename", name + ".png");
            if (sizesAsStrings) {
                target.addProperty("image_width", String.valueOf(width));
                target.addProperty("image_height", String.valueOf(height));
            } else {
                target.addProperty("image_width", width);
                target.addProperty("image_height", height);
            }
        }
    }

    private Item buildModel(String type, JsonObject src) throws IOException {
        boolean video = VIDEO.equals(type);
        String id = src.get("id").getAsString();
        String slug = src.get("slug").getAsString();
        String title = src.get("title").getAsString();
        long published = src.get("publish_date").getAsLong();
        long created = published - 3600; // written an hour before it went out
        String oneLiner = src.get("one_liner").getAsString();
        String where = type + " " + id;
        String ownIdField = video ? "video_id" : "article_id";
        String localeId = locale.get("id").getAsString();

        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("base_id", id);
        m.addProperty("slug", slug);
        m.addProperty("title", title);
        m.addProperty("body", src.get("body").getAsString());
        m.add("status", status);
        if (!video) {
            m.add("layout", layout);
        }
        m.addProperty("initial_locale_id", localeId);
        m.add("initial_locale", locale);
        JsonObject locales = new JsonObject();
        locales.add(localeId, locale);
        m.add("available_locales", locales);

        // contributor block
        String contributorId = src.get("contributor").getAsString();
        JsonObject person = contributors.get(contributorId);
        if (person == null) {
            throw new IOException("content.json " + where + ": no contributor '" + contributorId + "'");
        }
        JsonObject contributor = new JsonObject();
        contributor.addProperty("id", id + "-" + contributorId);
        contributor.addProperty(ownIdField, id);
        contributor.addProperty("contributor_id", contributorId);
        contributor.addProperty("locale_id", localeId);
        contributor.add("contributor", person);
        m.add("contributor", contributor);

        // topics map: keyed by topic id, the first listed topic is the primary one
        List<String> topicIds = new ArrayList<>();
        JsonObject topicsMap = new JsonObject();
        boolean first = true;
        for (JsonElement e : src.getAsJsonArray("topics")) {
            String topicId = e.getAsString();
            TopicEntry topic = topics.get(topicId);
            if (topic == null) {
                throw new IOException("content.json " + where + ": no topic '" + topicId + "'");
            }
            topicIds.add(topicId);
            JsonObject block = new JsonObject();
            block.addProperty("id", id + "-" + topicId);
            if (video) {
                block.addProperty("video_id", id);
            }
            block.addProperty("locale_id", localeId);
            block.addProperty("is_primary_topic", first ? "1" : "0");
            block.addProperty("topic_id", topicId);
            block.add("topic", topic.brief());
            topicsMap.add(topicId, block);
            first = false;
        }
        if (topicIds.isEmpty()) {
            throw new IOException("content.json " + where + ": needs at least one topic");
        }
        m.add("topics", topicsMap);

        // meta
        MetaImage image = metaImage(src.get("image").getAsString());
        JsonObject meta = new JsonObject();
        meta.addProperty("id", id);
        meta.addProperty(ownIdField, id);
        meta.addProperty("locale_id", localeId);
        meta.addProperty("status_id", status.get("id").getAsString());
        if (!video) {
            meta.addProperty("layout_id", layout.get("id").getAsString());
        }
        meta.addProperty("one_liner", oneLiner);
        meta.addProperty("summary", oneLiner);
        meta.addProperty("suggested_tweet", title + " " + (video ? VIDEO_URL : ARTICLE_URL) + slug);
        image.addTo(meta, !video);
        if (src.has("image_credit")) {
            meta.addProperty("image_credit", src.get("image_credit").getAsString());
        }
        meta.addProperty("creation_date", created);
        meta.addProperty("publish_date", published);
        meta.addProperty("is_nsfb", false);
        meta.addProperty("is_homepage_feature",
                src.has("is_homepage_feature") && src.get("is_homepage_feature").getAsBoolean());
        if (video) {
            meta.addProperty("video_duration", src.get("video_duration").getAsInt());
        } else {
            meta.addProperty("show_lede_image", true);
        }
        meta.add("images", image.urls());
        m.add("meta", meta);

        if (video) {
            m.addProperty("video_type", src.get("video_type").getAsString());
            m.addProperty("third_party_video_id", src.get("third_party_video_id").getAsString());
        }
        return new Item(type, id, slug, title, published, created, topicIds, m);
    }

    /** The app builds these link forms itself (Article.url(), Video.url()). */
    static final String ARTICLE_URL = "http://news.example/articles/";
    static final String VIDEO_URL = "http://news.example/video/";

    /** Contributor as the app reads it; the counts are filled in once every model is read. */
    private static JsonObject contributorJson(JsonObject person) {
        String firstName = person.get("first_name").getAsString();
        String lastName = person.get("last_name").getAsString();
        JsonObject c = new JsonObject();
        c.addProperty("id", person.get("id").getAsString());
        c.addProperty("slug", person.get("slug").getAsString());
        c.addProperty("first_name", firstName);
        c.addProperty("last_name", lastName);
        c.addProperty("full_name", firstName + " " + lastName);
        return c;
    }

    private void countContributions() {
        for (Map.Entry<String, JsonObject> entry : contributors.entrySet()) {
            int articleCount = 0;
            int videoCount = 0;
            for (Item item : articles) {
                articleCount += entry.getKey().equals(contributorIdOf(item)) ? 1 : 0;
            }
            for (Item item : videos) {
                videoCount += entry.getKey().equals(contributorIdOf(item)) ? 1 : 0;
            }
            entry.getValue().addProperty("total_articles", articleCount);
            entry.getValue().addProperty("total_videos", videoCount);
        }
    }

    private static String contributorIdOf(Item item) {
        return item.json.getAsJsonObject("contributor").get("contributor_id").getAsString();
    }

    private JsonObject buildTopic(TopicEntry t) {
        JsonObject full = new JsonObject();
        full.addProperty("id", t.id);
        full.addProperty("slug", t.slug);
        full.addProperty("title", t.source.get("title").getAsString());
        full.addProperty("body", t.source.get("body").getAsString());
        int articleCount = 0;
        int videoCount = 0;
        Map<String, TopicEntry> related = new LinkedHashMap<>();
        for (Item item : itemsOfTopic(t.id)) {
            if (ARTICLE.equals(item.type)) {
                articleCount++;
            } else {
                videoCount++;
            }
            for (String other : item.topicIds) {
                if (!other.equals(t.id)) {
                    related.put(other, topics.get(other));
                }
            }
        }
        JsonObject relatedJson = new JsonObject();
        for (TopicEntry r : related.values()) {
            relatedJson.add(r.id, r.brief());
        }
        full.add("related_topics", relatedJson);
        full.addProperty("total_articles", articleCount);
        full.addProperty("total_videos", videoCount);
        return full;
    }

    private JsonObject buildLede(JsonObject src) throws IOException {
        String type = src.get("model_type").getAsString();
        Item item = require(type, src.get("model_id").getAsString(), "lede");
        JsonObject meta = item.json.getAsJsonObject("meta");
        MetaImage image = metaImage(src.has("image") ? src.get("image").getAsString()
                : stripPng(meta.get("image_filename").getAsString()));
        JsonObject l = new JsonObject();
        l.addProperty("id", src.get("id").getAsLong());
        l.addProperty("model_type", type);
        l.addProperty("lede_type", type);
        l.addProperty("locale_id", locale.get("id").getAsString());
        l.addProperty("label", src.has("label") ? src.get("label").getAsString() : item.title);
        l.addProperty("title", src.has("title") ? src.get("title").getAsString() : item.title);
        l.addProperty("summary", src.has("summary") ? src.get("summary").getAsString()
                : meta.get("one_liner").getAsString());
        l.addProperty("url", (VIDEO.equals(type) ? VIDEO_URL : ARTICLE_URL) + item.slug);
        l.addProperty("is_internal", true);
        l.addProperty("publish_date", String.valueOf(item.publishDate)); // a string in HomepageLede
        l.add("locale", locale);
        l.add("model", item.json);
        image.addTo(l, false);
        if (meta.has("image_credit")) {
            l.add("image_credit", meta.get("image_credit"));
        }
        l.add("images", image.urls());
        return l;
    }

    private static String stripPng(String fileName) {
        return fileName.endsWith(".png") ? fileName.substring(0, fileName.length() - 4) : fileName;
    }

    private JsonObject buildSponsorship(JsonObject src) {
        JsonObject android = new JsonObject();
        for (Map.Entry<String, JsonElement> slot : src.entrySet()) {
            JsonObject s = slot.getValue().getAsJsonObject();
            String url = imageUrl(s.get("image").getAsString());
            JsonObject element = new JsonObject();
            element.addProperty("enabled", s.get("enabled").getAsBoolean());
            for (String density : new String[] {"ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi"}) {
                element.addProperty("url_" + density, url);
            }
            element.addProperty("link", s.get("link").getAsString());
            android.add(slot.getKey(), element);
        }
        JsonObject sponsorships = new JsonObject();
        sponsorships.add("android", android);
        JsonObject root = new JsonObject();
        root.add("sponsorships", sponsorships);
        return root;
    }

    private JsonObject buildSection(JsonObject src) throws IOException {
        JsonObject section = new JsonObject();
        long sectionId = src.get("id").getAsLong();
        section.addProperty("id", sectionId);
        section.addProperty("label", src.get("label").getAsString());
        section.addProperty("url", src.get("url").getAsString());
        section.addProperty("locale_id", locale.get("id").getAsString());
        section.addProperty("position", src.get("position").getAsInt());
        // sub_items: a JSON object keyed by navigation_item_id (NavSection reads Integer keys)
        JsonObject subItems = new JsonObject();
        for (JsonElement e : src.getAsJsonArray("sub_items")) {
            JsonObject s = e.getAsJsonObject();
            String navId = s.get("navigation_item_id").getAsString();
            String topicId = s.get("topic_id").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("id", s.get("id").getAsLong());
            item.addProperty("navigation_item_id", navId);
            item.addProperty("topic_id", topicId);
            item.addProperty("label", s.get("label").getAsString());
            item.addProperty("include_articles", s.get("include_articles").getAsBoolean());
            item.addProperty("include_videos", s.get("include_videos").getAsBoolean());
            item.addProperty("position", s.get("position").getAsInt());
            JsonObject navItem = new JsonObject();
            navItem.addProperty("id", Long.parseLong(navId));
            navItem.addProperty("label", s.get("label").getAsString());
            navItem.addProperty("url", s.get("url").getAsString());
            navItem.addProperty("position", String.valueOf(s.get("position").getAsInt()));
            navItem.addProperty("locale_id", locale.get("id").getAsString());
            item.add("navigation_item", navItem);
            if (!"0".equals(topicId)) {
                TopicEntry topic = topics.get(topicId);
                if (topic == null) {
                    throw new IOException("content.json navigation " + sectionId + ": no topic '" + topicId + "'");
                }
                item.add("topic", topic.brief());
            }
            if (subItems.has(navId)) {
                throw new IOException("content.json navigation: navigation_item_id '" + navId + "' twice");
            }
            subItems.add(navId, item);
            navSubItems.put(item.get("id").getAsString(), new NavSubItem(topicId,
                    item.get("include_articles").getAsBoolean(), item.get("include_videos").getAsBoolean()));
        }
        section.add("sub_items", subItems);
        return section;
    }

    static JsonArray array(List<? extends JsonElement> elements) {
        JsonArray a = new JsonArray();
        for (JsonElement e : elements) {
            a.add(e);
        }
        return a;
    }
}
