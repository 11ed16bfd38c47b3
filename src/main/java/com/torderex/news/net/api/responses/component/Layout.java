package com.torderex.news.net.api.responses.component;

import java.io.Serializable;

/**
 * Layout Model
 */
public class Layout implements Serializable
{
    /**
     * Layout id
     */
    public String id;

    /**
     * Layout label
     */
	public String label;
}
