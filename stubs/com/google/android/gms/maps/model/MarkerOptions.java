/* Stand-in for Google Maps' MarkerOptions (the Maps SDK is not served). */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng mPosition;
	private String mTitle;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	/**
	 * The icon is dropped here, unlike Google Maps, which keeps it for the marker.
	 */
	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	@Override
	public String toString() {
		return mTitle + " " + mPosition;
	}
}
