/*
 * Feature wrapper that pairs position, locale and model-reference fields with an embedded
 * FeatureModel and exposes it as Content. Most accessors forward to the model, so model must be
 * set. url, author and photoCredit return null at this level even where the model can supply them.
 * FeatureModel extends Model and reads its display values from its nested Meta block. FeatureModel
 * and the types nested in it are non-static inner classes, so each instance needs an enclosing
 * instance to exist.
 */
package com.torderex.news.net.api.responses.content;

import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.Responses;
import com.torderex.news.net.api.responses.component.Image;
import com.torderex.news.net.api.responses.component.Locale;
import com.torderex.news.net.api.responses.component.Location;
import com.torderex.news.net.api.responses.component.MetaImages;
import com.torderex.news.net.api.responses.component.PreviousSlug;
import com.torderex.news.net.api.responses.component.Status;
import com.torderex.news.util.SerializableArrayMap;

import java.io.Serializable;
import java.util.Date;

public class Feature extends Responses implements Content, Serializable
{
	public FeatureModel model;
	public String locale_id;
	public String id;
	public String model_id;
	public String model_type;
	public int    position;
	
	/**
	 * Inner class extending Model, so it inherits the topics map, the primary-topic helper and the
	 * video id fields.
	 */
	public class FeatureModel extends Model
	{
		public String id;
		public String slug;
		public String title;
		public String body;
		
		public Status status;
		public SerializableArrayMap<String,Locale> available_locales;
		public String base_id;
	    public String initial_locale_id;
	    public Locale initial_locale;
	    
	    public int total_shows;
		
		public SerializableArrayMap<String,Image> images;
		public ContributorBlock contributor;
		public LocationBlock location;
		public SerializableArrayMap<String,PreviousSlug> previous_slugs;
		
		public String video_type;
		
		/**
		 * Read by description, image, photoCredit, publishedDate, videoDuration and
		 * suggestedTweet, so it must be filled in before those calls.
		 */
		public Meta meta;
		
		public class Meta implements Serializable
		{
		    public String id;
		    public String video_id;
		    public String locale_id;
		    public String status_id;

		    public String one_liner;
		    public String summary;
		    public String suggested_tweet;
		    public String image_path;
		    public String image_filename;
		    /**
		     * Integers here, whereas Article metadata keeps width and height as strings.
		     */
		    public int image_width;
		    public int image_height;
		    public String image_crop_lede;
		    public String image_crop_desktop;
		    public String image_crop_mobile;
		    public String image_crop_social;
		    public String image_credit;
		    public String v1_id;
		    public int video_duration;
		    public String bitly_url;
		    public long creation_date;
		    public long publish_date;
		    public boolean is_nsfb;
		    public boolean is_homepage_feature;
		    
		    public MetaImages images;
		}
		
		public class LocationBlock implements Serializable
		{
			public String id;
			public String video_id;
			public String location_id;
			public String locale_id;

            public Location location;
		}
		
		public class ContributorBlock implements Serializable
		{
			public String id;
			public String video_id;
			public String contributor_id;
			public String locale_id;

            public Contributor contributor;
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
			// Needs both meta and meta.images; returns the mobile crop URL.
			return meta.images.public_crop_mobile_url;
		}

		@Override
		public String url() 
		{
			// Appends the slug to a fixed video base address.
			return "http://news.example/video/" + slug;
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
		public boolean isVideo() 
		{
			// Always true for the embedded model, whatever video_type holds.
			return true;
		}

		@Override
		public boolean isShow() 
		{
			return false;
		}

		@Override
		public Date publishedDate() 
		{
			// Seconds to milliseconds, computed in long; for example, 60 becomes 60000.
			return new Date(meta.publish_date * 1000);
		}

		@Override
		public Integer videoDuration() 
		{
			return meta.video_duration;
		}

		@Override
		public String contributorName() 
		{
			// Dereferences both levels without checks, so contributor and its embedded contributor
			// must both be set.
			return contributor.contributor.contributorName();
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
		
		@Override
		public String getVideoType()
		{
		    // Replaces Model's null default with the stored video_type.
		    return video_type;
		}
	}

	@Override
	public String id() 
	{
		// Returns the referenced model_id, not this wrapper's own id.
		return model_id;
	}

	@Override
	public String title() 
	{
		return model.title();
	}

	@Override
	public String description() 
	{
		return model.description();
	}
	
	@Override
	public String body() 
	{
		return model.body();
	}

	@Override
	public String image() 
	{
		return model.image();
	}

	@Override
	public String url() 
	{
		// Null at the wrapper level; callers who want the link or photo credit must go through
		// model.
		return null;
	}

	@Override
	public String author() 
	{
		return null;
	}

	@Override
	public String photoCredit() 
	{
		return null;
	}

	@Override
	public boolean isVideo() 
	{
		// Case-sensitive match on model_type, which must be non-null: video gives true and Video
		// gives false. This ignores the model's own isVideo.
		return ( model_type.equals( "video" ) );
	}

	@Override
	public boolean isShow() 
	{
		return false;
	}
	
	@Override
	public boolean isExternal()
	{
		return false;
	}

	@Override
	public Date publishedDate() 
	{
		return model.publishedDate();
	}
	
	@Override
	public Integer videoDuration() 
	{
		return model.videoDuration();
	}

	@Override
	public String contributorName() 
	{
		return model.contributorName();
	}

	@Override
	public int numRetweets() 
	{
		// Social counts are not tracked for features.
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
		return model.primaryTopic();
	}

	@Override
	public int numContent() 
	{
		return 0;
	}

	@Override
	public String suggestedTweet() 
	{
		return model.suggestedTweet();
	}

	@Override
	public String tweetID() {
        return null;
    }
}
