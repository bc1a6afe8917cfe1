/*
 * Stand-in for Google Maps' GoogleMap: the map renderer and its service are not rebuilt. It keeps
 * the markers and the camera it is given and writes them as text on its fragment's blank view.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	private final TextView mView;
	private final StringBuilder mMarkers = new StringBuilder();
	private String mCamera = "";

	GoogleMap(TextView view) {
		mView = view;
	}

	/**
	 * Returns nothing in this stub, unlike Google Maps, whose addMarker returns the Marker.
	 */
	public void addMarker(MarkerOptions options) {
		mMarkers.append("Marker: ").append(options).append('\n');
		mView.setText(mMarkers + mCamera);
	}

	public void moveCamera(CameraUpdate update) {
		mCamera = "Camera: " + update.target + " zoom " + update.zoom;
		mView.setText(mMarkers + mCamera);
	}
}
