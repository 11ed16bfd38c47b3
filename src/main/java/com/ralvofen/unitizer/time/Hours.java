/*
 * A span of hours, package-visible for Minutes to convert.
 */
package com.ralvofen.unitizer.time;

public class Hours {

    final double mHours;

    public Hours(double hours) {
        mHours = hours;
    }
}
