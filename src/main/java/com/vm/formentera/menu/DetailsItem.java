/*
 * Builds the place screen from the database in one pass of onCreate. It opens the helper and reads
 * the name, image, description and coordinates of the place that the position extra names. It then
 * wires three buttons, which open the zoomable image, the map and the watermark reader. When the
 * payload extra is present, the place is marked as shared and a green notice is shown. The helper
 * is closed at the end of onCreate, so the click listeners use only values read before that.
 */
package com.vm.formentera.menu;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.vm.formentera.R;
import com.vm.formentera.camera.FormenteraReader;
import com.vm.formentera.util.ConstantsFormentera;
import com.vm.formentera.util.CroutonClass;
import com.vm.formentera.util.DataBaseHelper;

import java.io.IOException;

/**
 * 
 * Place detail. Displays a place with its image, description, map and camera. Opened with a
 * "payload", the watermark of the place has just been read and the place is stamped.
 *
 */
public class DetailsItem extends SherlockFragmentActivity {
	
	private String position = "";
	
	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);
		
		setContentView(R.layout.details_item);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		// "position" carries the place number as a String.
		position = extras.getString("position");
		
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		
		try {
			// createDataBase and openDataBase both run before any query below. An IOException from
			// creation ends the screen with an Error, so no fields are shown empty.
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		
		final String name = myDbHelper.getValueStringResources(ConstantsFormentera.GET_NAME_PLACE, position);
		setTitle(name);
		
		// The query yields a drawable resource id. The same id goes to the image screen, so that
		// screen shows the same picture.
		final int resID = myDbHelper.getDrawableParam("SELECT image FROM places WHERE number = ?", position);
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setImageResource(resID);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailsItem.this, ImageMapActivity.class);
				intent.putExtra("image", resID);
				intent.putExtra("name", name);
				startActivity(intent);
			}
		});
		
		TextView text = (TextView) findViewById(R.id.textDesc);
		text.setText(myDbHelper.getValueStringResources(ConstantsFormentera.GET_DESC, position));
		
		// Both coordinates are read now and kept final, because the helper is closed before any
		// click can happen.
		final Double latitude = myDbHelper.getValueDouble(ConstantsFormentera.GET_LATITUDE, position);
		final Double longitude = myDbHelper.getValueDouble(ConstantsFormentera.GET_LONGITUDE, position);
		findViewById(R.id.btnMap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DetailsItem.this, MapsContentActivity.class);
				intent.putExtra("title", name);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The reader checks the next watermark against this place.
				Intent intent = new Intent(DetailsItem.this, FormenteraReader.class);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		
		// The reader found the user at this place: stamp it in the passport.
		if (extras.getString("payload") != null) {
			// The SET_SHARED statement gets the place's number, looked up again through
			// GET_NUMBER. Only the presence of payload is checked here, not its value.
			myDbHelper.setValueString(ConstantsFormentera.SET_SHARED,
					myDbHelper.getValueString(ConstantsFormentera.GET_NUMBER, position));
			new CroutonClass().makeCrouton(this, 3000, getString(R.string.sellado), ConstantsFormentera.holoGreenLight);
		}
		myDbHelper.close();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		    switch (item.getItemId()) {
			    case android.R.id.home:
			        finish();
			        return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
