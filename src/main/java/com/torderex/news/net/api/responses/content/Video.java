/*
 * Maps a video record into the Model/Content accessors, with the nested static classes mirroring
 * the record's sub-objects: a metadata block, a contributor link and a location link. Description,
 * image, publish date, duration and suggested tweet all come from meta, so meta must be non-null,
 * and image also needs meta.images. The public URL is built from the slug, and the primary topic
 * uses the inherited topics field and helper. Author, photo credit, social counts and tweet ID
 * have no source in a video record and return null or zero.
 */
package com.torderex.news.net.api.responses.content;

import com.torderex.news.net.api.responses.component.Image;
import com.torderex.news.net.api.responses.component.Locale;
import com.torderex.news.net.api.responses.component.Location;
import com.torderex.news.net.api.responses.component.MetaImages;
import com.torderex.news.net.api.responses.component.PreviousSlug;
import com.torderex.news.net.api.responses.component.Status;
import com.torderex.news.util.SerializableArrayMap;

import java.io.Serializable;
import java.util.Date;

public class Video extends Model implements Serializable {

    public String id;
    public String base_id;
    public String slug;
    public String title;
    public String body;
    public Meta meta;
    public int position;
    public int total_shows;
    public Status status;
    public Locale initial_locale;
    public String video_type;
    public String initial_locale_id;
    public LocationBlock location;
    public ContributorBlock contributor;
    public SerializableArrayMap<String, Image> images;
    public SerializableArrayMap<String, PreviousSlug> previous_slugs;
    public SerializableArrayMap<String, Locale> available_locales;

    /**
     * Link row tying this video to a location by ids, with the Location object itself embedded.
     */
    public static class LocationBlock implements Serializable {
        public String id;
        public String locale_id;
        public String video_id;
        public String location_id;
        public Location location;
    }

    /**
     * Link row tying this video to a contributor, with the Contributor embedded; contributorName()
     * reads through it.
     */
    public static class ContributorBlock implements Serializable {
        public String id;
        public String locale_id;
        public String contributor_id;
        public String video_id;
        public Contributor contributor;
    }

    /**
     * Per-locale metadata for the video; publishedDate treats publish_date as seconds, and the
     * image_* fields sit beside the images block that image() actually uses.
     */
    public static class Meta implements Serializable {
        public String id;
        public String status_id;
        public String one_liner;
        public String summary;
        public MetaImages images;
        public String bitly_url;
        public boolean is_homepage_feature;
        public String image_path;
        public String image_filename;
        public int image_height;
        public int image_width;
        public String image_credit;
        public boolean is_nsfb;
        public String locale_id;
        public String suggested_tweet;
        public String video_id;
        public String v1_id;
        public String image_crop_desktop;
        public String image_crop_lede;
        public String image_crop_mobile;
        public String image_crop_social;
        public long creation_date;
        public long publish_date;
        public int video_duration;
    }

    @Override
    public String id() {
        return this.id;
    }

    @Override
    public String title() {
        return this.title;
    }

    @Override
    public String description() {
        // The short one_liner is used as the description; summary is not read.
        return this.meta.one_liner;
    }

    @Override
    public String body() {
        return this.body;
    }

    @Override
    public String image() {
        // Picks the public mobile crop URL out of the MetaImages block.
        return this.meta.images.public_crop_mobile_url;
    }

    @Override
    public String url() {
        // The fixed prefix plus slug; a null slug would be concatenated as the text "null".
        return "http://news.example/video/" + slug;
    }

    @Override
    public String author() {
        return null;
    }

    @Override
    public String photoCredit() {
        return null;
    }

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    public boolean isShow() {
        return false;
    }

    @Override
    public Date publishedDate() {
        // Seconds become milliseconds for Date, e.g. publish_date 1500 gives new Date(1500000);
        // the product is computed in long, so large values do not overflow int.
        return new Date(this.meta.publish_date * 1000);
    }

    @Override
    public Integer videoDuration() {
        // The primitive int is boxed, so the result is never null; an unset duration comes back as
        // 0.
        return this.meta.video_duration;
    }

    @Override
    public String contributorName() {
        // Goes through the contributor link row to the embedded Contributor, so both levels must
        // be present.
        return this.contributor.contributor.contributorName();
    }

    @Override
    public int numRetweets() {
        return 0;
    }

    @Override
    public int numFavorites() {
        return 0;
    }

    @Override
    public String twitterHandle() {
        return null;
    }

    @Override
    public String primaryTopic() {
        // Delegates to the inherited helper, passing the inherited topics field.
        return this.getPrimaryTopicFromTopicsMap(this.topics);
    }

    @Override
    public int numContent() {
        return 0;
    }

    @Override
    public String suggestedTweet() {
        return this.meta.suggested_tweet;
    }

    @Override
    public String tweetID() {
        return null;
    }

    /**
     * Returns the raw video_type string without any mapping.
     */
    @Override
    public String getVideoType() {
        return this.video_type;
    }
}
