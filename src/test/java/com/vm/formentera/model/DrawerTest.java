/*
 * Robolectric tests of the side menu shared by the screens, reached through MenuModel's single
 * instance and its cargarMenuDrawer drawer. The home action opens the menu. The tests check its
 * six titles and which entry is checked for the current screen, that back first closes the drawer
 * and only then finishes the activity, that each other entry starts its own screen, and that the
 * current screen's entry starts nothing.
 */
package com.vm.formentera.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.vm.formentera.AppTestCase;
import com.vm.formentera.R;
import com.vm.formentera.StandardActivity;
import com.vm.formentera.camera.FormenteraReader;
import com.vm.formentera.menu.ChallengesActivity;
import com.vm.formentera.menu.ImageMapActivity;
import com.vm.formentera.menu.ListenActivity;
import com.vm.formentera.menu.PassportActivity;

import net.simonvt.menudrawer.MenuDrawer;

import org.junit.Test;

public class DrawerTest extends AppTestCase {

	@Test
	public void homeOpensTheMenuWithThePassportMarkedAndBackClosesIt() {
		PassportActivity passport = start(PassportActivity.class);
		shadowOf(passport).clickMenuItem(android.R.id.home);
		// idle(1000) lets the drawer settle at STATE_OPEN rather than an in-between state such as
		// STATE_OPENING.
		idle(1000);
		assertEquals(MenuDrawer.STATE_OPEN, MenuModel.getInstance().cargarMenuDrawer().getDrawerState());
		ListView menu = menu(passport);
		assertEquals(6, menu.getCount());
		String[] titles = { "Pasaporte", "Cámara", "Retos", "Mapa", "Audioguías", "Tutorial" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], menu.getItemAtPosition(i));
		}
		// The passport is entry 0, so that entry is the one checked.
		assertEquals(0, menu.getCheckedItemPosition());

		passport.onBackPressed();
		idle(1000);
		assertEquals(MenuDrawer.STATE_CLOSED, MenuModel.getInstance().cargarMenuDrawer().getDrawerState());
		// The first back only closes the menu, and the activity keeps running.
		assertFalse(passport.isFinishing());
		passport.onBackPressed();
		assertTrue(passport.isFinishing());
	}

	@Test
	public void eachEntryOpensItsScreen() {
		Class<?>[] screens = { PassportActivity.class, FormenteraReader.class, ChallengesActivity.class,
				ImageMapActivity.class, ListenActivity.class, StandardActivity.class };
		// Starts at 1 because entry 0 is the passport itself, which only closes the menu. Each
		// entry gets a fresh PassportActivity.
		for (int i = 1; i < screens.length; i++) {
			ListView menu = menu(start(PassportActivity.class));
			menu.performItemClick(menu.getChildAt(i), i, i);
			Activity screen = next();
			assertEquals(screens[i], screen.getClass());
			// Entry 3 is the whole island's map, titled Mapa. Entry 5 opens the tutorial with its
			// close button.
			if (i == 3) {
				assertEquals("the whole island's map", "Mapa", screen.getTitle());
			} else if (i == 5) {
				assertEquals(screen.getString(R.string.cerrar_tutorial),
						((Button) screen.findViewById(R.id.btnStart)).getText());
			}
		}
	}

	@Test
	public void theCurrentEntryOnlyClosesTheMenu() {
		ChallengesActivity challenges = start(ChallengesActivity.class);
		ListView menu = menu(challenges);
		// Challenges is entry 2, and clicking it again starts no activity.
		assertEquals(2, menu.getCheckedItemPosition());
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
