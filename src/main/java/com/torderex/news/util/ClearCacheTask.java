/*
 * Runs runCleanup on twelve cache loaders, in sequence, on an AsyncTask background thread. Each
 * loader is built with the stored Context and a null second argument. The task produces no
 * progress and no result. The Context is held until the task object is released.
 */
package com.torderex.news.util;

import android.content.Context;
import android.os.AsyncTask;

import com.torderex.news.cache.loaders.ArticleLoader;
import com.torderex.news.cache.loaders.FeaturesLoader;
import com.torderex.news.cache.loaders.HomepageLedeLoader;
import com.torderex.news.cache.loaders.InTheNewsLoader;
import com.torderex.news.cache.loaders.LatestVideoLoader;
import com.torderex.news.cache.loaders.LatestVideosLoader;
import com.torderex.news.cache.loaders.NavSubItemsRelationsLoader;
import com.torderex.news.cache.loaders.NavbarLoader;
import com.torderex.news.cache.loaders.PopularVideosLoader;
import com.torderex.news.cache.loaders.RecommendedLoader;
import com.torderex.news.cache.loaders.TopicLoader;
import com.torderex.news.cache.loaders.VideoLoader;

public class ClearCacheTask extends AsyncTask<Void, Void, Void> {
	
	private Context mContext;
	
	public ClearCacheTask(Context context) {
		this.mContext = context;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		// The loaders run one after another. If one throws, doInBackground stops and the remaining
		// cleanups do not run.
		new ArticleLoader(mContext, null).runCleanup();
		
		new FeaturesLoader(mContext, null).runCleanup();
		
		new HomepageLedeLoader(mContext, null).runCleanup();
		
		new InTheNewsLoader(mContext, null).runCleanup();
		
		new LatestVideoLoader(mContext, null).runCleanup();
		
		new LatestVideosLoader(mContext, null).runCleanup();
		
		new NavbarLoader(mContext, null).runCleanup();
		
    	new NavSubItemsRelationsLoader(mContext, null).runCleanup();
    	
    	new PopularVideosLoader(mContext, null).runCleanup();
    	
    	new RecommendedLoader(mContext, null).runCleanup();
    	
    	new TopicLoader(mContext, null).runCleanup();
    	
    	new VideoLoader(mContext, null).runCleanup();
    	
		return null; 
	}

}
