/*
 * Renders one compact feed row for an article, a video, or a collection item that wraps a video.
 * setInstanceData fills the public fields that the data-binding layout reads, then bindContent
 * hands this view to the binding and installs a click listener. The listener posts a
 * ListItemOnClickEvent on the default EventBus. The lock state lives in an ObservableBoolean and
 * is pushed to binding callbacks through a hand-written Observable registry. It is recomputed on
 * every bind, and again on each AdobePassEvent received while the view is attached, since
 * registration follows onAttachedToWindow and onDetachedFromWindow. The feed context bundle given
 * at construction is kept by reference: binding writes showId and EXTRA_DATA into it, clicking
 * writes contentId, and the same bundle then travels inside the click event.
 */
package com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.Bindable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.PropertyChangeRegistry;

import com.torderex.sharedcode.R;
import com.torderex.sharedcode.application.ViceApplication;
import com.torderex.sharedcode.database.models.Article;
import com.torderex.sharedcode.database.models.BaseViceModel;
import com.torderex.sharedcode.database.models.CollectionItem;
import com.torderex.sharedcode.database.models.Video;
import com.torderex.sharedcode.databinding.ContentLockupCondensedBinding;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.ContentBinder;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.ItemListClickEvent;
import com.torderex.sharedcode.utils.ErrorMessageFactory;
import com.torderex.sharedcode.utils.EventBus.AdobePassEvent;
import com.torderex.sharedcode.utils.EventBus.ListItemOnClickEvent;
import com.torderex.sharedcode.utils.PreferenceManager;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.auth.IAuthDelegate;
import com.torderex.sharedcode.utils.auth.ap.delegates.AdobePassDelegate;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * Acts as the feed's ContentBinder, the layout's Observable binding source and the source of list
 * click events, all in one view.
 */
public class ContentLockupItemCondensed extends RelativeLayout implements ContentBinder, Observable, ItemListClickEvent {

    ContentLockupCondensedBinding contentLockupBinding;
    Video videoModel;
    Article articleModel;
    /**
     * The public fields from here down are read by the layout once setContentItem(this) runs. Each
     * bind overwrites only the fields its branch touches.
     */
    public String imageUrl;
    public SpannableString title;
    public String duration;
    public String readTime;
    public int channelColor;
    public int textColor;
    public int dividerColor;
    public String channelName;
    public String channelSlug;
    /**
     * These start as "" rather than null, so the isEmpty check in bindContent is safe before any
     * metadata has been set.
     */
    public String showMetaString = "";
    public String episodeString = "";
    public String deck = "";
    /**
     * Holds the lock state; setLocked also notifies registered property callbacks.
     */
    public final ObservableBoolean locked = new ObservableBoolean();
    /**
     * Read once at construction, so later preference changes are not seen by this instance. A null
     * or empty value makes the lock follow the video's own flag only.
     */
    String tvRequestorId;

    /**
     * When true, the channel label is hidden on every bind.
     */
    boolean isForContentFeed;

    public ContentLockupItemCondensed(Context context, Bundle feedContextBundle) {
        super(context);
        init(context, feedContextBundle);
    }

    public ContentLockupItemCondensed(Context context, AttributeSet attrs, Bundle feedContextBundle) {
        super(context, attrs);
        init(context, feedContextBundle);
    }

    private void init(Context context, Bundle feedContextBundle) {
        // Inflates the layout and attaches it to this view, so the binding's child views exist
        // before any bind.
        contentLockupBinding = ContentLockupCondensedBinding.inflate(LayoutInflater.from(context), this, true);

        mFeedContextBundle = feedContextBundle;

        tvRequestorId = PreferenceManager.getInstance(ViceApplication.getContext()).getPrefs().getString("tvRequestorId", null);

        if (mFeedContextBundle != null) {
            isForContentFeed = mFeedContextBundle.getBoolean("isForContentFeed", false);
        }
    }

    @Override
    public void bindContent(int contentType, Object model, Bundle data, int itemIndex) {

        // Must run before setContentItem, so the binding reads the fields already filled for this
        // model.
        final BaseViceModel parsedModel = setInstanceData((BaseViceModel) model);

        contentLockupBinding.setContentItem(this);

        // Shows the episode/meta line only when setInstanceData produced a non-empty meta string.
        contentLockupBinding.textviewEpisodeText.setVisibility(showMetaString.isEmpty() ? View.GONE : View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixing the image view's hash with the position keeps names distinct between rows,
            // e.g. hash 12345 at index 3 gives "image_transition_condensed_12345_3".
            String transitionName = "image_transition_condensed_" + contentLockupBinding.imageviewVideoHeroImage.hashCode() + "_" + itemIndex;
            contentLockupBinding.imageviewVideoHeroImage.setTransitionName(transitionName);
        }

        // Each bind replaces the listener, so a click always uses the model captured by the most
        // recent bind.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A model that is neither a video nor an article has nothing to open.
                if (parsedModel != null)
                    fireClickEvent(parsedModel, v.findViewById(R.id.imageview_video_hero_image), itemIndex);
            }
        });
    }

    /**
     * Fills the display fields for the given model and returns the model a click should open: the
     * article, the video, or null for anything else.
     */
    private BaseViceModel setInstanceData(BaseViceModel model) {

        // Nothing in this class sets the channel text visible again once it is hidden here.
        if (isForContentFeed)
            contentLockupBinding.channelText.setVisibility(View.GONE);

        // A CollectionItem whose record is not a Video clears videoModel, so the video branch
        // below does not reuse a model from an earlier bind.
        if (model instanceof CollectionItem) {
            CollectionItem collectionItem = (CollectionItem) model;
            videoModel = null;
            if (collectionItem != null && collectionItem.getRecord() != null) {
                if (collectionItem.getRecord() instanceof Video) {
                    videoModel = (Video) collectionItem.getRecord();
                }
            }
        } else if (model instanceof Video) {
            videoModel = (Video) model;
        } else if (model instanceof Article) {

            articleModel = (Article) model;

            if (articleModel.title != null)
                title = new SpannableString(Html.fromHtml(articleModel.title));

            this.imageUrl = articleModel.getThumbnalUrl(BaseViceModel.ThumbnalCrop.THUMBNAIL_1_1);

            if (articleModel.getPrimaryTopic() != null && articleModel.getPrimaryTopic().name != null)
                showMetaString = Html.fromHtml(articleModel.getPrimaryTopic().name.toUpperCase()).toString();

            // Read time comes from the word count. A result of 0 is raised to 1, so a short
            // article still shows "1".
            int minutesRead;

            if (articleModel.word_count != null) {
                minutesRead = ViewHelper.getReadTime(Double.valueOf(articleModel.word_count));
                if (minutesRead == 0) {
                    minutesRead = 1;
                }

                // After the clamp this branch only sees 1, which uses the singular string; 2 and
                // above use the plural one.
                if (minutesRead < 2) {
                    readTime = String.format(ViceApplication.getContext().getString(R.string.minute_read), minutesRead);
                } else {
                    readTime = String.format(ViceApplication.getContext().getString(R.string.minutes_read), minutesRead);
                }
            }
            if (articleModel.getChannel() != null) {
                if (articleModel.getChannel().color != null)
                    channelColor = Color.parseColor(articleModel.getChannel().color);

                channelName = ViewHelper.formatChannel(articleModel.getChannel().name);
                channelSlug = articleModel.getChannel().slug;
            }

            contentLockupBinding.dekTextview.setVisibility(View.GONE);
            contentLockupBinding.playDurationWidget.setVisibility(View.GONE);
            contentLockupBinding.readTime.setVisibility(View.VISIBLE);
            // Articles carry no lock; drop the lock and the video left by an earlier bind.
            videoModel = null;
            setLocked(false);

            textColor = Color.BLACK;
            dividerColor = ContextCompat.getColor(getContext(), R.color.black);

            return articleModel;
        }

        // Reached for a plain Video or for a CollectionItem whose record is a Video.
        if (videoModel != null) {

            // The cast requires infoLayout's parent to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLockupBinding.infoLayout.getLayoutParams();
            lp.weight = 1f;

            contentLockupBinding.readTime.setVisibility(View.GONE);
            contentLockupBinding.playDurationWidget.setVisibility(View.VISIBLE);

            if (ViewHelper.isTablet()) {
                if (mFeedContextBundle != null) {
                    boolean isVideoDetailPlaylist = mFeedContextBundle.getBoolean("isVideoDetailPlaylist");
                }
            }
            // 175 x 98 dp is close to 16:9 (175 * 9 / 16 = 98.4).
            contentLockupBinding.imageviewVideoHeroImage.getLayoutParams().width = ViewHelper.dpToPx(175);
            contentLockupBinding.imageviewVideoHeroImage.getLayoutParams().height = ViewHelper.dpToPx(98);

            boolean condensePicker = false;
            if (mFeedContextBundle != null) {
                condensePicker = mFeedContextBundle.getBoolean("condensePicker", false);
            }

            // Without a requestor id the video's own flag decides the lock. Otherwise the row is
            // unlocked only when the AdobePass delegate exists, is initiated and is authenticated.
            if (tvRequestorId == null || tvRequestorId.isEmpty() || tvRequestorId.equals("")) {
                setLocked(videoModel.locked);
            } else {

                IAuthDelegate authDelegate = AdobePassDelegate.getInstance();
                if (authDelegate != null && authDelegate.isInitiated() && authDelegate.isAuthenticated()) {
                    setLocked(false);
                } else
                    setLocked(videoModel.locked);
            }

            // The now-playing flag comes from the video's displayData bundle and defaults to
            // false.
            setNowPlaying(videoModel.displayData.getBoolean("nowPlaying", false));

            this.imageUrl = videoModel.getThumbnalUrl(BaseViceModel.ThumbnalCrop.THUMBNAIL_16_9);

            this.duration = ViewHelper.getFormattedTime(videoModel.duration);

            // video_type must be non-null here. Full-length and part videos get season/episode
            // text; other types get the clip label.
            if (videoModel.video_type.equals("full_length") || videoModel.video_type.equals("part")) {

                if (videoModel.getEpisode() != null && videoModel.getEpisode().getSeason() != null) {

                    boolean hideShowTitle = false;

                    if (mFeedContextBundle != null) {
                        hideShowTitle = mFeedContextBundle.getBoolean("hideShowTitle", false);
                    }

                    if (hideShowTitle) {
                        if (videoModel.episode.season.season_number == 0) {
                            // Season 0 is formatted as a web episode: episode 4 gives "WEB EP4",
                            // while season 2 episode 5 gives "S2 EP5".
                            showMetaString = String.format("WEB EP%d", videoModel.episode.episode_number);
                        } else {
                            showMetaString = String.format("S%d EP%d", videoModel.episode.season.season_number, videoModel.episode.episode_number);
                        }
                    } else {
                        if (videoModel.episode.season.season_number == 0) {
                            if (videoModel.getShow() != null)
                                showMetaString = String.format("%S / WEB EP%d", videoModel.getShow().getTitle(), videoModel.episode.episode_number);
                            else
                                showMetaString = String.format("WEB EP%d", videoModel.episode.episode_number);
                        } else if (videoModel != null) {
                            if (videoModel.getShow() != null)
                                showMetaString = String.format("%S / S%d EP%d", videoModel.getShow().getTitle(), videoModel.episode.season.season_number, videoModel.episode.episode_number);
                            else
                                showMetaString = String.format("S%d EP%d", videoModel.episode.season.season_number, videoModel.episode.episode_number);
                        }
                    }
                }
            } else if (videoModel.getShow() != null && videoModel.getShow().getTitle() != null) {
                // Any other video type whose show has a title is labelled with the upper-cased
                // clip string.
                showMetaString = ViceApplication.getContext().getString(R.string.clip).toUpperCase();
            }

            // Gives the upper-cased episode label followed by the episode number, or "0" when
            // there is no episode. A show title, when present, is then prefixed with " / ".
            this.episodeString = String.format(
                    ViceApplication.getContext().getString(R.string.episode).toUpperCase() + " %s",
                    (videoModel.episode != null) ? videoModel.episode.episode_number : "0");

            if (videoModel.getShow() != null)
                episodeString = videoModel.getShow().getTitle() + " / " + episodeString;

            if (videoModel.getTitle() != null) {
                title = new SpannableString(Html.fromHtml(videoModel.getTitle()));
            }

            if (videoModel.getChannel() != null) {
                if (videoModel.getChannel().color != null)
                    channelColor = Color.parseColor(videoModel.getChannel().color);

                channelName = ViewHelper.formatChannel(videoModel.getChannel().getName());
            }

            boolean isPlaylist = mFeedContextBundle != null && mFeedContextBundle.getBoolean("isPlaylistWidget");

            if (isPlaylist && ViewHelper.isTablet()) {
            }

            // The dek line stays hidden for videos regardless of the branch that follows.
            contentLockupBinding.dekTextview.setVisibility(View.GONE);

            if (videoModel.getDek() != null) {
                String videoDeck = videoModel.getDek();
                if (videoDeck.isEmpty()) {

                }
            }

            if (videoModel.getEpisode() == null) {
                contentLockupBinding.textviewEpisodeText.setVisibility(GONE);
            }

            // "-1" stands in for the show id when the video has no show or the show has no id.
            String showId = "-1";
            if (videoModel.getShow() != null && videoModel.getShow().id != null) {
                showId = videoModel.getShow().id;
            }
            // When EXTRA_DATA exists, the collection keys are removed from it and showId is put
            // there. Otherwise an empty EXTRA_DATA is attached, and the keys change on the feed
            // bundle itself. These edits stay in the shared bundle and ride along with later click
            // events.
            if (mFeedContextBundle != null && mFeedContextBundle.containsKey("EXTRA_DATA")) {
                Bundle displayData = mFeedContextBundle.getBundle("EXTRA_DATA");

                if (displayData != null) {

                    displayData.remove("collectionId");
                    displayData.remove("collectionSlug");
                    displayData.putString("showId", showId);
                }
            } else {
                Bundle displayData = new Bundle();
                if (mFeedContextBundle != null) {
                    mFeedContextBundle.putBundle("EXTRA_DATA", displayData);

                    mFeedContextBundle.remove("collectionId");
                    mFeedContextBundle.remove("collectionSlug");
                    mFeedContextBundle.putString("showId", showId);
                }
            }

            // Styles the play/duration widget for the condensed row: no play button, wrapped
            // height, tighter padding and no borders.
            contentLockupBinding.playDurationWidget.hidePlayButton();
            contentLockupBinding.playDurationWidget.changeWidgetHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLockupBinding.playDurationWidget.nowPlayingText.setPadding(ViewHelper.dpToPx(10), ViewHelper.dpToPx(8), ViewHelper.dpToPx(10), ViewHelper.dpToPx(8));
            contentLockupBinding.playDurationWidget.playDurationText.setPadding(ViewHelper.dpToPx(10), ViewHelper.dpToPx(5), ViewHelper.dpToPx(10), ViewHelper.dpToPx(5));
            contentLockupBinding.bottomBorderCondensed.setVisibility(View.VISIBLE);
            contentLockupBinding.playDurationWidget.hideBorders();

            // Only a video-detail playlist on a tablet uses white text with the dark divider;
            // every other case uses black.
            if (mFeedContextBundle != null && mFeedContextBundle.getBoolean("isVideoDetailPlaylist") && ViewHelper.isTablet()) {
                textColor = Color.WHITE;
                dividerColor = ContextCompat.getColor(getContext(), R.color.video_divider_color_dark);
            } else {
                textColor = Color.BLACK;
                dividerColor = ContextCompat.getColor(getContext(), R.color.black);
            }

            return videoModel;
        }
        // Models that are neither article nor video fall through to here, so the click listener
        // does nothing for them.
        return null;
    }

    /**
     * Shared by reference with the feed. setInstanceData and fireClickEvent both write into it,
     * and it is posted with every click event.
     */
    Bundle mFeedContextBundle;

    @Override
    public void fireClickEvent(BaseViceModel model, View imageView, int position) {
        if (mFeedContextBundle != null) {
            // Records which item was clicked in the shared bundle before it is posted.
            mFeedContextBundle.putString("contentId", model.id);
        }
        if (model instanceof Video) {
            // A video without a show is not posted. Instead the error factory is called with an
            // empty message.
            if (((Video) model).getShow() != null) {
                EventBus.getDefault().post(new ListItemOnClickEvent(model, mFeedContextBundle));
            } else {
                ErrorMessageFactory.getInstance().showErrorMessage(getContext(), "", null);
            }
        } else {
            // Non-video models also carry the image view, title, image URL and channel slug, which
            // lets the receiver run the shared image transition.
            EventBus.getDefault().post(new ListItemOnClickEvent(model, mFeedContextBundle, imageView, title != null ? title.toString() : "", imageUrl, channelSlug));
        }
    }

    /**
     * Called by EventBus for AdobePassEvent posts while this view is registered. Event types other
     * than the three handled cases are ignored.
     */
    public void onEvent(AdobePassEvent adobePassEvent) {

        String eventType = adobePassEvent.eventType;
        Map<String, Object> eventData = adobePassEvent.eventData;

        switch (eventType) {
            case "Authenticated":
                setLocked(false);
                break;
            case "NotAuthenticated":
            case "Logout":
                // After an article bind videoModel is null, so a logout leaves an article row
                // unlocked.
                if (videoModel != null)
                    setLocked(videoModel.locked);
                break;
        }
    }

    @Bindable
    public boolean getLocked() {
        return this.locked.get();
    }

    /**
     * Updates both the observable field and the Observable callbacks, so layouts bound either way
     * see the change.
     */
    public void setLocked(boolean locked) {
        this.locked.set(locked);
        // 2 is the generated binding id of the "locked" property
        notifyPropertyChanged(2);
    }

    /**
     * Created lazily on the first callback registration. Until then, notifications are skipped.
     */
    private transient PropertyChangeRegistry mCallbacks = null;

    @Override
    public synchronized void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        if (mCallbacks == null) {
            mCallbacks = new PropertyChangeRegistry();
        }
        mCallbacks.add(callback);
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        if (mCallbacks != null) {
            mCallbacks.remove(callback);
        }
    }

    /**
     * Notifies listeners that all properties of this instance have changed.
     **/
    public synchronized void notifyChange() {
        if (mCallbacks != null) {
            // Field id 0 tells callbacks that every property changed.
            mCallbacks.notifyCallbacks(this, 0, null);
        }
    }

    /**
     * Notifies listeners that a specific property has changed. The getter for the property
     * that changes should be marked with the @Bindable annotation to generate a field in
     * the BR class to be used as fieldId.
     **/
    public void notifyPropertyChanged(int fieldId) {
        if (mCallbacks != null) {
            mCallbacks.notifyCallbacks(this, fieldId, null);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Handler handler = new Handler();
        // The new width is read 100 ms later, after the configuration change has had time to
        // relayout. The height is then set to 16:9 of it, e.g. width 320 px gives 180 px.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int imageHeight = (int) (contentLockupBinding.imageviewVideoHeroImage.getWidth() * 9f / 16f);
                contentLockupBinding.imageviewVideoHeroImage.getLayoutParams().height = imageHeight;
                contentLockupBinding.imageviewVideoHeroImage.requestLayout();
            }
        }, 100);
    }

    /**
     * getContext() must be an Activity, or the cast throws ClassCastException.
     */
    public void setNowPlaying(final boolean nowPlaying) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                contentLockupBinding.playDurationWidget.setNowPlaying(nowPlaying);
            }
        });

    }

    public void clearImage() {
        if (contentLockupBinding != null && contentLockupBinding.imageviewVideoHeroImage != null) {
            ViewHelper.clearImage(getContext(), contentLockupBinding.imageviewVideoHeroImage);
            // Clearing the URL means a click before the next bind posts no image URL.
            imageUrl = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops recycled or removed rows from receiving auth events.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The isRegistered check stops a second registration when the view is attached again
        // without having been detached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
