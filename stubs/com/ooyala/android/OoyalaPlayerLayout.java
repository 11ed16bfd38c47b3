// Stand-in for the Ooyala Android SDK, which is not served here: the view a player is shown in.
// A plain frame that layouts can declare; the layout controller puts the controls in it.
package com.ooyala.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OoyalaPlayerLayout extends FrameLayout {

    public OoyalaPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
