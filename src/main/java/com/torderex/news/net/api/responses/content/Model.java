/*
 * Abstract base for content models that share a topics map and video id fields. Subclasses pass
 * their topics to getPrimaryTopicFromTopicsMap to fill primaryTopic. They inherit false for
 * isExternal and null for getVideoType.
 */
package com.torderex.news.net.api.responses.content;

import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.Responses;
import com.torderex.news.net.api.responses.component.Topic;
import com.torderex.news.util.SerializableArrayMap;

import java.io.Serializable;

public abstract class Model extends Responses implements Content, Serializable
{
    public String youtube_video_id;
    public String third_party_video_id;
    
    public SerializableArrayMap<String,TopicsBlock> topics;
    
	/**
	 * Links a model to a topic in a locale; is_primary_topic is a string flag compared against 1.
	 */
	protected class TopicsBlock implements Serializable
	{
	    public String id;
	    public String video_id;
	    public String locale_id;
	    public String is_primary_topic;
	    public String topic_id;
		
		public Topic topic;
	}
	
	// Used to get the Primary Topic title; falls back to the last topic in the map
	public String getPrimaryTopicFromTopicsMap(SerializableArrayMap<String,TopicsBlock> topics)
	{
		String primaryTopic = null;
		
		// Copies the keys to an array first, then looks up each one; the map must be non-null, and
		// every block needs a non-null is_primary_topic.
		String[] keys = topics.keySet().toArray(new String[0]);
		
		TopicsBlock topic = null;
		
		for(String key : keys)
		{
			topic = topics.get(key);
			
			if(topic.is_primary_topic.equals("1"))
			{
				if(topic.topic != null)
				{
					primaryTopic = topic.topic.title();
					break;
				}
			}
		}
		
		// Example: block A is primary with a null topic, then block B is not primary and has topic
		// X. Nothing matches in the loop, so the fallback returns X's title. An empty map leaves
		// topic null and returns null.
		if(primaryTopic == null && topic != null && topic.topic != null)
		{
			primaryTopic = topic.topic.title();
		}
		
		return primaryTopic;
	}
	
	@Override
	public boolean isExternal()
	{
		return false;
	}
	
	public String getVideoType()
	{
	    return null;
	}
}
