/*
 * Serializable locale record: identifier, URL fragment, label, language, country, bitmask value
 * and visibility flag.
 */
package com.torderex.news.net.api.responses.component;

import java.io.Serializable;

public class Locale implements Serializable
{
	public String id;
	public String url_fragment;
	public String label;
	public String abbreviation;
	public String language;
	public String country;
	public String bitmask_value;
	public boolean is_visible;
}
