/* Stand-in for Google Maps' BitmapDescriptor (the Maps SDK is not served): the blank map draws no icons. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
