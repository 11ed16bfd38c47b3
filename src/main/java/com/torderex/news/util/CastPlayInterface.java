/*
 * Callback with one method, playCast, that takes an int progress.
 */
package com.torderex.news.util;

public interface CastPlayInterface {
	void playCast(int progress);
}
