/*
 * Earlier slug recorded for a model, tagged with a locale and a model type and id; itself a
 * Responses item.
 */
package com.torderex.news.net.api.responses.component;

import com.torderex.news.net.api.responses.Responses;

import java.io.Serializable;

public class PreviousSlug extends Responses implements Serializable
{
    public String id;
    public String locale_id;
    public String model_type;
    public String model_id;
    public String slug;
}
