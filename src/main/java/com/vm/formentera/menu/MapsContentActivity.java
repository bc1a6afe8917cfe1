/*
 * Shows a single place on a Google map. The title and coordinates come from the launching Intent's
 * extras, or from the default fields when there are no extras. A custom pin marker is placed at
 * that point and the camera is centred on it, and the up button closes the screen.
 */
package com.vm.formentera.menu;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.vm.formentera.R;

public class MapsContentActivity extends SherlockFragmentActivity{

	private GoogleMap map;
	private String title="Sample location";
	private Double longitude= -3.7033;
	private Double latitude= 40.43084;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.mapa);
		setContentView(R.layout.map);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Bundle extras = getIntent().getExtras();	
		// When extras exist, a missing key is not defaulted: getDouble gives 0.0 and getString
		// gives null.
		if (extras != null){							
			title=extras.getString("title");			
			longitude = extras.getDouble("longitude");
			latitude = extras.getDouble("latitude");
		}
		
		// The map comes from the map fragment declared in the layout and receives both the marker
		// and the camera move.
		map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragmap)) .getMap();		
		map.addMarker(new MarkerOptions().position(new LatLng(latitude,longitude))
				.title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_map))); 

		// Centres the view on the marker at zoom level 12.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), 12));
	
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// Up finishes this activity, returning to whatever launched it.
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


}
