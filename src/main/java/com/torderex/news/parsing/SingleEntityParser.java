/*
 * Turns the attribute text of bracketed article shortcodes into small data holders. Each parse
 * method optionally normalises quotes, hands the string to Shortcake, registers the attribute
 * names to pick out and copies the resulting map into a fresh holder. When Shortcake yields no
 * map, the holder keeps its defaults: null strings, false flags and a zero tweet id. Several
 * parsers also derive a provider id from src with regex stripping, and some pass src through
 * APIHelper.getURLFromApiURL before storing it.
 */
package com.torderex.news.parsing;

import com.ralvofen.shortcake.Shortcake;
import com.torderex.news.util.APIHelper;

import java.util.HashMap;

public class SingleEntityParser {

    /**
     * Lazily skips any tag name and captures the rest up to the first closing bracket, so it
     * matches every shortcode, whereas the provider patterns below require their own name right
     * after the opening bracket.
     */
    public static final String META_PATTERN = "\\[.*?([^\\]]+)\\]";
    /**
     * Each provider pattern captures the attribute text between the tag name and the first "]",
     * e.g. "[vimeo src="x"]" captures ` src="x"` under VIMEO_PATTERN and fails YOUTUBE_PATTERN.
     */
    public static final String YOUTUBE_PATTERN = "\\[youtube([^\\]]+)\\]";
    public static final String VIMEO_PATTERN = "\\[vimeo([^\\]]+)\\]";
    public static final String LIVELEAK_PATTERN = "\\[liveleak([^\\]]+)\\]";
    public static final String FACEBOOK_CARD_PATTERN = "\\[facebook_card([^\\]]+)\\]";
    public static final String DAILYMOTION_PATTERN = "\\[daily_motion([^\\]]+)\\]";
    public static final String LIVESTREAM_PATTERN = "\\[livestream([^\\]]+)\\]";
    public static final String INSTAGRAM_PATTERN = "\\[instagram([^\\]]+)\\]";
    public static final String BODY_IMAGE_PATTERN = "\\[body_image([^\\]]+)\\]";
    public static final String OOYALA_PATTERN = "\\[ooyala([^\\]]+)\\]";
    public static final String TWEET_PATTERN = "\\[tweet([^\\]]+)\\]";
    public static final String VINE_PATTERN = "\\[vine([^\\]]+)\\]";

    /**
     * Needs a literal "<iframe>" opener and a "]" just before "</iframe>".
     */
    public static final String IFRAME_PATTERN = "<iframe>([^\\]]+)\\]</iframe>";

    /**
     * Keyed by the constant names; it holds the eleven provider patterns, but not META_PATTERN or
     * IFRAME_PATTERN.
     */
    public static final HashMap<String, String> patterns = new HashMap<String, String>();

    static {
        patterns.put("YOUTUBE_PATTERN", SingleEntityParser.YOUTUBE_PATTERN);
        patterns.put("VIMEO_PATTERN", SingleEntityParser.VIMEO_PATTERN);
        patterns.put("LIVELEAK_PATTERN", SingleEntityParser.LIVELEAK_PATTERN);
        patterns.put("FACEBOOK_CARD_PATTERN", SingleEntityParser.FACEBOOK_CARD_PATTERN);
        patterns.put("DAILYMOTION_PATTERN", SingleEntityParser.DAILYMOTION_PATTERN);
        patterns.put("LIVESTREAM_PATTERN", SingleEntityParser.LIVESTREAM_PATTERN);
        patterns.put("INSTAGRAM_PATTERN", SingleEntityParser.INSTAGRAM_PATTERN);
        patterns.put("BODY_IMAGE_PATTERN", SingleEntityParser.BODY_IMAGE_PATTERN);
        patterns.put("OOYALA_PATTERN", SingleEntityParser.OOYALA_PATTERN);
        patterns.put("TWEET_PATTERN", SingleEntityParser.TWEET_PATTERN);
        patterns.put("VINE_PATTERN", SingleEntityParser.VINE_PATTERN);
    }

    public static class ArticleFacebookCardData {

        public String mHref;
        public String mUserHref;
        public String mWidth;
        public String byline;
    }

    /**
     * Both flags default to false and stay false unless the attribute text is exactly "true",
     * ignoring case.
     */
    public static class ArticleOoyalaData {

        public String mPlayerID;
        public String mContentID;
        public boolean mAutoPlay = false;
        public boolean mSkipAds = false;
    }

    /**
     * Shared by most video and image parsers; the body-image and generic parsers leave mID null.
     */
    public static class ArticleStandardData {

        public String mURL;
        public String mID;
        public String mWidth;
        public String mHeight;
    }

    public static class ArticleTwitterData {

        public String mTweetText;
        public String mUserID;
        public String mUserName;
        public long mTweetID;
        public String mTweetVisualTime;

    }

    public static ArticleTwitterData parseArticleTwitterData(String data) {

        // The space in "tweet text" is turned into an underscore so the attribute matches the
        // registered "tweet_text" element.
        final HashMap<String, String> dataMap = Shortcake.parse(data.replace("tweet text",
                "tweet_text")).addElement("tweet_text").addElement
                ("byline").addElement("user_id").addElement("tweet_id").addElement
                ("tweet_visual_time").toHashMap();

        final ArticleTwitterData result = new ArticleTwitterData();

        if (dataMap != null) {
            result.mTweetText = dataMap.get("tweet_text");
            result.mUserName = dataMap.get("byline").replaceFirst("\\u2014 ", "")
                    .replaceFirst(" \\(.*\\)", "");
            result.mUserID = dataMap.get("user_id");
            // Long.parseLong throws NumberFormatException when tweet_id is absent or not numeric,
            // so this parser needs a well-formed id.
            result.mTweetID = Long.parseLong(dataMap.get("tweet_id"));
            result.mTweetVisualTime = dataMap.get("tweet_visual_time");
        }

        return result;
    }

    public static ArticleStandardData parseArticleYoutubeData(String data) {

        // Single quotes become double quotes, so single-quoted attribute values reach Shortcake in
        // the same form as double-quoted ones.
        final HashMap<String, String> dataMap = Shortcake.parse(data.replace("'",
                "\"")).addElement("src").addElement
                ("width").addElement("height").toHashMap();

        final ArticleStandardData result = new ArticleStandardData();

        if (dataMap != null) {
            result.mURL = APIHelper.getURLFromApiURL(dataMap.get("src"));
            // The id is taken from the raw src, while mURL holds the converted URL.
            result.mID = getYoutubeIDFromURL(dataMap.get("src"));
            result.mWidth = dataMap.get("width");
            result.mHeight = dataMap.get("height");
        }

        return result;
    }

    public static String getYoutubeIDFromURL(String url) {
        // Removes everything through the last "embed/" and then everything from the first "?",
        // e.g. ".../embed/abc?rel=0" gives "abc"; without "embed/" the URL is returned minus its
        // query.
        return url.replaceFirst(".*embed/", "").replaceFirst("\\?.*", "");
    }

    public static String getSrcFromIFrame(String iFrame) {
        // The greedy prefix removes everything through the last `src="`, then everything from `"
        // width` is cut, e.g. `<iframe src="S" width="5">` gives "S".
        return iFrame.replaceFirst(".*src=\"", "").replaceFirst("\" width.*", "");
    }

    public static ArticleStandardData parseArticleBodyImageData(String data) {

        final HashMap<String, String> dataMap = Shortcake.parse(data.replaceAll("'",
                "\"")).addElement("src").addElement("width").addElement("height")
                .toHashMap();

        final ArticleStandardData result = new ArticleStandardData();

        if (dataMap != null) {
            // Here src is stored as given, without APIHelper conversion, and no id is derived.
            result.mURL = dataMap.get("src");
            result.mWidth = dataMap.get("width");
            result.mHeight = dataMap.get("height");
        }

        return result;
    }

    public static ArticleStandardData parseArticleInstagramData(String data) {

        final HashMap<String, String> dataMap = Shortcake.parse(data.replace("'",
                "\"").replace("tweet text", "tweet_text")).addElement("src")
                .addElement("width").addElement("height").toHashMap();

        final ArticleStandardData result = new ArticleStandardData();

        if (dataMap != null) {
            result.mID = getInstagramIDFromUrl(dataMap.get("src"));
            result.mURL = APIHelper.getURLFromApiURL(dataMap.get("src"));
            result.mWidth = dataMap.get("width");
            result.mHeight = dataMap.get("height");
        }

        return result;
    }

    private static String getInstagramIDFromUrl(String instagramUrl) {
        // url is like https://instagram.com/p/XXXXXXXXXXXXX/embed/?v=5
        return instagramUrl.replaceFirst(".*instagram.com/p/", "").replaceFirst("/embed/.*", "");
    }

    public static ArticleOoyalaData parseArticleOoyalaData(String data) {

        // No quote normalisation is applied for Ooyala, so attributes must already use the form
        // Shortcake accepts.
        final HashMap<String, String> dataMap = Shortcake.parse(data).addElement
                ("player_id").addElement("content_id").addElement
                ("auto_play").addElement("skip_ads").toHashMap();

        final ArticleOoyalaData result = new ArticleOoyalaData();

        if (dataMap != null) {
            result.mPlayerID = dataMap.get("player_id");
            result.mContentID = dataMap.get("content_id");
            // Boolean.parseBoolean returns false for null, so a missing flag leaves it false.
            result.mAutoPlay = Boolean.parseBoolean(dataMap.get("auto_play"));
            result.mSkipAds = Boolean.parseBoolean(dataMap.get("skip_ads"));
        }

        return result;
    }


    public static ArticleStandardData parseArticleLiveLeakData(String data) {

        // Unlike the YouTube parser, src is stored unconverted and quotes are left as given.
        final HashMap<String, String> dataMap = Shortcake.parse(data).addElement("src")
                .addElement("width").addElement("height").toHashMap();

        final ArticleStandardData result = new ArticleStandardData();

        if (dataMap != null) {
            result.mURL = dataMap.get("src");
            result.mID = getLiveLeakIDFromURL(dataMap.get("src"));
            result.mWidth = dataMap.get("width");
            result.mHeight = dataMap.get("height");
        }

        return result;
    }

    private static String getLiveLeakIDFromURL(String liveLeakVideoURL) {
        // url is like http://www.liveleak.com/ll_embed?f=XXXXXXXXXXXX
        return liveLeakVideoURL.replaceFirst(".*=", "");
    }


    public static ArticleStandardData parseArticleVimeoData(String data) {

        final HashMap<String, String> dataMap = Shortcake.parse(data).addElement("src")
                .addElement("width").addElement("height").toHashMap();

        final ArticleStandardData result = new ArticleStandardData();

        if (dataMap != null) {
            result.mURL = dataMap.get("src");
            result.mID = getVimeoIDFromURL(dataMap.get("src"));
            result.mWidth = dataMap.get("width");
            result.mHeight = dataMap.get("height");
        }

        return result;
    }

    private static String getVimeoIDFromURL(String vimeoURL) {
        // url is like http://player.vimeo.com/video/XXXXX
        return vimeoURL.replaceFirst(".*/video/", "");
    }

    public static ArticleStandardData parseArticleDailyMotionData(String data) {

        // The parameter is reassigned with single quotes turned into double quotes before parsing.
        data = data.replace("'", "\"");

        final HashMap<String, String> dataMap = Shortcake.parse(data).addElement("src")
                .addElement("width").addElement("height").toHashMap();

        final ArticleStandardData result = new ArticleStandardData();

        if (dataMap != null) {
            result.mURL = APIHelper.getURLFromApiURL(dataMap.get("src"));
            result.mID = getDailyMotionIDFromURL(dataMap.get("src"));
            result.mWidth = dataMap.get("width");
            result.mHeight = dataMap.get("height");
        }

        return result;
    }

    private static String getDailyMotionIDFromURL(String dailyMotionURL) {
        // url is like http://www.dailymotion.com/embed/video/XXXXXXXX
        return dailyMotionURL.replaceFirst(".*/video/", "");
    }

    public static ArticleFacebookCardData parseArticleFacebookCardData(String data) {

        // No quote normalisation or URL conversion is applied; href and user_href are stored as
        // parsed.
        final HashMap<String, String> dataMap = Shortcake.parse(data).addElement("href")
                .addElement("width").addElement("user_href").addElement("byline").toHashMap();

        final ArticleFacebookCardData result = new ArticleFacebookCardData();

        if (dataMap != null) {
            result.mHref = dataMap.get("href");
            result.mUserHref = dataMap.get("user_href");
            result.mWidth = dataMap.get("width");
            result.byline = dataMap.get("byline");
        }

        return result;
    }

    public static ArticleStandardData parseArticleLiveStreamVideoData(String data) {

        final HashMap<String, String> dataMap = Shortcake.parse(data.replace("'", "\""))
                .addElement("src").addElement("width").addElement("height").toHashMap();

        final ArticleStandardData result = new ArticleStandardData();

        if (dataMap != null) {
            result.mURL = APIHelper.getURLFromApiURL(dataMap.get("src"));
            result.mID = getLiveStreamVideoIDFromURL(dataMap.get("src"));
            result.mWidth = dataMap.get("width");
            result.mHeight = dataMap.get("height");
        }

        return result;
    }

    private static String getLiveStreamVideoIDFromURL(String liveStreamVideoURL) {
        // url is like http://new.livestream.com/accounts/XXXX/events/XXXX/videos/XXXX/player
        return liveStreamVideoURL.replaceFirst(".*/videos/", "").replaceFirst("/player.*", "");
    }

    public static ArticleStandardData parseArticleVineData(String data) {

        final HashMap<String, String> dataMap = Shortcake.parse(data.replace("'",
                "\"")).addElement("src").addElement("width").addElement("height")
                .toHashMap();

        final ArticleStandardData result = new ArticleStandardData();

        if (dataMap != null) {
            result.mURL = APIHelper.getURLFromApiURL(dataMap.get("src"));
            result.mID = getVineIDFromURL(dataMap.get("src"));
            result.mWidth = dataMap.get("width");
            result.mHeight = dataMap.get("height");
        }

        return result;
    }

    private static String getVineIDFromURL(String vineURL) {
        // url is like https://vine.co/v/XXXXXXXXXXX/embed
        return vineURL.replaceFirst(".*/v/", "").replaceFirst("/embed.*", "");
    }

    /**
     * A fallback for embeds with no provider-specific id: it fills only the converted URL and the
     * size, leaving mID null.
     */
    public static ArticleStandardData parseArticleGenericData(String data) {

        final HashMap<String, String> dataMap = Shortcake.parse(data.replace("'",
                "\"")).addElement("src").addElement("width").addElement("height")
                .toHashMap();

        final ArticleStandardData result = new ArticleStandardData();

        if (dataMap != null) {
            result.mURL = APIHelper.getURLFromApiURL(dataMap.get("src"));
            result.mWidth = dataMap.get("width");
            result.mHeight = dataMap.get("height");
        }

        return result;
    }
}
