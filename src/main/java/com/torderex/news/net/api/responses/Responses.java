package com.torderex.news.net.api.responses;

/**
 * This is an abstract class that all Responses derived from
 *
 */
public abstract class Responses {
	
}
