/*
 * Public image URLs: the full image plus desktop, lede, mobile and social crops.
 */
package com.torderex.news.net.api.responses.component;

import java.io.Serializable;

public class MetaImages implements Serializable
{
	public String public_url;
	public String public_crop_desktop_url;
	public String public_crop_lede_url;
	public String public_crop_mobile_url;
	public String public_crop_social_url;
}
