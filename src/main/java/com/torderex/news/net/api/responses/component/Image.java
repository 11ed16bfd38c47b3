/*
 * Serializable image record with string dimensions, storage path and filename, a public URL, and
 * per-type content counts.
 */
package com.torderex.news.net.api.responses.component;

import java.io.Serializable;

public class Image implements Serializable
{
	public String id;
	public String image_width;
	public String image_height;
	public String image_path;
	public String image_filename;
	
	public int total_topics;
	public int total_videos;
	public int total_articles;
	public int total_shows;
	public String public_url;
}
