/*
 * Builds the navigation drawer's list from DrawerSections. On first activity creation it adds an
 * untitled home section with Top Stories selected and Featured. It then loads the navbar through
 * NavbarLoader and appends one titled, sorted section per NavSection. DrawerAdapter flattens the
 * sections into title and item rows. Tapping an item that has a screen selects only that item,
 * swaps its fragment into main_container and closes the drawer.
 */
package com.torderex.news.ui.drawer;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.CachePreferred;
import com.torderex.news.R;
import com.torderex.news.cache.loaders.NavbarLoader;
import com.torderex.news.net.api.responses.Base;
import com.torderex.news.net.api.responses.component.NavItem;
import com.torderex.news.net.api.responses.component.NavSection;
import com.torderex.news.ui.main.MainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The drawer menu: Top Stories and Featured, then a section per navigation section, each listing
 * its items in position order. A tap shows the item's screen in main_container.
 */
public class DrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Lives as long as the fragment instance, across view recreation. Both the adapter and the
     * click handling read it.
     */
    private final ArrayList<DrawerSection> mSections = new ArrayList<>();
    private final DrawerAdapter mAdapter = new DrawerAdapter();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.fragment_drawer, container, false);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the view is recreated for the same fragment, the sections already built are kept,
        // so the home items and navbar are not added twice.
        if (!mSections.isEmpty()) {
            return;
        }
        // A null title gives this section no header row in the adapter.
        DrawerSection home = new DrawerSection(null);
        home.mSectionItems.add(new DrawerItem(0, getString(R.string.top_stories), 0, null,
                DrawerItem.INTENT_TOP_STORIES, getActivity()));
        home.mSectionItems.add(new DrawerItem(1, getString(R.string.featured), 0, null,
                DrawerItem.INTENT_FEATURED, getActivity()));
        home.mSectionItems.get(0).setSelected(true);
        mSections.add(home);
        mAdapter.notifyDataSetChanged();

        // CachePreferred answers from a fresh cached navbar, if there is one, before the source is
        // asked.
        new NavbarLoader(getActivity(), new CachePreferred<String>(getActivity()))
                .loadSelf(NavbarLoader.PREFIX, new SingleLoaderCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void success(Serializable data, boolean fromCache) {
                        // The answer may arrive after the fragment is detached. getActivity is
                        // then null, and no sections are added.
                        if (getActivity() != null) {
                            addNavSections(((Base<NavSection>) data).items);
                        }
                    }

                    @Override
                    public void failure(Exception error) {
                    }

                    @Override
                    public void always() {
                    }
                });
    }

    private void addNavSections(NavSection[] navSections) {
        for (NavSection navSection : navSections) {
            DrawerSection section = new DrawerSection(navSection.label);
            for (NavItem navItem : navSection.getNavItems()) {
                // An item without navigation_item passes an empty url to getIntent.
                String url = navItem.navigation_item != null ? navItem.navigation_item.url : "";
                section.mSectionItems.add(new DrawerItem(navItem.position, navItem.label, navItem.id, navItem.topic_id,
                        DrawerItem.getIntent(navItem.topic_id, url), getActivity()));
            }
            // Sorted by DrawerItem's natural order once all of the section's items are in.
            Collections.sort(section.mSectionItems);
            mSections.add(section);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Title rows are Strings and a position past the end gives null, so only DrawerItems go
        // on.
        Object row = mAdapter.getItem(position);
        if (!(row instanceof DrawerItem)) {
            return;
        }
        DrawerItem item = (DrawerItem) row;
        // The latest-video item has no screen until its video has loaded
        Fragment fragment = item.getFragment();
        // An item with no screen yet leaves both the selection and the current screen unchanged.
        if (fragment == null) {
            return;
        }
        // Clears every other item in every section, so exactly one row shows as selected.
        for (DrawerSection section : mSections) {
            for (DrawerItem other : section.mSectionItems) {
                other.setSelected(other == item);
            }
        }
        mAdapter.notifyDataSetChanged();

        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state. The cast below requires the host to be MainActivity.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, fragment)
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .commitAllowingStateLoss();
        ((MainActivity) getActivity()).setDrawerOpen(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (DrawerSection section : mSections) {
            section.notifyFragmentDestroyed();
        }
    }

    /**
     * Rows are the section titles (Strings) and their items (DrawerItems), in order.
     */
    private class DrawerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A titled section counts one header row plus its items, while the untitled home
            // section counts only its items. For example, home with 2 items and one titled section
            // with 3 gives 2 + 0 + 1 + 3 = 6 rows.
            int count = 0;
            for (DrawerSection section : mSections) {
                count += (section.mTitle != null ? 1 : 0) + section.mSectionItems.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Subtracts each section's rows from position until the position falls inside a
            // section. In the 6-row example, position 2 is the second section's title, position 3
            // is its first item, and 6 or more returns null.
            for (DrawerSection section : mSections) {
                if (section.mTitle != null) {
                    if (position == 0) {
                        return section.mTitle;
                    }
                    position--;
                }
                if (position < section.mSectionItems.size()) {
                    return section.mSectionItems.get(position);
                }
                position -= section.mSectionItems.size();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only item rows can be tapped. Titles are disabled.
            return getItem(position) instanceof DrawerItem;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Titles and items share the same item_drawer TextView, so a recycled row has its
            // text, typeface and selection all reset.
            TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_drawer, parent, false));
            Object item = getItem(position);
            if (item instanceof DrawerItem) {
                row.setText(((DrawerItem) item).mName);
                row.setTypeface(Typeface.DEFAULT);
                row.setSelected(((DrawerItem) item).isSelected());
            } else {
                row.setText((String) item);
                row.setTypeface(Typeface.DEFAULT_BOLD);
                row.setSelected(false);
            }
            return row;
        }
    }
}
