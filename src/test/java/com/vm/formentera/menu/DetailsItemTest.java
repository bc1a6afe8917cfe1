/*
 * Robolectric tests of a place's detail screen, the image screen it opens and the zoomable island
 * map. The first two tests start DetailsItem with a position extra (and a payload extra to stamp
 * the place), follow each click to the next activity and read back its texts and drawables. The
 * last test drives TouchImageView with synthetic MotionEvents made by pinch, drag and event, and
 * reads the resulting scale and x translation from the view's image matrix.
 */
package com.vm.formentera.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vm.formentera.AppTestCase;
import com.vm.formentera.R;
import com.vm.formentera.util.ConstantsFormentera;
import com.vm.formentera.util.TouchImageView;

import org.junit.Test;

public class DetailsItemTest extends AppTestCase {

	@Test
	public void showsThePlaceUnstampedWithItsImageAndMap() {
		// Position 5 is Far de la Mola. With no payload extra the place stays unstamped, so no
		// view shows the sellado text.
		DetailsItem details = start(new Intent(app, DetailsItem.class).putExtra("position", "5"));
		assertEquals("Far de la Mola", details.getTitle());
		assertEquals(details.getString(R.string.desc_far_mola), ((TextView) details.findViewById(R.id.textDesc)).getText());
		ImageView image = (ImageView) details.findViewById(R.id.image);
		assertEquals(R.drawable.img_far_mola, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertFalse(texts(details).contains(details.getString(R.string.sellado)));

		// The image opens ImageMapActivity with the place's title and the same drawable.
		image.performClick();
		ImageMapActivity zoom = next();
		assertEquals("Far de la Mola", zoom.getTitle());
		assertEquals(R.drawable.img_far_mola, shadowOf(((ImageView) zoom.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());

		details.findViewById(R.id.btnMap).performClick();
		String map = texts(next());
		// The "Title (lat, lng)" form comes from MarkerOptions.toString and LatLng.toString in the
		// stubs.
		assertTrue(map, map.contains("Marker: Far de la Mola (38.6636, 1.5843)"));
		assertTrue(map, map.contains("Camera: (38.6636, 1.5843) zoom 12.0"));
	}

	@Test
	public void theReadPayloadStampsThePlaceWithAGreenCroutonForItsTime() {
		DetailsItem details = start(new Intent(app, DetailsItem.class).putExtra("position", "2").putExtra("payload", "1002"));
		String stamped = details.getString(R.string.sellado);
		// Finds the TextView that shows the sellado text anywhere in the window. The green
		// background sits on one of its ancestors, so the loop climbs parents until it reaches a
		// ColorDrawable.
		View crouton = find(details.getWindow().getDecorView(),
				view -> view instanceof TextView && stamped.equals(((TextView) view).getText().toString()));
		while (!(crouton.getBackground() instanceof ColorDrawable)) {
			crouton = (View) crouton.getParent();
		}
		assertEquals(ConstantsFormentera.holoGreenLight, ((ColorDrawable) crouton.getBackground()).getColor());
		// Still shown after 2500 ms and gone after 4000 ms in all, so the crouton's display time
		// lies between those two.
		idle(2500);
		assertTrue(crouton.isShown());
		idle(1500);
		assertFalse(crouton.isShown());
	}

	@Test
	public void theIslandMapZoomsUpTo7TimesItsFittedSizeAndPans() {
		ImageMapActivity map = start(ImageMapActivity.class);
		TouchImageView image = (TouchImageView) map.findViewById(R.id.image);
		assertEquals(R.drawable.formentera_map, shadowOf(image.getDrawable()).getCreatedFromResId());
		float fitted = scale(image);
		// The fitted scale is the view width over 400; for example, an 800-pixel-wide view fits
		// the map at scale 2.0.
		assertEquals(image.getWidth() / 400f, fitted, 0.001f);

		// A pinch from a span of 100 to 400 spreads the fingers four times apart, so the scale
		// must more than double.
		pinch(image, 100, 400);
		assertTrue(scale(image) > fitted * 2);
		// Spreading ten times more would pass the limit, so the scale stops at exactly 7 times the
		// fitted scale.
		pinch(image, 100, 1000);
		assertEquals(fitted * 7, scale(image), 0.001f);
		float x = translation(image);
		drag(image, 40);
		assertEquals(x + 40, translation(image), 0.001f);
		// A drag far to the right is clamped, leaving the x translation at 0, where the image's
		// left edge meets the view's.
		drag(image, 10000);
		assertEquals(0, translation(image), 0.001f);

		// Each pinch from 1000 to 100 shrinks the span tenfold. Two of them go below the fitted
		// size, and the scale stops there.
		pinch(image, 1000, 100);
		pinch(image, 1000, 100);
		assertEquals(fitted, scale(image), 0.001f);
	}

	private static float scale(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// getValues fills the 3x3 matrix row by row, and MSCALE_X picks the horizontal scale.
		// translation does the same with MTRANS_X.
		return values[Matrix.MSCALE_X];
	}

	private static float translation(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	/** Two fingers moving apart (or together) about the view's centre. */
	private static void pinch(View view, float fromSpan, float toSpan) {
		// The fingers stay at x plus or minus half the span about the centre. Every y is 100, set
		// in event.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x - fromSpan / 2));
		// The pointer index 1 shifted into the action marks this as the second finger going down.
		view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - fromSpan / 2, x + fromSpan / 2));
		// Ten moves 10 ms apart, each widening the span by a tenth of the change; for example, 100
		// to 400 gives spans 130, 160, and so on up to 400.
		for (int i = 1; i <= 10; i++) {
			float span = fromSpan + (toSpan - fromSpan) * i / 10;
			view.dispatchTouchEvent(event(down + i * 10, MotionEvent.ACTION_MOVE, x - span / 2, x + span / 2));
		}
		// The second finger lifts at 110 ms and the first at 120 ms, which ends the gesture.
		view.dispatchTouchEvent(event(down + 110, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - toSpan / 2, x + toSpan / 2));
		view.dispatchTouchEvent(event(down + 120, MotionEvent.ACTION_UP, x - toSpan / 2));
	}

	/** One finger moving right by dx. */
	private static void drag(View view, float dx) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 10));
		view.dispatchTouchEvent(event(down + 10, MotionEvent.ACTION_MOVE, 10 + dx));
		view.dispatchTouchEvent(event(down + 20, MotionEvent.ACTION_UP, 10 + dx));
	}

	/**
	 * Pointer ids run 0 to n-1 in the order of xs. The given time is used as both the down time
	 * and the event time, so each later event of a gesture also carries a later down time.
	 */
	private static MotionEvent event(long down, int action, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		return MotionEvent.obtain(down, down, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
