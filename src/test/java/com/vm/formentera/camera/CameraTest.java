/*
 * Tests the watermark reader's camera setup: the static size and parameter helpers of Reader, and
 * the focus loop of FormenteraSurfaceView, whose FocusHandler starts each next focus.
 */
package com.vm.formentera.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

import com.talbemex.reader.Reader;
import com.vm.formentera.AppTestCase;
import com.vm.formentera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

public class CameraTest extends AppTestCase {

	@Test
	public void thePreviewSizeIsTheSmallestAtLeast640x480ElseTheLastListed() {
		// In the first list, both 800x600 and 640x480 reach 640x480, and the smaller one wins. In
		// the third list none does, so the last one listed, 176x144, is chosen. A token that is
		// not of the form WxH makes the result null.
		assertEquals(new Point(640, 480), Reader.getBestPreviewSize("320x240,800x600,640x480"));
		assertEquals(new Point(800, 600), Reader.getBestPreviewSize("1280x960,320x240,800x600"));
		assertEquals(new Point(176, 144), Reader.getBestPreviewSize("320x240,176x144"));
		assertNull(Reader.getBestPreviewSize("320x240,auto"));
	}

	@Test
	public void continuousFocusIsPreferredButNotOnLimitedModels() {
		Camera.Parameters parameters = Camera.open().getParameters();
		shadowOf(parameters).setSupportedFocusModes("fixed", "auto", "continuous-video", "continuous-picture");
		assertEquals("continuous-picture", Reader.getBestCameraParameters(parameters).getFocusMode());
		assertEquals(640, parameters.getPreviewSize().width);

		// On this model, auto is used even though continuous modes are listed.
		ShadowBuild.setModel("SPH-D710");
		assertEquals("auto", Reader.getBestCameraParameters(parameters).getFocusMode());
	}

	@Test
	public void autoFocusRepeatsEvery1500MsUntilTheSurfaceGoes() {
		FormenteraReader reader = start(FormenteraReader.class);
		Camera camera = ReaderTest.startCamera(reader);
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// After a focus result, the next focus is requested 1500 ms later: at 1499 ms none is
		// pending, and one more millisecond brings it.
		idle(1499);
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());
		idle(1);
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());

		// A failed focus also queues the next attempt. Destroying the surface removes that message
		// and releases the camera.
		shadowOf(camera).invokeAutoFocusCallback(false, camera);
		FormenteraSurfaceView view = (FormenteraSurfaceView) reader.findViewById(R.id.cameraView);
		Handler focus = ReflectionHelpers.getField(view, "mFocusHandler");
		assertTrue(focus.hasMessages(R.id.autofocus_message));
		view.surfaceDestroyed(view.getHolder());
		assertFalse(focus.hasMessages(R.id.autofocus_message));
		assertTrue(shadowOf(camera).isReleased());
	}
}
