/*
 * Reuses the latest-videos fetch to get only the newest video. It keeps that video in its own
 * directory and file extension so it never overwrites the paged list. The parent derives both the
 * request limit and the offset from getVideosPerPull, so page 0 asks for one video at offset 0.
 * Cached files are trashed after 10 days (14400 minutes).
 */
package com.torderex.news.cache.loaders;

import android.content.Context;

import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.ralvofen.unitizer.time.Days;
import com.ralvofen.unitizer.time.Minutes;

public class LatestVideoLoader extends LatestVideosLoader {
	
	public static final int VIDEOS_PER_PULL = 1;
	public static final int OFFSET = 0;

	public LatestVideoLoader(Context context, CacheStrategy<Integer> cacheStrategy) {
		super(context, cacheStrategy);
	}

	@Override
	protected String getDirectory() {
		return "latestVideo/";
	}
	

	@Override
	protected String getFileExtension() {
		return "latestVideo";
	}
	

	@Override
	protected long getExpirationMinutes() {
		return 0;
	}
	
	@Override
	protected long getTrashMinutes() {
		return new Minutes(new Days(10)).toRoundedLong();
	}
	
	@Override
	protected int getVideosPerPull() {
		return VIDEOS_PER_PULL;
	}
}
