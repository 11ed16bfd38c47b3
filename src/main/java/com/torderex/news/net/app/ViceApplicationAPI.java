package com.torderex.news.net.app;

import android.content.Context;

import com.torderex.news.net.app.responses.Config;
import com.torderex.news.net.app.responses.Sponsorship;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.GET;

/**
 * A singleton which provides a Retrofit-bound {@link ApplicationAPI} that can be used to
 * fetch application configuration data. This class should be used for all
 * requests relating to application configuration items.
 */
public class ViceApplicationAPI {

    private static ViceApplicationAPI sInstance = null;
    private ApplicationAPI mAPI;

    /**
     * Provides the shared {@link ApplicationAPI} client
     * @return the API instance
     */
    public static ApplicationAPI getInstance(Context context) {
        // The adapter is built once, on the first call. The constructor does not use context.
        if (sInstance == null) {
            sInstance = new ViceApplicationAPI(context);
        }
        return sInstance.getAPI();
    }

    public interface ApplicationAPI {

        String BASE_URL = "http://app-cdn.example/news/shared";

        @GET("/config.json")
        void getApplicationConfig(Callback<Config> configCallback);

        @GET("/sponsorship.json")
        void getSponsorships(Callback<Sponsorship> sponsorshipCallback);
    }

    private ViceApplicationAPI(Context context) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ApplicationAPI.BASE_URL).build();
        mAPI = restAdapter.create(ApplicationAPI.class);
    }

    private ApplicationAPI getAPI() {
        return mAPI;
    }

}
