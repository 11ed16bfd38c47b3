// Stand-in for the Ooyala Android SDK, which is not served here: the base of a controller that
// shows a player in its layout, inline or fullscreen. It puts one plain, empty controls view
// over the layout, used both inline and fullscreen; a subclass does the fullscreen change.
package com.ooyala.android.ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.ooyala.android.EmbedTokenGenerator;
import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;
import com.ooyala.android.PlayerDomain;

import java.util.Observable;
import java.util.Observer;

public abstract class AbstractOoyalaPlayerLayoutController implements LayoutController, Observer {

    public enum DefaultControlStyle {
        /** One set of controls, shown over the player both inline and fullscreen. */
        AUTO
    }

    protected OoyalaPlayer _player;
    protected OoyalaPlayerLayout _layout;
    protected OoyalaPlayerLayout _fullscreenLayout;
    protected OoyalaPlayerControls _inlineControls;
    protected OoyalaPlayerControls _fullscreenControls;
    protected OoyalaPlayerControls _inlineOverlay;
    protected OoyalaPlayerControls _fullscreenOverlay;
    protected AlertDialog dialog;

    public AbstractOoyalaPlayerLayoutController(OoyalaPlayerLayout layout, String pcode, PlayerDomain domain,
            DefaultControlStyle controlStyle) {
        this(layout, new OoyalaPlayer(pcode, domain), controlStyle);
    }

    public AbstractOoyalaPlayerLayoutController(OoyalaPlayerLayout layout, String pcode, PlayerDomain domain,
            DefaultControlStyle controlStyle, EmbedTokenGenerator tokenGenerator) {
        this(layout, new OoyalaPlayer(pcode, domain, tokenGenerator, null), controlStyle);
    }

    public AbstractOoyalaPlayerLayoutController(OoyalaPlayerLayout layout, OoyalaPlayer player,
            DefaultControlStyle controlStyle) {
        _layout = layout;
        _player = player;
        layout.setLayoutController(this);
        ControlsView controls = new ControlsView(layout);
        layout.addView(controls, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        _inlineControls = controls;
        _fullscreenControls = controls;
        _player.addObserver(_inlineControls);
    }

    @Override
    public OoyalaPlayer getPlayer() {
        return _player;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        doFullscreenChange(fullscreen);
    }

    /** Moves the player into or out of fullscreen. */
    protected abstract void doFullscreenChange(boolean fullscreen);

    /** The stand-in's controller has nothing to change when the player does. */
    @Override
    public void update(Observable player, Object change) {
    }

    /** The default controls: an empty view over the player, visible while shown. */
    private static final class ControlsView extends View implements OoyalaPlayerControls {

        ControlsView(OoyalaPlayerLayout layout) {
            super(layout.getContext());
        }

        @Override
        public void show() {
            setVisibility(VISIBLE);
        }

        @Override
        public void hide() {
            setVisibility(GONE);
        }

        @Override
        public void update(Observable player, Object change) {
        }
    }
}
