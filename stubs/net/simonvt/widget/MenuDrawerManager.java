/*
 * Stand-in for the MenuDrawerManager of MenuDrawer 1.x, which no registry serves. It hands on to
 * the served net.simonvt.menudrawer.MenuDrawer 3.0.6, attached to the activity's content.
 */
package net.simonvt.widget;

import android.app.Activity;
import android.os.Parcelable;
import android.view.View;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MenuDrawerManager {

	private final MenuDrawer mMenuDrawer;

	public MenuDrawerManager(Activity activity, int dragMode) {
		mMenuDrawer = MenuDrawer.attach(activity, MenuDrawer.Type.BEHIND, Position.LEFT, dragMode);
	}

	public void setMenuView(View view) {
		mMenuDrawer.setMenuView(view);
	}

	public void setContentView(int layoutResId) {
		mMenuDrawer.setContentView(layoutResId);
	}

	public Parcelable onSaveDrawerState() {
		return mMenuDrawer.saveState();
	}

	public void toggleMenu() {
		mMenuDrawer.toggleMenu();
	}

	public void closeMenu() {
		mMenuDrawer.closeMenu();
	}

	/** One of the MenuDrawer.STATE_ values, such as STATE_OPEN and STATE_OPENING, that BaseActivity tests. */
	public int getDrawerState() {
		return mMenuDrawer.getDrawerState();
	}
}
