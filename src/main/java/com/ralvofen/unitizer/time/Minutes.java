package com.ralvofen.unitizer.time;

/**
 * A span of time in minutes, converted from a larger unit.
 */
public class Minutes {

    private final double mMinutes;

    public Minutes(Days days) {
        mMinutes = days.mDays * 24 * 60;
    }

    public Minutes(Hours hours) {
        mMinutes = hours.mHours * 60;
    }

    public long toRoundedLong() {
        return Math.round(mMinutes);
    }
}
