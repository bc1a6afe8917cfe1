/*
 * Builds the slide-out menu for whichever activity calls cargarMenu: a single-choice list of six
 * translated titles inside a MenuDrawerManager that drags with the content. The MenuModel itself
 * is a singleton created on first use. cargarMenuDrawer returns the drawer built by the latest
 * cargarMenu call, so a caller must load the menu before it asks for the drawer.
 */
package com.vm.formentera.model;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vm.formentera.R;
import com.vm.formentera.StandardActivity;
import com.vm.formentera.camera.FormenteraReader;
import com.vm.formentera.menu.ChallengesActivity;
import com.vm.formentera.menu.ImageMapActivity;
import com.vm.formentera.menu.ListenActivity;
import com.vm.formentera.menu.PassportActivity;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.widget.MenuDrawerManager;

/**
 * The slide menu shared by the main screens. Entry i of the menu opens SCREENS[i]; the entry of
 * the screen that loads the menu is marked as the current one.
 */
public class MenuModel {

	/**
	 * TITLES and SCREENS are parallel arrays: index i gives both the label and the activity. An
	 * entry added to one must be added to the other at the same index.
	 */
	private static final int[] TITLES = { R.string.passport, R.string.camera, R.string.challenges,
			R.string.mapa, R.string.listen, R.string.tutorial };
	private static final Class<?>[] SCREENS = { PassportActivity.class, FormenteraReader.class,
			ChallengesActivity.class, ImageMapActivity.class, ListenActivity.class, StandardActivity.class };
	/**
	 * Must stay equal to the index of StandardActivity in SCREENS.
	 */
	private static final int TUTORIAL = 5;

	private static MenuModel instance;
	private MenuDrawerManager mMenuDrawer;

	public static MenuModel getInstance() {
		if (instance == null) {
			instance = new MenuModel();
		}
		return instance;
	}

	public void cargarMenu(final int position, final Activity activity) {
		final MenuDrawerManager menuDrawer = new MenuDrawerManager(activity, MenuDrawer.MENU_DRAG_CONTENT);
		String[] titles = new String[TITLES.length];
		for (int i = 0; i < TITLES.length; i++) {
			titles[i] = activity.getString(TITLES[i]);
		}
		ListView menu = new ListView(activity);
		menu.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_activated_1, titles));
		menu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		menu.setItemChecked(position, true);
		menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int item, long id) {
				menuDrawer.closeMenu();
				// Tapping the current screen's own entry only closes the drawer, so a screen is
				// never started on top of itself.
				if (item != position) {
					Intent intent = new Intent(activity, SCREENS[item]);
					// Only the tutorial takes an extra: any value but "splash" makes its button close
					// it. The other screens read their extras as a place or an image to show.
					if (item == TUTORIAL) {
						intent.putExtra("tutorial", "menu");
					}
					activity.startActivity(intent);
				}
			}
		});
		menuDrawer.setMenuView(menu);
		// Kept for cargarMenuDrawer; the next cargarMenu call, from any activity, replaces it.
		mMenuDrawer = menuDrawer;
	}

	public MenuDrawerManager cargarMenuDrawer() {
		return mMenuDrawer;
	}
}
