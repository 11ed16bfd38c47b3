package com.torderex.news.ui.media.video.ooyalaControls;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout.LayoutParams;

import com.ooyala.android.OoyalaPlayer;
import com.ooyala.android.OoyalaPlayerLayout;
import com.ooyala.android.ui.AbstractOoyalaPlayerLayoutController;
import com.torderex.news.ui.main.VideoContentActivity;
import com.torderex.news.util.ViewHelper;

/**
 * Uses one player layout for both inline and fullscreen. A mode change swaps its layout params and
 * system UI flags instead of moving the player into another layout.
 */
public class ViceNewsOptimizedOoyalaPlayerLayoutController extends
      ViceNewsAbstractOoyalaPlayerLayoutController {

   private boolean _fullscreen = false;
   private LayoutParams _inlineLP = null;
   /**
    * Fills the parent on every side, so fullscreen covers whatever the layout sits in.
    */
   private LayoutParams _fullscreenLP = new LayoutParams(LayoutParams.MATCH_PARENT,
    		LayoutParams.MATCH_PARENT, 
         Gravity.BOTTOM | Gravity.LEFT | Gravity.RIGHT | Gravity.TOP);
   Activity activity;
   
   
   /**
    * Instantiates a new OoyalaPlayerLayoutController utilizing your PlayerLayout and OoyalaPlayer.
    *
    * @param layout The OoyalaPlayerLayout you would like to have the controller manage.
    * @param player The OoyalaPlayer you would like to have the controller manage.
    * @param defaultControlStyle Determines whether the default controls are laid out inline or not.
    */
   public ViceNewsOptimizedOoyalaPlayerLayoutController(OoyalaPlayerLayout layout, OoyalaPlayer player, 
		   																				AbstractOoyalaPlayerLayoutController.DefaultControlStyle defaultControlStyle,
		   																					Activity activity){

      super(layout, player, defaultControlStyle);
      // This reads _layout and the control fields, so it can only run after super().
      extraInit(defaultControlStyle);
      _layout.setBackgroundColor(Color.BLACK);
      
      // activity is still null while super() and extraInit run, so nothing called from them may
      // use it.
      this.activity = activity;
   }

   /**
    * Instantiates a new OoyalaPlayerLayoutController utilizing your PlayerLayout and OoyalaPlayer.
    *
    * @param layout The OoyalaPlayerLayout you would like to have the controller manage.
    * @param player The OoyalaPlayer you would like to have the controller manage.
    */
   public ViceNewsOptimizedOoyalaPlayerLayoutController(OoyalaPlayerLayout layout, OoyalaPlayer player, Activity activity){
      this(layout, player, DefaultControlStyle.AUTO, activity);
   }
   
   /**
    * In AUTO mode, inline and fullscreen share one controls object and one overlay, so the later
    * show() and hide() calls act on the same instance.
    */
   private void extraInit(DefaultControlStyle defaultControlStyle){
      if(defaultControlStyle == DefaultControlStyle.AUTO){
         _fullscreenControls = _inlineControls;
         _fullscreenOverlay = _inlineOverlay;
      }
      
      // Saves the inline params before any fullscreen change, so leaving fullscreen can put them
      // back. Capturing them later would save the fullscreen params instead.
      _inlineLP = (LayoutParams) _layout.getLayoutParams();
      _fullscreenLayout = _layout;
   }

   @Override
   public boolean isFullscreen(){
      return _fullscreen;
   }

   
   @Override
   protected void doFullscreenChange(boolean fullscreen){
      // Acts only on a real state change; asking for the current state does nothing. Both branches
      // cast activity to VideoContentActivity, so any other activity throws here.
      if (isFullscreen() && !fullscreen /* Leaving fullscreen */) {
    	  // SHOWS SYSTEM STATUS BAR AND NAVIGATION BAR
      	if(!ViewHelper.isTablet(activity)) {
      		// Phones go back to portrait; tablets keep their current orientation.
      		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      	} 
      	
         /* requires android 4.4 or above */
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
             View decorView = activity.getWindow().getDecorView();
             // Show Status Bar.
             int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
             // Setting only LAYOUT_STABLE clears the hide and immersive flags set when entering.
             decorView.setSystemUiVisibility(uiOptions);
         }
          
          // Updated before the rest of the switch, so isFullscreen() already reports the new
          // state.
          _fullscreen = fullscreen;
          
          _layout.setPadding(0, 0, 0, 0);
          
          // Removed before the inline controls are added, as in AUTO they are the same object.
          if(_fullscreenControls != null) {
        	  _player.deleteObserver(_fullscreenControls);
          }
          if(_inlineControls != null) {
	          _player.addObserver(_inlineControls);
          }
         
          // OUR CUSTOM CHANGES TO TOOLBAR IS DONE INLINE
          ((VideoContentActivity) activity).setupToolbarForInlineChange();
          
          // SHOWS SCALED INLINE PLAYER
          _layout.setLayoutParams(_inlineLP);
          
          _fullscreenControls.hide();
          _inlineControls.show();
         
      }else if(!isFullscreen() && fullscreen /* Entering fullscreen */){	
    	  // HIDES SYSTEM STATUS BAR AND NAVIGATION BAR
    	  if(!ViewHelper.isTablet(activity)) {
    		  // Phones are forced to landscape for fullscreen.
    		  activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	  }    	  

         /* requires android 4.4 or above */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = activity.getWindow().getDecorView();
            // Hides both system bars in immersive mode and lays content out behind them, so the
            // player can use the whole screen.
            int uiOptions =  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            								| View.SYSTEM_UI_FLAG_FULLSCREEN /* hide status bar */
            								| View.SYSTEM_UI_FLAG_IMMERSIVE
            								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
         }
        _fullscreen = fullscreen;
        
        // Tablets keep the system bars' space free as padding
        if(ViewHelper.isTablet(activity)) {
	        _layout.setPadding(0, ViewHelper.getStatusBarHeight(activity), 0, ViewHelper.getNavigationBarHeight(activity));
        }
        
       if(_inlineControls != null) {
          _player.deleteObserver(_inlineControls);
       }
        if(_fullscreenControls != null) {
      	  _player.addObserver(_fullscreenControls);
        }

        // SHOWS FULL SCREEN PLAYER
        _layout.setLayoutParams(_fullscreenLP);
        // Raises the layout above its siblings, so the full-size player draws on top of them.
        _layout.bringToFront();
        
        ((VideoContentActivity) activity).setupToolbarForFullscreenChange();

        _fullscreenControls.show();
        _inlineControls.hide();
         
      }
   }
}
