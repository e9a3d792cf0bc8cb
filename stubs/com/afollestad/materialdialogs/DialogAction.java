package com.afollestad.materialdialogs;

/** Stand-in for material-dialogs (the served 0.9.6.0 needs the pre-AndroidX support library): the button pressed. */
public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
