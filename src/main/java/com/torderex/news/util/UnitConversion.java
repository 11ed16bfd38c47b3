package com.torderex.news.util;

import android.content.Context;

public class UnitConversion {

    /**
     * For example 10dp at density 2.0 gives 20px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
