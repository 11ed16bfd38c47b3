/*
 * Adapts a list of DisplayModule entries into feed rows for a RecyclerView. getItemViewType maps
 * each module's module_type to a row type, onCreateViewHolder builds the holder through
 * DisplayModulePresenter, and onBindViewHolder hands each holder a per-row copy of the feed
 * context bundle plus the module, its record or its collection items. Null entries become loading
 * rows. Carousel scroll offsets and hero pager pages are written back into each module's
 * displayData, so a rebind restores them; onViewRecycled detaches those listeners. Sort header
 * actions go to refreshDataSetinterface, and the last action is kept in CURRENT_SORT_ACTION.
 */
package com.torderex.sharedcode.ui.displaypresentation.displaymodulepresentation;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torderex.sharedcode.R;
import com.torderex.sharedcode.application.ViceApplication;
import com.torderex.sharedcode.database.models.Collection;
import com.torderex.sharedcode.database.models.CollectionItem;
import com.torderex.sharedcode.database.models.DisplayModule;
import com.torderex.sharedcode.database.models.Show;
import com.torderex.sharedcode.database.models.Video;
import com.torderex.sharedcode.ui.displaypresentation.ItemViewHolder;
import com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders.HeaderItem;
import com.torderex.sharedcode.ui.displaypresentation.feedpresenters.CarouselListPresenter;
import com.torderex.sharedcode.ui.displaypresentation.feedpresenters.CircularListPresenter;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.Actionable;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.ItemListHeader;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.ItemPresenter;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.RefreshDisplayModuleInterface;
import com.torderex.sharedcode.utils.PreferenceManager;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.viewwidgets.LoadingRowViewHolder;

import java.util.List;
import java.util.Random;

import timber.log.Timber;

public class DisplayModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * May hold null entries, which are shown as loading rows. updateDisplayModules replaces this
     * reference, while updateDisplayModulesForScreenWithStaticHeader clears and refills the same
     * list object.
     */
    public List<DisplayModule> mDisplayModuleList;
    public boolean mUsesFooter = false;
    /**
     * Read for hero_display_type and contentDisplayCondensed. Most rows get a copy of it, but
     * header, date header and sort rows are given this bundle itself.
     */
    public Bundle mFeedContextBundle;

    /**
     * The last sort action forwarded to refreshDataSetinterface. It is passed back to
     * setActionable whenever a sort row binds, so the selected sort survives rebinding.
     */
    public int CURRENT_SORT_ACTION = HeaderItem.SORT_BY_CHANNEL_ACTION;

    public Actionable.ActionListener mActionListener;
    /**
     * When this is null, sort actions are dropped and CURRENT_SORT_ACTION does not change.
     */
    public RefreshDisplayModuleInterface refreshDataSetinterface;

    /**
     * The position field of the first single_item module. It is the origin for span-size
     * calculation of single items.
     */
    int singleItemStartPos = -1;

    /**
     * One random integer as text per adapter, and it may be negative, e.g. "-42". It is put into
     * every ad row's bundle, so all ads bound by one adapter share a tag.
     */
    public String adImpressionTag = Integer.valueOf(new Random().nextInt()).toString();

    /**
     * Every entry must be non-null here, because module_type is read on each entry until the first
     * single_item is found.
     */
    public DisplayModuleAdapter(List<DisplayModule> displayModuleList, Bundle feedContextBundle, Actionable.ActionListener actionListener){
        this.mDisplayModuleList = displayModuleList;
        this.mFeedContextBundle = feedContextBundle;
        this.mActionListener = actionListener;

        // Stays 0 when no single_item exists; the break keeps the first match.
        singleItemStartPos = 0;
        for (int i = 0; i < mDisplayModuleList.size(); i++) {
            if (mDisplayModuleList.get(i).module_type.equals("single_item")) {
                singleItemStartPos = mDisplayModuleList.get(i).position;
                break;
            }
        }
    }

    /**
     * Binding happens on the next layout pass rather than inside notifyDataSetChanged, so the
     * start position recomputed below is already in place when rows bind. Unlike the constructor,
     * this keeps the previous singleItemStartPos if the new list has no single_item.
     */
    public void updateDisplayModules(List<DisplayModule> displayModuleList) {
        mDisplayModuleList = displayModuleList;
        notifyDataSetChanged();

        for (int i=0; i < mDisplayModuleList.size(); i++) {
            if (mDisplayModuleList.get(i).module_type.equals("single_item")) {
                singleItemStartPos = mDisplayModuleList.get(i).position;
                break;
            }
        }
    }

    /**
     * Reports changes row by row instead of resetting everything, so the static header at index 0
     * is not rebound. Example: old size 10, new size 14 gives rows 1 to 9 changed and 4 rows
     * inserted at 10. Old size 10, new size 6 gives rows 1 to 5 changed and 4 rows removed at 6.
     */
    public void updateDisplayModulesForScreenWithStaticHeader(List<DisplayModule> displayModuleList) {
        // Read before clear(), which sets the size to zero.
        int oldSize = mDisplayModuleList.size();
        mDisplayModuleList.clear();
        mDisplayModuleList.addAll(displayModuleList);
        //Dont set item at index=0 because it's occupied by a separate static header
        notifyItemRangeChanged(1, Math.min(oldSize, mDisplayModuleList.size()) - 1);
        // Rows past the shorter of the two lists are reported as inserted or removed.
        if (mDisplayModuleList.size() > oldSize) notifyItemRangeInserted(oldSize, mDisplayModuleList.size() - oldSize);
        else if (oldSize > mDisplayModuleList.size()) notifyItemRangeRemoved(mDisplayModuleList.size(), oldSize - mDisplayModuleList.size());
    }


    /**
     * Every non-negative view type is an ad position, and all of them build the same ad holder
     * type, -113. Because each ad position is a distinct view type, the recycled-view pool does
     * not share ad holders between positions.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // -112 comes from a null entry in getItemViewType.
        if (viewType == -112) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.paging_loading_row, parent, false);
            return new LoadingRowViewHolder(view);
        } else {
            // Ad rows use their adapter position as view type
            RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) DisplayModulePresenter.buildViewHolder(parent.getContext(), viewType >= 0 ? -113 : viewType);
            return viewHolder;
        }
    }

    /**
     * Drops the listeners set during binding. Otherwise a recycled holder would keep writing
     * scroll or page state into the displayData of the module it showed before.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if(holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            //Scrolling
            if (itemViewHolder.presenter instanceof CarouselListPresenter) {
                ((CarouselListPresenter) itemViewHolder.presenter).recyclerView.setOnScrollListener(null);
            }

            //ViewPage
            if (itemViewHolder.presenter instanceof CircularListPresenter) {
                ((CircularListPresenter) itemViewHolder.presenter).viewPager.setOnPageChangeListener(null);
            }
        }
    }

    /**
     * Dispatches on the recomputed view type and passes layoutViews a possibly different presenter
     * type code. Some branches also restore saved scroll or page state.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // A position equal to the list size has no module, so nothing is bound.
        if(position == mDisplayModuleList.size()) {
            return;
        }

        if(holder instanceof LoadingRowViewHolder) {
            return;
        }

        final long startTime = System.currentTimeMillis();

        final DisplayModule moduleItem = mDisplayModuleList.get(position);
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // Null when the module has no collection. Several branches pass this null on to
        // layoutViews.
        final List<CollectionItem> collectionItemList = moduleItem.collection != null ? moduleItem.collection.collection_items : null;

        // Per-row keys such as adImpressionTag, spanSize and collectionId go into this copy, so
        // they never leak into the shared feed bundle or into other rows.
        Bundle bundle = new Bundle(mFeedContextBundle);

        // For ad rows this equals the position, so they fall through to the default branch.
        int actualViewType = getItemViewType(position);

        switch (actualViewType) {
            case -114:
                itemViewHolder.layoutViews(-22, collectionItemList, bundle, position);
                break;

            case -113:
                bundle.putString("adImpressionTag", adImpressionTag);
                bundle.putBoolean("isFirstAdInFeed", moduleItem.displayData.getBoolean("isFirstAdInFeed", false));
                ((ItemPresenter) holder).layoutViews(-17, moduleItem.getRecord(), bundle, position);
                break;

            // The record's model type picks the layout. For model type 2 the span size comes from
            // this module's position, singleItemStartPos and the number of single items. A model
            // type not listed leaves viewType at -1.
            case -110: {
                int modelType = moduleItem.getRecord().getModelType();
                int viewType = -1;
                switch (modelType) {
                    case 0:
                    case 11:
                        viewType = (mFeedContextBundle.getBoolean("contentDisplayCondensed", false)) ? -20 : -13;
                        break;

                    case 2:
                        viewType = -7;
                        bundle.putInt("spanSize", ViewHelper.calculateSpanSize(moduleItem.position, singleItemStartPos, getSingleItemCount()));
                        break;

                    case 9:
                        viewType = -6;
                        break;
                }

                itemViewHolder.layoutViews(viewType, moduleItem.getRecord(), bundle, position);
                break;
            }

            // The pager style comes from hero_display_type and defaults to -10. The page stored in
            // displayData is restored after layout.
            case -102: {
                int carouselType = -10;

                if(mFeedContextBundle != null) {
                    carouselType = mFeedContextBundle.getInt("hero_display_type", -10);
                }
                itemViewHolder.layoutViews(carouselType, collectionItemList, bundle, position);

                int position_adj = moduleItem.displayData.getInt("selectedPage");

                int pagerAdapterSize = ((CircularListPresenter) itemViewHolder.presenter).adapter.mDataList.size();

                // The guard avoids a modulo by zero for an empty pager. Example: size 5 and
                // selectedPage 7 give 7 % 5 + 5000 = 5002. That raw index is then saved by
                // onPageSelected, and on the next bind 5002 % 5 + 5000 gives 5002 again, the same
                // page.
                if(pagerAdapterSize > 0) {
                    // Start far from the beginning so the circular pager can scroll both ways
                    ((CircularListPresenter) itemViewHolder.presenter).viewPager.setCurrentItem(position_adj % pagerAdapterSize + pagerAdapterSize * 1000);
                }

                ((CircularListPresenter) itemViewHolder.presenter).viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        Timber.d("pageSelected: " + position);
                        // Stores the raw, unreduced pager index; the modulo at bind time brings it
                        // back to a page offset.
                        moduleItem.displayData.putInt("selectedPage", position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                break;
            }

            case -25:
                itemViewHolder.layoutViews(-25, moduleItem, bundle, position);
                break;

            // The module's collection must be non-null here, since its id is read.
            case -14:
                bundle.putString("collectionId", moduleItem.collection.id);
                itemViewHolder.layoutViews(-14, collectionItemList, bundle, position);
                break;

            // A grid whose first item's record is a Collection uses layout -7; any other grid,
            // including an empty one, uses -13.
            case -106: {
                if (collectionItemList != null && collectionItemList.size() > 0 && collectionItemList.get(0).getRecord() instanceof Collection) {
                    itemViewHolder.layoutViews(-7, collectionItemList, bundle, position);
                } else {
                    itemViewHolder.layoutViews(-13, collectionItemList, bundle, position);
                }

                if(itemViewHolder instanceof ItemListHeader) {
                    StringBuilder headerText = new StringBuilder("");
                    // The module header wins if it is non-empty, otherwise the collection title is
                    // used. If neither exists, an empty header is shown visible.
                    if(moduleItem.getHeader().length() > 0)
                        headerText.append(moduleItem.getHeader());
                    else if(moduleItem.collection != null && moduleItem.collection.title != null)  headerText.append(moduleItem.collection.title);

                    itemViewHolder.setListHeaderVisible(true);
                    itemViewHolder.setListHeader(headerText.toString().toUpperCase());
                }

                // Show grids become actionable, with type 1, only when the tvSectionVisible
                // preference is on.
                if(PreferenceManager.getInstance(ViceApplication.getContext()).getPrefs().getBoolean("tvSectionVisible", false)) {
                    if(itemViewHolder.presenter instanceof Actionable) {
                        if (collectionItemList != null && collectionItemList.size() > 0)
                            if (collectionItemList.get(0).getRecord() instanceof Show) {
                                ((Actionable) itemViewHolder.presenter).setActionListener(mActionListener);
                                ((Actionable) itemViewHolder.presenter).setActionable(true, 1);
                            }
                    }
                }

                break;
            }

            // Grids whose record has model type 9.
            case -105:
                itemViewHolder.layoutViews(-6, collectionItemList, bundle, position);
                break;

            // The layout is chosen by the exact class of the first item's record, so subclasses
            // match no branch. If nothing matches, layoutViews is not called for this row. The
            // module's collection must be non-null because its id and title are read.
            case -104: {
                bundle.putString("collectionId", moduleItem.collection.id);
                bundle.putString("displayModuleTitle", moduleItem.title);
                bundle.putBoolean("isCondensedDisplay", true);

                if(collectionItemList != null && collectionItemList.size() > 0 && collectionItemList.get(0) != null  && collectionItemList.get(0).getRecord() != null) {
                    if(collectionItemList.get(0).getRecord().getClass().equals(Show.class)) {
                        itemViewHolder.layoutViews(-6, collectionItemList, bundle, position);
                    } else if(collectionItemList.get(0).getRecord().getClass().equals(Video.class)) {
                        itemViewHolder.layoutViews(-8, collectionItemList, bundle, position);
                    } else if(collectionItemList.get(0).getRecord().getClass().equals(Collection.class)) {
                        itemViewHolder.layoutViews(-7, collectionItemList, bundle, position);
                    }
                }

                if(itemViewHolder instanceof ItemListHeader) {
                    StringBuilder headerText = new StringBuilder("");
                    if(moduleItem.getHeader().length() > 0)
                        headerText.append(moduleItem.getHeader());
                    else if(moduleItem.collection.title != null)
                        headerText.append(moduleItem.collection.title);

                    itemViewHolder.setListHeaderVisible(true);
                    itemViewHolder.setListHeader(headerText.toString().toUpperCase());
                }

                // Two conditions are required: the module's shouldShowCarouselActionable flag and
                // the tvSectionVisible preference.
                if (moduleItem.displayData.getBoolean("shouldShowCarouselActionable", false)) {
                    if (PreferenceManager.getInstance(ViceApplication.getContext()).getPrefs().getBoolean("tvSectionVisible", false)) {
                        if (itemViewHolder.presenter instanceof Actionable && collectionItemList != null && collectionItemList.size() > 0 && collectionItemList.get(0).getRecord() instanceof Show) {
                            ((Actionable) itemViewHolder.presenter).setActionListener(mActionListener);
                            ((Actionable) itemViewHolder.presenter).setActionable(true, 1);
                        }
                    }
                }

                ((CarouselListPresenter) itemViewHolder.presenter).recyclerView.scrollToPosition(moduleItem.displayData.getInt("firstVisibleChild"));

                ((CarouselListPresenter) itemViewHolder.presenter).recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        // On every scroll state change, the first visible item is saved. The
                        // scrollToPosition call above returns to it on the next bind. This relies
                        // on the carousel using a LinearLayoutManager.
                        int first_visible_child = ((LinearLayoutManager)((CarouselListPresenter) itemViewHolder.presenter).recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        moduleItem.displayData.putInt("firstVisibleChild", first_visible_child);

                        super.onScrollStateChanged(recyclerView, newState);
                    }

                });
                break;
            }

            // These rows bind against the shared feed bundle, not the per-row copy. A module whose
            // actionType is "shows_sort" gets sort wiring, which requires actionType to be
            // non-null.
            case -107:
            case -21:
            case -18:
                if (moduleItem.actionType.equals("shows_sort")) {
                    if(itemViewHolder.presenter instanceof Actionable) {
                        // The posted runnable runs after this bind returns, so the listener and
                        // the actionable state are applied after the layoutViews call below.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((Actionable) itemViewHolder.presenter).setActionListener(new Actionable.ActionListener() {

                                    @Override
                                    public void onAction(int action) {
                                        // The sort is recorded only after a refresh has been
                                        // requested.
                                        if (refreshDataSetinterface != null) {
                                            refreshDataSetinterface.requestRefreshDataSet(action);
                                            CURRENT_SORT_ACTION = action;
                                        }
                                    }

                                });
                                ((Actionable) itemViewHolder.presenter).setActionable(true, CURRENT_SORT_ACTION);
                            }
                        });
                    }
                }

                if(actualViewType == -107) {
                    itemViewHolder.layoutViews(-16, moduleItem, mFeedContextBundle, position);
                } else if(actualViewType == -21) {
                    Timber.d("DateHeaderItem onBindViewHolder");
                    itemViewHolder.layoutViews(-21, moduleItem, mFeedContextBundle, position);
                } else {
                    itemViewHolder.layoutViews(-18, moduleItem, mFeedContextBundle, position);
                }

                break;

            // Ad rows land here because their view type is their position. Any other unmatched
            // view type is left unbound.
            default:
                if(moduleItem.module_type.equals("ad_item")) {
                    bundle.putString("adImpressionTag", adImpressionTag);
                    bundle.putBoolean("isFirstAdInFeed", moduleItem.displayData.getBoolean("isFirstAdInFeed", false));
                    ItemPresenter recyclerViewBanner = (ItemPresenter) holder;
                    recyclerViewBanner.layoutViews(-17, moduleItem.getRecord(), bundle, position);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDisplayModuleList == null ? 0 : mDisplayModuleList.size();
    }

    /**
     * Row types are negative constants, except ad rows, which return their own non-negative
     * position. Heroes use hero_display_type unless it is -11 or -10, in which case they fall back
     * to -102. Unknown module types are treated as grids.
     */
    @Override
    public int getItemViewType(int position) {
        if (mDisplayModuleList.get(position) == null) return -112;
        switch (mDisplayModuleList.get(position).module_type) {
            case "hero":
            case "live-hero":
                if (mFeedContextBundle != null) {
                    int localDisplayHeroType = mFeedContextBundle.getInt("hero_display_type", -10);
                    if (localDisplayHeroType != -11 && localDisplayHeroType != -10) {
                        return localDisplayHeroType;
                    }
                }
                return -102;

            case "header" : return -107;

            case "date_header" : return -21;

            case "show_sort" : return -18;

            case "carousel" : return -104;

            case "single_item":
                return -110;

            case "grid":
                // Grid modules need a non-null record; model type 9 maps to -105, anything else to
                // -106.
                int modelType = mDisplayModuleList.get(position).getRecord().getModelType();

                if (modelType == 9)
                    return -105;
                else
                    return -106;

            case "ad_item":
                return position;

            case "empty_space":
                return -114;

            default:
                return -106;
        }
    }

    /**
     * Returns the adapter's own list, so changes made by a caller reach the rows without any
     * notification.
     */
    public List<DisplayModule> getDataSet() {
        return mDisplayModuleList;
    }

    public void setUsesFooter(boolean state) {
        mUsesFooter = state;
    }

    /**
     * Counts single_item modules for span-size calculation; the loop is linear in the list length
     * on each call.
     */
    public int getSingleItemCount() {
        int singleItemCount = 0;

        for(int i=0; i< mDisplayModuleList.size(); i++ ) {
            // Null entries are loading rows.
            if(mDisplayModuleList.get(i) != null && mDisplayModuleList.get(i).module_type.equals("single_item"))
                singleItemCount++;
        }
        return singleItemCount;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so a row's id changes whenever rows shift.
        return position;
    }

}
