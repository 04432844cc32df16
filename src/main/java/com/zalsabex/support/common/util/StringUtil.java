package com.zalsabex.support.common.util;

public class StringUtil {

    private static final long[] UNITS = {1000000000L, 1000000L, 1000L};
    private static final String[] SUFFIXES = {"B", "M", "K"};

    /**
     * A short amount for narrow labels: 950, 50K, 225K, 1.5M, 25M. At most one decimal, cut off
     * rather than rounded, and ".0" is dropped.
     */
    public static String reducedDecimal(long value) {
        for (int i = 0; i < UNITS.length; i++) {
            if (value >= UNITS[i]) {
                long whole = value / UNITS[i];
                long tenth = value % UNITS[i] * 10 / UNITS[i];
                return whole + (tenth == 0 ? "" : "." + tenth) + SUFFIXES[i];
            }
        }
        return String.valueOf(value);
    }

    /**
     * One part of a duration: "hour" the whole hours, "min" the minutes and "sec" the seconds
     * within them.
     */
    public static String timePeriod(long millis, String unit) {
        switch (unit) {
            case "hour":
                return String.valueOf(millis / 3600000);
            case "min":
                return String.valueOf(millis / 60000 % 60);
            default:
                return String.valueOf(millis / 1000 % 60);
        }
    }
}
