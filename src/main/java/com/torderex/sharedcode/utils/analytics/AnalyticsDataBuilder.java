/*
 * Collects analytics attributes through chained setters and flattens them into one key-value map.
 * Each setter only stores a field and returns the builder. build then copies every non-null,
 * non-empty field into the data map under a fixed key, copies all custom dimensions over it, and
 * returns that map. Because data is a field, repeated build calls write into the same map.
 */
package com.torderex.sharedcode.utils.analytics;

import android.util.Pair;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AnalyticsDataBuilder {
    /**
     * Free-form extra keys from setCustomDimension and setCustomDimensions. build copies them
     * last, so a custom key such as "Title" overwrites the named field's value.
     */
    private HashMap<String, Object> customDimensions = new HashMap<>();
    /**
     * This is the map that build returns, and it is never cleared. A key put by one build stays
     * even if its field is later set to null or empty, and callers holding an earlier result see
     * later changes.
     */
    private HashMap<String, Object> data = new HashMap<>();

    private String screeName;
    private String mvpd;
    private String locale;
    private String channel;
    private String show;
    private String topics;
    private String articleUID;
    private String title;
    private String contributors;
    private String displayType;
    private String deepLinkUrl;
    private String VMSID;
    private String episode;
    private String season;
    /**
     * Holds "yes" or "no" once setLocked is called, so from then on the "Locked" key is emitted by
     * every build.
     */
    private String locked;
    private String contentType;
    private String category;
    private String label;
    private String value;
    private String displayAdImpressions;
    private String displayAdClick;
    private String itemIndex;

    /**
     * Key names are fixed and mixed in case, e.g. "screenName", "MVPD", "Channel" and "category".
     * The impressions field goes out as "displayAdImpression". Consumers must match these names
     * exactly.
     */
    public HashMap<String, Object> build() {
        // Null and empty strings are both skipped, so setting a field to "" cannot clear a value
        // that an earlier build already stored.
        if (screeName != null && !screeName.isEmpty()) {
            data.put("screenName", screeName);
        }

        if (mvpd != null && !mvpd.isEmpty()) {
            data.put("MVPD", mvpd);
        }

        if (locale != null && !locale.isEmpty()) {
            data.put("locale", locale);
        }

        if (channel != null && !channel.isEmpty()) {
            data.put("Channel", channel);
        }

        if (show != null && !show.isEmpty()) {
            data.put("Show", show);
        }

        if (topics != null && !topics.isEmpty()) {
            data.put("Topics", topics);
        }

        if (articleUID != null && !articleUID.isEmpty()) {
            data.put("ArticleUID", articleUID);
        }

        if (title != null && !title.isEmpty()) {
            data.put("Title", title);
        }

        if (contributors != null && !contributors.isEmpty()) {
            data.put("Contributors", contributors);
        }

        if (displayType != null && !displayType.isEmpty()) {
            data.put("DisplayType", displayType);
        }

        if (deepLinkUrl != null && !deepLinkUrl.isEmpty()) {
            data.put("DeepLinkUrl", deepLinkUrl);
        }

        if (VMSID != null && !VMSID.isEmpty()) {
            data.put("VMSID", VMSID);
        }

        if (episode != null && !episode.isEmpty()) {
            data.put("Episode", episode);
        }

        if (season != null && !season.isEmpty()) {
            data.put("Season", season);
        }

        if (locked != null && !locked.isEmpty()) {
            data.put("Locked", locked);
        }

        if (contentType != null && !contentType.isEmpty()) {
            data.put("ContentType", contentType);
        }

        if (category != null && !category.isEmpty()) {
            data.put("category", category);
        }

        if (label != null && !label.isEmpty()) {
            data.put("label", label);
        }

        if (value != null && !value.isEmpty()) {
            data.put("value", value);
        }

        if (displayAdImpressions != null && !displayAdImpressions.isEmpty()) {
            data.put("displayAdImpression", displayAdImpressions);
        }

        if (displayAdClick != null && !displayAdClick.isEmpty()) {
            data.put("displayAdClick", displayAdClick);
        }

        if (itemIndex != null && !itemIndex.isEmpty()) {
            data.put("itemIndex", itemIndex);
        }

        // Runs after the named fields, so custom entries win on key clashes. A null value from a
        // pair is copied as it is, since HashMap accepts null values.
        if (customDimensions.size() != 0) {
            Iterator<Map.Entry<String, Object>> iterator = customDimensions.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                data.put(entry.getKey(), entry.getValue());
            }
        }

        // Returns the builder's own map rather than a copy.
        return data;
    }

    /**
     * Each plain setter like this one only stores its argument and returns this for chaining.
     * Nothing is checked until build.
     */
    public AnalyticsDataBuilder setScreeName(String screeName) {
        this.screeName = screeName;
        return this;
    }

    public AnalyticsDataBuilder setMvpd(String mvpd) {
        this.mvpd = mvpd;
        return this;
    }

    public AnalyticsDataBuilder setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public AnalyticsDataBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public AnalyticsDataBuilder setShow(String show) {
        this.show = show;
        return this;
    }

    public AnalyticsDataBuilder setTopics(String topics) {
        this.topics = topics;
        return this;
    }

    public AnalyticsDataBuilder setArticleUID(String articleUID) {
        this.articleUID = articleUID;
        return this;
    }

    public AnalyticsDataBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AnalyticsDataBuilder setContributors(String contributors) {
        this.contributors = contributors;
        return this;
    }

    public AnalyticsDataBuilder setDisplayType(String displayType) {
        this.displayType = displayType;
        return this;
    }

    public AnalyticsDataBuilder setDeepLinkUrl(String deepLinkUrl) {
        this.deepLinkUrl = deepLinkUrl;
        return this;
    }

    public AnalyticsDataBuilder setVMSID(String VMSID) {
        this.VMSID = VMSID;
        return this;
    }

    public AnalyticsDataBuilder setEpisode(String episode) {
        this.episode = episode;
        return this;
    }

    public AnalyticsDataBuilder setSeason(String season) {
        this.season = season;
        return this;
    }

    /**
     * Takes a boolean and stores its string form, unlike the other setters.
     */
    public AnalyticsDataBuilder setLocked(boolean isLocked) {
        this.locked = isLocked ? "yes" : "no";
        return this;
    }

    public AnalyticsDataBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public AnalyticsDataBuilder setCategory(String category) {
        this.category = category;
        return this;
    }

    public AnalyticsDataBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public AnalyticsDataBuilder setValue(String value) {
        this.value = value;
        return this;
    }

    public AnalyticsDataBuilder setDisplayAdImpressions(String displayAdImpressions) {
        this.displayAdImpressions = displayAdImpressions;
        return this;
    }

    public AnalyticsDataBuilder setDisplayAdClick(String displayAdClick) {
        this.displayAdClick = displayAdClick;
        return this;
    }

    /**
     * A null pair is ignored, and a repeated key replaces the earlier value.
     */
    public AnalyticsDataBuilder setCustomDimension(Pair<String, Object> pair) {
        if (pair != null) {
            this.customDimensions.put(pair.first, pair.second);
        }

        return this;
    }

    /**
     * A null or empty map is ignored. The map's entries overwrite existing keys, and they are
     * copied, so later edits to the passed map do not reach the builder.
     */
    public AnalyticsDataBuilder setCustomDimensions(HashMap<String, Object> map) {
        if (map != null && map.size() >= 1) {
            this.customDimensions.putAll(map);
        }

        return this;
    }

    /**
     * Emitted as "itemIndex", and only when non-empty, like the other strings.
     */
    public AnalyticsDataBuilder setItemIndex(String itemIndex) {
        this.itemIndex = itemIndex;
        return this;
    }
}
