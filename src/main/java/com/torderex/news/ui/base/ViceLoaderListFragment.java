package com.torderex.news.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.torderex.news.R;
import com.torderex.news.util.SeparatedListAdapter;

import butterknife.ButterKnife;

/**
 * A list of sections with a share bar. Subclasses add their sections when the list is first given
 * its still empty SeparatedListAdapter.
 */
public abstract class ViceLoaderListFragment extends ListFragment {

    /**
     * Adds the sections; this list has none of its own.
     */
    public void prepareSeperatedListAdapter(SeparatedListAdapter separatedListAdapter) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loader_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        if (adapter instanceof SeparatedListAdapter && adapter.getCount() == 0) {
            prepareSeperatedListAdapter((SeparatedListAdapter) adapter);
        }
        super.setListAdapter(adapter);
    }
}
