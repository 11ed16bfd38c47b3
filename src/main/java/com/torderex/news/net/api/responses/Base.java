/*
 * Generic paged API response envelope: status, message, an array of Responses items, and paging
 * totals.
 */
package com.torderex.news.net.api.responses;

import java.io.Serializable;

public class Base<T extends Responses> implements Serializable
{
	public String    status_code;
	public String    message;
	public T[]       items;
	
	public int       total_items;
	public int       total_pages;
}
