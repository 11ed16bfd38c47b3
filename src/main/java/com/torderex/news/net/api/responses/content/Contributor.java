/*
 * Contributor record exposed as Content, so contributors can appear alongside articles and videos.
 * Only id, author and contributorName draw on fields; the rest return null, false or zero. Social
 * links, job title and image crops live in the nested ContributorMeta type. The contributor blocks
 * in Article and Feature embed this class to supply their contributorName.
 */
package com.torderex.news.net.api.responses.content;

import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.Responses;
import com.torderex.news.net.api.responses.component.PreviousSlug;
import com.torderex.news.util.SerializableArrayMap;

import java.io.Serializable;
import java.util.Date;

public class Contributor extends Responses implements Content, Serializable
{
	// Keys
	public String id; // this is the model id
	
	public String slug;
	public String first_name;
	public String last_name;
	public String full_name;
	
	public SerializableArrayMap<String,PreviousSlug> previous_slugs;
	
	public int total_articles;
	public int total_videos;
	
	/**
	 * Separate metadata record with its own id plus a contributor_id; unlike the other meta types,
	 * its creation_date is a string and images is a plain string-to-string map.
	 */
	public static class ContributorMeta implements Serializable
	{
	    public String id; // this is the meta id
	    public String contributor_id; // this is the model id
	    
	    public String facebook_url;
	    public String tumblr_url;
	    public String twitter_username;
	    public String instagram_username;
	    public String email_address;
	    public String job_title;
	    public String image_path;
	    public String image_filename;
	    public String image_width;
	    public String image_height;
	    public String image_crop_lede;
	    public String image_crop_desktop;
	    public String image_crop_mobile;
	    public String image_crop_social;
	    public String image_credit;
	    public String summary;
	    public String bitly_url;
	    public String creation_date;
	    
	    public SerializableArrayMap<String,String> images;
	}

	@Override
	public String id() 
	{
		return id;
	}

	@Override
	public String title() 
	{
		return null;
	}

	@Override
	public String description() 
	{
		return null;
	}

	@Override
	public String body() 
	{
		return null;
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
		// Joins first and last name with one space; string concatenation turns a null part into
		// the text null, so Ann and null give Ann null.
		return first_name + " " + last_name;
	}

	@Override
	public String photoCredit() 
	{
		return null;
	}

	@Override
	public boolean isVideo() 
	{
		// Contributors are never videos, shows or external.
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
		// Returns the stored full name as it is, not the first-and-last join that author() builds.
		return full_name;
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
