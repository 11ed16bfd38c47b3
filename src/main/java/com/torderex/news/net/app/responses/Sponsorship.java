/*
 * Serializable mirror of the sponsorship data delivered to the getSponsorships callback in
 * ViceApplicationAPI, nested as sponsorships, then android, then one element each for the video,
 * article and launch placements.
 */
package com.torderex.news.net.app.responses;

import java.io.Serializable;

public class Sponsorship implements Serializable {

    public Sponsorships sponsorships;

    public static class Sponsorships implements Serializable {

        public SponsorshipDeviceClass android;

        public static class SponsorshipDeviceClass implements Serializable {
            public SponsorshipElement video;
            public SponsorshipElement article;
            public SponsorshipElement launch;

            /**
             * Each placement has an enabled flag, one image URL per Android density bucket from
             * ldpi to xxhdpi, and a link target.
             */
            public static class SponsorshipElement implements Serializable {
                public boolean enabled;
                public String url_mdpi;
                public String url_hdpi;
                public String url_xhdpi;
                public String url_xxhdpi;
                public String url_ldpi;
                public String link;
            }
        }
    }
}
