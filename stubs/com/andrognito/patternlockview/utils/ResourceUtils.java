package com.andrognito.patternlockview.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for PatternLockView's ResourceUtils (no registry serves the library): the one member
 * the app calls, a colour from its resource id.
 */
public class ResourceUtils {
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
