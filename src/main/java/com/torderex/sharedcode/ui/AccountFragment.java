/*
 * Builds the account and settings tab: it binds the layout's views, decides from stored
 * preferences and the user's locale whether the TV sign-in section appears, and routes every
 * button tap through one click handler. The pay-TV sign-in flow runs in a loop: a tap on the
 * sign-in button launches the provider selector with request code 33, onActivityResult waits for
 * the result, and setupSettingsView redraws the header, label and provider logo. The edition
 * picker stages a locale in the LocaleHelper singleton. It commits that locale only on OK, saves
 * it to shared preferences and then relaunches the app. Outbound links, store pages, the support
 * email and analytics events are all started from the same click handler.
 */
package com.torderex.sharedcode.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.torderex.sharedcode.R;
import com.torderex.sharedcode.application.ViceApplication;
import com.torderex.sharedcode.networking.domain.ApiWrapper;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.TaggedFragment;
import com.torderex.sharedcode.utils.ApiHelper;
import com.torderex.sharedcode.utils.CustomTypefaceSpan;
import com.torderex.sharedcode.utils.ErrorMessageFactory;
import com.torderex.sharedcode.utils.LocaleHelper;
import com.torderex.sharedcode.utils.PreferenceManager;
import com.torderex.sharedcode.utils.TypefaceManager;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.analytics.AnalyticsDataBuilder;
import com.torderex.sharedcode.utils.analytics.AnalyticsHelper;
import com.torderex.sharedcode.utils.analytics.AnalyticsManager;
import com.torderex.sharedcode.utils.auth.IAuthDelegate;
import com.torderex.sharedcode.utils.auth.ap.delegates.AdobePassDelegate;
import com.torderex.sharedcode.utils.auth.model.IProvider;
import com.torderex.sharedcode.utils.auth.ui.MvpdSelectorActivity;
import com.torderex.sharedcode.utils.remoteconfig.RemoteConfigManager;
import com.torderex.sharedcode.utils.viewwidgets.ViceTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Fragment shown as a tab; the TaggedFragment methods report its tag, tab title and a fixed type
 * number to the host.
 */
public class AccountFragment extends Fragment implements TaggedFragment {
    public String TAG = "AccountFragment";
    /**
     * Empty unless set by newInstance; the value is not stored in the fragment's arguments, so an
     * instance rebuilt through the no-arg constructor reports an empty tab name.
     */
    public String TAB_NAME = "";
    @BindView(R.id.about_button)
    ViceTextView about;

    @BindView(R.id.about_card)
    CardView aboutCard;

    @BindView(R.id.about_section_header)
    ViceTextView aboutHeader;

    @BindView(R.id.account_layout)
    LinearLayout accountLayout;

    /**
     * Assigned only in onCreateView when a requestor id is stored and the physical locale is not
     * "ca"; handleSettingsView, the cancel branch of onActivityResult and the sign-out branch of
     * onClick all call methods on it and rely on that assignment having happened.
     */
    IAuthDelegate adobePassDelegate;

    @BindView(R.id.app_version)
    ViceTextView appVersion;

    @BindView(R.id.apps)
    ViceTextView apps;

    @BindView(R.id.config)
    ViceTextView configButton;

    @BindView(R.id.contact_button)
    ViceTextView contact;

    @BindView(R.id.settings_header)
    ViceTextView header;

    @BindView(R.id.language_button)
    ViceTextView language;

    @BindView(R.id.language_card)
    CardView languageCard;

    @BindView(R.id.language_header)
    TextView languageHeader;

    @BindView(R.id.language_section_header)
    ViceTextView languageSection;

    @BindView(R.id.login_layout)
    LinearLayout loginLayout;

    @BindView(R.id.magazine_button)
    ViceTextView magazine;

    @BindView(R.id.magazine_card)
    CardView magazineCard;

    @BindView(R.id.magazine_section_header)
    ViceTextView magazineHeader;

    @BindView(R.id.more_apps_card)
    CardView moreAppsCard;

    @BindView(R.id.more_apps_section_header)
    ViceTextView moreAppsHeader;

    @BindView(R.id.more_apps_vice)
    LinearLayout moreAppsVice;

    @BindView(R.id.more_apps_viceland)
    LinearLayout moreAppsViceland;

    @BindView(R.id.parent_layout)
    FrameLayout parentLayout;

    @BindView(R.id.privacy_and_terms_button)
    ViceTextView privacyAndTermsButton;

    @BindView(R.id.provider_logo)
    ImageView providerLogo;

    @BindView(R.id.signin_signout_button)
    ViceTextView signInSignOut;

    @BindView(R.id.spinner)
    ProgressBar spinner;

    private final String debugLocaleLockedMsg = "You have locale lock: `ON`. Please disable this or lock desired locale manually";
    /**
     * Passed to the host activity's startActivityForResult, so the result goes to that activity
     * and not to this fragment's onActivityResult, which only reacts to 33.
     */
    private final int CONFIG_REQUEST_CODE = 29;


    /**
     * Sets the tab title from the application context at creation time; use this factory and not
     * the bare constructor if the title matters.
     */
    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        fragment.TAB_NAME = ViceApplication.getContext().getString(R.string.settings);
        return fragment;
    }

    /**
     * Public no-arg constructor, which the fragment framework needs to recreate the fragment.
     */
    public AccountFragment() {
    }

    /**
     * Inflates the layout, binds the views, and then applies fixed visibility rules followed by
     * the locale-dependent sign-in rules; every later method expects the bound fields to be set by
     * this call.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.account_fragment_layout, container, false);
        // Fills all @BindView fields and wires the @OnClick handler; any view access before this
        // line would hit null fields.
        ButterKnife.bind(this, v);

        // init view setup
        if (ViewHelper.isTablet()) {
            ((FrameLayout.LayoutParams) accountLayout.getLayoutParams()).leftMargin = ViewHelper.dpToPx(15);
            // Tablet layouts get 15dp left and top margins on the account block and wider
            // horizontal padding on the language row.
            language.setPadding(
                    ViewHelper.dpToPx(15),
                    ViewHelper.dpToPx(16),
                    ViewHelper.dpToPx(30),
                    ViewHelper.dpToPx(16)
            );
            ((FrameLayout.LayoutParams) accountLayout.getLayoutParams()).topMargin = ViewHelper.dpToPx(15);
        }
        appVersion.setText("Version " + "1.1.19");

        contact.setText(ViceApplication.getContext().getString(R.string.contact));
        aboutHeader.setText(ViceApplication.getContext().getString(R.string.about));
        about.setText(ViceApplication.getContext().getString(R.string.about_vice_news));
        moreAppsHeader.setText(ViceApplication.getContext().getString(R.string.more_from_vice));
        // The developer-page "apps" row and the magazine card are always hidden, while the
        // more-apps card is always shown.
        apps.setVisibility(View.GONE);
        moreAppsCard.setVisibility(View.VISIBLE);
        magazineCard.setVisibility(View.GONE);

        // display related setup
        String requestorId = PreferenceManager.getInstance(ViceApplication.getContext()).getPrefs().getString("tvRequestorId", null);
        // A missing or empty "tvRequestorId" preference means sign-in is unavailable, so the login
        // block is hidden and the delegate stays unassigned.
        if (requestorId != null && !requestorId.isEmpty() && !requestorId.equals("")) {
            boolean isCanada = LocaleHelper.getInstance().getUserPhysicalLocale().equals("ca");
            if (isCanada) {
                // hide the sign in component if in ca
                hideLoginLayout();
            } else {
                // The delegate must be assigned before handleSettingsView, which dereferences the
                // field.
                adobePassDelegate = AdobePassDelegate.getInstance();
                // This code is only reached when the physical locale is not "ca", so the first
                // clause holds and handleSettingsView runs.
                if (
                        !LocaleHelper.getInstance().getUserPhysicalLocale().equals("ca") ||
                                (LocaleHelper.getInstance().getApiLocale().toString().toLowerCase().equals("en_ca") ||
                                        LocaleHelper.getInstance().getApiLocale().toString().toLowerCase().equals("fr_ca"))
                ) {
                    // Draws the sign-in section from the delegate's current state: initialised or
                    // not, and authenticated or not.
                    handleSettingsView();
                } else if (
                        LocaleHelper.getInstance().getUserPhysicalLocale().equals("ca") &&
                                LocaleHelper.getInstance().getApiLocale().toString().toLowerCase().equals("en_us")
                ) {
                    // user from canada with us api locale
                    hideLoginLayout();
                }
            }
        } else {
            hideLoginLayout();
        }

        // hide the lang and config here
        languageCard.setVisibility(View.GONE);
        // The language card and the config button are hidden unconditionally, so their click cases
        // only fire if something later makes them visible.
        configButton.setVisibility(View.GONE);

        // Shows the second more-apps entry for every physical locale except "ca", compared
        // case-insensitively; for example, "CA" also hides it.
        if (!LocaleHelper.getInstance().getUserPhysicalLocale().toLowerCase().equals("ca")) {
            moreAppsViceland.setVisibility(View.VISIBLE);
        }

        return v;
    }

    /**
     * Three outcomes: initialised and authenticated shows the provider view; initialised but not
     * authenticated shows the signed-out view; not initialised calls init() and shows the
     * signed-out view without waiting for init to finish.
     */
    private void handleSettingsView() {
        if (adobePassDelegate.isInitiated()) {
            if (adobePassDelegate.isAuthenticated()) {
                setupSettingsView(adobePassDelegate.getProvider());
            } else {
                setupSettingsView(null);
            }
        } else {
            adobePassDelegate.init();
            setupSettingsView(null);
        }
    }

    /**
     * Hides the whole sign-in block; the other cards are not affected.
     */
    private void hideLoginLayout() {
        loginLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a store web URL from the given id. When reverseOrder is true, the developer path is
     * used, so (viceDeveloperId, true) gives ".../store/apps/developer?id=VICE". When it is false,
     * the details path is used, so ("com.torderex.viceland", false) gives
     * ".../details?id=com.torderex.viceland".
     */
    private void handleMarketAppUrlById(String id, boolean reverseOrder) {
        try {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("https://play.google.com/store/apps/" + (reverseOrder ? "developer" : "details") + "?id=" + id));
            startActivity(storeIntent);
        } catch (ActivityNotFoundException exception) {
            // If no activity can handle the first URL, the fallback always opens the developer
            // page for viceDeveloperId, whatever id was passed.
            Intent storeIntent = new Intent(Intent.ACTION_VIEW);
            storeIntent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=" + viceDeveloperId));
            startActivity(storeIntent);
        }
    }

    /**
     * Developer id used both by the "apps" button and by the fallback in handleMarketAppUrlById.
     */
    final String viceDeveloperId = "VICE";

    /**
     * Handles only request code 33, which is the provider selector launched from the sign-in
     * button; all other codes are logged and ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityREsult: " + requestCode + " : " + resultCode);
        // The spinner is shown on both success and cancel, and each branch hides it again.
        if (requestCode == 33) {
            spinner.setVisibility(View.VISIBLE); // start spinner
            if (resultCode == Activity.RESULT_OK) {
                // On success the provider is read one second later through a Handler on the
                // current (main) thread, and the view is redrawn from
                // AdobePassDelegate.getInstance() rather than from the field.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left the screen within the delay; a detached fragment
                        // cannot start the logo load.
                        if (!isAdded()) return;
                        Timber.d("login success");
                        setupSettingsView(AdobePassDelegate.getInstance().getProvider());
                        spinner.setVisibility(View.GONE); // stop spinner
                    }
                }, 1000);
            } else {
                // the user canceled login
                adobePassDelegate.cancelAuthentication();
                // On cancel the view is not redrawn, so it keeps the state it had before the
                // selector opened.
                spinner.setVisibility(View.GONE); // stop spinner
            }
        }
    }

    /**
     * Redraws the sign-in section for a provider, or for the signed-out state when given null; it
     * also hides the spinner, which is how the success path and handleSettingsView end a loading
     * state.
     */
    public void setupSettingsView(IProvider provider) {
        Timber.d("setupSettingsView - provider: " + (provider != null));
        spinner.setVisibility(View.GONE);
        // Signed-out state: upper-cased header, no logo, and an upper-cased sign-in label.
        if (provider == null) {
            header.setText(ViceApplication.getContext().getResources().getText(R.string.watch_all_the_shows).toString().toUpperCase());
            providerLogo.setVisibility(View.GONE);
            signInSignOut.setText(ViceApplication.getContext().getString(R.string.sign_in_header).toUpperCase());

        } else {
            header.setText(ViceApplication.getContext().getResources().getText(R.string.watch_all_the_shows).toString().toUpperCase());
            // This signed-in message is replaced by the sign-out label at the end of this branch,
            // so the button finally reads the upper-cased sign-out text.
            signInSignOut.setText(ViceApplication.getContext().getResources().getString(R.string.signed_in_message) + provider.getName().toUpperCase());

            // Only providers the delegate reports as tier one get a logo; for all others the logo
            // view is hidden and keeps its old click listener.
            if (AdobePassDelegate.getInstance().isTierOneProvider(provider)) {
                providerLogo.setVisibility(View.VISIBLE);
                // Parses the provider's dark-logo string into a Uri; Glide loads it with RESOURCE
                // disk caching, which stores the decoded result, and cross-fades it in. Glide is
                // tied to this fragment's lifecycle.
                Uri logoUrl = Uri.parse(provider.getDarkLogo());
                Glide.with(this)
                        .load(logoUrl)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(providerLogo);
                // A logo tap opens a store page for only one provider id: it tries the market:
                // scheme first and falls back to the https store page when no app handles market:
                // links.
                if (provider.getId().equals("Comcast_SSO")) {
                    providerLogo.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.xfinity.cloudtvr")));
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.xfinity.cloudtvr")));
                            }
                        }
                    });
                } else {
                    // Clears the listener so a logo reused from an earlier provider does not keep
                    // that provider's click action.
                    providerLogo.setOnClickListener(null);
                }
            } else {
                providerLogo.setVisibility(View.GONE);
            }
            // Final label for every signed-in provider, whatever logo branch ran.
            signInSignOut.setText(ViceApplication.getContext().getString(R.string.sign_out).toUpperCase());
        }
    }

    public String getFragmentTag() {
        return this.TAG;
    }

    public String getTabName() {
        return this.TAB_NAME;
    }

    /**
     * Fixed type value reported to the TaggedFragment host.
     */
    public int getFragmentType() {
        return 5;
    }

    /**
     * Both TaggedFragment callbacks are no-ops for this tab.
     */
    public void onLiveStateChange() {
    }

    public void networkAction(boolean online) {
    }

    /**
     * Inner adapter for the edition dialog: it restyles each row and checks the row that matches
     * the current edition.
     */
    public class LanguagePickerAdapter extends ArrayAdapter {
        public LanguagePickerAdapter(@NonNull Context context, int resource, @NonNull CharSequence[] text1Array) {
            super(context, resource, text1Array);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Reuses the view built by ArrayAdapter, so convertView recycling still applies; only
            // the text1 child is restyled.
            @SuppressLint("ViewHolder") View v = super.getView(position, convertView, parent);
            CheckedTextView text = v.findViewById(android.R.id.text1);
            SpannableStringBuilder str = new SpannableStringBuilder(text.getText().toString());
            // The first two characters get the typeface obtained with 8 and the rest get the one
            // obtained with 7. An item shorter than two characters makes setSpan throw, so every
            // edition string must be at least two characters long.
            str.setSpan(new CustomTypefaceSpan("", TypefaceManager.obtaintTypeface(getContext(), 8)), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            str.setSpan(new CustomTypefaceSpan("", TypefaceManager.obtaintTypeface(getContext(), 7)), 2, text.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            text.setText(str, TextView.BufferType.SPANNABLE);

            text.setTextColor(Color.BLACK);

            // Compares the row's displayed text with LocaleHelper's edition string, so the edition
            // strings in resources must exactly match what getEdition returns.
            String edition = LocaleHelper.getInstance().getEdition(getContext());
            // Relies on the ListView being in CHOICE_MODE_SINGLE (set in onClick) so that checking
            // this row clears the others; a null edition leaves every row unchecked.
            if (edition != null && text.getText().toString().equals(edition)) {
                ListView lv = (ListView) parent;
                lv.setItemChecked(position, true);
            }
            return v;
        }
    }

    /**
     * Sends one analytics event tagged with this screen, the lowercase API locale (for example
     * "en_us"), the current provider from AnalyticsHelper, and the given label.
     */
    public void handleEvent(String action, String label) {
        AnalyticsManager.getInstance().trackEvent(
                action,
                new AnalyticsDataBuilder()
                        .setScreeName("Account Section")
                        .setLocale(LocaleHelper.getInstance().getApiLocale().toString().toLowerCase())
                        .setMvpd(AnalyticsHelper.getProvider())
                        .setLabel(label)
                        .setCategory("AccountSection")
                        .build());
    }

    // edition names from string resources
    public final String ENGLISH_US = ViceApplication.getContext().getResources().getText(R.string.english_us).toString();
    /**
     * These edition names are read from resources in field initializers during construction, so
     * the application context must already exist; the dialog code compares list items to them and
     * maps the committed locale back to them.
     */
    public final String ENGLISH_UK = ViceApplication.getContext().getResources().getText(R.string.english_uk).toString();
    public final String ENGLISH_CA = ViceApplication.getContext().getResources().getText(R.string.english_ca).toString();
    public final String FRENCH_CA = ViceApplication.getContext().getResources().getText(R.string.french_ca).toString();
    public final String GERMAN_DE = ViceApplication.getContext().getResources().getText(R.string.german_de).toString();

    /**
     * One ButterKnife handler for every tappable row; the view id selects the action.
     */
    @OnClick({R.id.about_button, R.id.apps, R.id.config, R.id.contact_button, R.id.magazine_button, R.id.more_apps_vice, R.id.language_button,
            R.id.more_apps_viceland, R.id.privacy_and_terms_button, R.id.signin_signout_button})
    public void onClick(View v) {
        // Any id not handled below falls to the empty default case.
        switch (v.getId()) {
            case R.id.about_button:
                Intent browserIntent;
                String url;
                // Uses the device default locale, not the API locale; only an exact fr_CA match
                // picks the French page, and every other locale gets the English one.
                if (Locale.getDefault().equals(Locale.CANADA_FRENCH)) {
                    url = "https://www.publisher.example/fr_ca/page/a-propos-quebec";
                } else {
                    url = "https://www.publisher.example/en_us/page/about";
                }

                // A browser intent is built and first pinned to one browser package with
                // FLAG_ACTIVITY_NEW_TASK, and if that fails the package is cleared so any handler
                // can open it. The same pattern is repeated for the magazine and privacy rows.
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                // use the chrome if available or open from anywhere
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setPackage("com.android.chrome");
                try {
                    if (getActivity() != null) {
                        getActivity().startActivity(browserIntent);
                    }
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    browserIntent.setPackage(null);
                    // The second attempt is outside the try, so an ActivityNotFoundException here
                    // propagates to the click handler.
                    if (getActivity() != null) {
                        getActivity().startActivity(browserIntent);
                    }
                }
                // Analytics
                String aboutActionValue = "AccountSection | Click | About";
                String aboutLabelValue = "About";
                handleEvent(aboutActionValue, aboutLabelValue);
                break;
            case R.id.apps:
                // Opens the developer store page, because reverseOrder is true, and records an
                // analytics event.
                handleMarketAppUrlById(viceDeveloperId, true);
                // Analytics
                String moreAppsActionValue = "AccountSection | Click | More Apps";
                String moreAppsLabelValue = "More Apps";
                handleEvent(moreAppsActionValue, moreAppsLabelValue);
                break;
            case R.id.more_apps_vice:
                // The two more-apps rows open app detail pages and send no analytics event.
                handleMarketAppUrlById("com.torderex.viceforandroid", false);
                break;
            case R.id.more_apps_viceland:
                handleMarketAppUrlById("com.torderex.viceland", false);
                break;
            case R.id.signin_signout_button:
                // With no provider, the selector activity is launched for request code 33 and
                // onActivityResult handles the result. With a provider, the tap signs out.
                if (AdobePassDelegate.getInstance().getProvider() == null) {
                    Intent mvpdSelectorIntent = new Intent(getContext(), MvpdSelectorActivity.class);
                    // SINGLE_TOP plus CLEAR_TOP reuses an existing selector instance on top of the
                    // stack instead of stacking a new one.
                    mvpdSelectorIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(mvpdSelectorIntent, 33);

                    // Analytics
                    String authActionValue = "AccountSection | Click | Sign in To Watch";
                    String authLabelValue = "Sign in To Watch";
                    handleEvent(authActionValue, authLabelValue);
                } else {
                    // Sign-out is attempted only online. The spinner stays visible after logout()
                    // and is hidden only when setupSettingsView runs again.
                    if (ApiHelper.isInternetAvailable()) {
                        spinner.setVisibility(View.VISIBLE); // start spinner
                        adobePassDelegate.logout();
                    } else {
                        // Offline, an error message keyed "timeout" is shown; runOnUiThread needs
                        // getActivity() to be non-null here.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ErrorMessageFactory.getInstance().showErrorMessage(getContext(), "timeout", null);
                            }
                        });
                    }
                }
                break;
            case R.id.contact_button:
                // Builds a support email intent with a mailto: URI, a subject from resources, and
                // a body that starts with four blank lines so the user can type above the device
                // details.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setType("plain/text");
                emailIntent.setData(Uri.parse("mailto:app@publisher.example"));
                String emailSubject = ViceApplication.getContext().getString(R.string.support_request_subject);
                String versions = "";
                // add versions and device description
                try {
                    PackageManager pm = getActivity().getPackageManager();
                    PackageInfo pInfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
                    // Example body: versionName "2.0", versionCode 7, SDK 30 and model "Acme X1"
                    // give "AppVersion: 2.0:7", then "ApiVersion: 30", then "DeviceModel: Acme
                    // X1".
                    versions = "\n\n\n\nAppVersion: " + pInfo.versionName + ":" + pInfo.versionCode + "\nApiVersion: " + Build.VERSION.SDK_INT + "\nDeviceModel: " + Build.MANUFACTURER + " " + Build.MODEL;
                } catch (PackageManager.NameNotFoundException ne) {
                    // If the package lookup fails, the body stays empty and the email still opens.
                    Timber.d("Package NameNotFound" + ne.getMessage());
                }
                String title = ViceApplication.getContext().getResources().getString(R.string.support_request_picker_title);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, versions);
                // A chooser is always shown with the resource title, even when only one mail app
                // exists.
                startActivity(Intent.createChooser(emailIntent, title));
                // Analytics
                String contactActionValue = "AccountSection | Click | Contact";
                String contactLabelValue = "Contact";
                handleEvent(contactActionValue, contactLabelValue);
                break;
            case R.id.magazine_button:
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://checkout.subscriptiongenius.com/publisher.example/"));
                // use the chrome if available
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setPackage("com.android.chrome");
                try {
                    if (getActivity() != null) {
                        getActivity().startActivity(browserIntent);
                    }
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    browserIntent.setPackage(null);
                    if (getActivity() != null) {
                        getActivity().startActivity(browserIntent);
                    }
                }
                // Analytics
                String magazineActionValue = "AccountSection | Click | Subscribe";
                String magazineLabelValue = "Subscribe";
                handleEvent(magazineActionValue, magazineLabelValue);
                break;
            case R.id.language_button:
                //new dialog for picking the language
                String[] languages = ViceApplication.getContext().getResources().getStringArray(R.array.editions);
                // Copies into an ArrayList because the list returned by Arrays.asList cannot
                // shrink.
                List<String> editions = new ArrayList<>();
                editions.addAll(Arrays.asList(languages));
                // remove(Object) deletes the first entry equal to the German name; if none is
                // present, the list is unchanged.
                editions.remove(GERMAN_DE);

                AlertDialog.Builder dialog = new AlertDialog.Builder(this.getContext(), R.style.LanguageDialog);
                LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.language_picker, null);
                ListView lv = layout.findViewById(R.id.listview);
                // Row layout and item array for the adapter; the items are the edition names left
                // after the removal above.
                LanguagePickerAdapter languageListAdapter = new LanguagePickerAdapter(this.getContext(), R.layout.langauge_picker_item, (CharSequence[]) editions.toArray(new CharSequence[editions.size()]));

                // Single-choice mode is what lets the adapter's setItemChecked mark one row as
                // current.
                lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                lv.setAdapter(languageListAdapter);
                final LocaleHelper localeHelper = LocaleHelper.getInstance();
                // A row tap only stages a locale through setApiLocale; nothing is saved until OK,
                // and a name matching no constant stages nothing.
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        String selected = (String) languageListAdapter.getItem(position);
                        if (selected.equals(ENGLISH_US)) {
                            localeHelper.setApiLocale(Locale.US);
                        } else if (selected.equals(ENGLISH_UK)) {
                            // Locale("en","uk") prints as "en_UK", which the OK handler lowercases
                            // to "en_uk" and matches in its switch.
                            localeHelper.setApiLocale(new Locale("en", "uk"));
                        } else if (selected.equals(ENGLISH_CA)) {
                            localeHelper.setApiLocale(Locale.CANADA);
                        } else if (selected.equals(FRENCH_CA)) {
                            localeHelper.setApiLocale(Locale.CANADA_FRENCH);
                        } else if (selected.equals(GERMAN_DE)) {
                            localeHelper.setApiLocale(Locale.GERMAN);
                        }
                    }
                });

                dialog.setView(layout);
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Compares the selected and current API locales as lowercase
                                // strings. If they are equal, OK does nothing and the dialog
                                // closes without a restart.
                                if (!localeHelper.getSelectedApiLocale().toString().toLowerCase().equals(localeHelper.getApiLocale().toString().toLowerCase())) {
                                    // Commit must come before the reads below, since the switch,
                                    // ApiWrapper and the saved language all read the locale after
                                    // commit.
                                    localeHelper.commitLocale();
                                    ApiWrapper.getInstance().setApiLocale(localeHelper.getApiLocale().toString().toLowerCase());
                                    SharedPreferences.Editor edit = PreferenceManager.getInstance(ViceApplication.getContext()).getPrefs().edit();
                                    // save user picked language for edition
                                    edit.putBoolean("languagePickerUsed", true);
                                    // Stores the lowercase language and, below, a country code, so
                                    // the chosen edition survives the restart.
                                    edit.putString("languagePicked", LocaleHelper.getInstance().getLanguage().toLowerCase());
                                    String countryCode = "";
                                    String editionCode = "";
                                    // Maps the committed locale back to a display name and
                                    // country. For example, Locale.CANADA_FRENCH becomes "fr_ca",
                                    // which gives FRENCH_CA and "CA", and Locale.GERMAN becomes
                                    // "de", which gives GERMAN_DE and "DE".
                                    switch (LocaleHelper.getInstance().getApiLocale().toString().toLowerCase()) {
                                        case "en_uk":
                                            editionCode = ENGLISH_UK;
                                            countryCode = "UK";
                                            break;
                                        case "fr_ca":
                                            editionCode = FRENCH_CA;
                                            countryCode = "CA";
                                            break;
                                        case "en_us":
                                            editionCode = ENGLISH_US;
                                            countryCode = "US";
                                            break;
                                        case "en_ca":
                                            editionCode = ENGLISH_CA;
                                            countryCode = "CA";
                                            break;
                                        case "de":
                                            editionCode = GERMAN_DE;
                                            countryCode = "DE";
                                            break;
                                    }
                                    // only known editions store a country code
                                    if (!countryCode.isEmpty()) {
                                        edit.putString("countryCodePicked", countryCode);
                                    }
                                    // For a locale outside the switch, editionCode stays empty, so
                                    // the label is blanked and the analytics texts end in "Edition
                                    // - ".
                                    language.setText(editionCode);
                                    edit.putBoolean("AppBaseLocaleChanged", false);
                                    edit.putBoolean("defaultAppBaseLocaleUsed", false);
                                    // apply() updates the in-memory preferences at once and writes
                                    // to disk in the background, so the relaunched activity
                                    // already sees the new values.
                                    edit.apply();
                                    // Marks remote config values as not fetched, so they are not
                                    // treated as current after the locale change.
                                    RemoteConfigManager.INSTANCE.setHasFetchedRemoteConfigValues(false);

                                    Intent restartIntent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                                    // NEW_TASK plus CLEAR_TASK starts the launcher activity in a
                                    // fresh task, dropping the back stack, and finish() closes
                                    // this activity too, so the app restarts under the new locale.
                                    restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    String actionValue = "AccountSection | Click | Edition - {edition}".replace("{edition}", editionCode);
                                    String labelValue = "Edition - {edition}".replace("{edition}", editionCode);
                                    handleEvent(actionValue, labelValue);
                                    getActivity().startActivity(restartIntent);
                                    getActivity().finish();
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // Cancel drops the staged locale so the next time the dialog opens
                                // it starts from the committed one.
                                localeHelper.discardLocale(); // reset the pending selection
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                dialog.setPositiveButton(R.string.ok, onClickListener);
                dialog.setNegativeButton(R.string.cancel, onClickListener);
                // The dialog is created and shown before it is styled, because the button and
                // title views looked up below are only found after show().
                AlertDialog settingsDialog = dialog.create();
                settingsDialog.show();

                TextView theMsg = layout.findViewById(R.id.message);
                // button1 and button2 are the positive and negative buttons; the title id comes
                // from the AppCompat dialog layout.
                Button positiveButton = settingsDialog.findViewById(android.R.id.button1);
                Button negativeButton = settingsDialog.findViewById(android.R.id.button2);
                TextView titleDialog = settingsDialog.findViewById(R.id.alertTitle);
                theMsg.setText(ViceApplication.getContext().getString(R.string.language_message));
                theMsg.setTypeface(TypefaceManager.obtaintTypeface(getContext(), 7));
                positiveButton.setTypeface(TypefaceManager.obtaintTypeface(getContext(), 7));
                negativeButton.setTypeface(TypefaceManager.obtaintTypeface(getContext(), 7));
                titleDialog.setTypeface(TypefaceManager.obtaintTypeface(getContext(), 8));
                negativeButton.setTextColor(Color.parseColor("#999999"));
                positiveButton.setTextColor(getResources().getColor(R.color.black));
                theMsg.setTextColor(Color.parseColor("#999999"));
                titleDialog.setTextColor(getResources().getColor(R.color.sub_header_grey));
                titleDialog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                ((LinearLayout.LayoutParams) theMsg.getLayoutParams()).bottomMargin = ViewHelper.dpToPx(20);
                break;
            case R.id.privacy_and_terms_button:

                // As with the about page, the device default locale decides the page; only fr_CA
                // gets the French path.
                if (Locale.getDefault().equals(Locale.CANADA_FRENCH)) {
                    url = "https://www.publisher.example/fr/page/privacy-and-terms";
                } else {
                    url = "https://www.publisher.example/en_us/page/privacy-and-terms";
                }
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // use the chrome if available
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                browserIntent.setPackage("com.android.chrome");
                try {
                    if (getActivity() != null) {
                        getActivity().startActivity(browserIntent);
                    }
                } catch (ActivityNotFoundException ex) {
                    // Chrome browser presumably not installed so allow user to choose instead
                    browserIntent.setPackage(null);
                    if (getActivity() != null) {
                        getActivity().startActivity(browserIntent);
                    }
                }
                // Analytics
                String actionValue = "AccountSection | Click | Terms & Conditions";
                String labelValue = "Terms & Conditions";
                handleEvent(actionValue, labelValue);
                break;
            case R.id.config:
                if (getActivity() != null) {
                    // Started from the activity with code 29, so the config screen's result is
                    // delivered to the host activity and not to this fragment.
                    getActivity().startActivityForResult(new Intent(getContext(), ConfigActivity.class), CONFIG_REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }
}
