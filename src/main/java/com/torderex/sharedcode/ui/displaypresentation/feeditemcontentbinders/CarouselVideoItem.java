/*
 * Shows one card in a horizontal carousel, filled from a Video or Article model, with a
 * CollectionItem unwrapped to its record first. bindContent copies model values into public fields
 * and then hands the view to its data binding, which reads those fields. A locked flag is exposed
 * as an observable property through a PropertyChangeRegistry kept in the view, set from the
 * video's own flag and the sign-in state. While attached to a window the view is registered on
 * EventBus, so AdobePassEvent posts can lock or unlock it, and clicks are posted back to EventBus
 * as ListItemOnClickEvent carrying the feed's context Bundle.
 */
package com.torderex.sharedcode.ui.displaypresentation.feeditemcontentbinders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.databinding.Bindable;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.PropertyChangeRegistry;

import com.torderex.sharedcode.database.models.Article;
import com.torderex.sharedcode.database.models.BaseViceModel;
import com.torderex.sharedcode.database.models.Channel;
import com.torderex.sharedcode.database.models.CollectionItem;
import com.torderex.sharedcode.database.models.Contributor;
import com.torderex.sharedcode.database.models.Topic;
import com.torderex.sharedcode.database.models.Video;
import com.torderex.sharedcode.databinding.CarouselVideoItemBinding;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.ContentBinder;
import com.torderex.sharedcode.ui.displaypresentation.presentationinterfaces.ItemListClickEvent;
import com.torderex.sharedcode.ui.video.TabletVideoDetailActivity;
import com.torderex.sharedcode.ui.video.VideoDetailActivity;
import com.torderex.sharedcode.utils.EventBus.AdobePassEvent;
import com.torderex.sharedcode.utils.EventBus.ListItemOnClickEvent;
import com.torderex.sharedcode.utils.ViewHelper;
import com.torderex.sharedcode.utils.auth.IAuthDelegate;
import com.torderex.sharedcode.utils.auth.ap.delegates.AdobePassDelegate;

import de.greenrobot.event.EventBus;

import java.util.Map;

import timber.log.Timber;

public class CarouselVideoItem extends FrameLayout implements ContentBinder, Observable, ItemListClickEvent{

    public String summary;
    public String duration;
    public Channel channel;
    public Contributor contributor;
    public String title;
    public String thumbnailUrl;
    public String videoType;
    public Topic primary_topic;

    public String url;
    /**
     * Backs the bindable locked property; setLocked updates it and then notifies this view's own
     * callbacks.
     */
    public final ObservableBoolean locked = new ObservableBoolean();
    /**
     * Kept from construction and attached to every click event, whatever Bundle a later bind
     * receives.
     */
    Bundle mFeedContextBundle;

    CarouselVideoItemBinding videoItemBinding;
    /**
     * Last bound video, or null after an article bind; onEvent reads its flag to relock the card
     * after logout.
     */
    Video model;

    public CarouselVideoItem(Context context, Bundle feedContextBundle) {
        super(context);
        init(context, feedContextBundle);
    }

    public CarouselVideoItem(Context context, AttributeSet attrs,
            Bundle feedContextBundle) {
        super(context, attrs);
        init(context, feedContextBundle);
    }

    private void init(final Context context, Bundle feedContextBundle) {

        LayoutInflater inflater = LayoutInflater.from(context);
        videoItemBinding = CarouselVideoItemBinding
                .inflate(inflater, this, true);
        mFeedContextBundle = feedContextBundle;
        ViewGroup.LayoutParams layoutParams = videoItemBinding.containerVideoItemRipple.getLayoutParams();
        // Card width is 40% of the screen width, truncated to an int, so a 1080 px screen gives
        // 432 px.
        layoutParams.width = (int) (ViewHelper.getScreenWidth() * 0.4);
        videoItemBinding.containerVideoItemRipple.invalidate();
        // Title, duration widget and topic line start hidden.
        videoItemBinding.titleTv.setVisibility(GONE);
        videoItemBinding.playDurationWidgetView.setVisibility(GONE);
        videoItemBinding.textviewTitleTopic.setVisibility(GONE);
    }

    @Override
    public void bindContent(int viewType, Object model, final Bundle feedContextBundle, int position){
        // Fields are filled before the binding receives this object so that it reads the new
        // values; the model must be a BaseViceModel or the cast fails.
        setInstanceData((BaseViceModel) model);
        videoItemBinding.setContentItem(this);

    }

    @Override
    public void fireClickEvent( BaseViceModel model, View view , int position){
        // Only the model and the constructor's Bundle travel with the event; the view and position
        // are not used.
        EventBus.getDefault().post(new ListItemOnClickEvent(model, mFeedContextBundle));
    }

    private void openDetailActivity(Context context, BaseViceModel model) {
        // Picks the tablet or phone detail screen and passes the model id as contentId.
        Intent intent = new Intent(context, ViewHelper.isTablet() ? TabletVideoDetailActivity.class : VideoDetailActivity.class);
        intent.putExtra("contentId", model.id);
        context.startActivity(intent);
    }

    private void setInstanceData(BaseViceModel model){

        // The match is on the exact class, so a subclass of CollectionItem is not unwrapped.
        if (model.getClass().equals(CollectionItem.class)) {
            model = ((CollectionItem) model).getRecord();
        }

        if (model instanceof Video) {
            Video videoModel = (Video) model;
            // HTML in the title is reduced to plain text, and a null title becomes an empty
            // string.
            title = ((null != videoModel.getTitle()) ? Html.fromHtml(videoModel.getTitle()).toString() : "");
            this.model = videoModel;
            // The model's own flag applies unless the user is signed in, as in onEvent below.
            IAuthDelegate authDelegate = AdobePassDelegate.getInstance();
            setLocked(videoModel.locked && !(authDelegate != null && authDelegate.isInitiated() && authDelegate.isAuthenticated()));
            Timber.d("videoType: " + videoType);
            if(null != videoModel.getThumbnalUrl(BaseViceModel.ThumbnalCrop.THUMBNAIL_16_9)) {
                thumbnailUrl = videoModel.getThumbnalUrl(BaseViceModel.ThumbnalCrop.THUMBNAIL_16_9);
            }
        }else if(model instanceof Article){
            Article articleModel = (Article) model;
            // Articles carry no lock; drop the video and lock left by an earlier bind.
            this.model = null;
            setLocked(false);
            if (null != articleModel.title) {
               title = Html.fromHtml(articleModel.title).toString();
            }
            // Read time comes from the word count through ViewHelper.getReadTime and is stored as
            // text in duration.
            if (null != articleModel.word_count) {
                double durationValue = Double.valueOf(articleModel.word_count);
                duration = String.valueOf(ViewHelper.getReadTime(durationValue));
            }
            if(null != articleModel.getThumbnalUrl(BaseViceModel.ThumbnalCrop.THUMBNAIL_16_9)) {
                thumbnailUrl = articleModel.getThumbnalUrl(BaseViceModel.ThumbnalCrop.THUMBNAIL_16_9);
            }
            // The primary topic's name, upper-cased and stripped of HTML, is stored in videoType
            // as the card's label.
            primary_topic = articleModel.getPrimaryTopic() ;
            if (null!=primary_topic && primary_topic.name != null) {
                String name = Html.fromHtml(primary_topic.name.toUpperCase()).toString();
                videoType = name ;
            }
        }
    }
    /**
     * EventBus calls this for AdobePassEvent posts while the view is registered; event types other
     * than the three below leave the lock unchanged.
     */
    public void onEvent(AdobePassEvent event){
        String eventType=event.eventType;
        Map<String,Object> eventData = event.eventData;
        switch (eventType){
            case "Authenticated":
                // Signing in unlocks the card whatever the model's own flag says.
                setLocked(false);
                break;
            case "Logout":
            case "NotAuthenticated":
                // model is only set when a video was bound
                if (model != null) {
                    setLocked(model.locked);
                }
                break;
        }

    }

    @Bindable
    public boolean getLocked() {
        return locked.get();
    }
    public void setLocked(boolean isLocked) {
        locked.set(isLocked);
        // generated BR id of the locked property
        notifyPropertyChanged(2);
    }

    @Override
    public synchronized void addOnPropertyChangedCallback(
            OnPropertyChangedCallback callback) {
        // The registry is created lazily, so notifications sent before any callback is added do
        // nothing.
        if (mCallbacks == null) {
            mCallbacks = new PropertyChangeRegistry();
        }
        mCallbacks.add(callback);
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(
            OnPropertyChangedCallback callback) {
        if (mCallbacks != null) {
            mCallbacks.remove(callback);
        }
    }

    /**
     * Notifies listeners that all properties of this instance have changed.
     */
    public synchronized void notifyChange() {
        if (mCallbacks != null) {
            // Id 0 tells data binding listeners that every property changed.
            mCallbacks.notifyCallbacks(this, 0, null);
        }
    }

    /**
     * Notifies listeners that a specific property has changed. The getter for the
     * property that changes should be marked with @Bindable to generate a field in
     * BR to be used as <code>fieldId</code>.
     *
     * @param fieldId The generated BR id for the Bindable field.
     */
    public void notifyPropertyChanged(int fieldId) {
        // Reading the field once means the null check and the notify call use the same registry.
        PropertyChangeRegistry callbacks = mCallbacks;
        if (callbacks != null) {
            callbacks.notifyCallbacks(this, fieldId, null);
        }
    }

    /**
     * Transient, and null until the first callback is added.
     */
    private transient PropertyChangeRegistry mCallbacks;


    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops AdobePassEvent delivery to a view that is no longer on
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The guard is needed because EventBus throws when an already registered subscriber
        // registers again, and a view can be attached more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
