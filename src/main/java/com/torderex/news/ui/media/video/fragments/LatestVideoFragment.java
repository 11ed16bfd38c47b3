/*
 * Shows one video, followed by a single list section of latest videos and, when the global
 * preferences enable it, a sponsorship footer. Each newInstance puts either the whole video model
 * or only its id into the arguments, and VideoFragment then shows the model directly or loads it
 * by id. prepareSeperatedListAdapter fills the shared sectioned list, and the latest-video pager
 * is linked to its header only once that pager reports it has attached.
 */
package com.torderex.news.ui.media.video.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.torderex.news.R;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.content.Model;
import com.torderex.news.preferences.GlobalPreferences;
import com.torderex.news.ui.media.sponsorship.SponsorshipFooterAdapter;
import com.torderex.news.ui.media.video.latest.LatestVideoBaseAdapter;
import com.torderex.news.ui.widget.ViceViewPager;
import com.torderex.news.util.BasePagerAdapter;
import com.torderex.news.util.SeparatedListAdapter;

public class LatestVideoFragment extends VideoFragment {

   public static LatestVideoFragment newInstance(Model video) {
      Bundle bundle = new Bundle();
      bundle.putSerializable(KEY_VIDEO, video);
      LatestVideoFragment fragment = new LatestVideoFragment();
      fragment.setArguments(bundle);
      return fragment;
   }

   public static LatestVideoFragment newInstance(String videoId) {
      Bundle bundle = new Bundle();
      bundle.putString(KEY_VIDEO_ID, videoId);
      LatestVideoFragment fragment = new LatestVideoFragment();
      fragment.setArguments(bundle);
      return fragment;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
   }

   @Override
   public void always() {

   }

   @Override
   public void prepareSeperatedListAdapter(SeparatedListAdapter separatedListAdapter) {
      // The section starts empty, with a zero-length content array.
      Content[] content = new Content[0];
      mLatestVideoAdapter = new LatestVideoBaseAdapter(getActivity(), content, new BasePagerAdapter.PagerAttachedListener() {
         @Override
         public void pagerHasAttached(ViceViewPager pager) {
            // The pager exists only after the adapter attaches it, so it is stored and linked here
            // rather than when the section is added.
            mLatestVideoPager = pager;
            linkPagerHeader(mLatestVideoPager, mLatestVideosHeader);
         }
      });
      separatedListAdapter.addSection(getString(R.string.video_screen_more_latest), mLatestVideoAdapter);

      // Sponsorship footer, if enabled in the global preferences
      SharedPreferences settings=getActivity().getSharedPreferences(GlobalPreferences.GLOBAL_PREFERENCES, Context.MODE_PRIVATE);
      // A missing flag reads as false, so the footer is left out unless the preference was stored
      // as true.
      boolean hasSponsor = settings.getBoolean(GlobalPreferences.SPONSORSHIP_VIDEO_ENABLED,false);


      if(hasSponsor){
         String sponsorshipImageURL = settings.getString(GlobalPreferences.SPONSORSHIP_VIDEO_URL, "");
         SponsorshipFooterAdapter sponsorshipFooterAdapter = new SponsorshipFooterAdapter(getActivity(),sponsorshipImageURL);
         // The footer section has an empty title and is added last, so it sits below the latest
         // videos.
         separatedListAdapter.addSection("", sponsorshipFooterAdapter);
      }
   }

}
