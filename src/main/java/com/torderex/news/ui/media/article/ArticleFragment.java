/*
 * Shows one article: a hero header with image, title, author and date above a WebView that renders
 * the body inside an HTML template from the app's assets. The article comes either as a serialized
 * model in the arguments or as an id loaded through ArticleLoader with a CachePreferred strategy.
 * Both paths end in success(Model); the loader callback reaches it through the UI thread. The
 * WebView runs JavaScript, sends link taps to the app's link handler, and exposes this fragment as
 * "Android" so page script can call imageClick. A failed id load shows a dialog whose retry
 * repeats the load.
 */
package com.torderex.news.ui.media.article;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralvofen.cream.loaders.retry.single.RetrySingleLoader;
import com.ralvofen.cream.loaders.single.SingleLoaderCallback;
import com.ralvofen.cream.strategies.CachePreferred;
import com.ralvofen.cream.strategies.generic.CacheStrategy;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import com.torderex.news.R;
import com.torderex.news.cache.loaders.ArticleLoader;
import com.torderex.news.main.ViceApplication;
import com.torderex.news.net.api.responses.Base;
import com.torderex.news.net.api.responses.content.Article;
import com.torderex.news.net.api.responses.content.Contributor;
import com.torderex.news.net.api.responses.content.Model;
import com.torderex.news.parsing.ViceLinkMovementMethod;
import com.torderex.news.parsing.XmlValidator;
import com.torderex.news.preferences.GlobalPreferences;
import com.torderex.news.ui.home.ShareHelper;
import com.torderex.news.ui.main.ArticleContentActivity;
import com.torderex.news.ui.main.FullScreenActivity;
import com.torderex.news.ui.media.components.myWebView;
import com.torderex.news.util.AlertDialogManager;
import com.torderex.news.util.ViewHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

public class ArticleFragment extends Fragment implements SingleLoaderCallback {

    private static final String KEY_ARTICLE = "article";
    private static final String KEY_ARTICLE_ID = "article_id";
    private static final String TAG = ArticleFragment.class.getSimpleName();
    /**
     * The last article passed to success. It stays on the instance, so onActivityCreated reuses it
     * instead of loading again when the view is rebuilt.
     */
    private Model mArticle;
    private RetrySingleLoader<Integer> mSingleLoader;
    myWebView webView;
    private ArticleHeroView mHeroView;
    private Base<Contributor> mAuthor;
    FrameLayout heroLayout;
    ImageView sponsorImage;
    /**
     * Opens the full-screen image screen for the hero. The tap is ignored while the fragment is
     * detached or before an article has arrived.
     */
    private final View.OnClickListener onHeroImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String articleAuthor="";
            if(mAuthor != null)
                articleAuthor = mAuthor.items[0].author();
            if (isAdded() && mArticle != null) {
                Intent intent = new Intent(getActivity(), FullScreenActivity.class);
                intent.putExtra("author", articleAuthor);
                intent.putExtra("article", mArticle);
                intent.putExtra("image",mArticle.image());
                // Casts the host to ArticleContentActivity to reuse its toolbar title, so this
                // listener only works inside that activity.
                String toolbarTitle = ((ArticleContentActivity)getActivity()).getToolbarTitle();
                intent.putExtra("toolbarTitle", toolbarTitle);
                startActivity(intent);
            }
        }
    };

    /**
     * Takes an article that is already fetched, so no load is needed later.
     */
    public static ArticleFragment newInstance(Model article) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_ARTICLE, article);
        args.putSerializable(KEY_ARTICLE, article);

        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Stores only the id; onActivityCreated then loads the article through the loader.
     */
    public static ArticleFragment newInstance(String articleId) {
        Bundle args = new Bundle();
        args.putString(KEY_ARTICLE_ID, articleId);

        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Start google analytics
        Log.d("ViceNewsGoogleAnalytics", "Article");
        // Calling getActivity before super.onCreate works because a fragment is attached to its
        // activity before onCreate runs.
        Tracker t = ((ViceApplication)getActivity().getApplication()).getDefaultTracker();
        t.setScreenName("Article Content");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Order of precedence: an article already held, then a serialized article, then an id.
        // getArguments must be non-null, which holds for fragments built through newInstance.
        if (mArticle != null) {
            success(mArticle);
        } else if (getArguments().containsKey(KEY_ARTICLE)) {
            Model article = (Model) getArguments().getSerializable(KEY_ARTICLE);
            success(article);
        } else if (getArguments().containsKey(KEY_ARTICLE_ID)) {
            String id = getArguments().getString(KEY_ARTICLE_ID);
            loadArticleFromID(id);
        }
    }

    /**
     * Called when the Fragment is being destroyed.
     * <p/>
     * Drops the reference to the {@code RetrySingleLoader}.
     */
    @Override
    public void onDestroy() {
        mSingleLoader = null;
        super.onDestroy();
    }

    /**
     * Called when the "Other" share action is pressed.
     */
    public void onSocialOtherClicked() {
        if (mArticle != null) {
            ShareHelper.callShareChooser(
                    getActivity(),
                    mArticle.title(),
                    mArticle.suggestedTweet(),
                    mArticle.url()
            );
        }
    }

    /**
     * Called by Android to create the View for the Fragment.
     *
     * @param inflater           the {@code LayoutInflater} service used to inflate layout resources
     * @param container          an (optional) parent view to this Fragment
     * @param savedInstanceState an (optional) Bundle containing saved data
     * @return the View for this Fragment
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.article_layout,
                container,
                false);

        webView = (myWebView) view.findViewById(R.id.webview);
        heroLayout = (FrameLayout)view.findViewById(R.id.hero_frame);
        sponsorImage = (ImageView)view.findViewById(R.id.sponsor_image);
        final FragmentActivity activity = getActivity();
        // JavaScript must be on for page script to call the interface registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("viceWebView", "shouldOverrideUrlLoading: " + url);

                // Links are handled by the app instead of the WebView
                ViceLinkMovementMethod.getInstance(activity).handleURL(url);
                // Returning true stops the WebView from loading the URL, so the page stays as it
                // is and the app decides what the link does.
                return true;
            }
        });

        // On API 17 and later, only methods marked @JavascriptInterface, here imageClick, are
        // reachable from page script through the name Android.
        webView.addJavascriptInterface(this, "Android");
        return view;
    }

    /**
     * Called from page script with the tapped image's URL, on a WebView background thread rather
     * than the UI thread. Unlike the hero listener, it sets body_image to true and passes no
     * author.
     */
    @JavascriptInterface
    public void imageClick(String url) {
        Intent intent = new Intent(getActivity(), FullScreenActivity.class);
        intent.putExtra("article", mArticle);
        intent.putExtra("image", url);
        intent.putExtra("body_image", true);
        startActivityForResult(intent, 0);
    }

    /**
     * Called when Cream successfully loads an Article.
     *
     * @param article the Article loaded
     */
    public void success(Model article) {
        // Stored before the attach check, so an article that arrives while detached is still shown
        // by onActivityCreated later.
        mArticle = article;

        // Only bind views while the fragment is attached
        if (article != null && isAdded()) {

            if(ViewHelper.isTablet(getActivity())) {
                // Inflated without a parent, then added to heroLayout below.
                mHeroView = (ArticleHeroView) LayoutInflater.from(getActivity()).inflate(R.layout.item_article_hero_tablet, null, false);
            }else{
                mHeroView = (ArticleHeroView) LayoutInflater.from(getActivity()).inflate(R.layout.item_article_hero, null, false);
            }

            mHeroView.setPhotoAuthor(mArticle.photoCredit());
            mHeroView.setHeroImage(mArticle.image());
            mHeroView.setAuthor(mArticle.contributorName());
            mHeroView.setPublishedDate(mArticle.publishedDate());
            mHeroView.setTitle(mArticle.title());
            mHeroView.setOnHeroImageClickListener(onHeroImageClickListener);
            heroLayout.addView(mHeroView);
            // Body shortcodes are replaced first; the result then fills the template's
            // {article-body} slot.
            String preparedHtml = XmlValidator.replaceShortcodesInBodyText(article.body());
            String finishedHtml = insertBodyTextIntoHtml(preparedHtml);
            webView.loadDataWithBaseURL("file:///android_asset/", finishedHtml, "text/html", "charset=utf-8", "UTF-8");

            // Show sponsorship if present
            SharedPreferences prefs = getActivity().getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, Activity.MODE_PRIVATE);
            boolean hasSponsor = prefs.getBoolean(GlobalPreferences.SPONSORSHIP_ARTICLE_ENABLED, false);
            // The sponsor image appears only when the global enabled flag is set, and Picasso
            // loads it into sponsorImage asynchronously.
            if(hasSponsor){
                String sponsorshipImageURL = prefs.getString(GlobalPreferences.SPONSORSHIP_ARTICLE_URL, "");
                Picasso.with(getActivity()).load(sponsorshipImageURL).into(sponsorImage);
            }
        }
    }

    private void loadArticleFromID(String id) {
        // Initially, setup the data via a LoaderCallback
        CacheStrategy<String> cacheStrategy = new CachePreferred<>(getActivity());

        ArticleLoader loader = new ArticleLoader(
                getActivity().getApplicationContext(),
                cacheStrategy
        );
        // Results come back to this fragment through success(Serializable, boolean) or failure.
        loader.loadSelf(id, this);

    }

    /**
     * Called when Cream successfully loads an Article.
     *
     * @param content the Article loaded
     * @param fromCache whether the Article was loaded from cache
     */
    @Override
    public void success(final Serializable content, boolean fromCache) {
        // The loader's content is cast to Article, which can be passed to success(Model) because
        // Article is a Model.
        final Article article = (Article) content;
        Activity activity = getActivity();
        if (activity != null) {
            // Moves to the UI thread because views are changed. If the fragment has no activity,
            // the result is dropped.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    success(article);
                }
            });
        }
    }

    /**
     * Called when Cream fails to load an Article.
     *
     * @param error the Exception generated by the load
     */
    @Override
    public void failure(Exception error) {
        // Only id-based fragments offer a retry; an article passed in by value has nothing to
        // reload.
        final String articleID = getArguments().getString(KEY_ARTICLE_ID);
        if (articleID != null && getActivity() != null) { //Null checks if fragment not attached to activity
            // Display the AlertDialog
            AlertDialog dialog = AlertDialogManager.getInternetIssuesDialog(
                    getActivity(),
                    new AlertDialogManager.RetryHandler() {
                        @Override
                        public void retry() {
                            // The retry repeats the same id load, which reports back through these
                            // callbacks again.
                            loadArticleFromID(articleID);
                        }
                    }
            );

            dialog.show();
        }
    }

    /**
     * Called when Cream's load completes.
     */
    @Override
    public void always() {
        // Nothing here.
    }

    public String insertBodyTextIntoHtml(String bodyText) {
        // String.replace swaps every literal {article-body} in the template. If the template could
        // not be read it is empty, so the result is empty too.
        return readHtmlFromFile().replace("{article-body}", bodyText);
    }

    /**
     * Returns the text of the template asset, or the empty string if it cannot be opened or read.
     */
    private String readHtmlFromFile() {
        String ret = "";
        try {
            InputStream inputStream = getActivity().getAssets().open("ContentViewController.html");
            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                // readLine strips line endings and none are added back, so "a\nb" in the file
                // becomes "ab".
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("Article Fragment", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("Article Fragment", "Can not read file: " + e.toString());
        }
        return ret;
    }

}
