/*
 * Tests the watermark reader end to end. startCamera brings the surface up by hand, frame builds
 * preview data that carries a watermark text, and each preview callback feeds one frame to the
 * reader. A read shows an AlertDialog. Its positive button opens the place's DetailsItem with
 * position and payload extras, or, for an unknown mark read from the menu, the store. Its negative
 * button, or ok after an error, returns the reader to reading.
 */
package com.vm.formentera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vm.formentera.AppTestCase;
import com.vm.formentera.R;
import com.vm.formentera.WebViewActivity;
import com.vm.formentera.menu.DetailsItem;
import com.vm.formentera.util.DataBaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

public class ReaderTest extends AppTestCase {

	@Test
	public void theWatermarkOfTheGivenPlaceLeadsToItsPageStamped() {
		// Opening the reader from a place passes that place's position, so only that place's
		// watermark is accepted.
		DetailsItem details = start(new Intent(app, DetailsItem.class).putExtra("position", "4"));
		details.findViewById(R.id.btnCamera).performClick();
		FormenteraReader reader = next();
		Camera camera = startCamera(reader);

		// Mark 1004 belongs to place 4; the text after a second colon does not stop the match.
		shadowOf(camera).invokePreviewCallback(frame("TBX:1004:7"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Estás en Far des Cap de Barbaria. ¡Haz una foto del lugar!", message(dialog));
		// A recognised place vibrates the device for 150 ms, unless vibration is switched off in
		// preferences, as a later test does.
		assertEquals(150, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(reader.isFinishing());
		assertTrue(shadowOf(camera).isReleased());
		details = next();
		assertEquals("4", details.getIntent().getStringExtra("position"));
		assertEquals("1004", details.getIntent().getStringExtra("payload"));
		// The place's shared column now reads 1, read through a fresh helper.
		assertEquals("1", new DataBaseHelper(app).getValueString("SELECT shared FROM places WHERE number = '", "4"));
		assertTrue(texts(details).contains("¡Lugar sellado en tu pasaporte!"));
	}

	@Test
	public void anotherPlaceIsAnErrorAndOkReadsAgain() {
		FormenteraReader reader = start(new Intent(app, FormenteraReader.class).putExtra("position", "4"));
		Camera camera = startCamera(reader);
		shadowOf(camera).invokePreviewCallback(frame("TBX:1002"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(reader.getString(R.string.error_pos), message(dialog));
		// While a read is being resolved no frame is read.
		shadowOf(camera).invokePreviewCallback(frame("TBX:1004"));
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(camera).invokePreviewCallback(frame("TBX:1004"));
		assertTrue(message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Estás en Far des Cap de Barbaria"));
	}

	@Test
	public void fromTheMenuAKnownWatermarkOpensItsPlace() {
		// VIBRATION set to false in the CLIC2C preferences switches vibration off, which is
		// checked below as 0 ms.
		app.getSharedPreferences("CLIC2C", Context.MODE_PRIVATE).edit().putBoolean("VIBRATION", false).commit();
		FormenteraReader reader = start(FormenteraReader.class);
		Camera camera = startCamera(reader);
		// A frame with no watermark shows no dialog, and the reader keeps reading.
		shadowOf(camera).invokePreviewCallback(frame("no watermark here"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		shadowOf(camera).invokePreviewCallback(frame("TBX:1005"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(message(dialog).startsWith("Estás en Far de la Mola"));
		assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// With no position given, the place comes from the mark itself: 1005 opens place 5.
		DetailsItem details = next();
		assertEquals("5", details.getIntent().getStringExtra("position"));
		assertEquals("1005", details.getIntent().getStringExtra("payload"));
	}

	@Test
	public void fromTheMenuAnUnknownWatermarkOffersTheStoreOrReadsAgain() {
		FormenteraReader reader = start(FormenteraReader.class);
		Camera camera = startCamera(reader);
		shadowOf(camera).invokePreviewCallback(frame("TBX:9999"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(reader.getString(R.string.no_wm), message(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		// The positive button on an unknown mark starts a market intent for the store page.
		assertEquals("market://details?id=com.aquamobile.apps", shadowOf(app).getNextStartedActivity().getDataString());

		shadowOf(camera).invokePreviewCallback(frame("TBX:9999"));
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		shadowOf(camera).invokePreviewCallback(frame("TBX:9999"));
		// After the negative button the reader is reading again, so the same mark brings up a new
		// dialog.
		assertTrue(dialog != ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theLogoOpensTheAboutPageAndBackClosesTheMenuThenTheReader() {
		FormenteraReader reader = start(FormenteraReader.class);
		// Home opens the slide menu. While the menu is open, the first back press closes it
		// instead of finishing the reader.
		shadowOf(reader).clickMenuItem(android.R.id.home);
		idle(1000);
		reader.onBackPressed();
		assertFalse(reader.isFinishing());
		idle(1000);
		reader.findViewById(R.id.imageLogo).performClick();
		WebViewActivity web = next();
		WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		// The logo opens WebViewActivity, whose only content child is the WebView that loaded the
		// about page.
		assertEquals("http://app.example/mobile/aboutus", shadowOf(page).getLastLoadedUrl());
		// With the menu closed, back now finishes the reader.
		reader.onBackPressed();
		assertTrue(reader.isFinishing());
	}

	/** Does the device's part: the reader's surface comes up and its camera runs. */
	static Camera startCamera(FormenteraReader reader) {
		FormenteraSurfaceView view = (FormenteraSurfaceView) reader.findViewById(R.id.cameraView);
		SurfaceHolder holder = view.getHolder();
		view.surfaceCreated(holder);
		// Width 480 and height 640 give a portrait surface. The camera is then read from the
		// view's private mCamera field.
		view.surfaceChanged(holder, 0, 480, 640);
		return ReflectionHelpers.getField(view, "mCamera");
	}

	/** A camera frame that carries the text among its pixels. */
	static byte[] frame(String text) {
		// 640 x 480 pixels at 1.5 bytes each, the size of an NV21 preview frame, make 460800
		// bytes. The text is copied in at offset 1000, and every other byte stays zero.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(bytes, 0, frame, 1000, bytes.length);
		return frame;
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}
}
