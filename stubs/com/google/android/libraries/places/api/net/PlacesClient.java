// Stand-in for the Places SDK's PlacesClient (the Places SDK is not served here): the app only
// keeps a client and calls nothing on it.
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
