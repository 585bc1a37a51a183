// Stand-in for play-services-location's LocationSettingsRequest (Google Play services is not on
// these machines): the stand-in's settings check asks only whether a location provider is on, so
// the request carries nothing.
package com.google.android.gms.location;

public class LocationSettingsRequest {

    public static class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
