/*
 * Fills the header of a video detail screen with a show/episode label, a title, channel, runtime
 * and rating, a list of contributors and an optional playlist block. It also shows a description
 * that on phones is cut down to the lines that fit and ends with a "more" icon. Views are bound in
 * onFinishInflate, so setVideo must only run after inflation. setVideo fills the views and adds a
 * one-shot layout listener that measures the description and builds the condensed text ssb, which
 * toggleCollapseExpand later restores. isCollapsed is shared by the click listeners, setVideo and
 * the toggle, and isTablet switches to an always-expanded layout where toggling does nothing.
 */
package com.torderex.sharedcode.ui.video.heroview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.torderex.sharedcode.R;
import com.torderex.sharedcode.application.ViceApplication;
import com.torderex.sharedcode.database.models.Collection;
import com.torderex.sharedcode.database.models.Contribution;
import com.torderex.sharedcode.database.models.Show;
import com.torderex.sharedcode.database.models.Video;
import com.torderex.sharedcode.utils.EventBus.AnalyticsEvent;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.viewwidgets.PlaylistBlock;
import com.torderex.sharedcode.utils.viewwidgets.ViceTextView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import timber.log.Timber;

public class PhoneHero extends FrameLayout  implements VideoHeroInterface{

    @BindView(R.id.hero_title_text_view)
    ViceTextView title;

    @BindView(R.id.hero_show_title_text_view)
    ViceTextView showTitle;

    @BindView(R.id.description_content)
    ViceTextView descriptionContent;

    @BindView(R.id.description_content_expand)
    ViceTextView descriptionContentExpand;

    @BindView(R.id.contributions_content)
    ListView contributionsList;

    ContributionsArrayAdapter contributorsListAdapter;

    @BindView(R.id.hide_content_button)
    ViceTextView hideContentButton;

    @BindView(R.id.hide_content_layout)
    LinearLayout hideContentLayout;

    @BindView(R.id.expandable_metadata)
    LinearLayout expandableMetadata;

    @BindView(R.id.channel_layout)
    LinearLayout channel_layout;

    @BindView(R.id.contributions_title)
    ViceTextView contributionsTitle;

    @BindView(R.id.show_image)
    ImageView showImage;

    @BindView(R.id.contributions_frame)
    LinearLayout contributionsFrame;

    @BindView(R.id.channel_title)
    ViceTextView channelTitle;

    @BindView(R.id.channel_content)
    ViceTextView channelContent;

    @BindView(R.id.condensed_meta_layout)
    LinearLayout condensedMetaLayout;

    @BindView(R.id.layout_frame)
    LinearLayout layoutFrame;

    @BindView(R.id.condensed_frame)
    FrameLayout condensedFrame;

    @BindView(R.id.runtime_title)
    ViceTextView runtimeTitle;

    @BindView(R.id.runtime_content)
    ViceTextView runtimeContent;

    @BindView(R.id.rating_title)
    ViceTextView ratingTitle;

    @BindView(R.id.rating_content)
    ViceTextView ratingContent;

    @BindView(R.id.playlist_block)
    PlaylistBlock playlistBlock;

    /**
     * Last video shown; setVideo compares its id to skip repeated calls, and fillContributionsList
     * reads its contributions.
     */
    Video mVideo;
    /**
     * True while only the condensed description is shown; it is passed to toggleCollapseExpand,
     * where true means "expand now".
     */
    boolean isCollapsed = true;
    boolean isTablet = false;
    Context context;
    RequestManager requestManager;
    String description;
    String imageUrl;
    /**
     * Both texts are set by the layout listener in setVideo from the description's measured
     * Layout.
     */
    String visibleText = "";
    String visibleTextCondensed = "";
    /**
     * Condensed description with the icon span, built on the phone path of the layout listener; it
     * stays null until that listener has run once, and collapsing reuses it.
     */
    SpannableStringBuilder ssb;

    public PhoneHero(Context context) {
        super(context);
        this.context = context;
    }

    public void setContext(Context context){
        this.context = context;
    }

    public void setTabletView(boolean isTablet){
        this.isTablet = isTablet;
    }

    /**
     * Only this constructor inflates video_detail_hero_view, attaching it directly as children of
     * this frame.
     */
    public PhoneHero(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)   context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.video_detail_hero_view, this, true);
        this.context = context;
    }

    public PhoneHero(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        // Binding happens here, after the children exist, so every @BindView field is null before
        // this call.
        ButterKnife.bind(this);

        isCollapsed = true;

        channelTitle.setText(ViceApplication.getContext().getString(R.string.channel_caps));
        channelTitle.measure(0, 0); //must call measure!
        contributionsTitle.setText(ViceApplication.getContext().getString(R.string.roles));
        contributionsTitle.setWidth(channelTitle.getMeasuredWidth()); //get width

        // Manually set the contributions list to match the Channel width based on ID's of the textview TODO: ugly and counter-intuitive
        runtimeTitle.setText(ViceApplication.getContext().getString(R.string.runtime).toUpperCase());
        hideContentButton.setText(ViceApplication.getContext().getString(R.string.hide_details).toUpperCase());

        hideContentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("Hide Content clicked");

                // Passing the current state flips it: a collapsed view expands, an expanded one
                // collapses.
                toggleCollapseExpand(isCollapsed);
            }
        });

        ratingTitle.setText(ViceApplication.getContext().getString(R.string.rating));
        // Same width as the channel title, so the rating value starts in the same column as the
        // channel and roles values.
        ratingTitle.setWidth(channelTitle.getMeasuredWidth());
    }

    @Override
    public void setVideo(Video v, Show s){

        // A null video leaves the view unchanged, including any previously shown video.
        if( v == null ){
            return;
        }

        // This prevents this view from being reset/processed if the video hasn't changed
        if( mVideo != null && mVideo.id.equals(v.id) ){
            return;
        }

        if( isTablet ){
            // On tablet version we need to change a few stylings to get the UI to look good
            // default style set for mobile. Set some explicit styling here.
            int widthPx = ViewHelper.dpToPx(450);
            // Layout params are edited in place; with these values the tablet frame is 450dp wide
            // and the tops of the image, condensed metadata and condensed frame sit flush.
            layoutFrame.getLayoutParams().width = widthPx;
            condensedFrame.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) showImage.getLayoutParams();
            params.topMargin = 0;

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) condensedMetaLayout.getLayoutParams();
            params2.topMargin = 0;

            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) condensedFrame.getLayoutParams();
            params3.topMargin = 0;

            FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) layoutFrame.getLayoutParams();
            params4.bottomMargin = ViewHelper.dpToPx(40);

            // Tablets start expanded. The reset further down skips tablets, so they stay
            // expanded.
            isCollapsed = false;
            // Expand by default on tablets
            expandableMetadata.setVisibility(View.VISIBLE);

            Timber.d("ExpandableMetadataVisible");
        }

        // If the new video is clip; display the title as a "clip"
        String showTitleString = "";

        // Episode-style videos get a season/episode label only when both the episode and its
        // season exist, otherwise the label stays empty. Every other type with a titled show gets
        // the clip label.
        if( v.video_type != null && ( v.video_type.equals("full_length")  ||  v.video_type.equals("part") ) ){
            if( v.getEpisode() != null && v.getEpisode().getSeason() != null ) {
                // Example: season 2, episode 5 of a show titled "Foo" gives "FOO / S2 EP5", while
                // season 0, episode 3 gives just "WEB EP3" with no show title.
                if (v.episode.season.season_number == 0)
                    showTitleString = String.format("WEB EP%d", v.episode.episode_number);   // Hardcoding Web Episode
                else {
                    String sEp = String.format("S%d EP%d", v.episode.season.season_number, v.episode.episode_number);
                    showTitleString = v.getShow().getTitle().toUpperCase() + " / " + sEp;
                }
            }
        }
        else if( v.getShow() != null && v.getShow().getTitle() != null ){
            // %S upper-cases the argument, so a show "Foo" gives "FOO / " followed by the
            // upper-cased clip string.
            showTitleString = String.format("%S / " + ViceApplication.getContext().getString(R.string.clip).toUpperCase(), v.getShow().getTitle());
        }

        showTitle.setText( showTitleString );

        if( v.getTitle() != null ) {
            title.setText(Html.fromHtml(v.getTitle()).toString());
        }

        // INVISIBLE rather than GONE, so the text view still takes space and gets a Layout for the
        // listener to measure, while the uncut text is hidden until the listener ends.
        descriptionContent.setVisibility(INVISIBLE);
        // Decide what type of text to use for description
        description = "";
        // Order of preference is body, then dek, then summary; null and empty values fall through,
        // and Html.fromHtml reduces the chosen one to plain text.
        if( v.getBody() != null && !v.getBody().isEmpty() ){
            description = Html.fromHtml(v.getBody()).toString();
        }
        else if( v.getDek() != null && !v.getDek().isEmpty() ){
            description = Html.fromHtml(v.getDek()).toString();
        }
        else if( v.getSummary() != null && !v.getSummary().isEmpty() ){
            description = Html.fromHtml(v.getSummary()).toString();
        }

        descriptionContent.setText(description);

        // Each setVideo call replaces this listener; with the field read at click time, it toggles
        // like the hide-details button.
        descriptionContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollapseExpand(isCollapsed);
            }
        });

        // Based on how many lines are shown in this view, let's see what we can split here
        descriptionContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes the split run once per setVideo; the setText calls
                // below cause more layout passes, which would otherwise cut the already cut text
                // again.
                descriptionContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int height = descriptionContent.getHeight();
                int scrollY = descriptionContent.getScrollY();
                Layout layout = descriptionContent.getLayout();
                if( layout == null )
                    return;     // descriptionContent object in mind no longer exists (popped off stack)

                // getLineForVertical maps pixel offsets to line indices, so these are the first
                // and last lines inside the view's visible height.
                int firstVisibleLineNumber = layout.getLineForVertical(scrollY);
                int lastVisibleLineNumber = layout.getLineForVertical(height + scrollY);
                Timber.d("firstVisibleLineNumber: " + firstVisibleLineNumber);
                Timber.d("astVisibleLineNumber: " + lastVisibleLineNumber);

                int correctedLast = lastVisibleLineNumber + 1;
                int lineHeightCalculated = (correctedLast) * descriptionContent.getLineHeight();
                Timber.d("getLineHeight: " + descriptionContent.getLineHeight());
                Timber.d("getLineHeightCalculated: " + lineHeightCalculated);
                Timber.d("getHeight: " + descriptionContent.getHeight());

                final String sLine = description;

                // getLineEnd gives the character offset just past the last visible line, i.e. how
                // many characters of the description fit.
                int visibleNumChars = descriptionContent.getLayout().getLineEnd(lastVisibleLineNumber);
                int visibleNumCharsCondensed = visibleNumChars;

                visibleText = descriptionContent.getText().subSequence(0, visibleNumChars).toString();

                // Example: 120 visible characters give the first 110 plus "...  " and ten x's, 125
                // in total. The last ten are what the ImageSpan covers. Text of 15 characters or
                // fewer is kept whole before the suffix.
                if( visibleText.length() > 15 ){
                    visibleTextCondensed = descriptionContent.getText().subSequence(0,  visibleNumCharsCondensed - 10).toString() + "...  xxxxxxxxxx";
                }
                else{
                    visibleTextCondensed = descriptionContent.getText().subSequence(0,  visibleNumCharsCondensed).toString() + "...  xxxxxxxxxx";
                }

                if( isTablet ) {
                    // Need the entire description visible on tablet
                    descriptionContent.setText(visibleText);
                    // On tablets the description is split: what fit stays in descriptionContent
                    // and the rest continues in descriptionContentExpand, so the whole text is
                    // visible.
                    descriptionContentExpand.setText(sLine.subSequence(visibleNumChars, sLine.length()));
                }
                else {
                    // do phone-specific housekeeping
                    expandableMetadata.setVisibility(GONE);
                    Timber.d("expandableMetadata gone");

                    ssb = new SpannableStringBuilder(visibleTextCondensed);
                    Drawable d = getResources().getDrawable(R.drawable.more_icon);

                    // Colapsed text w/ "READ MORE"
                    d.setBounds(0, 0, 51, 38);
                    // The span replaces exactly the ten trailing characters (length - 10 to
                    // length) with the more icon, aligned to the text baseline.
                    ssb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), visibleTextCondensed.length() - 10, visibleTextCondensed.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    Timber.d("visibleTExt: " + visibleTextCondensed);
                    descriptionContent.setText(ssb, TextView.BufferType.SPANNABLE);

                    // The full description goes into the expandable block, so expanding shows all
                    // of it, not just the part cut off.
                    descriptionContentExpand.setText(sLine);
                }

                descriptionContent.setVisibility(VISIBLE);
            }
        });

        // getChannel() is dereferenced without a check, so this path expects every video to have a
        // channel.
        channelContent.setText(v.getChannel().getName().toUpperCase());
        runtimeContent.setText(v.getFormattedDuration());
        ratingContent.setText(v.rating);

        // Assigned before fillContributionsList, which returns early while mVideo is null.
        mVideo = v;
        fillContributionsList();

        // On phones a new video always ends up collapsed, matching the collapse branch of
        // toggleCollapseExpand. The description text itself is left to the layout listener.
        if ( isCollapsed == false && !isTablet ){
            isCollapsed = true;
            expandableMetadata.setVisibility(GONE);
            descriptionContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            descriptionContent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            descriptionContent.requestLayout();
            descriptionContent.setVisibility(View.VISIBLE);
            hideContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing on tablets. With true it expands: the condensed description is emptied, sized
     * to zero and hidden, and the metadata block and hide button are shown. With false it
     * collapses: it restores ssb and hides both again. Either way it posts a click analytics event
     * on the default EventBus.
     */
    public void toggleCollapseExpand(boolean toggleDirection){
        // Do not allow doing anything in the tablet
        if( isTablet ){
            return;
        }

        Timber.d("toggleCollapseExpand: " + isTablet);

        String sClickLabel = "";

        // Collapsing restores ssb, so it expects the layout listener to have run for the current
        // video.
        if(!toggleDirection){
            isCollapsed = true;
            sClickLabel = "Hide Details";
            Timber.d("expandableMetadata gone");
            expandableMetadata.setVisibility(GONE);
            descriptionContent.setText(ssb);
            descriptionContent.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            descriptionContent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            descriptionContent.requestLayout();
            descriptionContent.setVisibility(View.VISIBLE);
            hideContentLayout.setVisibility(View.GONE);
        }
        else{
            isCollapsed = false;
            sClickLabel = "Show Details";
            descriptionContent.setText("");
            // Zero width and height plus GONE keep the condensed preview from taking space while
            // the full text shows in the expanded block.
            descriptionContent.getLayoutParams().height = 0;
            descriptionContent.getLayoutParams().width = 0;
            descriptionContent.requestLayout();
            descriptionContent.setVisibility(View.GONE);

            condensedMetaLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandableMetadata.setVisibility(View.VISIBLE);
            hideContentLayout.setVisibility(View.VISIBLE);
        }

        // Analytics payload: fixed module and link fields, with itemName set to the label chosen
        // above.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("pageModuleName", "Video Description");
        hashMap.put("pageModuleIndex", "0");
        hashMap.put("itemIndex", "0");
        hashMap.put("itemName", sClickLabel);
        hashMap.put("linkType", "Video");
        hashMap.put("category", "VideoScreen");
        EventBus.getDefault().post(new AnalyticsEvent("Video Description", "click", hashMap));
    }

    /**
     * Turns the video's contributions into role/name pairs and sets them on the ListView. With no
     * contributions, the roles title, list and frame are hidden instead.
     */
    public void fillContributionsList(){

        if( mVideo == null ){
            return;
        }

        // The cast requires getContributions() to return an ArrayList.
        final ArrayList<Contribution> contributions = (ArrayList<Contribution>) mVideo.getContributions();

        // context must be a non-null Activity here; clear() nulls it, so this must not run after
        // clear().
        Activity a = (Activity)context;
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( contributions.size() == 0 ){
                    contributionsTitle.setVisibility(View.GONE);
                    if( contributionsList != null )
                        contributionsList.setVisibility(View.GONE);
                    contributionsFrame.setVisibility(View.GONE);
                    return;
                }

                int i = 0;

                // Create a list of role/name pairs for the adapter
                ArrayList<android.util.Pair<String, String>> contributorList = new ArrayList<android.util.Pair<String, String>>();
                for( i=0; i<contributions.size(); i++){
                    // Each pair holds the raw role and the contributor's full name; the adapter
                    // maps the role to display text.
                    android.util.Pair<String,String> pairBuilder = new android.util.Pair<String,String>(contributions.get(i).role,contributions.get(i).getContributor().full_name);
                    contributorList.add(pairBuilder);
                }
                Timber.d("contributorListSize: " + contributorList.size());

                contributorsListAdapter = new ContributionsArrayAdapter(((Activity) context).getApplicationContext(), R.layout.contributor_layout_video, contributorList);
                if( contributionsList != null ) {
                    contributionsList.setAdapter(contributorsListAdapter);
                    ViewHelper.setListViewHeightBasedOnChildren(contributionsList);
                }
            }
        });
    }

    public void setCompanionAd(){
        // Nothing to do here for this one
    }

    /**
     * Empties the adapter, drops the context reference and hands the layout frame to
     * ViewHelper.unbindDrawables; the view is meant to be discarded afterwards.
     */
    public void clear(){
        // Release the references held by this view
        if( contributorsListAdapter != null )
            contributorsListAdapter.clear();

        context = null;
        ViewHelper.unbindDrawables( findViewById(R.id.layout_frame) );
    }

    /**
     * Renders each role/name pair into a contributor_layout_video row, reusing convertView when
     * one is given.
     */
    public class ContributionsArrayAdapter extends ArrayAdapter<android.util.Pair<String,String>>{
        ArrayList<android.util.Pair<String,String>> objects;

        public ContributionsArrayAdapter(Context context, int textViewResourceId, ArrayList<android.util.Pair<String,String>> objects) {
            super(context, textViewResourceId, objects);
            this.objects = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.contributor_layout_video, null);
            }
            if (v.findViewById(R.id.role) != null ) {
                StringBuilder sb = new StringBuilder();
                // Roles are matched in lower case, so "Host" and "HOST" both map to the localized
                // host string.
                String role = objects.get(position).first.toLowerCase();
                role = role.toLowerCase();

                switch (role)
                {
                    case "host":
                        role = ViceApplication.getContext().getString(R.string.host);
                        sb.append(role);
                        break;
                    case "author":
                        role = ViceApplication.getContext().getString(R.string.author);
                        sb.append(role);
                        break;
                    case "producer":
                        role = ViceApplication.getContext().getString(R.string.producer);
                        sb.append(role);
                        break;
                    case "editor":
                        role = ViceApplication.getContext().getString(R.string.editor);
                        sb.append(role);
                        break;
                    case "director":
                        role = ViceApplication.getContext().getString(R.string.director);
                        sb.append(role);
                        break;
                    default:
                        sb.append(role);
                        break;
                }

                // Only the first character is upper-cased. An unmapped role "writer" shows as
                // "Writer", and a mapped one starts with a capital whatever its resource text.
                sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
                role = sb.toString();
                ((ViceTextView) v.findViewById(R.id.role)).setText(role);
            }
            if (v.findViewById(R.id.name) != null) {
                ((ViceTextView) v.findViewById(R.id.name)).setText(objects.get(position).second);
            }
            return v;
        }
    }
    public void setRequestManager(RequestManager rm){
        requestManager = rm;
    }

    /**
     * A null collection leaves the playlist block in its current state. requestManager is passed
     * through as is, so setRequestManager should be called first.
     */
    public void setPlaylist(Collection c){
        if( c == null ){
            return;
        }

        playlistBlock.setVisibility(View.VISIBLE);
        playlistBlock.setPlaylist(c, requestManager);
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
    }

}
