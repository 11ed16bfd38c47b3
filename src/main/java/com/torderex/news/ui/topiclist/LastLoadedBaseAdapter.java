/*
 * Base RecyclerView adapter holding a list of items and one LastLoadedListener that subclasses can
 * notify.
 */
package com.torderex.news.ui.topiclist;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class LastLoadedBaseAdapter<T> extends RecyclerView.Adapter {
    protected ArrayList<T> mData;
    protected LastLoadedListener mListener;

    /**
     * mData must be set by a subclass first; every append refreshes the whole list.
     */
    public void appendData(List<T> responsesList) {
        for (T o : responsesList) {
            mData.add(o);
        }

        notifyDataSetChanged();
    }

    public void registerLastLoadedListener(LastLoadedListener listener) {
        mListener = listener;
    }
}
