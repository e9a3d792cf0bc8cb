package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Stand-in for Firebase Dynamic Links' ShortDynamicLink (no registry serves the library): the
 * result of DynamicLink.Builder.buildShortDynamicLink.
 */
public interface ShortDynamicLink {

    Uri getShortLink();
}
