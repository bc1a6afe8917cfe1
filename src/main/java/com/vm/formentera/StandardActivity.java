/*
 * Shows a paged tutorial of localized images with a dot indicator and one button. The intent's
 * tutorial extra decides what the button does: splash, sent on first boot, makes it open the
 * passport screen, while any other value makes it just close the tutorial. Back always closes this
 * screen and opens the passport screen. The inner adapter builds one ImageView per page and
 * chooses the image set from the current language.
 */
package com.vm.formentera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.vm.formentera.menu.PassportActivity;

import java.util.Locale;

public class StandardActivity extends SherlockFragmentActivity {
	
	private Button btnStart,btnLanguages;
	private boolean sessionFb = true;
	private AwesomePagerAdapter mAdapter;
	private ViewPager mPager;
	private PageIndicator mIndicator;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);
		
		mAdapter = new AwesomePagerAdapter(this);
		mPager = (ViewPager)findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		
		// The caller must supply the tutorial extra: getExtras returns null when the intent has no
		// extras, and the equals test below needs a non-null string.
		Bundle extras = getIntent().getExtras();
		String tutorial = extras.getString("tutorial");
		
		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		// The indicator follows the pager's page changes to draw its dots.
		mIndicator.setViewPager(mPager);

			
		btnStart = (Button)findViewById(R.id.btnStart);
				
		if(tutorial.equals("splash")){
			btnStart.setText(R.string.ir_pasaporte);
			btnStart.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					finish();
					Intent s = new Intent(getApplicationContext(),PassportActivity.class);
					startActivity(s);
				}
			});
		}
		else{
			btnStart.setText(R.string.cerrar_tutorial);
			btnStart.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					finish();
				}
			});			
		}
		
	}
	
	
	/**
	 * Back is consumed by returning true and opens the passport screen in both modes, unlike the
	 * close button in the non-splash mode.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		    if (keyCode == KeyEvent.KEYCODE_BACK) {	
		    	finish();
		        Intent s = new Intent(getApplicationContext(),PassportActivity.class);
		        startActivity(s);
		    } else {
		        ret = super.onKeyDown(keyCode, event);
		    }
		return ret;
	}

	

	private class AwesomePagerAdapter extends PagerAdapter{
		
		private int[] GalImages = new int[] {
				R.drawable.tutorial_a_es,
		        R.drawable.tutorial_b_es

		        };	
		private int[] GalImagesEn = new int[] {
				R.drawable.tutorial_a_en,
		        R.drawable.tutorial_b_en

		        };
		private int[] GalImagesCa = new int[] {
				R.drawable.tutorial_a_ca,
		        R.drawable.tutorial_b_ca

		        };		

		     @Override
		     public int getCount() {
		      // The count comes from the Spanish array, so all three arrays must keep the same
		      // length for the en and ca lookups to stay in range.
		      return GalImages.length;
		     }
		    
		     @Override
		     public boolean isViewFromObject(View view, Object object) {
		      // Each page's key object is its own ImageView, as returned by instantiateItem.
		      return view == object;
		     }
		     
				Context context;
			    AwesomePagerAdapter(Context context) {
				this.context=context;
				              
			    }  
		 

		     
		     /**
		      * The image set is chosen from the default locale on every call: en and ca select
		      * their own drawables, and any other language the Spanish ones, like the strings.
		      */
		     @Override
		     public Object instantiateItem(View container, int position) {
		     // A new view is built for each page and added at index 0; pages the pager no longer
		     // keeps are taken out again by destroyItem.
		     ImageView imageView = new ImageView(context);
		     if((Locale.getDefault().getLanguage().equals("es"))){
		    	 imageView.setImageResource(GalImages[position]);
		     }
		     else if((Locale.getDefault().getLanguage().equals("en"))){
		    	 imageView.setImageResource(GalImagesEn[position]); 
		     }
		     else if((Locale.getDefault().getLanguage().equals("ca"))){
		    	 imageView.setImageResource(GalImagesCa[position]); 
		     }
		     else{
		    	 imageView.setImageResource(GalImages[position]);
		     }
		     


		     ((ViewPager) container).addView(imageView, 0);
		     return imageView;
		     }
		    
		     /**
		      * Removes the view passed back as object, which is the one instantiateItem returned.
		      */
		     @Override
		     public void destroyItem(View container, int position, Object object) {
		     ((ViewPager) container).removeView((ImageView) object);
		     }

		     @Override
			public void finishUpdate(View arg0) {
			}
			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}
			@Override
			public Parcelable saveState() {
				// Returning null saves no adapter state, so restoreState has nothing to read.
				return null;
			}
			@Override
			public void startUpdate(View arg0) {
			}
	}
	
}
