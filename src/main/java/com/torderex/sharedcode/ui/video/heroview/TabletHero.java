/*
 * Fills the tablet version of the video detail header with a show/episode label, title,
 * description, channel name, the first credited host and rating. onFinishInflate binds the views
 * and offsets the content frame by the status and navigation bar heights. setVideo then takes the
 * show from its argument or from the video and fills each view. The host views, and the divider
 * between channel and host, are switched on or off on every call, so reusing the view for another
 * video gives correct visibility.
 */
package com.torderex.sharedcode.ui.video.heroview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torderex.sharedcode.R;
import com.torderex.sharedcode.database.models.Contribution;
import com.torderex.sharedcode.database.models.Episode;
import com.torderex.sharedcode.database.models.Show;
import com.torderex.sharedcode.database.models.Video;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.viewwidgets.ViceTextView;

import java.util.ArrayList;

public class TabletHero extends FrameLayout implements VideoHeroInterface {

    @BindView(R.id.hero_title_text_view)
    ViceTextView title;

    @BindView(R.id.hero_show_title_text_view)
    ViceTextView showTitle;

    @BindView(R.id.description_content)
    ViceTextView descriptionContent;

    @BindView(R.id.rating_content)
    ViceTextView ratingContent;

    @BindView(R.id.layout_frame)
    LinearLayout layoutFrame;

    @BindView(R.id.channel_name)
    ViceTextView channelName;

    @BindView(R.id.channel_head)
    ViceTextView channelHead;

    @BindView(R.id.host_role)
    ViceTextView hostRole;

    @BindView(R.id.host_name)
    ViceTextView hostName;

    @BindView(R.id.hero_frame)
    FrameLayout heroFrame;

    @BindView(R.id.channel_host_divider)
    View channelHostDivider;

    Video mVideo;
    boolean isCollapsed = true;
    Context context;

    public TabletHero(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor inflates video_detail_tablet_hero_view into the frame; the bindings in
     * onFinishInflate depend on those children.
     */
    public TabletHero(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)   context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.video_detail_tablet_hero_view, this, true);

        this.context = context;
    }

    public TabletHero(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        ButterKnife.bind(this);

        //Pad the top of the content frame
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) heroFrame.getLayoutParams();
        // += keeps the top margin from XML and adds the status bar height, while the bottom margin
        // below is replaced outright by the navigation bar height.
        params.topMargin += ViewHelper.getStatusBarHeight();

        // Pad the bottom of the content frame
        params = (FrameLayout.LayoutParams) heroFrame.getLayoutParams();
        params.bottomMargin = ViewHelper.getNavigationBarHeight();

        isCollapsed = true;
    }

    @Override
    public void setVideo(Video v, Show s){

        // Unlike the phone view, there is no null or same-video check, so v must be non-null and
        // each call refills every view.
        mVideo = v;
        if( s == null ) {
            s = v.getShow();
        }

        Episode e = mVideo.getEpisode();
        ArrayList<Contribution> contributions = (ArrayList<Contribution>) mVideo.getContributions();

        // If the new video is clip; display the title as a "clip"
        String showTitleString = "";
        if( s != null && s.getTitle() != null ) {
            String showTitle = s.getTitle().toUpperCase();
            // Only "full_length" counts as an episode here. It needs e and its season to be
            // present, and gives e.g. "FOO | S2 E5", or "FOO | WEB E3" for season 0. Any other
            // type gets "FOO | " plus the upper-cased clip string.
            if( mVideo.video_type.equals("full_length") ){
                String sEp = "";
                if (e.getSeason().season_number == 0) // Web EPISODES are season 0 for some reason
                    sEp = "WEB E" + e.episode_number;
                else {
                    sEp = "S" + e.getSeason().season_number + " E" + e.episode_number;
                }
                showTitleString = showTitle + " | " + sEp;
            }
            else{
                showTitleString = showTitle + " | " + getResources().getString(R.string.clip).toUpperCase();
            }

            this.showTitle.setText( Html.fromHtml(showTitleString).toString());
        }

        if( mVideo.getTitle() != null ) {
            title.setText(Html.fromHtml(mVideo.getTitle()).toString());
        }

        String description = "";
        if( mVideo.getDek() != null ) {
            description = Html.fromHtml(mVideo.getDek()).toString();
            descriptionContent.setText(description);
        }

        if( mVideo.getChannel() != null ) {
            channelName.setText(mVideo.getChannel().getName().toUpperCase());
            channelHead.setText(R.string.on);
        }

        // Set host name if they exist; only the first host is considered
        boolean isHost = false;
        // Only the first contribution whose role is "host" (any case) is looked at. The loop stops
        // there even when that contributor or name is missing, which leaves isHost false.
        for( int i=0; i<contributions.size(); i++ ){
            if( "host".equalsIgnoreCase(contributions.get(i).role) ){
                // Make sure that the contributor actually exists before even trying this
                if( contributions.get(i).getContributor() != null &&
                    contributions.get(i).getContributor().full_name != null ) {
                    isHost = true;
                    hostRole.setText(R.string.hosted_by);
                    hostName.setText(Html.fromHtml(contributions.get(i).getContributor().full_name).toString());
                }
                break;
            }
        }

        // The host isn't there, so set views to GONE
        if( !isHost ){
            hostRole.setVisibility(View.GONE);
            hostName.setVisibility(View.GONE);
            channelHostDivider.setVisibility(View.GONE);
        } else {
            hostRole.setVisibility(View.VISIBLE);
            hostName.setVisibility(View.VISIBLE);
            channelHostDivider.setVisibility(View.VISIBLE);
        }

        ratingContent.setText(v.rating);
    }
}
