// Stand-in for play-services-maps' BitmapDescriptor (the maps SDK is not served here): a value
// naming the image a marker shows, either an asset path or a default marker's hue. Two
// descriptors for the same image are equal.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final String asset;
    final float hue;

    BitmapDescriptor(String asset, float hue) {
        this.asset = asset;
        this.hue = hue;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitmapDescriptor)) {
            return false;
        }
        BitmapDescriptor other = (BitmapDescriptor) o;
        return (asset == null ? other.asset == null : asset.equals(other.asset))
                && Float.compare(hue, other.hue) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * (asset == null ? 0 : asset.hashCode()) + Float.floatToIntBits(hue);
    }

    @Override
    public String toString() {
        return asset != null ? "asset:" + asset : "defaultMarker:" + hue;
    }
}
