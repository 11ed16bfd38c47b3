/*
 * Hosts the main news screen: a toolbar, an optional side drawer whose panel is menu_container,
 * the content fragment in main_container, and a cast mini controller. onCreate sets up the views
 * and cast listeners, then requests the application config. Whether that request succeeds or
 * fails, the callback installs DrawerFragment and InTheNewsFragment on a fresh start, then opens
 * any content named by push extras in the launch intent. The cast listener, onResume and onPause
 * share the isInFront flag and SharedPreferences keys. Together they show a one-time cast intro
 * and reopen a disconnected cast video on the phone. Back, home and menu actions are routed
 * through the drawer, the current content fragment and the fragment back stack.
 */
package com.torderex.news.ui.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.parse.ParseAnalytics;
import com.torderex.news.R;
import com.torderex.news.main.Vice;
import com.torderex.news.net.app.ApplicationConfig;
import com.torderex.news.net.app.ViceApplicationAPI;
import com.torderex.news.net.app.responses.Config;
import com.torderex.news.preferences.GlobalPreferences;
import com.torderex.news.push.PushNotification;
import com.torderex.news.push.VicePushBroadcastReceiver;
import com.torderex.news.ui.base.BaseActivity;
import com.torderex.news.ui.drawer.DrawerFragment;
import com.torderex.news.ui.drawer.DrawerItemListFragment;
import com.torderex.news.ui.home.featured.FeaturedFragment;
import com.torderex.news.ui.home.inthenews.InTheNewsFragment;
import com.torderex.news.ui.media.article.ArticleFragment;
import com.torderex.news.ui.media.video.chromecastWidgets.CustomMiniController;
import com.torderex.news.ui.media.video.fragments.VideoFragment;
import com.torderex.news.util.APIHelper;
import com.torderex.news.util.UnitConversion;
import com.torderex.news.util.ViewHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Registers itself as the drawer listener, so every drawer event arrives here first and is
 * forwarded to mDrawerToggle.
 */
public class MainActivity extends BaseActivity implements DrawerLayout.DrawerListener {
        private static final String TAG = MainActivity.class.getSimpleName();
      /**
       * Captured in onCreateOptionsMenu each time the menu is built; they point to the current
       * menu's items.
       */
      public   Menu mMenu;
        public MenuItem mSettingsButton;
        public MenuItem mShareButton;
        /**
         * Applied to the settings and share items on every menu build; setSettingsButtonVisible
         * and setNoMenu change them and then force a rebuild so the change shows.
         */
        public boolean mSettingsButtonVisible = true;
        public boolean mShareButtonVisible = false;

        /**
         * Created only when the layout has a drawer, so it stays null otherwise; the drawer
         * callbacks, onPostCreate, setDrawerEnabled and the home button all check for that.
         */
        public ActionBarDrawerToggle mDrawerToggle;
            public Toolbar toolbar;
        /**
         * Marked optional, so injection leaves this null instead of failing when the inflated
         * layout has no R.id.drawer view.
         */
        @InjectView(R.id.drawer)
        @Optional
        public DrawerLayout mDrawerLayout;
        /**
         * The drawer panel itself; open, close, lock-mode and is-open calls pass this view to say
         * which drawer they mean.
         */
        @InjectView(R.id.menu_container)
        FrameLayout mDrawerMenuContent;
        @InjectView(R.id.main_container)
        FrameLayout mDrawerContent;
        @InjectView(R.id.app_bar_layout)
        public AppBarLayout appBarLayout;
        /**
         * Its bottom margin is set by bumpMarginForMiniController to match the mini controller's
         * height while the controller is visible.
         */
        @InjectView(R.id.coordinator_layout)
        public CoordinatorLayout coordinatorLayout;


        /**
         * Singleton cast manager; onResume fetches it again and pairs incrementUiCounter with
         * decrementUiCounter in onPause.
         */
        VideoCastManager mCastManager;

        // this is the Mini Controller Widget
        CustomMiniController miniController;
        // Removed in onDestroy, as the cast manager outlives this screen.
        VideoCastConsumerImpl videoCastConsumer;

        // Whether this activity is currently in the foreground
        boolean isInFront = false;


        /**
         * Order matters here: the content view must be set before the toolbar lookup and
         * ButterKnife.inject, and mDrawerLayout must be injected before the drawer setup and the
         * cast intro that receives it.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // Crash reporting starts before the rest of setup, so a failure in the following
                // steps is also reported.
                Crashlytics.start(this);

                setContentView(R.layout.activity_main);
                 toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                // Gives the custom section title a 16dp left inset; the cast requires the title's
                // parent inside the toolbar to lay it out with FrameLayout params.
                FrameLayout.LayoutParams titleLayout = (FrameLayout.LayoutParams)toolbar.findViewById(R.id.section_title).getLayoutParams();
                titleLayout.leftMargin = ViewHelper.dpToPx(16,this);

                // The up arrow is hidden, but the orange menu drawable is set as the indicator so
                // it is the icon used whenever up is shown.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);

                getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_menu_orange));
                        // Allows use of Butterknife annotations
                        ButterKnife.inject(this);

                // Drawer setup runs only when the layout includes one; the activity registers
                // itself, not the toggle, as the drawer listener.
                if (mDrawerLayout != null) {
                        mDrawerLayout.setFocusableInTouchMode(false);
                        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
                        mDrawerLayout.setDrawerListener(this);

                        // Both accessibility strings are app_name; the toggle ties the toolbar's
                        // navigation icon to this drawer.
                        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.app_name, R.string.app_name);
                }

                // Only apply the drawer sizing override in portrait mode
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ) {

                        // Portrait drawer width is 320dp, capped at the screen width. For example,
                        // if dpToPx gives 960px on a 1080px-wide screen, 960 is kept; if it gives
                        // 1120px, the drawer is cut to 1080px.
                        int newSize = ViewHelper.dpToPx(320, this);

                        // Never make the drawer wider than the screen
                        if (newSize > ViewHelper.getScreenWidth(this)) {
                                newSize = ViewHelper.getScreenWidth(this);
                        }
                        // Set the new layout parameters on the navigation drawer
                        DrawerLayout.LayoutParams drawerMenuContentParams = new DrawerLayout.LayoutParams(newSize, DrawerLayout.LayoutParams.MATCH_PARENT);
                        // DrawerLayout only treats a child as a slide-in drawer when its gravity
                        // is set, so new params must keep START or the panel would show as
                        // ordinary content.
                        drawerMenuContentParams.gravity = Gravity.START;
                        mDrawerMenuContent.setLayoutParams(drawerMenuContentParams);
                }

                // Load the application config, then set up the base fragments unless they were restored
                prepareConfig(getSupportFragmentManager().findFragmentById(R.id.main_container) == null);



                // Color the status bar on Lollipop and above
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to
                        // take effect; the colour is opaque grey 0x3d3d3d.
                        final Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(Color.argb(255,0x3d,0x3d,0x3d));
                }

                // On KitKat and earlier, both the toolbar and the brand image get the underline
                // drawable as their background.
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){

                        toolbar.setBackground(getResources().getDrawable(R.drawable.underline_bottom_white_back));
                        toolbar.findViewById(R.id.brand_image).setBackground(getResources().getDrawable(R.drawable.underline_bottom_white_back));

                }

                // Track app opened via Parse
                ParseAnalytics.trackAppOpenedInBackground(getIntent());

                // MINI CONTROLLER
                mCastManager=VideoCastManager.getInstance();

                // Registering the widget lets the cast manager drive its playback display; the
                // matching removal happens in onDestroy.
                miniController = (CustomMiniController) findViewById(R.id.miniController);
                mCastManager.addMiniController(miniController);

              // Kept so the anonymous cast listener can use this activity as the intent context
              // and as the host for the cast intro.
              final MainActivity activity = this;

                // this the listener that we will attach to the Cast Manager
                videoCastConsumer = new VideoCastConsumerImpl() {


                        // When a cast device appears, tries to rejoin an earlier session. If the
                        // screen is in front, it shows the cast intro unless HasShownCastOverlay
                        // is set, and then sets that flag. The check at the end of onCreate uses
                        // the same flag, so whichever path runs first shows the intro and the
                        // other skips it.
                        @Override
                        public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
                                super.onCastDeviceDetected(info);

                                mCastManager.reconnectSessionIfPossible();
                                if (isInFront) {

                                        SharedPreferences sharedPref = getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, Context.MODE_PRIVATE);
                                        boolean hasShownCast = sharedPref.getBoolean("HasShownCastOverlay",false);

                                        if(!hasShownCast){
                                                ViewHelper.showCastIntro(activity, mDrawerLayout);
                                                SharedPreferences.Editor editor = sharedPref.edit();
                                                editor.putBoolean("HasShownCastOverlay", true);
                                                editor.commit();
                                        }
                                }
                        }

                        // Clears castingContentId once the remote player reports idle, so a later
                        // disconnect finds no id and does not reopen that video on the phone.
                        @Override
                        public void onRemoteMediaPlayerStatusUpdated() {
                                super.onRemoteMediaPlayerStatusUpdated();

                                // Forget the casting content once the remote player goes idle
                                if (mCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_IDLE){

                                        SharedPreferences sharedPref = getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, Context.MODE_PRIVATE);

                                        SharedPreferences.Editor editor = sharedPref.edit();
                                        editor.putString("castingContentId",null);
                                        editor.commit();

                                }

                        }



                        // Runs only while the screen is in front. It reads the last remote
                        // position plus the stored content id and section, clears the id, and then
                        // opens VideoContentActivity to continue that video locally from the same
                        // position.
                        @Override
                        public void onDisconnected() {
                                super.onDisconnected();
                                if (isInFront) {

                                                // Stays -1 when the position cannot be read because
                                                // the connection is already gone; -1 is then passed
                                                // on as castPosition unchanged.
                                                int castPosition = -1;
                                                try {
                                                        // The long position from the cast manager is
                                                        // narrowed to int for the intent extra.
                                                        castPosition = (int) mCastManager.getCurrentMediaPosition();
                                                }catch (TransientNetworkDisconnectionException |NoConnectionException e ){
                                                }

                                                        SharedPreferences sharedPref = getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, Context.MODE_PRIVATE);

                                                        String castingContentId = sharedPref.getString("castingContentId",null);
                                                        String castingSection = sharedPref.getString("castingSection",null);
                                                        SharedPreferences.Editor editor = sharedPref.edit();
                                                        // Cleared before any launch, so a second disconnect
                                                        // callback reads null and starts nothing.
                                                        editor.putString("castingContentId",null);
                                                        editor.commit();

                                                        // Resume the cast video locally at the last known position
                                                        if (castingContentId != null &&APIHelper.isInternetAvailable()) {
                                                                Intent pushIntent = new Intent(activity, VideoContentActivity.class);
                                                                pushIntent.putExtra("toolbarTitle", castingSection );
                                                         pushIntent.putExtra("contentType", true);
                                                                pushIntent.putExtra("contentId", castingContentId);
                                                                pushIntent.putExtra("castPosition",castPosition);
                                                                startActivityForResult(pushIntent, 0);
                                                        }

                                }
                        }

                };

                // Must follow construction of the listener; onDestroy removes it together with the
                // mini controller, since the manager is shared.
                mCastManager.addVideoCastConsumer(videoCastConsumer);
                // Show the cast intro once if a cast route is available
                SharedPreferences sharedPref = getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, Context.MODE_PRIVATE);
                // Startup check for a cast route that is already available. The default route is
                // ignored, so only non-default routes count. It shows the intro at most once,
                // using the same flag as onCastDeviceDetected.
                boolean hasShownCast = sharedPref.getBoolean("HasShownCastOverlay", false);
                MediaRouter.getInstance(this).isRouteAvailable(mCastManager.getMediaRouteSelector(), MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE);
                if (!hasShownCast &&MediaRouter.getInstance(this).isRouteAvailable(mCastManager.getMediaRouteSelector(), MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE)) {
                        ViewHelper.showCastIntro(this, mDrawerLayout);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean("HasShownCastOverlay", true);
                        editor.commit();
                }
        }
        /**
         * Unregisters this screen's widget and listener from the shared manager so it no longer
         * calls into a destroyed activity.
         */
        @Override
        protected void onDestroy() {
                super.onDestroy();
                mCastManager.removeMiniController(miniController);
                mCastManager.removeVideoCastConsumer(videoCastConsumer);
        }

        /**
         * Volume keys go to the cast manager first, with 0.05 as the volume step; if it handles
         * them, dispatch stops here, otherwise normal handling continues.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
                if (mCastManager.onDispatchVolumeKeyEvent(event, 0.05)) {
                        return true;
                }
                return super.dispatchKeyEvent(event);
        }

        /**
         * Marks the screen as in front for the cast callbacks and counts it as visible to the cast
         * manager, which onPause undoes. It also puts the app bar back in its expanded position
         * and schedules the content margin update.
         */
        @Override
        protected void onResume() {
                super.onResume();
                isInFront = true ;
                mCastManager = VideoCastManager.getInstance();
                mCastManager.incrementUiCounter();
                if(appBarLayout != null){
                        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
                        if (behavior != null) {
                                // Offset 0 returns the app bar to its fully expanded position,
                                // undoing any scroll-collapse left from before the pause.
                                behavior.setTopAndBottomOffset(0);
                        }
                }


                if (mCastManager != null) {
                        if (mCastManager.getRemoteMediaPlayer() != null) {
                                if (mCastManager.getRemoteMediaPlayer().getMediaStatus()!= null) {
                                        if (mCastManager.getRemoteMediaPlayer().getMediaStatus().getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                                               // An idle remote player leaves the mini controller
                                               // reset and showing the buffering state, with -1 as
                                               // the second argument.
                                               miniController.reset();
                                                miniController.setPlaybackStatus(MediaStatus.PLAYER_STATE_BUFFERING, -1);

                                        }
                                }
                        }
                }
                // The margin update waits 500 ms so the mini controller's visibility and layout
                // can settle after resume; bumpMarginForMiniController waits again if the height
                // is still 0.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                bumpMarginForMiniController(miniController.getVisibility());
                        }
                },500l);



        }

        /**
         * Counterpart of onResume: the UI counter calls must stay paired, and clearing isInFront
         * stops the cast callbacks from showing the intro or starting activities.
         */
        @Override
        protected void onPause() {
                super.onPause();
                isInFront = false;
                mCastManager.decrementUiCounter();

        }


        /**
         * Builds a PushNotification from the alert, action and data extras of the launch intent.
         * When PushNotification.validate accepts it, it opens VideoContentActivity for action
         * view_video and ArticleContentActivity otherwise, with data as contentId. It is only
         * reached from the config callback, after prepareApplication.
         */
        private void handlePushNotification () {
                Intent intent = getIntent();
                Bundle extras = intent.getExtras();



                if (extras != null) {

                        String alert = extras.getString(VicePushBroadcastReceiver.ALERT_EXTRA);
                        String action = extras.getString(VicePushBroadcastReceiver.ACTION_EXTRA);
                        String data = extras.getString(VicePushBroadcastReceiver.DATA_EXTRA);

                        PushNotification push = new PushNotification();
                        push.alert = alert;
                        push.action = action;
                        push.data = data;

                        // Make sure the push data is valid and then open the content page
                        if (PushNotification.validate(push)) {

                                // Any action other than view_video, including unknown ones that
                                // pass validation, goes to the article screen.
                                if (push.action.equals("view_video")) {

                                        Intent pushIntent = new Intent(MainActivity.this, VideoContentActivity.class);
                                        pushIntent.putExtra("contentType", true);
                                        pushIntent.putExtra("contentId", push.data);
                                        startActivityForResult(pushIntent, 0);
                                } else {

                                        Intent pushIntent = new Intent(MainActivity.this, ArticleContentActivity.class);
                                        pushIntent.putExtra("contentType", true);
                                        pushIntent.putExtra("contentId", push.data);
                                        startActivityForResult(pushIntent, 0);
                                }

                        }


                }
        }

        /**
         * Requests the application config; on success and on failure alike, it runs
         * prepareApplication and then handlePushNotification when the flag is true. A failed
         * request only skips storing the config. onCreate passes true only when main_container had
         * no fragment, which means a fresh start rather than a restored one. The isDestroyed check
         * stops fragment work on an activity that closed before the response arrived.
         */
        private void prepareConfig (final boolean prepareApplication){

                // First ensure there is a config available so that we know what the API is
                ViceApplicationAPI.getInstance(getApplicationContext()).getApplicationConfig(new Callback<Config>() {

                        @Override
                        public void success(Config config, Response retrofitResponse) {
                                // Stored first, so the new config is in place before
                                // prepareApplication runs.
                                ApplicationConfig.getInstance(getApplicationContext()).setConfig(config);
                                if (prepareApplication && !isDestroyed()) {
                                        prepareApplication();
                                        handlePushNotification();
                                }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {

                                if (prepareApplication && !isDestroyed()) {
                                        prepareApplication();
                                        handlePushNotification();
                                }
                        }
                });
        }

        /**
         * Initialises Vice with the application context. It then replaces menu_container with a
         * new DrawerFragment and main_container with InTheNewsFragment, each tagged with its class
         * name and added without a back-stack entry. commitAllowingStateLoss lets these commits go
         * through even when the network callback arrives after the activity's state was saved.
         */
        private void prepareApplication () {

                // This is only called once the ApplicationConfig request has completed

                Vice.init(getApplicationContext());

                // Only logs whether a DrawerFragment is already present; the replace below runs in
                // either case.
                Fragment f = getSupportFragmentManager().findFragmentById(R.id.menu_container);

                if (f != null && f instanceof DrawerFragment) {
                        DrawerFragment fragment = (DrawerFragment)f;
                        Log.d("boobpbo","fragment exists");
                } else {
                        Log.d("boobpbo","fragment DOES NOT exists");
                }

                // Set up the base fragments
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.menu_container, new DrawerFragment(), DrawerFragment.class.getSimpleName())
                        .setTransition(FragmentTransaction.TRANSIT_NONE)
                        .commitAllowingStateLoss();




                // The starting content has no back-stack entry, so a Back it doesn't consume falls
                // through to the default handler.
                Fragment fgmt = new InTheNewsFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_container, fgmt, InTheNewsFragment.class.getSimpleName())
                        .setTransition(FragmentTransaction.TRANSIT_NONE)
                        .commitAllowingStateLoss();
        }



/**
 * Offers Back to the content fragment when it implements OnBackPressListener and returns whether
 * the fragment consumed it. When it was not consumed, the app bar is reset to expanded before
 * onBackPressed falls back to default handling.
 */
private boolean triggerFragmentBackPress(){
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.main_container);

        boolean backPressConsumed = false;
        // Let the current fragment handle the back press first

        if (frag != null && frag instanceof OnBackPressListener && backPressConsumed == false) {
        OnBackPressListener listener = (OnBackPressListener) frag;
        backPressConsumed = listener.onBackPress();
        }

        if (!backPressConsumed && appBarLayout != null){
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null) {
        behavior.setTopAndBottomOffset(0);
        }
        }
        return backPressConsumed;
        }

        /**
         * Back is resolved in this order. With no drawer, the menu container is reset to
         * DrawerFragment and nothing else happens. With the drawer open, a DrawerFragment menu is
         * closed, while any other menu fragment is swapped back to DrawerFragment and the drawer
         * stays open. Otherwise the content fragment gets the press, then the default handler.
         */
        @Override
        public void onBackPressed () {
                // Handle scenario when we have no drawer, just restore the drawer menu
                if (mDrawerLayout == null) {
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.menu_container, new DrawerFragment(), DrawerFragment.class.getSimpleName())
                                .setTransition(FragmentTransaction.TRANSIT_NONE)
                                .commitAllowingStateLoss();
                        return;
                }

                // Handle scenario when section drawer is open
                if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mDrawerMenuContent)) {
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.menu_container);

                        if (fragment != null && fragment instanceof DrawerFragment) {
                                mDrawerLayout.closeDrawer(mDrawerMenuContent);
                        } else {
                                getSupportFragmentManager().beginTransaction()
                                        .replace(R.id.menu_container, new DrawerFragment(), DrawerFragment.class.getSimpleName())
                                .setTransition(FragmentTransaction.TRANSIT_NONE)

                                .commitAllowingStateLoss();
                        }


                        return;
                }


                if (!triggerFragmentBackPress()) {
                   super.onBackPressed();

                }
        }
        /**
         * Switches the toolbar from logo to text: the action bar's own title is blanked so only
         * the custom section_title view shows the text, and the brand image is hidden;
         * setDisplayLogo reverses both.
         */
        public void setToolbarTitle(String title) {

                getSupportActionBar().setTitle("");
                TextView toolbarTitle = (TextView)toolbar.findViewById(R.id.section_title);
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbarTitle.setText(title);
                toolbar.findViewById(R.id.brand_image).setVisibility(View.GONE);

        }
        /**
         * A GONE title, as setDisplayLogo leaves it, means the logo is showing and is reported as
         * "Top Stories"; an INVISIBLE title still returns its text.
         */
        public String getToolbarTitle(){
                TextView toolbarTitle = (TextView)toolbar.findViewById(R.id.section_title);
                if(toolbarTitle.getVisibility() == View.GONE) {
                        return "Top Stories";
                } else {
                        return toolbarTitle.getText().toString();
                }
        }
        public void setDisplayLogo(){

                        ((TextView)toolbar.findViewById(R.id.section_title)).setVisibility(View.GONE);
                        ((ImageView)toolbar.findViewById(R.id.brand_image)).setVisibility(View.VISIBLE);
        }


        @Override
        protected void onPostCreate(Bundle savedInstanceState) {
                super.onPostCreate(savedInstanceState);

                // Sync the toggle state after onRestoreInstanceState has occurred.
                if (mDrawerToggle != null) {
                        mDrawerToggle.syncState();
                }
        }

    /**
     * Sets the left margin of the view with android.R.id.home from action_bar_icon_margin passed
     * through UnitConversion; the cast requires that view's parent to use FrameLayout params.
     */
    private void setIconMargins() {
         ImageView icon = (ImageView) findViewById(android.R.id.home);
         FrameLayout.LayoutParams iconLp = (FrameLayout.LayoutParams) icon.getLayoutParams();

        // Set left margins on the toolbar icon and custom view to line up with the content below it
        int leftMarginDp = (int) getResources().getDimension(R.dimen.action_bar_icon_margin);
        int leftMarginPx = (int) UnitConversion.convertDpToPixel(leftMarginDp, getApplicationContext());
         iconLp.leftMargin = leftMarginPx;
         icon.setLayoutParams(iconLp);

    }

        /**
         * Inflates the home menu, keeps the settings and share items and applies the stored
         * visibility flags. Because invalidateOptionsMenu reruns this method, the flags, not the
         * items, decide visibility. The cast route button is added on every build.
         */
        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
                mMenu = menu;
                getMenuInflater().inflate(R.menu.home, menu);
                mSettingsButton = menu.findItem(R.id.settings);
                mShareButton = menu.findItem(R.id.share);
                mSettingsButton.setVisible(mSettingsButtonVisible);
                mShareButton.setVisible(mShareButtonVisible);
                mCastManager.addMediaRouterButton(menu, R.id.media_route_menu_item);
                return true;
        }

        /**
         * Home toggles the drawer when the toggle's indicator is on and the drawer is not locked
         * closed. When the indicator is off, it pops one back-stack entry. Those two cases, like a
         * missing drawer, break to the default handler. Settings, share and refresh are handled
         * here and consumed.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                        // Home (up) button clicked
                        case android.R.id.home: {
                                if (mDrawerLayout != null && mDrawerToggle != null) {
                                        // the 'up' indicator will be a back arrow when the drawer is not used
                                        if (!mDrawerToggle.isDrawerIndicatorEnabled()) {
                                                // Pops only when an entry exists, so an empty back
                                                // stack leaves the press to the default handler.
                                                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                                        getSupportFragmentManager().popBackStack();
                                                }
                                        } else {
                                                // Not locked closed
                                            if (mDrawerLayout.getDrawerLockMode(mDrawerMenuContent) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                                                    if (mDrawerLayout.isDrawerOpen(mDrawerMenuContent)) {
                                                            setDrawerOpen(false);
                                                            return true;
                                                    } else {
                                                            setDrawerOpen(true);
                                                            return true;
                                                    }
                                            }
                                        }

                                }

                                break;
                        }
                        //SETTINGS got clicked, show SETTINGS page
                        case R.id.settings:
                                onSettingsClicked();
                                return true;
                        case R.id.share:
                                onShareClicked();
                                return true;
                        case R.id.refresh:
                                onRefreshClicked();
                                return true;
                }

                return super.onOptionsItemSelected(item);
        }
        /**
         * Refreshes by replacing the content with a new instance of the same class; the class must
         * match exactly. A list fragment gets the old arguments bundle back so it is rebuilt with
         * the same inputs. Each refresh adds a back-stack entry, so Back steps through the earlier
         * copies.
         */
        private void onRefreshClicked(){
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
                if(currentFragment != null ){
                        if(currentFragment.getClass() == InTheNewsFragment.class){
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.main_container, new InTheNewsFragment())
                                        .addToBackStack(null)
                                        .commitAllowingStateLoss();

                        } else if(currentFragment.getClass() == FeaturedFragment.class){

                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.main_container, new FeaturedFragment())
                                        .addToBackStack(null)
                                        .commitAllowingStateLoss();

                        } else if(currentFragment.getClass() == DrawerItemListFragment.class){
                                Bundle args = currentFragment.getArguments();
                                DrawerItemListFragment drawerListFragment = new DrawerItemListFragment();
                                drawerListFragment.setArguments(args);
                                getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.main_container,drawerListFragment)
                                        .addToBackStack(null)
                                        .commitAllowingStateLoss();



                        }

                }

        }

        /**
         * Forwards share to onSocialOtherClicked of a VideoFragment or ArticleFragment in
         * main_container; any other fragment, or none, ignores the press.
         */
        private void onShareClicked(){
           Fragment f = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if( f instanceof VideoFragment){
        ((VideoFragment)f).onSocialOtherClicked();
        }
        else if(f instanceof ArticleFragment){
        ((ArticleFragment)f).onSocialOtherClicked();
        }

        }

        private void onSettingsClicked () {

                // Move the user to the settings activity
                Intent settingsIntent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivityForResult(settingsIntent, 0);
        }

        /**
         * Makes settings and share mutually exclusive: true shows settings and hides share, false
         * does the reverse; the menu rebuild applies the new flags.
         */
        public void setSettingsButtonVisible (boolean visible) {
                mShareButtonVisible = !visible;
                mSettingsButtonVisible = visible;
                invalidateOptionsMenu();

        }

        /**
         * Hides both items; the cast route button is still added when the menu is rebuilt.
         */
        public void setNoMenu () {
                mShareButtonVisible = false;
                mSettingsButtonVisible = false;
                invalidateOptionsMenu();
        }

        /*
        *  Manage the drawer.
        * */

        public void setDrawerOpen (boolean open) {

                // Does nothing without a drawer. Opening targets the menu panel and is skipped if
                // it is already open; closing uses closeDrawers, which closes any open drawer.
                if (mDrawerLayout != null && mDrawerMenuContent != null) {
                        if (open) {
                                if (!mDrawerLayout.isDrawerOpen(mDrawerMenuContent)) {
                                        mDrawerLayout.openDrawer(mDrawerMenuContent);
                                }
                        } else {
                                if (mDrawerLayout.isDrawerOpen(mDrawerMenuContent)) {
                                        mDrawerLayout.closeDrawers();
                                }
                        }
                }
        }

        /**
         * Unlocks the drawer when enabled and locks it closed, after closing it, when disabled.
         * Home-as-up is off in both branches, so the toggle's indicator stays the home control.
         * Calls on a destroyed activity or without a drawer are ignored.
         */
        public void setDrawerEnabled (boolean enabled) {

            if (super.isDestroyed()) return;

                if (mDrawerToggle != null && mDrawerLayout != null && mDrawerMenuContent != null) {

                        if (enabled) {

                                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                // Redraws the toggle icon to match the drawer's current state
                                // before the drawer is unlocked.
                                mDrawerToggle.syncState();
                                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        } else {

                                mDrawerLayout.closeDrawer(mDrawerMenuContent);
                                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                        }
                }
        }

        /**
         * Forwards the event to the toggle, which animates its icon; the forwarding is needed
         * because this activity, not the toggle, is the registered drawer listener.
         */
        @Override
        public void onDrawerOpened (View drawerView) {

                if (mDrawerToggle != null) {
                        mDrawerToggle.onDrawerOpened(drawerView);
                }
        }

        @Override
        public void onDrawerClosed (View drawerView) {

                if (mDrawerToggle != null) {
                        mDrawerToggle.onDrawerClosed(drawerView);
                }
        }

        @Override
        public void onDrawerSlide (View drawerView, float slideOffset) {

                if (mDrawerToggle != null) {
                        mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
                }
        }

        @Override
        public void onDrawerStateChanged (int newState) {

                if (mDrawerToggle != null) {
                        mDrawerToggle.onDrawerStateChanged(newState);
                }


        }

        /**
         * Sets coordinatorLayout's bottom margin from the mini controller: 0 when it is not
         * visible, otherwise its height minus 7dp. For example, a 168px controller with dpToPx(7)
         * at 21px gives 147px. If the controller is visible but still 0px high, it retries after
         * 800 ms and uses the full height without the 7dp. The cast requires coordinatorLayout's
         * parent to be a FrameLayout.
         */
        public void bumpMarginForMiniController(int controllerVisibility){

                // If the controller is visible but not laid out yet, wait for its height
                if((controllerVisibility == View.VISIBLE )&&(miniController.getHeight() == 0)){
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        ((FrameLayout.LayoutParams)coordinatorLayout.getLayoutParams()).bottomMargin = miniController.getHeight();
                                }
                        }, 800);
                } else {
                ((FrameLayout.LayoutParams)coordinatorLayout.getLayoutParams()).bottomMargin = controllerVisibility == View.VISIBLE ? miniController.getHeight()-ViewHelper.dpToPx(7,this)  : 0;
                }
        }
}
