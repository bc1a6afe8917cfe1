/*
 * Robolectric tests of the audio-guide screen. They cover downloading a language's zip from a
 * local HTTP server and unpacking it, a failed download that can be tried again, the downloaded
 * state seen on a new start of the screen, and a click that does nothing offline. The first test
 * points the app at the server through the formentera.audio.url system property. It then walks
 * from launch through the first screen's start button and the menu to ListenActivity, drives the
 * confirmation dialog and waits for the background download to end. zip builds each served archive
 * in memory.
 */
package com.vm.formentera.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vm.formentera.AppTestCase;
import com.vm.formentera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ListenTest extends AppTestCase {

	@Test
	public void fromTheStartALanguageDownloadsFromTheSetServerAndStaysDownloaded() throws Exception {
		// The audio guides' server on this machine, holding the Spanish and English zips.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/audioguides/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/audioguides/".length());
			// Only es_verylow.zip and en_verylow.zip get a body. Any other name, such as the
			// German zip, gets a 404, and the length -1 tells HttpServer to send no body.
			byte[] body = name.matches("(es|en)_verylow\\.zip") ? zip(name.substring(0, 2)) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		// Set before launch so the app reads it. The finally block clears it and stops the server
		// even when an assertion fails.
		System.setProperty("formentera.audio.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/audioguides");
		try {
			launch();
			idle(750);
			next().findViewById(R.id.btnStart).performClick();
			ListView menu = menu(next());
			// Menu entry 4 is Audioguías, which opens ListenActivity.
			menu.performItemClick(menu.getChildAt(4), 4, 4);
			ListenActivity listen = next();
			ListView list = (ListView) listen.findViewById(R.id.list);
			String[] flags = { "es", "en", "de", "ca", "it", "fr" };
			// Six languages plus one extra item at position 0. The flag of row i+1 must be the
			// drawable named by flags[i].
			assertEquals(1 + flags.length, list.getCount());
			for (int i = 0; i < flags.length; i++) {
				ImageView flag = (ImageView) row(list, i + 1).findViewById(R.id.imageView1);
				assertEquals(listen.getResources().getIdentifier(flags[i], "drawable", listen.getPackageName()),
						shadowOf(flag.getDrawable()).getCreatedFromResId());
			}

			View spanish = row(list, 1);
			assertEquals("Castellano", ((TextView) spanish.findViewById(R.id.toptext)).getText());
			Button button = (Button) spanish.findViewById(R.id.button1);
			ProgressBar progress = (ProgressBar) spanish.findViewById(R.id.progressBar);
			button.performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(listen.getString(R.string.descargar_audio),
					((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
			// The download starts only once the dialog's positive button is pressed. Right after
			// that the button is disabled.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(0);
			assertFalse(button.isEnabled());

			// The progress bar being hidden marks the end of the download. It must have reached
			// 100.
			await(() -> progress.getVisibility() != View.VISIBLE);
			assertEquals(100, progress.getProgress());
			// The zip is unpacked into download/es on external storage, and the zip itself is
			// removed afterwards.
			File folder = new File(Environment.getExternalStorageDirectory(), "download/es");
			assertTrue(new File(folder, "1_es.mp3").isFile());
			assertTrue(new File(folder, "2_es.mp3").isFile());
			assertFalse(new File(folder.getParentFile(), "es_verylow.zip").exists());
			assertEquals(R.drawable.audio_btn_ok, shadowOf(button.getBackground()).getCreatedFromResId());
			assertFalse(button.isEnabled());

			// The server has no German zip: the failed download can be tried again.
			View german = row(list, 3);
			german.findViewById(R.id.button1).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle(0);
			// The failure re-enables the button, hides the progress bar and leaves no de folder.
			await(() -> german.findViewById(R.id.button1).isEnabled());
			assertTrue(german.findViewById(R.id.button1).isEnabled());
			assertEquals(View.GONE, german.findViewById(R.id.progressBar).getVisibility());
			assertFalse(new File(folder.getParentFile(), "de").exists());

			// A fresh screen keeps Castellano's button disabled because it is downloaded. Reusing
			// that row for English checks that getView turns the button back on.
			list = (ListView) start(ListenActivity.class).findViewById(R.id.list);
			View recycled = row(list, 1);
			assertFalse(recycled.findViewById(R.id.button1).isEnabled());
			// English in the recycled row of Castellano.
			assertTrue(list.getAdapter().getView(2, recycled, list).findViewById(R.id.button1).isEnabled());
		} finally {
			System.clearProperty("formentera.audio.url");
			server.stop(0);
		}
	}

	@Test
	public void offlineTheDownloadButtonDoesNothing() {
		ListView list = (ListView) start(ListenActivity.class).findViewById(R.id.list);
		// The active network is removed after the screen starts, so the click finds no connection
		// and opens no dialog.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		row(list, 1).findViewById(R.id.button1).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** A language's audio-guide zip: its mp3 files at the top. */
	private static byte[] zip(String prefix) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the ZipOutputStream in the try block finishes the archive before toByteArray.
		// Each language gets entries 1_ and 2_ with 2048 zero bytes each.
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int n = 1; n <= 2; n++) {
				zip.putNextEntry(new ZipEntry(n + "_" + prefix + ".mp3"));
				zip.write(new byte[2048]);
			}
		}
		return bytes.toByteArray();
	}
}
