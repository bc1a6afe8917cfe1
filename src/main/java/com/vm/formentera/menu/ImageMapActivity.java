package com.vm.formentera.menu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.vm.formentera.R;
import com.vm.formentera.util.TouchImageView;

/**
 * 
 * Load an image in the zoomable ImageView. The image comes from the extras
 * and if it's not given, uses the default map image
 *
 */
public class ImageMapActivity extends SherlockFragmentActivity {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_image);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Bundle extras = getIntent().getExtras();
		int resID;
		String title = "";
		
		if(extras != null) {
			// getInt yields 0 when "image" is absent, and 0 falls back to the default map.
			resID = extras.getInt("image");
			if(resID == 0)
				resID = getResources().getIdentifier("formentera_map", "drawable" ,  getPackageName());
			title = extras.getString("name");
			setTitle(title);			
		} 
		else {
			setTitle(R.string.mapa);
			resID = getResources().getIdentifier("formentera_map", "drawable" ,  getPackageName());
		}
		
		TouchImageView img=(TouchImageView)findViewById(R.id.image);
		
		try {
			img.setImageResource(resID);
			// Allows zooming up to 7 times the fitted size.
			img.setMaxZoom(7f);
			
		}
		catch(Exception | OutOfMemoryError e) {
			//Sample Size reduces the image size
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Fallback when setting the resource throws or runs out of memory. It always decodes the
			// default map, even when another image was requested. A sample size of 2 halves each
			// side, so a 2000×1600 image loads as 1000×800, a quarter of the pixels.
			options.inSampleSize = 2;
			Bitmap bitmapImage = BitmapFactory.decodeResource(getResources(), R.drawable.formentera_map, options);
			img.setImageBitmap(bitmapImage);		
			img.setMaxZoom(7f);
		}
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
