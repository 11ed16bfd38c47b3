/*
 * A span of days, package-visible for Minutes to convert.
 */
package com.ralvofen.unitizer.time;

public class Days {

    final double mDays;

    public Days(double days) {
        mDays = days;
    }
}
