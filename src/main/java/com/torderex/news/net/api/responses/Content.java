/*
 * Read-only view shared by articles, videos, topics, contributors and lede wrappers, so any of
 * them can be listed and shown alike; each implementation answers null, false or zero for
 * attributes it does not carry.
 */
package com.torderex.news.net.api.responses;

import java.io.Serializable;
import java.util.Date;

public interface Content extends Serializable
{
	public String	id();
	public String   title();
	public String   description();
	public String   body();
	public String   image();
	public Date     publishedDate();
	public String   url();
	public String   author();
	public String   photoCredit();
	
	public boolean  isVideo();
	public boolean  isShow();
	
	public boolean  isExternal();
	
	/**
	 * Boxed, so implementations without a duration can return null instead of a number.
	 */
	public Integer   videoDuration();
    
	public String   contributorName();
	
	public int      numRetweets();
	public int      numFavorites();
	public String   primaryTopic();
	public String   suggestedTweet();
	public String   tweetID();
	
	public String   twitterHandle();
	public int      numContent();
}
