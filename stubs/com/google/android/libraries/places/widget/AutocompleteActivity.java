/* Stand-in for the Google Places SDK for Android (com.google.android.libraries.places; the registry
   serves only 6.x, far newer than the app's gms set): the result code of a failed autocomplete. */
package com.google.android.libraries.places.widget;

public final class AutocompleteActivity {
    public static final int RESULT_ERROR = 2;

    private AutocompleteActivity() {
    }
}
