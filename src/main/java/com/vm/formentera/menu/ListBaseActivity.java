/*
 * List-screen counterpart of BaseActivity. cargarMenu builds the slide menu through MenuModel and
 * keeps the drawer. The home button toggles that drawer, the back key closes it first, and every
 * setContentView layout is placed inside it.
 */
package com.vm.formentera.menu;

import android.app.Activity;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;
import com.vm.formentera.model.MenuModel;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

public class ListBaseActivity extends SherlockListActivity {	
	
    /**
     * Holds this instance so it can be passed to MenuModel.
     */
    Activity activity;
    protected MenuDrawerManager mMenuDrawer;
    protected int mActivePosition = 0;

    public ListBaseActivity(){
    	activity = this;
    }
    
    
    /**
     * Must run before setContentView, because the override below writes into mMenuDrawer, which is
     * assigned only here.
     */
    public void cargarMenu(int position) {
		MenuModel.getInstance().cargarMenu(position, activity);
		mMenuDrawer = MenuModel.getInstance().cargarMenuDrawer();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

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
	        // An open or opening drawer is closed and the back press ends there. Otherwise the
	        // activity is finished before the default back handling runs.
	        if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
	            mMenuDrawer.closeMenu();
	            return;
	        }

	        finish();
	        super.onBackPressed();
	    }

	    @Override
	    public void setContentView(int layoutResID) {
	        mMenuDrawer.setContentView(layoutResID);
	        // The drawer, not the activity window, receives the layout, so onContentChanged is
	        // called by hand. ListActivity uses that callback to find its ListView, which lets
	        // getListView work after this call.
	        onContentChanged();
	    }
}
