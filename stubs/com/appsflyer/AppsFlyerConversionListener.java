package com.appsflyer;

/** Stand-in for the AppsFlyer SDK's conversion listener type (the app passes none). */
public interface AppsFlyerConversionListener {
}
