/*
 * Article response model that maps its fields and nested meta block onto the Content view. Most
 * display values are read from meta: description, image, photo credit, suggested tweet, published
 * date and video duration. For that reason meta, and for image() also meta.images, must be filled
 * in before those accessors are called. Contributor, location and images arrive as blocks that
 * pair reference ids with the embedded object. primaryTopic reuses the topics map inherited from
 * Model.
 */
package com.torderex.news.net.api.responses.content;

import com.torderex.news.net.api.responses.component.Image;
import com.torderex.news.net.api.responses.component.Layout;
import com.torderex.news.net.api.responses.component.Locale;
import com.torderex.news.net.api.responses.component.Location;
import com.torderex.news.net.api.responses.component.MetaImages;
import com.torderex.news.net.api.responses.component.PreviousSlug;
import com.torderex.news.net.api.responses.component.Status;
import com.torderex.news.util.SerializableArrayMap;

import java.io.Serializable;
import java.util.Date;

public class Article extends Model implements Serializable
{
	// Keys
	public String id;
	public String slug;
	
	public String title;
	public String body;
	
	public Status status;
	public Layout layout;
	public SerializableArrayMap<String,Locale> available_locales;
    public String base_id;
    /**
     * Numeric id, while initial_locale carries the full Locale object.
     */
    public long initial_locale_id;
    public Locale initial_locale;
	
	public SerializableArrayMap<String,ImagesBlock> images;
	public ContributorBlock contributor;
	public LocationBlock location;
	public SerializableArrayMap<String,PreviousSlug> previous_slugs;
	
	public ArticleMeta meta;
	
	/**
	 * Links an article to one image in a locale, with the Image itself embedded.
	 */
	public static class ImagesBlock implements Serializable
	{
		public String id;
		public String article_id;
		public String image_id;
		public String locale_id;
		
		public Image image;
	}
	
	public static class LocationBlock implements Serializable
	{
		public String id;
		public String article_id;
		public String location_id;
		public String locale_id;
		
		public Location location;
	}
	
	public static class ContributorBlock implements Serializable
	{
		public String id;
		public String article_id;
		public String contributor_id;
		public String locale_id;
		
		public Contributor contributor;
	}
	
	/**
	 * Per-article metadata; publishedDate() reads publish_date as seconds since the epoch.
	 */
	public static class ArticleMeta implements Serializable
	{
	    public String id;
	    public String article_id;
	    public String locale_id;
	    public String status_id;
	    public String layout_id;
	    
	    public String summary;
	    public String one_liner;
	    public String suggested_tweet;
	    public String image_path;
	    public String image_filename;
	    public String image_width;
	    public String image_height;
	    public String image_crop_lede;
	    public String image_crop_desktop;
	    public String image_crop_mobile;
	    public String image_crop_social;
	    public String image_credit;
	    public int video_duration;
	    public String bitly_url;
	    public long creation_date;
	    public long publish_date;
	    public boolean is_nsfb;
	    public boolean show_lede_image;
	    public boolean is_homepage_feature;
	    
	    public MetaImages images;
	}

	@Override
	public String id() 
	{
		return id;
	}

	@Override
	public String title() 
	{
		return title;
	}

	@Override
	public String description() 
	{
		return meta.one_liner;
	}

	@Override
	public String body() 
	{
		return body;
	}

	@Override
	public String image() 
	{
		// Uses the mobile crop among the MetaImages URLs.
		return meta.images.public_crop_mobile_url;
	}

	@Override
	public boolean isVideo() 
	{
		return false;
	}

	@Override
	public boolean isShow() 
	{
		return false;
	}

	@Override
	public Date publishedDate() 
	{
		// Scales seconds to milliseconds for Date, and the arithmetic is done in long; for
		// example, 1500000000 becomes 1500000000000.
		return new Date(meta.publish_date * 1000);
	}
	
	@Override
	public String author() 
	{
		return null;
	}

	@Override
	public String photoCredit() 
	{
		return meta.image_credit;
	}

	@Override
	public String url() 
	{
		// Builds the link by appending the slug to a fixed articles base address; Java string
		// concatenation puts the text null at the end when slug is null.
		return "http://news.example/articles/" + slug;
	}

	@Override
	public Integer videoDuration() 
	{
		// Autoboxes the int, so this is never null once meta is set.
		return meta.video_duration;
	}

	@Override
	public String contributorName() 
	{
		// Checks both levels, so a missing contributor block or an empty embedded contributor
		// gives null rather than an exception.
		if(contributor != null && contributor.contributor != null)
		{
		    return contributor.contributor.contributorName();
		}
		else
		{
		    return null;
		}
	}

	@Override
	public int numRetweets() 
	{
		return 0;
	}

	@Override
	public int numFavorites() 
	{
		return 0;
	}

	@Override
	public String twitterHandle() 
	{
		return null;
	}

	@Override
	public String primaryTopic() 
	{
		// Passes the inherited topics map to the shared helper in Model.
		return getPrimaryTopicFromTopicsMap(topics);
	}

	@Override
	public int numContent() 
	{
		return 0;
	}

	@Override
	public String suggestedTweet() 
	{
		return meta.suggested_tweet;
	}

	@Override
	public String tweetID() 
	{
		return null;
	}
	
    public boolean isHomepageFeature() {
        // Reads the flag from meta, so meta must be set.
        return meta.is_homepage_feature;
    }
    
}
