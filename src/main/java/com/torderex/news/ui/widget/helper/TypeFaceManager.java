/*
 * Loads font files from the app's assets and caches them by integer code. obtaintTypeface checks a
 * static SparseArray first and calls createTypeface only on a miss. It stores the result, so each
 * code's file is read at most once while the class stays loaded. createTypeface always builds a
 * new Typeface and maps each of the seven codes 0 to 6 to one asset path.
 */
package com.torderex.news.ui.widget.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public class TypeFaceManager {

    private static final int OPEN_SANS_BOLD = 0;

    private static final int OPEN_SANS_BOLD_ITALIC = 1;

    private static final int OPEN_SANS_ITALIC = 2;

    private static final int OPEN_SANS_LIGHT = 3;

    private static final int OPEN_SANS_REGULAR = 4;

    private static final int TRADE_GOTHIC_LTSTD_BDCN20 = 5;

    private static final int OPEN_SANS_LIGHT_ITALIC = 6;

    /**
     * Static, so one cache serves every caller. The assets of whichever Context reaches a code
     * first are the ones used for that code.
     */
    private static final SparseArray<Typeface> mTypefaces = new SparseArray<Typeface>();

    /**
     * Static method that obtains a Typeface based on the value provided
     */
    public static Typeface obtaintTypeface(Context context, int typefaceValue)
            throws IllegalArgumentException {
        // A miss returns null here. An unknown code throws from createTypeface before put runs, so
        // invalid codes are never stored.
        Typeface typeface = mTypefaces.get(typefaceValue);
        if (typeface == null) {
            typeface = createTypeface(context, typefaceValue);
            mTypefaces.put(typefaceValue, typeface);
        }
        return typeface;
    }

    /**
     * Instantiates a Typeface based on the value provided
     */
    public static Typeface createTypeface(Context context, int typefaceValue)
            throws IllegalArgumentException {
        Typeface typeface;
        // The codes are private, so callers pass raw numbers. For example, 4 loads
        // OpenSans-Regular.ttf, 5 loads the .otf face, and 7 falls to default and throws.
        switch (typefaceValue) {
            case OPEN_SANS_BOLD:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/OpenSans-Bold.ttf");
                break;
            case OPEN_SANS_BOLD_ITALIC:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/OpenSans-BoldItalic.ttf");
                break;
            case OPEN_SANS_ITALIC:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/OpenSans-Italic.ttf");
                break;
            case OPEN_SANS_LIGHT:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/OpenSans-Light.ttf");
                break;
            case OPEN_SANS_REGULAR:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/OpenSans-Regular.ttf");
                break;
            case OPEN_SANS_LIGHT_ITALIC:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/OpenSans-LightItalic.ttf");
                break;
            case TRADE_GOTHIC_LTSTD_BDCN20:
                typeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/TradeGothicLTStd-BdCn20.otf");
                break;
            default:
                throw new IllegalArgumentException(
                        "Unknown `typeface` attribute value " + typefaceValue);
        }
        return typeface;
    }

}
