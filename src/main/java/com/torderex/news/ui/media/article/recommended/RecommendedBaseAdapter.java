/*
 * Feeds a list view at most one row of recommended content, with the first three items of the list
 * side by side. getCount caps the rows at one. getView inflates or reuses a RecommendedGroupView
 * and maps row p to items 3p, 3p+1 and 3p+2 through getItem, which returns null past the end. Each
 * item found goes to the group view with its slot number, together with the activity that later
 * click handling uses.
 */
package com.torderex.news.ui.media.article.recommended;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torderex.news.R;
import com.torderex.news.net.api.responses.Content;

import java.util.ArrayList;

public class RecommendedBaseAdapter extends BaseAdapter {
	private static final String TAG = RecommendedBaseAdapter.class.getSimpleName();

	private LayoutInflater mInflater;
	private ArrayList<Content> mData;
    private FragmentActivity mFragmentActivity;


	public RecommendedBaseAdapter(ArrayList<Content> data, FragmentActivity context) {
        super();
        mData = data;
        mFragmentActivity = context;
		mInflater = LayoutInflater.from(mFragmentActivity);
       }

	/**
	 * Only swaps the list reference; nothing here asks the list view to redraw, so shown rows
	 * change the next time getView runs.
	 */
	public void updateData(ArrayList<Content> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// Caps the list at one row whatever the data size: 0 items give 0 rows, 7 items still give
		// 1 row, so only items 0 to 2 are ever shown. A null list throws here.
		return Math.min(mData.size(),1);
	}

	@Override
	public Content getItem(int position) {
		return position >= mData.size() ? null : mData.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RecommendedGroupView groupView;
		if (convertView == null) {
			// The layout's root view must be a RecommendedGroupView, or this cast fails.
			groupView = (RecommendedGroupView) mInflater.inflate(R.layout.item_recommended_group, parent,
					false);
		} else  {
			groupView = (RecommendedGroupView) convertView;
		}

		// Row 0 reads items 0, 1 and 2. With two items the right slot gets null and is made
		// INVISIBLE, which keeps its space so the other two stay in place.
		int first = position*3;
		final Content left = getItem(first);
		final Content center = getItem(first + 1);
		final Content right = getItem(first+2);
		// A missing item's slot is hidden, so a recycled row shows nothing it showed before.
		groupView.findViewById(R.id.left).setVisibility(left != null ? View.VISIBLE : View.INVISIBLE);
		groupView.findViewById(R.id.center).setVisibility(center != null ? View.VISIBLE : View.INVISIBLE);
		groupView.findViewById(R.id.right).setVisibility(right != null ? View.VISIBLE : View.INVISIBLE);
		if (left != null) groupView.prepareSingleView(RecommendedGroupView.LEFT,left,mFragmentActivity);
		if (center != null) groupView.prepareSingleView(RecommendedGroupView.CENTER,center, mFragmentActivity);
		if (right != null) groupView.prepareSingleView(RecommendedGroupView.RIGHT,right,mFragmentActivity);




		return groupView;
	}
}
