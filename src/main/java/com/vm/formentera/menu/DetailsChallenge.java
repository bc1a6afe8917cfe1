/*
 * Shows one challenge in detail. It takes the position, name and description from the launching
 * intent and reads that challenge's comma-separated place list from the database. It then adds one
 * inflated row per place under the top layout. Each row shows the place name, a rounded copy of
 * the row's default image, a trophy for an unshared place and the place's mostrar value. Tapping a
 * name opens DetailsItem for that place.
 */
package com.vm.formentera.menu;

import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.vm.formentera.R;
import com.vm.formentera.util.DataBaseHelper;
import com.vm.formentera.util.RoundedCornerBitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * Challenge detail. Displays all information about a challenge
 *
 */
public class DetailsChallenge extends SherlockFragmentActivity {
	
	private int position;
	private String desc = "";
	private String places = "";
	private String name = "";
	
	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);
		
		setContentView(R.layout.details_challenge);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		// Without extras, position stays 0 and the title and description keep their defaults.
		if(extras != null) {
			this.position = extras.getInt("position");
			desc = extras.getString("desc");
			name = extras.getString("name");
			setTitle(name);
		}
		
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}

		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
			
		// position is used directly as the challenge id, so a tap on the first list row sends 1
		// and reads challenge 1.
		places = myDbHelper.getValueString("SELECT places FROM challenges WHERE id = '", ""+position);
		
		ArrayList<String> arrayPlaces = new ArrayList<String>(Arrays.asList(places.split(",")));
		LinearLayout item = (LinearLayout) findViewById(R.id.linearTop);
		
		for (final String place : arrayPlaces) {
				View view = getLayoutInflater().inflate(R.layout.inflate_challenge, null);
				ImageView imageV = (ImageView) view.findViewById(R.id.imageView2);
				// Takes the bitmap that the inflated layout already shows and replaces it with a
				// rounded-corner copy.
				Bitmap bmap = ((BitmapDrawable)imageV.getDrawable()).getBitmap();
				bmap = RoundedCornerBitmap.getRoundedCornerBitmap(bmap);
				imageV.setImageBitmap(bmap);
				
				TextView textName = (TextView) view.findViewById(R.id.textName);
				textName.setText(myDbHelper.getValueStringResources("SELECT name FROM places WHERE number = '", place));
				textName.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(DetailsChallenge.this, DetailsItem.class);
						// place is final so the listener can capture it. The place number is
						// passed as a String under the key "position".
						intent.putExtra("position", place);
						startActivity(intent);						
					}
				});
				
				ImageView imageTrophy = (ImageView) view.findViewById(R.id.imageView1);
				// Only a place whose shared value is "0" gets ic_trofeo_1; other places keep the
				// image the layout sets.
				if(myDbHelper.getValueString("SELECT shared FROM places WHERE number = '", place).equals("0")) {
					imageTrophy.setImageResource(R.drawable.ic_trofeo_1);
				}
				TextView text = (TextView) view.findViewById(R.id.textPos);
				text.setText(myDbHelper.getValueString("SELECT mostrar FROM places WHERE number = '", place));
				
				item.addView(view);
		}
		// The database is closed only after every row is filled, because each row queries it.
		myDbHelper.close();
		TextView text = (TextView) findViewById(R.id.textDesc);
		text.setText(desc);
		}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		    switch (item.getItemId()) {
			    case android.R.id.home:
			        // The home button finishes this screen and returns to the one that opened it.
			        finish();
			        return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
