/*
 * Serializable status record: an id and a label.
 */
package com.torderex.news.net.api.responses.component;

import java.io.Serializable;

public class Status implements Serializable
{
	public String id;
	public String label;
}
