/*
 * Shows a paged list of content for the id in its arguments, fetching one page at a time through
 * the loader a subclass provides. downloadNext requests page mCurrentPage. A success appends the
 * items to the adapter, stores the page in mLoaderData and advances the counter, and the adapter's
 * last-loaded callback calls downloadNext again. mDownloadLock keeps one request in flight and
 * stays set after an empty page, which ends paging. When the view is recreated while the instance
 * lives on, stored pages rebuild the list without a request; pull-to-refresh restarts from page 0.
 */
package com.torderex.news.ui.topiclist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.ralvofen.cream.loaders.single.SingleLoader;
import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.torderex.news.R;
import com.torderex.news.cache.loaders.definitions.PagedListDefinition;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.ui.base.BaseListFragment;
import com.torderex.news.ui.home.ContentListAdapter;
import com.torderex.news.ui.main.MainActivity;
import com.torderex.news.ui.widget.LoaderFooterView;
import com.torderex.news.util.APIHelper;
import com.torderex.news.util.AlertDialogManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows a list of content items in a section/topic.
 */
public abstract class SectionListFragment extends BaseListFragment {
    /**
     * Argument keys: the title feeds the toolbar, and the id is sent with every page request.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_ID = "id";
    public static final String KEY_SHOW_BACK_BUTTON = "back";

    /* Pages of content loaded so far, kept so the list can be rebuilt. */
    private ArrayList<Content[]> mLoaderData;

    /* Helper to give us live updates as to when we've hit the last content item. */
    private LastLoadedListener mLastLoadedListener;
    private LoaderFooterView mFooterView;
    private ContentListAdapter mAdapter;

    /* Page handling stuff. */
    private boolean mDownloadLock;
    private String mID;
    private int mCurrentPage;
    /**
     * Set in onDestroyView and cleared in onActivityCreated. Load callbacks check it to drop
     * results rather than touch views that are gone.
     */
    private boolean mViewDestroyed;
    /**
     * When false, the next successful load skips the spinner fade-out and sets this back to true.
     */
    boolean showSpinner = true;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mViewDestroyed = false;
        // Stored pages mean this instance outlived its view, so the list is rebuilt from memory.
        // Otherwise a first load needs the id argument, and with neither nothing is requested.
        if (mLoaderData != null && mLoaderData.size() > 0) {
            reloadData();
        } else if (getArguments() != null && getArguments().containsKey(KEY_ID)) {
            setupLoaderVariables();
            downloadNext();
        }

        // Hide the spinner when no download is in progress.
        if (!mDownloadLock) {
            spinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hides the spinner and makes the next load skip the fade.
        showSpinner = false;
        spinner.setVisibility(View.GONE);
    }

    /**
     * Requires the host to be MainActivity and the arguments to be set; the title argument becomes
     * the toolbar title.
     */
    @Override
    public void onStart() {
        super.onStart();

        ((MainActivity) getActivity()).setToolbarTitle(getArguments().getString(KEY_TITLE));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setSettingsButtonVisible(true);
        ((MainActivity) getActivity()).setDrawerEnabled(true);
        // Turns pull-to-refresh back on, since a refresh disables it until its load returns.
        swipeRefreshLayout.setEnabled(true);

        // Hide the spinner if going from list fragment to another.
        if (!showSpinner) {
            spinner.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // swipeRefreshLayout must exist once super.onCreateView returns.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });
        swipeRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.vice_orange));

        return view;
    }

    /**
     * Called for every page request; subclasses choose which cache loader fetches the list.
     */
    public abstract SingleLoader<PagedListDefinition> getCacheLoader();

    public void refreshContent() {
        // When offline, the refresh indicator stops and the current list stays as it is.
        if (!APIHelper.isInternetAvailable()) {
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getContext(), getResources().getString(R.string.alert_dialog_internet_issues_message),
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            // Disabling the layout blocks another pull until the load returns. Dropping the
            // adapter makes the next success build a new one, which replaces the old items.
            // setupLoaderVariables then restarts at page 0 with the lock open.
            swipeRefreshLayout.setEnabled(false);
            mAdapter = null;
            showSpinner = false;

            setupLoaderVariables();
            downloadNext();
        }
    }

    private void registerListener() {
        // Each report from the adapter requests the next page; the lock makes repeat calls during
        // a load do nothing.
        mLastLoadedListener = new LastLoadedListener() {
            @Override
            public void onLastLoaded(LastLoadedBaseAdapter sender) {
                downloadNext();
            }
        };

        mAdapter.registerLastLoadedListener(mLastLoadedListener);
    }

    /**
     * Downloads the next page of article data.
     */
    private void downloadNext() {
        // A request already running, or paging that has ended, returns here without loading.
        if (!mDownloadLock) {
            mDownloadLock = true;
        } else {
            return;
        }

        // Gets our content.
        SingleLoader<PagedListDefinition> standardCacheLoader = getCacheLoader();
        PagedListDefinition definition = new PagedListDefinition();
        definition.pageNumber = mCurrentPage;
        definition.id = mID;

        if (getActivity() == null) {
            return;
        }

        standardCacheLoader.loadSelf(definition, new SingleLoaderCallback() {
            @Override
            public void success(Serializable result, boolean fromCache) {
                // The loader's result is expected to be a Content array holding one page of items.
                final Content[] content = (Content[]) result;

                if (getActivity() == null) {
                    return;
                }

                final Activity activity = getActivity();

                if (activity == null || mViewDestroyed) {
                    // No longer displayed; the page is asked for again once the view is back.
                    mDownloadLock = false;
                    return;
                }

                // View updates are posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(true);

                        // A 300 ms fade, after which the spinner is gone and refresh is enabled.
                        AlphaAnimation fadeOutSpinner = new AlphaAnimation(1.0f, 0.0f);
                        fadeOutSpinner.setDuration(300);
                        fadeOutSpinner.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                spinner.setVisibility(View.GONE);
                                swipeRefreshLayout.setEnabled(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        if (showSpinner) {
                            spinner.startAnimation(fadeOutSpinner);
                        } else {
                            showSpinner = true;
                        }

                        // A non-empty page creates the footer and adapter on first use, stores the
                        // page for rebuilding and frees the lock. An empty page marks the end: the
                        // footer stops loading and the lock stays set. For example, if pages 0 and
                        // 1 hold items and page 2 is empty, mCurrentPage stays 2 and no further
                        // request is made.
                        if (content.length > 0) {
                            attachFooter(false);
                            attachAdapter(false);

                            mLoaderData.add(content);
                            addNew(content);

                            mDownloadLock = false;
                        } else {
                            if (mFooterView != null) {
                                mFooterView.setLoading(false);
                            }
                            mDownloadLock = true;
                        }
                    }
                });
            }

            @Override
            public void failure(Exception e) {
                final Activity activity = getActivity();

                if (activity == null || mViewDestroyed) {
                    // No longer displayed; the page is asked for again once the view is back.
                    mDownloadLock = false;
                    return;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mFooterView != null) {
                            mFooterView.setLoading(false);
                        }

                        // A failure after some data stops paging just as an empty page does. With
                        // nothing loaded yet, the lock is freed and a dialog offers a retry whose
                        // handler calls downloadNext.
                        mDownloadLock = true;

                        if (mLoaderData.size() == 0) {
                            mDownloadLock = false;
                            displayRetryDialog();
                        }
                    }
                });
            }

            @Override
            public void always() {
                // Nothing.
            }
        });
    }

    private void displayRetryDialog() {
        if (getActivity() != null) {
            AlertDialog dialog = AlertDialogManager
                    .getInternetIssuesDialog(getActivity(), new AlertDialogManager.RetryHandler() {
                        @Override
                        public void retry() {
                            downloadNext();
                        }
                    });

            dialog.show();
        }
    }

    /**
     * Creates the footer once, without a parent view. When called with fromResume, it shows
     * loading only if no request holds the lock.
     */
    private void attachFooter(boolean fromResume) {
        if (mFooterView == null) {
            mFooterView = (LoaderFooterView) LayoutInflater
                    .from(getActivity()).inflate(R.layout.item_footer_loader, null, false);
            mFooterView.setVisibility(View.VISIBLE);

            mFooterView.setEndText(R.string.end_of_loader);

            if (!fromResume) {
                mFooterView.setLoading(true);
            } else {
                mFooterView.setLoading(!mDownloadLock);
            }
        }
    }

    private void attachAdapter(boolean fromResume) {
        if (mAdapter == null) {
            // Starts empty and is filled through appendData; a null adapter, as after a refresh,
            // is what leads to a new one here.
            mAdapter = new ContentListAdapter(getActivity(), Arrays.asList(new Content[0]));
            registerListener();
            list.setAdapter(mAdapter);
        }
    }

    private void addNew(Content[] content) {
        // Copies into an ArrayList for appendData, then advances mCurrentPage, so the counter
        // matches the number of pages stored since the last reset.
        ArrayList<Content> arrayContent = new ArrayList<>(Arrays.asList(content));
        mAdapter.appendData(arrayContent);
        mCurrentPage++;
        mAdapter.notifyDataSetChanged();
    }

    private void setupLoaderVariables() {
        // Requires the id argument; clears stored pages and the lock so loading starts at page 0.
        mID = getArguments().getString(KEY_ID);
        mLoaderData = new ArrayList<>();
        mCurrentPage = 0;
        mDownloadLock = false;
    }

    public void reloadData() {
        // Builds a new adapter from the stored pages without a request, and drops the footer so
        // the next successful load makes a new one. The counter restarts at 0 and addNew counts it
        // back up, so with three stored pages the next request asks for page 3.
        mAdapter = null;
        mFooterView = null;

        attachAdapter(true);
        registerListener();

        mCurrentPage = 0;

        for (Content[] content : mLoaderData) {
            addNew(content);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewDestroyed = true;
    }
}
