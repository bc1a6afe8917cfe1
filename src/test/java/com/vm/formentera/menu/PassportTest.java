/*
 * Robolectric tests of the passport list: its five places in number order with their images, a row
 * opening DetailsItem with its position, and the camera action opening FormenteraReader. The last
 * test keeps one PassportActivity alive through pause, stop, restart and resume with an
 * ActivityController, and stamps a place in DetailsItem in between, to check that the list shows
 * the new stamp when the screen comes back.
 */
package com.vm.formentera.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vm.formentera.AppTestCase;
import com.vm.formentera.R;
import com.vm.formentera.camera.FormenteraReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PassportTest extends AppTestCase {

	@Test
	public void listsThePlacesInNumberOrderWithTheirImages() throws Exception {
		ListView list = (ListView) start(PassportActivity.class).findViewById(R.id.list);
		// Five places plus one extra item at position 0, so row n is place n.
		assertEquals(1 + 5, list.getCount());
		View row = row(list, 4);
		assertEquals("Far des Cap de Barbaria", ((TextView) row.findViewById(R.id.title)).getText());
		assertEquals("4", ((TextView) row.findViewById(R.id.textPos)).getText());
		assertEquals(View.GONE, row.findViewById(R.id.imageStamp).getVisibility());
		// The image loader decodes drawable:// in the background.
		ImageView image = (ImageView) row.findViewById(R.id.imageView1);
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		// The pixel at (1, 1) is compared with the expected colour of place 4's image.
		assertEquals(0xFFA1887F, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1));
	}

	@Test
	public void aRowOpensItsPlaceAndTheCameraActionTheReader() {
		PassportActivity passport = start(PassportActivity.class);
		ListView list = (ListView) passport.findViewById(R.id.list);
		// Row 2 opens DetailsItem with the position extra "2": the extra matches the row index.
		list.performItemClick(row(list, 2), 2, 2);
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailsItem.class.getName(), details.getComponent().getClassName());
		assertEquals("2", details.getStringExtra("position"));

		passport.findViewById(R.id.camera).performClick();
		assertTrue(next() instanceof FormenteraReader);
	}

	@Test
	public void aStampMadeElsewhereShowsOnReturn() {
		ActivityController<PassportActivity> passport = Robolectric.buildActivity(PassportActivity.class).setup();
		passport.pause().stop();
		// While the passport is stopped, DetailsItem with a payload stamps place 3.
		start(new Intent(app, DetailsItem.class).putExtra("position", "3").putExtra("payload", "1003"));
		passport.restart().resume();
		ListView list = (ListView) passport.get().findViewById(R.id.list);
		// Only place 3 gains the stamp once the passport resumes.
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.imageStamp).getVisibility());
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.imageStamp).getVisibility());
	}
}
