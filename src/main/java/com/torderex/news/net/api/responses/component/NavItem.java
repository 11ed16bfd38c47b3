/*
 * Navigation entry, itself a Responses item, tying a label and position to an embedded sub-item
 * and topic, plus flags for including articles and videos.
 */
package com.torderex.news.net.api.responses.component;

import com.torderex.news.net.api.responses.Responses;

import java.io.Serializable;

public class NavItem extends Responses implements Serializable
{
	public long id;
	public String navigation_item_id;
	public String topic_id;
	public String label;
	public boolean include_articles;
	public boolean include_videos;
	public int position;
	
	public NavSubItem navigation_item;
	public Topic topic;
	
	public static class NavSubItem implements Serializable
	{
		public long id;
		public String label;
		public String url;
		/**
		 * Held as a string, unlike the int position on the outer item.
		 */
		public String position;
		public String locale_id;
	}
}
