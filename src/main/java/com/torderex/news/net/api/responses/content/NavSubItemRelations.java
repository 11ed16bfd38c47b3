/*
 * Adapts a navigation sub-item relation record to the Content interface by forwarding nearly every
 * accessor to the nested model, so model must be set before any forwarding accessor is called. The
 * record's own model_type decides isVideo, while isShow, numContent, suggestedTweet and tweetID
 * return fixed values without touching the model.
 */
package com.torderex.news.net.api.responses.content;

import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.Responses;

import java.io.Serializable;
import java.util.Date;

public class NavSubItemRelations extends Responses implements Content, Serializable {

    public String model_id;
    /**
     * Plain type string for the related item, read by isVideo instead of asking the model.
     */
    public String model_type;
    public String topic_id;
    public Model model;

    @Override
    public String id() {
        return model.id();
    }

    @Override
    public String title() {
        return model.title();
    }

    @Override
    public String description() {
        return model.description();
    }

    @Override
    public String body() {
        return model.body();
    }

    @Override
    public String image() {
        return model.image();
    }

    @Override
    public Date publishedDate() {
        return model.publishedDate();
    }

    @Override
    public String url() {
        return model.url();
    }

    @Override
    public String author() {
        return model.author();
    }

    @Override
    public String photoCredit() {
        return model.photoCredit();
    }

    @Override
    public boolean isExternal() {
        return model.isExternal();
    }

    @Override
    public boolean isVideo() {
        // Exact, case-sensitive comparison, so "video" gives true but "Video" or "videos" give
        // false, whatever kind of object model actually is.
        return this.model_type.equals("video");
    }

    @Override
    public boolean isShow() {
        return false;
    }

    @Override
    public Integer videoDuration() {
        return model.videoDuration();
    }

    @Override
    public String contributorName() {
        return model.contributorName();
    }

    @Override
    public int numRetweets() {
        return model.numRetweets();
    }

    @Override
    public int numFavorites() {
        return model.numFavorites();
    }

    @Override
    public String twitterHandle() {
        return model.twitterHandle();
    }

    @Override
    public String primaryTopic() {
        return model.primaryTopic();
    }

    @Override
    public int numContent() {
        // Fixed at zero because a single related item holds no count of child content.
        return 0;
    }

    @Override
    public String suggestedTweet() {
        // Returns null here instead of forwarding, unlike TopicRelations, which asks its model.
        return null;
    }

    @Override
    public String tweetID() {
        return null;
    }

}
