/*
 * Stand-in for Google Maps' SupportMapFragment (the Maps SDK is not served): a support Fragment
 * whose view is blank but for the text of what its GoogleMap was given.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {

	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		mMap = new GoogleMap(view);
		return view;
	}

	public GoogleMap getMap() {
		return mMap;
	}
}
