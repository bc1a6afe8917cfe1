/*
 * Shows the places from the places table as a list; each row has an image, a name, a shown number
 * and a stamp for shared places. Tapping a row opens DetailsItem with that place's number.
 * onCreate sets up the drawer content, the image options and a header row. onResume reopens the
 * database on each return to the screen, reloads five index-paired lists and builds a fresh
 * adapter over them. Row images load through the shared ImageLoader and fade in the first time a
 * URI is shown.
 */
package com.vm.formentera.menu;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.vm.formentera.R;
import com.vm.formentera.camera.FormenteraReader;
import com.vm.formentera.util.DataBaseHelper;
import com.vm.formentera.util.RoundedCornerBitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PassportActivity extends BaseActivity {

	private ListView list;
	private DataBaseHelper myDbHelper;  
	private PassportListAdaptor passportListAdaptor;
	private ArrayList<String> objectListName	= new ArrayList<String>();        
	private ArrayList<String> objectListImage	= new ArrayList<String>();
	private ArrayList<String> objectListId		= new ArrayList<String>();
	/**
	 * Entry i is the mostrar value shown as the row's number label; the details screen is opened
	 * with objectListId instead.
	 */
	private ArrayList<String> objectMostrarId	= new ArrayList<String>();
	/**
	 * Entry i is the shared column as text; only the value "1" shows the stamp.
	 */
	private ArrayList<String> objectListShared	= new ArrayList<String>();

	DisplayImageOptions options;    
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoadingListener  animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);
		setTitle(R.string.passport); 		
		cargarMenu(0);

		mMenuDrawer.setContentView(R.layout.passport);
		mMenuDrawer.onSaveDrawerState(); 

		// Stub, empty-URI and error drawables cover a row while its image loads, when the URI is
		// empty and when loading fails; loaded images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new SimpleBitmapDisplayer())
		.build(); 

		list = (ListView) findViewById(R.id.list);			

		TextView separator = new TextView(this);
		separator.setHeight(55);         
		// The 55-pixel header cannot be selected, but it still counts in click positions, hence
		// the position-1 in the click listener.
		list.addHeaderView(separator,null,false);     
	}


	/** Inflate the menu; this adds items to the action bar if it is present. */    
	@Override    
	public boolean onCreateOptionsMenu(Menu menu) {        
		getSupportMenuInflater().inflate(R.menu.camera, menu);
		MenuItem cameraItem = menu.findItem(R.id.camera);
		cameraItem.setActionProvider(new ActionProvider(this) {
			@Override
			public View onCreateActionView() {
				return null;
			}
			@Override
			public boolean onPerformDefaultAction() {
				Intent next = new Intent(activity, FormenteraReader.class);
				next.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				activity.startActivity(next);
				return super.onPerformDefaultAction();
			};
		});

		return super.onCreateOptionsMenu(menu);    
	} 

	@Override
	protected void onResume() { 
		super.onResume();
		// A new helper is made on every resume and closed at the end, after all five lists have
		// been read.
		myDbHelper = new DataBaseHelper(this);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {

			throw new Error("Unable to create database");

		}
		try {
			myDbHelper.openDataBase();
		}catch(SQLException sqle){
			throw sqle;
		}

		// The name, image, number, mostrar and shared queries all order by number, so index i in
		// each list is the same place.
		objectListName   = myDbHelper.getValuesResources("SELECT name FROM places order by number");
		objectListImage  = myDbHelper.getImagesString("SELECT image FROM places order by number");
		objectListId     = myDbHelper.getValues("SELECT number FROM places order by number");
		objectMostrarId  = myDbHelper.getValues("SELECT mostrar FROM places order by number"); 
		objectListShared     = myDbHelper.getValues("SELECT shared FROM places order by number");

		// The adapter is backed by the image list, so the row count is the number of image values.
		passportListAdaptor = new PassportListAdaptor(this, R.layout.passport,objectListImage );
		list.setAdapter(passportListAdaptor); 
		list.setClickable(true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// the list has a header row, so item positions are shifted by one
				Intent ficheroActual = new Intent(PassportActivity.this,DetailsItem.class); 	
				// A tap on the first place row gives position 1, which reads objectListId.get(0);
				// the number is passed as a String extra named position.
				ficheroActual.putExtra("position", objectListId.get(position-1)+"");
				startActivity(ficheroActual);    				
			}
		});

		myDbHelper.close(); 

	}

	/** Imagen con fadein*/
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * The list is static and synchronized, so the URIs already faded in stay recorded for as
		 * long as the class is loaded, across every listener and activity instance.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load passes null and is skipped, so that URI can still fade in after a
			// later successful load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 ms, then records the URI so later displays of it
					// appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private class PassportListAdaptor extends ArrayAdapter<String>{
		private ArrayList<String> items;

		public PassportListAdaptor(Context context, int textViewResourceId, ArrayList<String> items) {

			super(context, textViewResourceId, items);
			this.items = items;

		} 



		@Override

		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			if (v == null) {

				LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);              

				v = inflater.inflate(R.layout.passport_row_layout, null); 	

			}
			

			ImageView image = (ImageView) v.findViewById(R.id.imageView1);
			// displayImage loads asynchronously; on a recycled row the stub shows until the new
			// image arrives.
			imageLoader.displayImage(items.get(position), image, options, animateFirstListener);

			TextView text = (TextView) v.findViewById(R.id.title);	
			text.setText(objectListName.get(position));

			TextView textPos = (TextView) v.findViewById(R.id.textPos);	
			textPos.setText(objectMostrarId.get(position)+""); 

			ImageView imageV = (ImageView) v.findViewById(R.id.imageView2);		
			ImageView imageStamp = (ImageView) v.findViewById(R.id.imageStamp);	
			// Both branches set the visibility because a recycled row may still show the stamp
			// from the place it held before.
			if(objectListShared.get(position).equals("1")){
				imageStamp.setVisibility(View.VISIBLE);
			}else{
				imageStamp.setVisibility(View.GONE);
			}
			
			// The drawable in imageView2 must be a BitmapDrawable, or this cast fails; on each
			// bind it is replaced by a rounded-corner copy of itself.
			final Bitmap bmap = ((BitmapDrawable) imageV.getDrawable()).getBitmap();
			final Bitmap output = RoundedCornerBitmap.getRoundedCornerBitmap(bmap);
			imageV.setImageBitmap(output);  

			return v;         
		}	

	}


}
