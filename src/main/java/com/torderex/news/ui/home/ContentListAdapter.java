/*
 * Feeds a RecyclerView with Content items, each drawn in a TopicListView row whose style depends
 * on the item's kind. getItemViewType sorts each item into a ViewType and returns its ordinal, and
 * onBindViewHolder maps that ordinal back to choose featured or normal, article or video display.
 * Binding the final row notifies the listener held by LastLoadedBaseAdapter, which is how callers
 * page in more data. setCurrentLoaderState tracks the In The News loader and toggles an arrow view
 * when one is attached.
 */
package com.torderex.news.ui.home;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torderex.news.R;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.content.Article;
import com.torderex.news.net.api.responses.content.Feature;
import com.torderex.news.net.api.responses.content.HomepageLede;
import com.torderex.news.net.api.responses.content.InTheNews;
import com.torderex.news.net.api.responses.content.Model;
import com.torderex.news.net.api.responses.content.NavSubItemRelations;
import com.torderex.news.net.api.responses.content.TopicRelations;
import com.torderex.news.ui.home.inthenews.InTheNewsLoaderStates;
import com.torderex.news.ui.topiclist.LastLoadedBaseAdapter;
import com.torderex.news.ui.topiclist.TopicListView;
import com.torderex.news.util.ListItemClickHelper;
import com.torderex.news.util.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContentListAdapter extends LastLoadedBaseAdapter<Content> {
	
	private static final String TAG = ContentListAdapter.class.getSimpleName();

    /**
     * Row kinds. getItemViewType returns their ordinals and onBindViewHolder indexes values() with
     * them, so both methods rely on the same constant order.
     */
    public enum ViewType {
                
        VIDEO,
        ARTICLE_NORMAL,
        ARTICLE_FEATURED;
        
    }

	/**
	 * Activity handed to ListItemClickHelper when a row is tapped.
	 */
	private final FragmentActivity mActivity;

	private boolean mReachedEndOfInTheNews;
	private ImageView mAttachedArrow;

	private final LayoutInflater mInflater;

	/**
	 * Initialize the dataset of the Adapter
	 */
	public ContentListAdapter(final FragmentActivity activity,
			final Content[] pData) {
		// Arrays.asList only wraps the array as a fixed-size list, and the other constructor then
		// copies it, so the adapter's list can still grow.
		this(activity, Arrays.asList(pData));
	}

	/**
	 * Initialize the dataset of the Adapter.
	 */
	public ContentListAdapter(final FragmentActivity activity,
			final List<Content> pData) {
		this.mActivity = activity;
		this.mInflater = LayoutInflater.from(activity.getApplicationContext());
		// Copying the input means that appending to the adapter never alters the caller's list or
		// array.
		this.mData = new ArrayList<>(pData);
	}

	public void setCurrentLoaderState(int state) {
		// Once LOADER_STATE_FINISHED is seen the flag stays true; nothing in this class clears it.
		if (state == InTheNewsLoaderStates.LOADER_STATE_FINISHED) {
			mReachedEndOfInTheNews = true;
		}
		// The arrow is only shown while the loader is in LOADER_STATE_READY
		final int visibility = (state != InTheNewsLoaderStates.LOADER_STATE_READY) ? View.GONE
				: View.VISIBLE;
		if (mAttachedArrow != null) {
			mAttachedArrow.setVisibility(visibility);
		}
	}

	@Override
	public int getItemCount() {
		return this.mData.size();
	}

	public Content getItem(final int pPosition) {
		return this.mData.get(pPosition);
	}

	@Override
	public long getItemId(final int pPosition) {
		return 0;
	}

    /**
     * The viewType argument is not consulted, so every row uses the same layout, chosen by tablet
     * or phone. The layout's root must be a TopicListView because the holder casts it.
     */
    @Override
    public InTheNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (ViewHelper.isTablet(parent.getContext())) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_media_tablet, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_media, parent, false);
        }

        return new InTheNewsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        InTheNewsViewHolder sectionMediaHolder = (InTheNewsViewHolder) holder;

        // Binding the last item asks the listener for the next page.
        if (position == getItemCount() - 1 && mListener != null) {
            mListener.onLastLoaded(this);
        }

        // Only the first row has its top margin cleared. Position 0 sits flush with the list top,
        // while other positions keep the margin their layout params hold.
        if (position == 0) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) sectionMediaHolder.topicListView.getLayoutParams();
            lp.topMargin = 0;
        }

        final Content content = getItem(position);
        
        sectionMediaHolder.topicListView.setTitle(content.title());
        sectionMediaHolder.topicListView.setImage(content.image());
        sectionMediaHolder.topicListView.setDescription(content.description());
        sectionMediaHolder.topicListView.setPosition(position);
        sectionMediaHolder.topicListView.setCategory(content.primaryTopic());

        // Converts the ordinal from getItemViewType back to the enum, so 2 becomes
        // ARTICLE_FEATURED.
        ViewType viewType = ViewType.values()[getItemViewType(position)];

        switch (viewType) {

            case ARTICLE_FEATURED:
                sectionMediaHolder.topicListView.setFeatured(true);
                sectionMediaHolder.topicListView.setMediaType(TopicListView.MEDIA_TYPE_ARTICLE);
                break;

            case ARTICLE_NORMAL:
                sectionMediaHolder.topicListView.setFeatured(false);
                sectionMediaHolder.topicListView.setMediaType(TopicListView.MEDIA_TYPE_ARTICLE);
                break;

            // Videos are always drawn featured, and the runtime is set only when a duration is
            // present.
            case VIDEO:
                sectionMediaHolder.topicListView.setFeatured(true);
                sectionMediaHolder.topicListView.setMediaType(TopicListView.MEDIA_TYPE_VIDEO);
                if (content.videoDuration() != null) {
                    sectionMediaHolder.topicListView.setRuntime(content.videoDuration());
                }
                break;

        }

        // The listener captures this binding's content and is replaced on every bind, so a
        // recycled row opens its current item.
        sectionMediaHolder.topicListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListItemClickHelper.onItemClick(mActivity, content);
            }
        });

    }


    /**
     * TopicRelations and NavSubItemRelations are unwrapped to their Model, and InTheNews,
     * HomepageLede and Feature never become ARTICLE_FEATURED. For the rest, the video test runs on
     * the item itself, and only a non-video is cast to Article and checked with isHomepageFeature.
     * For example, a Feature whose isVideo is false yields ARTICLE_NORMAL, ordinal 1.
     */
    @Override
    public int getItemViewType(int position) {
        Content content = getItem(position);
        Model contentObject = null;
        if (content instanceof TopicRelations) {
            contentObject = ((TopicRelations) content).model;
        } else if (content instanceof NavSubItemRelations) {
            contentObject = ((NavSubItemRelations) content).model;
        } else if (content instanceof InTheNews || content instanceof HomepageLede || content instanceof Feature) {
            if (content.isVideo())
                return ViewType.VIDEO.ordinal();
            else
                return ViewType.ARTICLE_NORMAL.ordinal();
        } else if (content instanceof Model)
            contentObject = (Model) content;

        if (content.isVideo())
            return ViewType.VIDEO.ordinal();
        else if (((Article) contentObject).isHomepageFeature())
            return ViewType.ARTICLE_FEATURED.ordinal();
        else
            return ViewType.ARTICLE_NORMAL.ordinal();
    }
    
    /**
     * Holds the row root, which is itself the TopicListView that onBindViewHolder fills.
     */
    public static class InTheNewsViewHolder extends RecyclerView.ViewHolder {

        TopicListView topicListView;

            public InTheNewsViewHolder(View v) {
                super(v);
            this.topicListView = (TopicListView) v;
        }

    }
    
}
