/*
 * Wraps a topic-to-content relation record as Content by delegating each accessor to the nested
 * model, which must be set before any delegating accessor is called. Unlike NavSubItemRelations,
 * isVideo and suggestedTweet also come from the model, and model_id is numeric here. isShow,
 * numContent and tweetID return fixed values.
 */
package com.torderex.news.net.api.responses.content;

import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.Responses;

import java.io.Serializable;
import java.util.Date;

public class TopicRelations extends Responses implements Content, Serializable {

	public String topic_id;
	public Model model;
	/**
	 * Held as a long here, whereas NavSubItemRelations keeps model_id as a String; id() still
	 * returns the model's String id.
	 */
	public long model_id;
	public String model_type;
	
	@Override
	public String id() {
		return model.id();
	}

	@Override
	public String title() {
		return model.title();
	}

	@Override
	public String description() {
		return model.description();
	}

	@Override
	public String body() {
		return model.body();
	}

	@Override
	public String image() {
		return model.image();
	}

	@Override
	public Date publishedDate() {
		return model.publishedDate();
	}

	@Override
	public String url() {
		return model.url();
	}

	@Override
	public String author() {
		return model.author();
	}

	@Override
	public String photoCredit() {
		return model.photoCredit();
	}

	@Override
	public boolean isExternal() {
		return model.isExternal();
	}

	@Override
	public boolean isVideo() {
		// Asks the model itself rather than inspecting model_type.
		return model.isVideo();
	}

	@Override
	public boolean isShow() {
		return false;
	}

	@Override 
	public Integer videoDuration() {
		return model.videoDuration();
	}
	
	@Override
	public String contributorName() {
		return model.contributorName();
	}
	
	@Override
	public int numRetweets() {
		return model.numRetweets();
	}
	
	@Override
	public int numFavorites() {
		return model.numFavorites();
	}
	
	@Override
	public String twitterHandle() {
		return model.twitterHandle();
	}
	
	@Override
	public String primaryTopic() {
		return model.primaryTopic();
	}
	
	@Override
	public int numContent() {
		// Always zero; the related item's own content count is not consulted.
		return 0;
	}

	@Override
	public String suggestedTweet() {
		return model.suggestedTweet();
	}

	@Override
	public String tweetID() {
		return null;
	}

}
