package com.torderex.news.parsing;

/**
 * An interface which marks an object as an Entity holding a piece of parsed content.
 */
public interface Entity {

    /**
     * An {@link java.lang.Enum} describing the various kinds of data an Entity can hold
     */
    public enum EntityType {
        /**
         * One constant per kind of parsed content. A consumer reads an entity's getData payload
         * according to this kind.
         */
        TEXT, IMAGE, BODY_IMAGE, BLOCKQUOTE, IMAGE_DESCRIPTION, STRONG, LINK, TWEET, INSTAGRAM,
        YOUTUBE_VIDEO, YOUTUBE_IFRAME, OOYALA_VIDEO, LIVELEAK_VIDEO, VIMEO_VIDEO, FACEBOOK_VIDEO,
        FACEBOOK_CARD, DAILYMOTION_VIDEO, LIVESTREAM_VIDEO, VINE, EMBED_IFRAME
    }

    /**
     * Gets the type of data being held by the particular Entity
     * @return an entity type
     */
    public EntityType getDataType();

    /**
     * Gets the data being held by the entity in its rawest form
     * @return the payload of the Entity
     */
    public String getData();

}
