/*
 * In-the-news slot that wraps an Article and exposes it as Content. Nearly every accessor forwards
 * to the article, so model must be set. isShow, isExternal, the tweet fields and the social counts
 * are answered here with false, null or zero. The model_id and position fields travel with the
 * slot, but none of these accessors reads them.
 */
package com.torderex.news.net.api.responses.content;

import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.Responses;

import java.io.Serializable;
import java.util.Date;

public class InTheNews extends Responses implements Content, Serializable
{
	public String id;
	public String model_type;
	public String locale_id;
	public String model_id;
	public int position;
	
	public Article model;

	@Override
	public String id() 
	{
		// Returns the article's id, not this slot's own id field.
		return model.id();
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
		return model.url();
	}

	@Override
	public String author() 
	{
		// Forwards to Article.author(), which returns null.
		return model.author();
	}

	@Override
	public String photoCredit() 
	{
		return model.photoCredit();
	}

	@Override
	public boolean isVideo() 
	{
		// Forwards to Article, which reports false.
		return model.isVideo();
	}

	@Override
	public boolean isShow() 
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
	public boolean isExternal() 
	{
		return false;
	}

	@Override
	public String contributorName() 
	{
		return model.contributorName();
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
	public String tweetID() 
	{
		return null;
	}
}
