package com.rscja.utility;

/**
 * Stand-in for Chainway's device SDK (a device, not to be had here): string helpers.
 */
public class StringUtility {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }
}
