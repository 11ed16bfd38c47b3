/*
 * Homepage lede entry exposed as Content, mixing its own fields with values from an embedded
 * Model. Title, description and URL come from the lede's fields, and the image from its images
 * block. id, video duration and primary topic are forwarded to model, so model must be set for
 * those. publish_date is kept as a raw string that publishedDate() does not read.
 */
package com.torderex.news.net.api.responses.content;

import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.Responses;
import com.torderex.news.net.api.responses.component.Locale;
import com.torderex.news.net.api.responses.component.MetaImages;

import java.io.Serializable;
import java.util.Date;

public class HomepageLede extends Responses implements Content, Serializable
{
	public long id;
	public String model_type;
	public String lede_type;
	public String locale_id;
    public String label;
    public String title;
    public String summary;
    public String url;
    
    public boolean is_internal;
    public String publish_date;
    
    public Locale locale;
    
    /**
     * Declared as the abstract Model, so any subclass, such as Article or a feature model, can be
     * embedded.
     */
    public Model model;
    
    public String image_path;
    public String image_filename;
    public int image_width;
    public int image_height;
    public String image_crop_lede;
    public String image_crop_desktop;
    public String image_crop_mobile;
    public String image_crop_social;
    public String image_credit;
    
    public MetaImages images;

	@Override
	public String id() 
	{
		// Uses the embedded model's id rather than the numeric id field.
		return model.id();
	}

	@Override
	public String title() 
	{
		return title;
	}

	@Override
	public String description() 
	{
		return summary;
	}

	@Override
	public String body() 
	{
		return null;
	}

	@Override
	public String image() 
	{
		return images.public_crop_mobile_url;
	}

	@Override
	public String url() 
	{
		return url;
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
		// Case-insensitive and tolerant of a null model_type, which gives false; for example,
		// VIDEO gives true.
		return "video".equalsIgnoreCase(model_type);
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
		return model.videoDuration();
	}

	@Override
	public String contributorName() 
	{
		return null;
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
		// Hands the model's own topics map to its helper, so the primary-topic rules in Model
		// apply.
		return model.getPrimaryTopicFromTopicsMap(model.topics);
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

    @Override
    public Date publishedDate() 
    {
        return null;
    }
}
