/*
 * Base class for screens with a drawer menu. cargarMenu asks the shared MenuModel to build the
 * slide menu for a given position and keeps the returned drawer. The home button then toggles that
 * drawer, and the back key closes it before the screen is left.
 */
package com.vm.formentera.menu;

import android.app.Activity;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.vm.formentera.model.MenuModel;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

/**
 * 
 * Parent activity for loading the Slide Menu in Activities
 *
 */
public class BaseActivity extends SherlockFragmentActivity {		
	/**
	 * Holds this instance so it can be passed to MenuModel.
	 */
	Activity activity;
	protected MenuDrawerManager mMenuDrawer;		
	public BaseActivity(){
		activity = this;
	}		
	/**
	 * mMenuDrawer is assigned only here, so subclasses call this in onCreate before the drawer is
	 * used for content, the home button or the back key.
	 */
	public void cargarMenu(int position) {
		MenuModel.getInstance().cargarMenu(position, activity);
		mMenuDrawer = MenuModel.getInstance().cargarMenuDrawer();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    case android.R.id.home:
		        mMenuDrawer.toggleMenu();
		        return true;
		}

		return super.onOptionsItemSelected(item);
	}
	 @Override
	    public void onBackPressed() {
	        final int drawerState = mMenuDrawer.getDrawerState();
	        // An open or opening drawer consumes the back press. Only a closed or closing drawer
	        // lets the activity handle it.
	        if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
	            mMenuDrawer.closeMenu();
	            return;
	        }

	        super.onBackPressed();
	    }
}
