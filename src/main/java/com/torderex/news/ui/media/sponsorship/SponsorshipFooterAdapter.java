/*
 * Feeds a list exactly one row: an ImageView that Picasso fills from mImageUrl, built once and
 * reused when the list hands back its old view.
 */
package com.torderex.news.ui.media.sponsorship;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * A single row that shows the sponsor's image.
 */
public class SponsorshipFooterAdapter extends BaseAdapter {

    private final FragmentActivity mActivity;
    private final String mImageUrl;

    public SponsorshipFooterAdapter(FragmentActivity activity, String imageUrl) {
        mActivity = activity;
        mImageUrl = imageUrl;
    }

    @Override
    public int getCount() {
        // Always one row, whatever the URL, even an empty one.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return mImageUrl;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is always 0 here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        // A new view is built only when there is none to reuse. adjustViewBounds with a
        // wrap_content height lets the image's height follow its aspect ratio at full width.
        if (image == null) {
            image = new ImageView(mActivity);
            image.setAdjustViewBounds(true);
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // An empty URL skips the load, and a reused view keeps the image it already had.
        if (!mImageUrl.isEmpty()) {
            Picasso.with(mActivity).load(mImageUrl).into(image);
        }
        return image;
    }
}
