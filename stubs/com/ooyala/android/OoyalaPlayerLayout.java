// Stand-in for the Ooyala Android SDK, which is not served here: the view a player is shown in.
// A plain frame that layouts can declare; the layout controller puts the controls in it.
package com.ooyala.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ooyala.android.ui.LayoutController;

public class OoyalaPlayerLayout extends FrameLayout {

    private LayoutController mLayoutController;

    public OoyalaPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The controller that shows its player in this layout. */
    public LayoutController getLayoutController() {
        return mLayoutController;
    }

    public void setLayoutController(LayoutController layoutController) {
        mLayoutController = layoutController;
    }
}
