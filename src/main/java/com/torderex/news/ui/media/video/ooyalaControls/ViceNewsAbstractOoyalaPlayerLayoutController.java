/*
 * Adds a closed-caption language picker to an abstract Ooyala player layout controller, leaving
 * the view to subclasses. The constructors either forward to the base controller or first build an
 * OoyalaPlayer from a pcode and domain. The menu reads the player's available caption languages,
 * shows them in an AlertDialog with a localized "None" entry first, and sends the picked language
 * back to the same player.
 */
package com.torderex.news.ui.media.video.ooyalaControls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ooyala.android.EmbedTokenGenerator;
import com.ooyala.android.LocalizationSupport;
import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;
import com.ooyala.android.PlayerDomain;
import com.ooyala.android.configuration.Options;
import com.ooyala.android.ui.AbstractOoyalaPlayerLayoutController;
import com.ooyala.android.ui.LayoutController;
import com.ooyala.android.util.DebugMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.Set;

/**
 * Abstract class that provides a skeleton implementation for managing interaction with the ui and the player.
 * You need to provide a view implementation to complete this class.
 */
public abstract class ViceNewsAbstractOoyalaPlayerLayoutController extends AbstractOoyalaPlayerLayoutController implements LayoutController, Observer {

    /**
     * Fully qualified class name, used as the log tag for the debug message on choosing "None".
     */
    private static final String TAG = ViceNewsAbstractOoyalaPlayerLayoutController.class.getName();

    /**
     * These first three constructors always use the AUTO control style.
     */
    public ViceNewsAbstractOoyalaPlayerLayoutController(OoyalaPlayerLayout playerLayout, String pcode, PlayerDomain domain) {
        super(playerLayout, pcode, domain, DefaultControlStyle.AUTO);
    }

    public ViceNewsAbstractOoyalaPlayerLayoutController(OoyalaPlayerLayout playerLayout, String pcode, PlayerDomain domain, EmbedTokenGenerator tokenGenerator) {
        super(playerLayout, pcode, domain, DefaultControlStyle.AUTO, tokenGenerator);
    }


    public ViceNewsAbstractOoyalaPlayerLayoutController(OoyalaPlayerLayout playerLayout, OoyalaPlayer player) {
        super(playerLayout, player, DefaultControlStyle.AUTO);
    }

    /**
     * From here on the caller picks the control style, and the player is built here from pcode and
     * domain.
     */
    public ViceNewsAbstractOoyalaPlayerLayoutController(OoyalaPlayerLayout playerLayout, String pcode, PlayerDomain domain,
                                                        DefaultControlStyle controlStyle) {
        super(playerLayout, new OoyalaPlayer(pcode, domain), controlStyle);
    }

    public ViceNewsAbstractOoyalaPlayerLayoutController(OoyalaPlayerLayout playerLayout, String pcode, PlayerDomain domain,
                                                        DefaultControlStyle controlStyle, EmbedTokenGenerator tokenGenerator) {
        // The null is cast to Options so the four-argument OoyalaPlayer constructor can be chosen.
        super(playerLayout, new OoyalaPlayer(pcode, domain, tokenGenerator, (Options) null), controlStyle);
    }

    public ViceNewsAbstractOoyalaPlayerLayoutController(OoyalaPlayerLayout playerLayout, String pcode, PlayerDomain domain,
                                                        DefaultControlStyle controlStyle, EmbedTokenGenerator tokenGenerator, Options options) {
        super(playerLayout, new OoyalaPlayer(pcode, domain, tokenGenerator, options), controlStyle);
    }

    public ViceNewsAbstractOoyalaPlayerLayoutController(OoyalaPlayerLayout playerLayout, OoyalaPlayer player,
                                                        DefaultControlStyle controlStyle) {
        super(playerLayout,player,controlStyle);
    }


    @Override
    public void showClosedCaptionsMenu() {
        // Builds a new dialog only when none exists or the last one is closed, so repeated taps
        // don't stack dialogs; while one is showing, the call does nothing.
        if (dialog == null || (dialog != null && !dialog.isShowing())) {

            // Create a new List from the language Set returned so we can add "None" and sort
            Set<String> langSet = _player.getAvailableClosedCaptionsLanguages();
            // Copies the set into a list because a Set has no order and can't take an item at a
            // given index.
            List<String> languages = new ArrayList<String>(langSet);
            Collections.sort(languages);
            // Inserted after sorting so "None" stays at index 0, e.g. {fr, en} becomes [None, en,
            // fr]; with no languages the list holds only "None".
            languages.add(0, LocalizationSupport.localizedStringFor("None"));

            Context context = _layout.getContext();
            // Display dialog to select language
            final String[] languageTable = new String[languages.size()];
            for (int i = 0; i < languages.size(); i++)
                languageTable[i] = languages.get(i);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(LocalizationSupport.localizedStringFor("Languages")).setItems(languageTable,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String languageInTable = languageTable[which];
                            // Compared with the same localized label inserted above, so the check
                            // works in any locale.
                            if (languageInTable.equals(LocalizationSupport.localizedStringFor("None"))) {
                                DebugMode.logD(TAG, "Closed captions set to None");
                                // An empty language is what this code hands the player for "no
                                // captions".
                                languageInTable = "";
                            }
                            _player.setClosedCaptionsLanguage(languageInTable);
                        }
                    });
            // Kept in the dialog field so the showing check above can find it on the next call.
            dialog = builder.create();
            dialog.show();
        }
    }
}
