package com.torderex.news.net.api.responses.component;

import com.torderex.news.net.api.responses.Responses;

import java.io.Serializable;

/**
 * Popular Model
 *
 * @param <T> Model reference type (Article, Locale, etc).
 */
public class Popular<T> extends Responses implements Serializable
{
    /**
     * Type of the model
     */
	public String model_type;

    /**
     * Model id of this Popular content
     */
	public int    model_id;

    /**
     * Popular score
     */
	public long   score;

    /**
     * Instance of the model
     */
	public T      model;
}
