// Stand-in for play-services-location's LocationSettingsResponse (Google Play services is not on
// these machines): the answer of a settings check that passed.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
