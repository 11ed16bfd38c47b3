/*
 * Gives subclasses a list screen. onCreateView inflates fragment_base_list, stores the spinner,
 * refresh layout and RecyclerView in protected fields, and gives the list a vertical
 * LinearLayoutManager.
 */
package com.torderex.news.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torderex.news.R;

/**
 * A pull-to-refresh list with a loading spinner over it. Subclasses fill the list.
 */
public abstract class BaseListFragment extends Fragment {

    protected View spinner;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RecyclerView list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_list, container, false);
        spinner = view.findViewById(R.id.spinner);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        list = (RecyclerView) view.findViewById(R.id.list);
        // A RecyclerView lays out nothing without a layout manager, so one is set before any
        // subclass attaches an adapter.
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    /**
     * Works only after onCreateView, because swipeRefreshLayout is assigned there.
     */
    public void setCanRefresh(boolean canRefresh) {
        swipeRefreshLayout.setEnabled(canRefresh);
    }
}
