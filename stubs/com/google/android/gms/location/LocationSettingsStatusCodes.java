// Stand-in for play-services-location's LocationSettingsStatusCodes (Google Play services is not
// on these machines): the status code of a settings check that the user can resolve.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes {

    public static final int RESOLUTION_REQUIRED = CommonStatusCodes.RESOLUTION_REQUIRED;
}
