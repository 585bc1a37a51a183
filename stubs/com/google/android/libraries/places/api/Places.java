// Stand-in for the Places SDK's Places entry point (the Places SDK is not served here): remembers
// that it was initialised and makes PlacesClient stand-ins that ask no server.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static boolean initialized;

    private Places() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        return new PlacesClient() {
        };
    }
}
