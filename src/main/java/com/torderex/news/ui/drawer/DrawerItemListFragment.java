/*
 * Shows the section list for one drawer item. newInstance packs the id, title and back flag into
 * the arguments bundle. getCacheLoader supplies the loader for the section's sub-items, using a
 * cache-preferred strategy. onCreate reports a screen view carrying the section id before the
 * parent class sets up.
 */
package com.torderex.news.ui.drawer;

import android.os.Bundle;

import com.ralvofen.cream.loaders.single.SingleLoader;
import com.ralvofen.cream.strategies.CachePreferred;
import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.torderex.news.cache.loaders.NavSubItemsRelationsLoader;
import com.torderex.news.cache.loaders.definitions.PagedListDefinition;
import com.torderex.news.main.ViceApplication;
import com.torderex.news.ui.topiclist.SectionListFragment;

public class DrawerItemListFragment extends SectionListFragment {

    private static final String TAG = DrawerItemListFragment.class.getSimpleName();

    /**
     * Set only by newInstance; a fragment the framework recreates from its arguments still has the
     * "id" argument but not this field.
     */
    public String mDrawerItemID;

    public static DrawerItemListFragment newInstance(long sectionID, String sectionTitle) {
        // Defaults showBack to false.
        return newInstance(sectionID, sectionTitle, false);
    }

    public static DrawerItemListFragment newInstance(long sectionID, String sectionTitle, boolean showBack) {
        Bundle args = new Bundle();
        // The id is stored as text; for example, 42 becomes "42", which onCreate reads back under
        // "id".
        args.putString("id", String.valueOf(sectionID));
        args.putString("title", sectionTitle);
        args.putBoolean("back", showBack);

        DrawerItemListFragment fragment = new DrawerItemListFragment();
        fragment.setArguments(args);
        fragment.mDrawerItemID = String.valueOf(sectionID);

        return fragment;
    }

    @Override
    public SingleLoader<PagedListDefinition> getCacheLoader() {
        // Calls getActivity, so it needs the fragment to be attached.
        CacheStrategy<PagedListDefinition> definitionStrategy = new CachePreferred<>(getActivity());
        return new NavSubItemsRelationsLoader(getActivity(), definitionStrategy);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String sectionID = getArguments().getString("id");
        // The cast requires the application object to be a ViceApplication.
        Tracker t = ((ViceApplication) getActivity().getApplication()).getDefaultTracker();
        t.setScreenName("Section: " + sectionID);
        t.send(new HitBuilders.ScreenViewBuilder().build());

        super.onCreate(savedInstanceState);
    }

}
