/*
 * Builds and hands out one shared Retrofit client for the news content API. api() creates it on
 * first call under a lock and keeps it in a static field, so init() only builds it early. ViceAPI
 * lists the endpoints, and each one answers asynchronously through a Callback that carries a Base
 * wrapper. gson() sets up the converter so that lede and relation items get a concrete Video or
 * Article in their model field.
 */
package com.torderex.news.main;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.torderex.news.net.api.responses.Base;
import com.torderex.news.net.api.responses.component.NavSection;
import com.torderex.news.net.api.responses.component.Popular;
import com.torderex.news.net.api.responses.component.Topic;
import com.torderex.news.net.api.responses.content.Article;
import com.torderex.news.net.api.responses.content.Feature;
import com.torderex.news.net.api.responses.content.HomepageLede;
import com.torderex.news.net.api.responses.content.InTheNews;
import com.torderex.news.net.api.responses.content.Model;
import com.torderex.news.net.api.responses.content.NavSubItemRelations;
import com.torderex.news.net.api.responses.content.TopicRelations;
import com.torderex.news.net.api.responses.content.Video;

import java.lang.reflect.Type;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Entry point to the content API. api() builds the client on first use, so it also works before
 * init() has run.
 */
public class Vice {

    /**
     * Null until the first api() call, then reused by every later call.
     */
    private static ViceAPI sAPI;

    public interface ViceAPI {

        /**
         * The paths in the annotations below are appended to this endpoint.
         */
        String BASE_URL = "http://api.news.example/v1";

        @GET("/articles/{id}")
        void getArticle(@Path("id") String id, Callback<Base<Article>> callback);

        @GET("/features")
        void getPagedFeatures(@Query("limit") int limit, @Query("offset") int offset, Callback<Base<Feature>> callback);

        @GET("/homepage/lede")
        void getHomepageLede(Callback<Base<HomepageLede>> callback);

        @GET("/homepage/in_the_news")
        void getInTheNews(@Query("limit") int limit, Callback<Base<InTheNews>> callback);

        @GET("/videos")
        void getRecentVideos(@Query("limit") int limit, @Query("offset") int offset, @Query("order") String order,
                             Callback<Base<Video>> callback);

        /**
         * The id fills the path segment, while limit and offset are sent as query parameters.
         */
        @GET("/navigation/{id}/relations")
        void getNavSubItemRelations(@Query("limit") int limit, @Query("offset") int offset, @Path("id") String id,
                                    Callback<Base<NavSubItemRelations>> callback);

        @GET("/navigation")
        void getNavbar(Callback<Base<NavSection>> callback);

        @GET("/popular")
        void getPopularVideos(@Query("type") String type, @Query("limit") int limit, @Query("offset") int offset,
                              Callback<Base<Popular<Video>>> callback);

        @GET("/topics/{id}")
        void getTopic(@Path("id") String id, Callback<Base<Topic>> callback);

        @GET("/videos/{id}")
        void getVideo(@Path("id") String id, Callback<Base<Video>> callback);
    }

    /**
     * The context is not used. Calling this only builds the client ahead of the first request.
     */
    public static void init(Context context) {
        api();
    }

    /**
     * Synchronized so that two threads calling at the same time cannot build two clients.
     */
    public static synchronized ViceAPI api() {
        if (sAPI == null) {
            sAPI = new RestAdapter.Builder()
                    .setEndpoint(ViceAPI.BASE_URL)
                    .setConverter(new GsonConverter(gson()))
                    .build()
                    .create(ViceAPI.class);
        }
        return sAPI;
    }

    /**
     * The abstract model of a lede or a relation is read as a Video or an Article, by the
     * model_type of the item that holds it.
     */
    static Gson gson() {
        final Gson plain = new Gson();
        JsonDeserializer<Object> byModelType = new JsonDeserializer<Object>() {
            @Override
            public Object deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                JsonObject item = json.getAsJsonObject();
                // Removes model from the tree before parsing, so Gson does not try to build the
                // declared model type from it. This changes the JSON element that was passed in.
                JsonElement model = item.remove("model");
                // plain has none of the adapters registered below, so this call does not come back
                // into this deserializer.
                Object result = plain.fromJson(item, type);
                if (model != null && !model.isJsonNull()) {
                    // Any model_type other than video, or no model_type at all, gives an Article.
                    // For example, "VIDEO" gives a Video, and "article" or a missing key gives an
                    // Article.
                    String modelType = item.has("model_type") ? item.get("model_type").getAsString() : null;
                    Class<? extends Model> modelClass = "video".equalsIgnoreCase(modelType) ? Video.class : Article.class;
                    try {
                        // The result's class needs a public field named model. A missing or
                        // inaccessible field is rethrown as a JsonParseException.
                        result.getClass().getField("model").set(result, plain.fromJson(model, modelClass));
                    } catch (ReflectiveOperationException e) {
                        throw new JsonParseException(e);
                    }
                }
                return result;
            }
        };
        // One deserializer serves all three item types, and each item is built as the type Gson
        // asks for.
        return new GsonBuilder()
                .registerTypeAdapter(HomepageLede.class, byModelType)
                .registerTypeAdapter(NavSubItemRelations.class, byModelType)
                .registerTypeAdapter(TopicRelations.class, byModelType)
                .create();
    }
}
