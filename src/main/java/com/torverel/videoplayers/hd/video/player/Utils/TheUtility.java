package com.torverel.videoplayers.hd.video.player.Utils;

import java.util.Locale;

public class TheUtility {

    /**
     * Sizes below one unit read "N B"; larger ones get one decimal: with si, units of 1000 ("1.5 kB",
     * "MB", "GB"...), otherwise units of 1024 ("1.5 KB" for 1536, "MB", "GB"...).
     */
    public static String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        String prefixes = si ? "kMGTPE" : "KMGTPE";
        double value = bytes;
        int exp = 0;
        // A value that one decimal would round up to a whole unit reads in the next unit.
        while (value >= unit - 0.05 && exp < prefixes.length()) {
            value /= unit;
            exp++;
        }
        // bytes is at least unit here, so exp is at least 1 and charAt stays in range. Locale.US
        // fixes the decimal point as '.'.
        return String.format(Locale.US, "%.1f %sB", value, prefixes.charAt(exp - 1));
    }
}
