/*
 * Routes list-item clicks to their content screen. onItemClick sends a Content item whose
 * isExternal is true to an ACTION_VIEW intent for its url. It sends other Content to
 * ArticleContentActivity or VideoContentActivity with extras, and TopicRelations to the same
 * activities through its model. The public handleInternalClickWithFragmentTransition overloads
 * instead swap an article or video fragment into main_container on the back stack.
 */
package com.torderex.news.util;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.torderex.news.R;
import com.torderex.news.net.api.responses.Content;
import com.torderex.news.net.api.responses.content.Feature;
import com.torderex.news.net.api.responses.content.HomepageLede;
import com.torderex.news.net.api.responses.content.InTheNews;
import com.torderex.news.net.api.responses.content.Model;
import com.torderex.news.net.api.responses.content.NavSubItemRelations;
import com.torderex.news.net.api.responses.content.TopicRelations;
import com.torderex.news.ui.main.ArticleContentActivity;
import com.torderex.news.ui.main.MainActivity;
import com.torderex.news.ui.main.VideoContentActivity;
import com.torderex.news.ui.media.article.ArticleFragment;
import com.torderex.news.ui.media.video.fragments.SingleVideoFragment;

public class ListItemClickHelper {
    

    public static void onItemClick(FragmentActivity activity, ListView l, View v, int position, long id) {
        // getItemAtPosition goes through the ListView, so the position counts any header views.
        Object object = l.getItemAtPosition(position);
        onItemClick(activity, object);
    }
    
    public static void onItemClick(FragmentActivity activity, Object object) {
        // null or any other type matches neither branch and the click does nothing.
        if (object instanceof Content) {
            Content content = (Content)object;
            
            if (content.isExternal()) {
                handleExternalClick(activity, content);
            } else {
                handleInternalClick(activity, content);
            }
            
        } else if (object instanceof TopicRelations) {
            handleTopicRelationsClick(activity, object);
        }
    }

    private static void handleExternalClick(FragmentActivity activity, Content content) {
        // Any failure is swallowed, including no activity able to open the URL, so an external
        // click can silently do nothing.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(content.url()));
            activity.startActivity(i);
        } catch (Exception e) {
            // intentionally blank
        }
    }

    /**
     * Starts a
     * {@link com.torderex.news.ui.media.article.ArticleFragment}
     * or a
     * {@link com.torderex.news.ui.media.video.fragments.SingleVideoFragment}
     * in the specified {@link FragmentActivity}.
     *
     * @param activity - activity to start the fragment in.
     * @param id - id of the content, also used as the fragment tag.
     * @param isArticle - boolean value of {@code true} if the id represents an article
     *            and {@code false} if it is a video.
     */
    public static void handleInternalClickWithFragmentTransition(FragmentActivity activity, String id, boolean isArticle) {
        Fragment fragment = isArticle ? ArticleFragment.newInstance(id) : SingleVideoFragment.newInstance(id);
        // commitAllowingStateLoss lets the swap run even after the activity saved its state.
        // addToBackStack lets Back restore the previous fragment. The content id doubles as the
        // fragment tag.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_container, fragment, id)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }


    /**
     * Method that starts an {@link com.torderex.news.ui.media.article.ArticleFragment}
     * or {@link com.torderex.news.ui.media.video.fragments.SingleVideoFragment}
     */
    public static void handleInternalClickWithFragmentTransition(FragmentActivity activity, Content content) {
        // Only InTheNews and Feature supply a model here. For other types the fragment is built
        // from the id alone.
        Model model = null;

        if (content instanceof InTheNews) {
            model = ((InTheNews)content).model;
        } else if (content instanceof Feature) {
            model = ((Feature)content).model;
        }

        Fragment fragment;
        if (model == null) {
            fragment = content.isVideo() ? SingleVideoFragment.newInstance(content.id()) : ArticleFragment.newInstance(content.id());
        } else {
            fragment = content.isVideo() ? SingleVideoFragment.newInstance(model) : ArticleFragment.newInstance(model);
        }

        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment, content.id()).addToBackStack(null).commitAllowingStateLoss();
    }
    
    /**
     * Uses a model from the five known subtypes when there is one. Otherwise only the id is sent.
     */
    private static void handleInternalClick(FragmentActivity activity, Content content) {
        Model model = null;

        if (content instanceof InTheNews) {
            model = ((InTheNews)content).model;
        } else if (content instanceof Feature) {
            model = ((Feature)content).model;
        } else if (content instanceof HomepageLede) {
            model = ((HomepageLede)content).model;
        } else if (content instanceof NavSubItemRelations) {
            model = ((NavSubItemRelations)content).model;
        } else if (content instanceof TopicRelations) {
            model = ((TopicRelations)content).model;
        }
        
        // The title is carried over from the current screen. Other activity types send a null
        // toolbarTitle.
        String toolbarTitle = null;
        if (activity instanceof MainActivity) {
            toolbarTitle = ((MainActivity) activity).getToolbarTitle();
        } else if (activity instanceof ArticleContentActivity) {
            toolbarTitle = ((ArticleContentActivity) activity).getToolbarTitle();
        }

        if (content.isVideo()) {
        	 final Intent intent = new Intent(activity, VideoContentActivity.class);
        	 intent.putExtra("toolbarTitle", toolbarTitle);
        	 intent.putExtra("contentId",  content.id());
        	 // The model extra is added only when one was found, so the receiving activity must
        	 // handle a missing "contentModel".
        	 if (model != null) {
        		 intent.putExtra("contentModel", model);
             }
        	 // Request code 0 is the same for every branch, so results cannot be told apart by
        	 // code.
        	 activity.startActivityForResult(intent, 0);
        } else {
        	 final Intent intent = new Intent(activity, ArticleContentActivity.class);
        	 intent.putExtra("toolbarTitle", toolbarTitle);
        	 intent.putExtra("contentId",  content.id());
        	 if (model != null) {
        		 intent.putExtra("contentModel", model);
             }
        	 activity.startActivityForResult(intent, 0);
        }
    }
    
    private static void handleTopicRelationsClick(FragmentActivity activity, Object object) {
        TopicRelations topicRelations = (TopicRelations)object;
        
        // The activity must be a MainActivity; any other type makes the cast throw.
        MainActivity mainActivity = (MainActivity) activity;
        String toolbarTitle = mainActivity.getToolbarTitle();

        // Unlike Content items, the model is always sent here and must be non-null.
        if (topicRelations.model.isVideo()) {
            // launch the video activity
            final Intent intent = new Intent(activity, VideoContentActivity.class);
            intent.putExtra("toolbarTitle", toolbarTitle );
            intent.putExtra("contentId", topicRelations.model.id());
            intent.putExtra("contentModel", topicRelations.model);
            activity.startActivityForResult(intent, 0);
        } else {
            // launch the article activity
            final Intent intent = new Intent(activity, ArticleContentActivity.class);
            intent.putExtra("toolbarTitle", toolbarTitle );
            intent.putExtra("contentId", topicRelations.model.id());
            intent.putExtra("contentModel", topicRelations.model);
            activity.startActivityForResult(intent, 0);
        }
    }
}
