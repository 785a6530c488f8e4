/* Stand-in for the Google Places SDK for Android (com.google.android.libraries.places; the registry
   serves only 6.x, far newer than the app's gms set): the SDK's initialization. It keeps the key
   given; no network call. */
package com.google.android.libraries.places.api;

import android.content.Context;

import java.util.Locale;

public final class Places {
    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey, Locale locale) {
        Places.apiKey = apiKey;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}
