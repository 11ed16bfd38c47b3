/*
 * Topic record that also acts as Content, so topics can sit in the same lists as articles and
 * videos. Only id, title and body come from fields; every other Content accessor returns null,
 * false or zero. Related topics and previous slugs arrive as keyed maps. The nested TopicMeta type
 * holds summary text, image crops and social fields.
 */
package com.torderex.news.net.api.responses.component;

import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.Responses;
import com.torderex.news.util.SerializableArrayMap;

import java.io.Serializable;
import java.util.Date;

public class Topic extends Responses implements Content, Serializable
{
	// Keys
	public String id; // This is our model id
	
	public String slug;
	public String title;
	public String body;
	
	/**
	 * Maps keys to nested Topic objects, so a topic can embed further topics.
	 */
	public SerializableArrayMap<String,Topic> related_topics;
	public SerializableArrayMap<String,PreviousSlug> previous_slugs;
	
	public int total_articles;
	public int total_videos;
	
	/**
	 * Separate metadata record with its own id plus a topic_id; the image fields are repeated as
	 * MetaImages URLs.
	 */
	public static class TopicMeta implements Serializable
	{
	    public String id; // this is the meta id
	    public String topic_id; // this is the model id
	    public boolean is_visible;
	    
	    public String label;
	    public String tagline;
	    public String one_liner;
	    public String summary;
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
	    public String bitly_url;
	    public long creation_date;
	    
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
		// Topics have no description, image, date or URL, so callers must handle null from these
		// accessors.
		return null;
	}

	@Override
	public String body() 
	{
		return body;
	}

	@Override
	public String image() 
	{
		return null;
	}

	@Override
	public Date publishedDate() 
	{
		return null;
	}

	@Override
	public String url() 
	{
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
		// Topics are never videos, shows or external links.
		return false;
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
	public Integer videoDuration() 
	{
		return null;
	}

	@Override
	public String contributorName() 
	{
		return null;
	}

	@Override
	public int numRetweets() 
	{
		// No social counts are tracked for topics, so both counts are zero.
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
		return null;
	}

	@Override
	public int numContent() 
	{
		return 0;
	}

	@Override
	public String suggestedTweet() 
	{
		return null;
	}

	@Override
	public String tweetID() 
	{
		return null;
	}
}
