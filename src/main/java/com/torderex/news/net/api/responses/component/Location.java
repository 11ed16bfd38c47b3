/*
 * Serializable map location with coordinates and zoom held as strings, a numeric creation date,
 * and per-type content counts.
 */
package com.torderex.news.net.api.responses.component;

import java.io.Serializable;

public class Location implements Serializable
{
	public String id;
	public String label;
	public String latitude;
	public String longitude;
	public String zoom;
	public long creation_date;
	
	public int total_topics;
	public int total_videos;
	public int total_articles;
	public int total_shows;
}
