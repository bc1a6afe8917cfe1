/*
 * Robolectric tests of the challenges screen: the list's rows, how a challenge's trophy changes as
 * its places are stamped, and the path from a challenge to its places and then to one place's
 * page. stamp writes a stamp straight into the app's database before an activity is started, so
 * each start reads the stamps made so far. trophy reads back which drawable resource an ImageView
 * was given, through Robolectric's shadow. Together the tests trace the trophy of challenge 1:
 * ic_trofeo_1 with no place stamped, ic_trofeo_2 with one of its two places stamped, and ic_trofeo
 * with both.
 */
package com.vm.formentera.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vm.formentera.AppTestCase;
import com.vm.formentera.R;
import com.vm.formentera.util.ConstantsFormentera;
import com.vm.formentera.util.DataBaseHelper;

import org.junit.Test;

import java.io.IOException;

public class ChallengesTest extends AppTestCase {

	@Test
	public void listsTheChallengesWithTheirPictureAndTrophy() throws Exception {
		ListView list = (ListView) start(ChallengesActivity.class).findViewById(R.id.list);
		// Two challenges plus one extra item at position 0, so challenge rows are read from index
		// 1.
		assertEquals(1 + 2, list.getCount());
		View row = row(list, 1);
		assertEquals("Ruta de los faros", ((TextView) row.findViewById(R.id.textTitle)).getText());
		assertEquals("Premio: un póster de los faros", ((TextView) row.findViewById(R.id.textPrize)).getText());
		assertEquals(R.drawable.ic_trofeo_1, trophy(row, R.id.imageView2));
		ImageView picture = (ImageView) row.findViewById(R.id.imageView1);
		// The picture arrives after the row is built, so the test waits for a drawable before it
		// reads the bitmap's width.
		await(() -> picture.getDrawable() != null);
		// The rounded copy of img_reto_faros, the picture of challenge 1 (img_reto_norte is 150 wide).
		assertEquals(160, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void theTrophyFollowsTheStampsOfTheChallengesPlaces() throws IOException {
		stamp("4");
		ListView list = (ListView) start(ChallengesActivity.class).findViewById(R.id.list);
		// Only place 4 is stamped, and it belongs to challenge 1, so challenge 1 moves to
		// ic_trofeo_2 while challenge 2 keeps ic_trofeo_1.
		assertEquals(R.drawable.ic_trofeo_2, trophy(row(list, 1), R.id.imageView2));
		assertEquals(R.drawable.ic_trofeo_1, trophy(row(list, 2), R.id.imageView2));
		stamp("5");
		// Places 4 and 5 are now both stamped, which completes challenge 1. Passing row 2 as the
		// view to reuse checks that getView overwrites the trophy left in that row.
		list = (ListView) start(ChallengesActivity.class).findViewById(R.id.list);
		// Challenge 1 in the recycled row of challenge 2, which shows ic_trofeo_1.
		assertEquals(R.drawable.ic_trofeo, trophy(list.getAdapter().getView(1, row(list, 2), list), R.id.imageView2));
	}

	@Test
	public void aChallengeOpensItsPlacesAndEachPlaceItsPage() throws IOException {
		stamp("5");
		ChallengesActivity challenges = start(ChallengesActivity.class);
		ListView list = (ListView) challenges.findViewById(R.id.list);
		// Position 1 is challenge 1, the first row after the extra item.
		list.performItemClick(row(list, 1), 1, 1);
		DetailsChallenge details = next();
		assertEquals("Ruta de los faros", details.getTitle());
		assertEquals("Sella los dos faros de la isla.", ((TextView) details.findViewById(R.id.textDesc)).getText());
		LinearLayout places = (LinearLayout) details.findViewById(R.id.linearTop);
		// One child view per place of the challenge: Barbaria (place 4) first, then place 5.
		assertEquals(2, places.getChildCount());
		View barbaria = places.getChildAt(0);
		assertEquals("Far des Cap de Barbaria", ((TextView) barbaria.findViewById(R.id.textName)).getText());
		assertEquals("4", ((TextView) barbaria.findViewById(R.id.textPos)).getText());
		// Each place shows its own trophy: ic_trofeo_1 while unstamped and ic_trofeo once stamped
		// (only place 5 is stamped here).
		assertEquals(R.drawable.ic_trofeo_1, trophy(barbaria, R.id.imageView1));
		assertEquals(R.drawable.ic_trofeo, trophy(places.getChildAt(1), R.id.imageView1));

		// The click goes on the place's name, not on the whole child view. It starts DetailsItem
		// with the place number as a String extra.
		places.getChildAt(1).findViewById(R.id.textName).performClick();
		Intent place = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailsItem.class.getName(), place.getComponent().getClassName());
		assertEquals("5", place.getStringExtra("position"));
	}

	private static int trophy(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Creates the database if needed, then passes the value that GET_NUMBER returns for the place
	 * to setValueString with SET_SHARED. This is how these tests mark a place stamped. The helper
	 * is closed before any activity reads the database.
	 */
	private void stamp(String place) throws IOException {
		DataBaseHelper db = new DataBaseHelper(app);
		db.createDataBase();
		db.setValueString(ConstantsFormentera.SET_SHARED, db.getValueString(ConstantsFormentera.GET_NUMBER, place));
		db.close();
	}
}
