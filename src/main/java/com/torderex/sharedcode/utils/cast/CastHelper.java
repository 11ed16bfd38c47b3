/*
 * Helps the app cast video with Google Cast. A static check confirms Google Play services before
 * casting starts. An AsyncTask then builds the MediaInfo off the main thread and stores what is
 * being cast in shared preferences. Back on the main thread it hands the result to the
 * RemoteMediaClient and posts an analytics event. Callers build the task with everything it needs
 * and call execute(); the arguments passed to execute are ignored.
 */
package com.torderex.sharedcode.utils.cast;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;

import com.google.android.exoplayer2.source.hls.playlist.HlsMasterPlaylist;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.images.WebImage;
import com.torderex.sharedcode.application.ViceApplication;
import com.torderex.sharedcode.database.models.BaseViceModel;
import com.torderex.sharedcode.database.models.Video;
import com.torderex.sharedcode.utils.EventBus.AnalyticsEvent;
import com.torderex.sharedcode.utils.Exoplayer.CustomHlsPlaylistParser;
import com.torderex.sharedcode.utils.PreferenceManager;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CastHelper {

    /**
     * Returns true only when Play services report SUCCESS. For any other result it shows the
     * platform's error dialog and returns false, and cancelling that dialog finishes the calling
     * activity.
     */
    public static boolean checkGooglePlayServices(final Activity activity) {
        final int googlePlayServicesCheck = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        final boolean check;
        switch (googlePlayServicesCheck) {
            case ConnectionResult.SUCCESS:
                check = true;
                break;
            default:
                final Dialog dialog =
                        GoogleApiAvailability.getInstance().getErrorDialog(activity, googlePlayServicesCheck, 0);
                dialog.setOnCancelListener(new Dialog.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        activity.finish();
                    }
                });
                dialog.show();
                check = false;
        }

        return check;
    }

    /**
     * All inputs come through the constructor, and doInBackground reads them from fields, not from
     * its varargs.
     */
    public static class CastMediaInfoTask extends AsyncTask<Object, Void, MediaInfo> {
        private RemoteMediaClient remoteMediaClient;
        private Video video;
        private String playUrl;
        private String thumbnailUrl;
        private int streamType;
        private long playPosition;

        public CastMediaInfoTask(RemoteMediaClient client, Video video, String playUrl, String thumbnailUrl, int streamType, long playPosition) {
            this.remoteMediaClient = client;
            this.video = video;
            this.playUrl = playUrl;
            this.thumbnailUrl = thumbnailUrl;
            this.streamType = streamType;
            this.playPosition = playPosition;
        }

        @Override
        protected MediaInfo doInBackground(Object... objects) {

            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

            // Live videos take the show's title. If that title is null they fall back to the
            // video's own title, and if both are null the title stays empty. HTML markup is
            // stripped in either case.
            String title = "";
            if (video.video_type.equals("live") && video.getShow().title != null) {
                title = Html.fromHtml(video.getShow().title).toString();
            } else if (video.title != null){
                title = Html.fromHtml(video.title).toString();
            }

            mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);

            if (thumbnailUrl != null && !thumbnailUrl.contains("http")) {
                thumbnailUrl = "https:" + thumbnailUrl;
            }
            if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
                mediaMetadata.addImage(new WebImage(Uri.parse(thumbnailUrl)));
            }
            List<MediaTrack> tracks = new ArrayList<>();
            // Downloads and parses the HLS master playlist on this background thread. Each
            // subtitle rendition becomes a text track whose id is its index in the playlist. An
            // I/O or URI error is only logged, so the cast goes ahead with an empty track list.
            try {
                CustomHlsPlaylistParser parser = new CustomHlsPlaylistParser();
                HlsMasterPlaylist hlsMasterPlaylist = parser.parse(Uri.parse(new URI(playUrl).toString()), new URL(playUrl).openStream());

                for (int i = 0; i < hlsMasterPlaylist.subtitles.size(); i++) {
                    HlsMasterPlaylist.Rendition rendition = hlsMasterPlaylist.subtitles.get(i);
                    tracks.add(new MediaTrack.Builder(i, MediaTrack.TYPE_TEXT)
                            .setName(rendition.format.label)
                            .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                            .setContentId(rendition.url.toString())
                            .setLanguage(rendition.format.language)
                            .build());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            // Custom data carries the video id and the cleaned title to the receiver. A JSON error
            // only drops fields and does not stop the load.
            JSONObject data = new JSONObject();
            try {
                data.put("id", video.id);
                data.put("title", title);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            MediaInfo.Builder builder = new MediaInfo.Builder(playUrl)
                    .setContentType("application/x-mpegURL")
                    .setCustomData(data)
                    .setMetadata(mediaMetadata)
                    .setStreamType(streamType)
                    .setMediaTracks(tracks);

            // Duration is set only for buffered streams and is read as minutes: a duration of 22
            // gives 1,320,000 ms.
            if (streamType == MediaInfo.STREAM_TYPE_BUFFERED) {
                builder = builder.setStreamDuration(TimeUnit.MINUTES.toMillis(video.duration));
            }
            MediaInfo mediaInfo = builder.build();

            // Records what is being cast so other code can read it back from preferences. commit()
            // writes synchronously, which is acceptable because this runs off the main thread.
            SharedPreferences.Editor editor = PreferenceManager.getInstance(ViceApplication.getContext()).getPrefs().edit();
            editor.putString("castingContentId", video.id);
            editor.putString("castingShowId", video.getShow().id);
            editor.putString("showImageUrl", video.getShow().getThumbnalUrl(BaseViceModel.ThumbnalCrop.THUMBNAIL_2_3));
            editor.putString("episodeImageUrl", video.getThumbnalUrl(BaseViceModel.ThumbnalCrop.THUMBNAIL_2_3));

            // An episode of show "X", season 2 episode 5, gives "X / S2 EP5"; any non-episode
            // gives "CLIP". Live videos then override this with an empty string and the show's
            // 16:9 image.
            String episodeMetadata = video.isEpisode() ? video.getShow().getTitle() + " / S"+ video.getEpisode().getSeason().season_number +" EP"+video.getEpisode().episode_number : "CLIP";
            String episodeImage = video.getThumbnalUrl(BaseViceModel.ThumbnalCrop.THUMBNAIL_16_9);
            if (video.video_type.equals("live")) {
                episodeMetadata = "";
                episodeImage = video.getShow().getThumbnalUrl(BaseViceModel.ThumbnalCrop.THUMBNAIL_16_9);
            }

            editor.putString("episodeMeta", episodeMetadata);
            // This second put to the same key replaces the 2:3 episode image from above, so the
            // 16:9 or live show image is what gets committed.
            editor.putString("episodeImageUrl", episodeImage);
            editor.putInt("streamType", streamType);
            editor.commit();

            return mediaInfo;
        }

        /**
         * Runs on the main thread once the MediaInfo is built. Playback starts automatically at
         * the given position at normal speed, and the analytics event is posted right after the
         * load request is issued.
         */
        @Override
        protected void onPostExecute(MediaInfo result) {
            remoteMediaClient.load(result, new MediaLoadOptions.Builder().setAutoplay(true)
                    .setPlayPosition(playPosition)
                    .setPlaybackRate(1.0)
                    .setCustomData(null).build());
            EventBus.getDefault().post(new AnalyticsEvent("Video Casted", "action", (HashMap) null));
        }
    }

}
