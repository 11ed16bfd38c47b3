/*
 * Shows one article: a header image, title, author, category and date, and the body rendered in a
 * WebView from an HTML template asset. The article either arrives in the launching intent as a
 * model or is fetched by id through a cache-preferring loader. The loader's callbacks funnel back
 * into the same display method on the UI thread. The screen also joins a cast session: it hosts a
 * mini controller, counts itself as visible UI between resume and pause, shows a one-time cast
 * intro, and when casting disconnects opens a video screen for the content that was casting. The
 * casting state is read from and cleared in the global shared preferences.
 */
package com.torderex.news.ui.main;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.CachePreferred;
import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.squareup.picasso.Picasso;
import com.torderex.news.R;
import com.torderex.news.cache.loaders.ArticleLoader;
import com.torderex.news.main.ViceApplication;
import com.torderex.news.net.api.responses.content.Article;
import com.torderex.news.net.api.responses.content.Model;
import com.torderex.news.parsing.ViceLinkMovementMethod;
import com.torderex.news.parsing.XmlValidator;
import com.torderex.news.preferences.GlobalPreferences;
import com.torderex.news.ui.base.BaseActivity;
import com.torderex.news.ui.home.ShareHelper;
import com.torderex.news.ui.media.components.myWebView;
import com.torderex.news.ui.media.video.chromecastWidgets.CustomMiniController;
import com.torderex.news.util.APIHelper;
import com.torderex.news.util.AlertDialogManager;
import com.torderex.news.util.ViewHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.SimpleDateFormat;

public class ArticleContentActivity extends BaseActivity implements SingleLoaderCallback {

    /**
     * The pattern gives the full month name, a two-digit day and a four-digit year, then a bar,
     * then 12-hour time with an AM/PM marker.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMMM dd, yyyy | hh:mm aa");
    public SwipeRefreshLayout swipeRefreshLayout;
    CoordinatorLayout coordinatorLayout;
    LinearLayout contentHolder;
    /**
     * Set to true when the body was loaded with no connection. Set back to false once a swipe
     * refresh reloads it online.
     */
    boolean embedsExcluded = false;
    /**
     * True only between onResume and onPause. The cast callbacks check it so that the intro
     * overlay and the video handoff come only from the screen the user is looking at.
     */
    boolean isInFront = false;
    TextView mDate;
    TextView mTitle;
    TextView mAuthor;
    TextView mCategory;
    RelativeLayout infoContainer;
    myWebView webView;
    ImageView headerImage;
    FrameLayout imageHolder;
    AppBarLayout appBarLayout;
    FrameLayout layout;
    TextView toolbarTitleView;
    CollapsingToolbarLayout collapsingToolbarLayout;
    Toolbar toolbar;
    VideoCastManager mCastManager;
    String toolbarTitle;
    /**
     * Kept so that failure() can retry the same id.
     */
    String contentId;
    CustomMiniController miniController;
    // Removed in onDestroy, as the cast manager outlives this screen.
    VideoCastConsumerImpl videoCastConsumer;
    Window window;

    /***********************************   Lifecycle *****************************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There are three possible article sources, and the load step below picks one of them in a
        // fixed order.
        contentId = getIntent().getStringExtra("contentId");
        Model contentModel = (Model) getIntent().getSerializableExtra("contentModel");
        toolbarTitle = getIntent().getStringExtra("toolbarTitle");

        // Picks one of four layouts: tablet or phone, each with a separate variant for KitKat and
        // older.
        if (ViewHelper.isTablet(this)) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                setContentView(R.layout.article_content_layout_tablet_old);
            } else {
                setContentView(R.layout.article_content_layout_tablet);
            }
        } else {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                setContentView(R.layout.article_content_layout_old);
            } else {
                setContentView(R.layout.article_content_layout);
            }
        }
        ((FrameLayout.LayoutParams) findViewById(R.id.toolbar_title).getLayoutParams()).leftMargin = ViewHelper.dpToPx(16, this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(
                getResources().getDrawable(R.drawable.ic_arrow_orange));

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        mDate = (TextView) findViewById(R.id.date);
        mTitle = (TextView) findViewById(R.id.title);
        mAuthor = (TextView) findViewById(R.id.author);
        mCategory = (TextView) findViewById(R.id.category);
        infoContainer = (RelativeLayout) findViewById(R.id.hero_info_container);
        webView = (myWebView) findViewById(R.id.webview);

        // JavaScript is needed so that template scripts can run and call back into imageClick
        // through the bridge added below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setVerticalScrollBarEnabled(false);

        headerImage = (ImageView) findViewById(R.id.header_image_view);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        Log.d("collapsingToolbarLayout", "collapsingToolbarLayout title: " + toolbarTitle);
        imageHolder = (FrameLayout) findViewById(R.id.image_holder);

        toolbarTitleView = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitleView.setText(toolbarTitle);

        layout = (FrameLayout) findViewById(R.id.article_frame_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh);

        // Setting the status bar colour needs Lollipop or newer, and the system draws that colour
        // only when the bar-background flag is on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window = getWindow();
            // let the window draw the status bar background
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(Color.argb(255, 61, 61, 61));
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
        }

        // An article already held takes precedence over the intent's model, which takes precedence
        // over fetching by id. If none of the three is present, nothing is shown.
        if (mArticle != null) {
            success(mArticle);
        } else if (contentModel != null) {
            success(contentModel);
        } else if (contentId != null) {
            loadArticleFromID(contentId);
        }

        final ArticleContentActivity activity = this;
        // Returning true means the WebView never navigates by itself. Every link the page opens
        // goes to the app's link handler instead.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ViceLinkMovementMethod.getInstance(activity).handleURL(url);
                return true;
            }
        });
        // Page script reaches the annotated imageClick method as Android.imageClick(url).
        webView.addJavascriptInterface(this, "Android");

        mCastManager = VideoCastManager.getInstance();
        miniController = (CustomMiniController) findViewById(R.id.miniController);
        // The controller is removed again in onDestroy, because the cast manager is shared and
        // outlives this screen.
        mCastManager.addMiniController(miniController);
        videoCastConsumer = new VideoCastConsumerImpl() {
            @Override
            public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
                super.onCastDeviceDetected(info);
                // Each time a cast device is detected, the manager tries to resume an earlier
                // session.
                mCastManager.reconnectSessionIfPossible();
                if (isInFront) {
                    // gives us access to the user preferences
                    SharedPreferences preferences = getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, MODE_PRIVATE);
                    // The flag lives in the global preferences, so once the intro has been shown
                    // from here it is never shown again.
                    boolean hasShownCast = preferences.getBoolean("HasShownCastOverlay", false);
                    // if we have not yet shown the overlay
                    if (!hasShownCast) {
                        ViewHelper.showCastIntro(activity, layout);
                        // define our preferences editor
                        SharedPreferences.Editor editor = preferences.edit();
                        // set the value to true
                        editor.putBoolean("HasShownCastOverlay", true);
                        // commit the change
                        editor.commit();
                    }
                }
            }

            @Override
            public void onRemoteMediaPlayerStatusUpdated() {
                super.onRemoteMediaPlayerStatusUpdated();
                // When the remote player goes idle, the casting id is cleared so that a later
                // disconnect does not reopen a finished video.
                if (mCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                    SharedPreferences preferences = getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("castingContentId", null);
                    editor.commit();
                }
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();
                if (isInFront) {
                    // Stays -1 when the position cannot be read because there is no connection.
                    int castPosition = -1;
                    try {
                        castPosition = (int) mCastManager.getCurrentMediaPosition();
                    } catch (TransientNetworkDisconnectionException | NoConnectionException ignored) {
                    }
                    SharedPreferences prefs = getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, MODE_PRIVATE);
                    String castingContentId = prefs.getString("castingContentId", null);
                    String castingSection = prefs.getString("castingSection", null);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The id is cleared before the new screen is launched, so a second disconnect
                    // event cannot open the video again.
                    editor.putString("castingContentId", null);
                    editor.commit();
                    // The handoff needs both a recorded casting id and a working connection.
                    // Otherwise the disconnect just clears the id.
                    if (castingContentId != null && APIHelper.isInternetAvailable()) {
                        Intent pushIntent = new Intent(activity, VideoContentActivity.class);
                        pushIntent.putExtra("toolbarTitle", castingSection);
                        pushIntent.putExtra("contentType", true);
                        pushIntent.putExtra("contentId", castingContentId);
                        pushIntent.putExtra("castPosition", castPosition);
                        startActivityForResult(pushIntent, 0);
                    }
                }
            }
        };
        mCastManager.addVideoCastConsumer(videoCastConsumer);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInFront = true;
        // Fetched again on every resume rather than relying only on the reference from onCreate.
        mCastManager = VideoCastManager.getInstance();
        // Paired with decrementUiCounter in onPause, so the manager's count rises by one while
        // this screen is visible and falls back when it leaves.
        mCastManager.incrementUiCounter();
        // there is a delay in getting the controller dimensions, so waiting noticeable time
        Handler handler = new Handler();
        // this handler just runs this runnable a single time after 500 milliseconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // bump the margin to the height of the controller, or zero if the controller is not showing
                bumpMarginForMiniController(miniController.getVisibility());
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isInFront = false;
        mCastManager.decrementUiCounter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations from onCreate are undone here. Without this, the shared manager would
        // keep calling into a destroyed activity.
        mCastManager.removeMiniController(miniController);
        mCastManager.removeVideoCastConsumer(videoCastConsumer);
    }

    /***********************************   Cast *****************************************/

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The cast manager is given the volume key first, with a 0.05 step. When it reports the
        // key as handled, the normal dispatch is skipped.
        return mCastManager.onDispatchVolumeKeyEvent(event, 0.05)
                || super.dispatchKeyEvent(event);
    }

    /***********************************   Interactivity *****************************************/

    // called from JavaScript to allow for full screen image viewing
    @JavascriptInterface
    public void imageClick(String url)
    {
        // Images tapped in the page are flagged as body images, while the header image passes
        // false.
        imageClick(url, true);
    }

    // The header image is the article's own picture, shown with its title, author, date and credit
    private void imageClick(String url, boolean bodyImage)
    {
        // Expects mArticle to be set. Both callers exist only after success() has assigned it,
        // since the page and the header listener are set up there.
        Intent intent = new Intent(this, FullScreenActivity.class);
        intent.putExtra("article", mArticle);
        intent.putExtra("author", mArticle.contributorName());
        intent.putExtra("image", url);
        intent.putExtra("body_image", bodyImage);
        startActivityForResult(intent, 0);
    }

    // Back button functionality.
    @Override
    public void onBackPressed() {
        closeActivity();
    }

    public void closeActivity() {
        boolean shouldNavigateUp = true;
        // When the main screen is already running, finishing is enough to return to it. Otherwise
        // the launcher activity is started so that the user does not leave the app.
        if (ViceApplication.isMainActivityInForeground()) {
            // if the main activity is already running, then we don't want to navigate up, but
            // merely get out of the way, and send the user back to the main activity
            shouldNavigateUp = false;
        }

        if (shouldNavigateUp) {
            // send an intent to the launcher activity
            Intent mainActivityIntent = new Intent();
            // The launcher is addressed by an explicit package and class name rather than a class
            // reference.
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mainActivityIntent.setComponent(new ComponentName("com.torderex.news", "com.torderex.news.ui.launch.LaunchActivity"));
            startActivity(mainActivityIntent);
            // finish this one
            finish();
        }else{
            finish();
        }
    }

    // Used for Share icon.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        menu.findItem(R.id.share).setIcon(R.drawable.ic_share_white_24dp);
        // mutate() gives this icon its own drawable state, so the black tint does not change other
        // places that use the same resource.
        menu.findItem(R.id.share).getIcon().mutate().setColorFilter(getResources().getColor(R.color.black),
                PorterDuff.Mode.SRC_ATOP);
        // The shared home menu is trimmed here: refresh is removed, the cast route button is
        // added, and settings is removed below.
        menu.removeItem(R.id.refresh);
        mCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
        // this menu does not implement the settings group - so back-door it
        menu.removeItem(R.id.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Up goes through the same closeActivity() logic as the back button.
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
            handled = true;
        } else if (item.getItemId() == R.id.share) {
            onShareClicked();
            handled = true;
        } else if (item.getItemId() == R.id.settings) {
            onSettingsClicked();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    // Allow Intention chooser to pop open.
    public void onShareClicked() {
        // If there is an article object
        if (mArticle != null) {
            // Sharing does nothing until an article has been displayed.
            ShareHelper.callShareChooser(this, mArticle.title(), mArticle.suggestedTweet(), mArticle.url());
        }
    }

    private void onSettingsClicked() {
        Intent settingsIntent = new Intent(this, SettingsActivity.class);
        startActivityForResult(settingsIntent, 0);
    }

    /*************************************   Other  **********************************************/

    public String getToolbarTitle() {
        return (String) toolbarTitleView.getText();
    }

    //*********** Article display **********//
    private Model mArticle;

    public void success(final Model article) {

        // Stored even when null. A null article leaves all the views untouched, while share and
        // image taps then see no article.
        mArticle = article;
        Log.d("Yoziolink", "article id: " + (article != null ? article.id() : null));

        if(article != null) {

            if (mArticle.contributorName() != null) {
                // Concatenating the Spanned result with a string turns it into plain text: HTML
                // entities in the name are decoded, but any styling is dropped.
                mAuthor.setText("By " + Html.fromHtml(mArticle.contributorName()));
            }

            if (mArticle.primaryTopic() != null) {
                mCategory.setText(mArticle.primaryTopic());
            }

            if (mArticle.publishedDate() != null) {
                // The date is shown only when present, and is formatted with DATE_FORMAT.
                mDate.setText(DATE_FORMAT.format(mArticle.publishedDate()));
            }

            mTitle.setText(Html.fromHtml(mArticle.title()));

            // When offline, swipe-to-refresh becomes the way to reload the body later. When
            // online, it is disabled because the page is already complete.
            if (!APIHelper.isInternetAvailable()) {
                embedsExcluded = true;
                swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.vice_orange));
                final ArticleContentActivity activity = this;
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (APIHelper.isInternetAvailable()) {
                            // Rebuilds the page from the same captured article, in the same steps
                            // as the first load below.
                            String preparedHtml = XmlValidator.replaceShortcodesInBodyText(article.body());
                            String finishedHtml = insertBodyTextIntoHtml(preparedHtml);
                            webView.loadDataWithBaseURL("file:///android_asset/", finishedHtml, "text/html", "charset=utf-8", "UTF-8");
                            swipeRefreshLayout.setRefreshing(false);
                            embedsExcluded = false;
                            // After a successful reload the gesture is switched off, so the page
                            // is refreshed at most once.
                            swipeRefreshLayout.setEnabled(false);

                        } else {
                            // A failed refresh disables the gesture for 1000 ms so that repeated
                            // pulls do not stack toasts, and then turns it back on.
                            swipeRefreshLayout.setEnabled(false);
                            swipeRefreshLayout.setRefreshing(false);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    swipeRefreshLayout.setEnabled(true);
                                }
                            }, 1000);
                            Toast.makeText(activity, ArticleContentActivity.this.getResources().getString(R.string.alert_dialog_internet_issues_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else {
                swipeRefreshLayout.setEnabled(false);
            }

            // Shortcodes in the body are replaced first, and the result is then placed into the
            // template.
            String preparedHtml = XmlValidator.replaceShortcodesInBodyText(article.body());
            String finishedHtml = insertBodyTextIntoHtml(preparedHtml);

            // Clears the WebView's default background before applying the themed background
            // resource.
            webView.setBackgroundColor(Color.TRANSPARENT); // Sets background transparent.
            webView.setBackgroundResource(R.color.item_article_content_background_color);
            // The asset base URL makes relative references in the template resolve to files in the
            // app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/", finishedHtml, "text/html", "charset=utf-8", "UTF-8"); //load data
            Log.d("vicePicasso", "mArticle.image(): " + mArticle.image());
            String imageUrl = mArticle.image();
            // An address with no http scheme, such as one starting with two slashes, gets "https:"
            // put in front. Addresses that already contain http are left as they are.
            if (!imageUrl.contains("http")) {
                imageUrl = "https:" + imageUrl;
            }
            // Captured as final for the click listener. Picasso fits the image to the view and
            // centre-crops it, and its callbacks only log.
            final String headerUrl = imageUrl;
            // pass the image url to Picasso
            Picasso.with(this).load(imageUrl).fit().centerCrop().into(headerImage, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    Log.d("vicePicasso", "onSuccess");
                }

                @Override
                public void onError() {
                    Log.d("vicePicasso", "onError");
                }
            });
            // Tapping the header opens the same full-screen viewer, flagged as the header image.
            headerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageClick(headerUrl, false);
                }
            });
        }
    }

    //*********** Load Article from ID **********//
    private void loadArticleFromID(final String articleID) {
        // The cache-preferring strategy lets a cached copy answer before the network is used.
        // Either result arrives through success() or failure() below.
        CacheStrategy<String> cacheStrategy = new CachePreferred<>(this);
        ArticleLoader loader = new ArticleLoader(getApplicationContext(), cacheStrategy);
        loader.loadSelf(articleID, this);
    }

    //*********** Article Loader callbacks **********//

    @Override
    public void success(Serializable content, boolean fromCache) {
        // The loader's content is cast to Article, and the model path is reused on the UI thread,
        // since views may only be touched there.
        final Article article = (Article) content;

        if (this != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    success(article);
                }
            });
        }
    }

    @Override
    public void failure(Exception error) {
        final String articleID = contentId;

        // With no id there is nothing to retry, so no dialog is shown.
        if (articleID != null) {
            // Retry keeps the screen; any other way out of the dialog closes it.
            final boolean[] retried = {false};
            // Retry sets the flag before reloading, so the dismiss that follows keeps the screen
            // open. Any other dismissal calls cancel(), which finishes the activity.
            AlertDialog dialog = AlertDialogManager.getInternetIssuesDialog(this, new AlertDialogManager.RetryHandler() {
                @Override
                public void retry() {
                    retried[0] = true;
                    loadArticleFromID(articleID);
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ArticleContentActivity.this.finish();
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!retried[0]) {
                        dialog.cancel();
                    }
                }
            });

            dialog.show();
        }
    }

    @Override
    public void always() {
    }

    public String insertBodyTextIntoHtml(String body) {
        // Every occurrence of the placeholder is replaced. For example, a template
        // "<div>{article-body}</div>" with body "<p>Hi</p>" gives "<div><p>Hi</p></div>". An empty
        // template gives an empty page.
        return readHtmlFromFile().replace("{article-body}", body);
    }

    private String readHtmlFromFile() {
        InputStream inputStream = null;
        String receiveString = "";
        String fullHtmlString = "";
        try {
            // The template is read fresh from assets on each call, both on the first load and on
            // each refresh.
            inputStream = getAssets().open("ContentViewController.html");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

                StringBuilder stringBuilder = new StringBuilder();

                // readLine strips line endings, so the template's lines are joined with no
                // separator between them.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                fullHtmlString = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("Article Fragment", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("Article Fragment", "Can not read file: " + e.toString());
        }
        // Returns an empty string when the asset cannot be opened or read, since the error is only
        // logged.
        return fullHtmlString;
    }

    /**
     * Pass the mini controller's visibility. The coordinator's bottom margin becomes the
     * controller's height when it is visible and 0 otherwise, so the controller does not cover the
     * article.
     */
    public void bumpMarginForMiniController(int visibility) {
        // in case the app has not put the controller into view yet, make sure main content has no bumper
        ((FrameLayout.LayoutParams) coordinatorLayout.getLayoutParams()).bottomMargin
                = (visibility == View.VISIBLE) ? miniController.getHeight() : 0;
    }
}
