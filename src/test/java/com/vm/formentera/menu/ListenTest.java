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
import android.widget.TextView;

import com.vm.formentera.AppTestCase;
import com.vm.formentera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ListenTest extends AppTestCase {

	/** The audio guides' server, in place of the network: the body of each https URL. */
	private static final Map<String, byte[]> SERVER = new ConcurrentHashMap<String, byte[]>();

	static {
		try {
			URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL url) throws IOException {
					byte[] body = SERVER.get(url.toString());
					if (body == null) {
						throw new FileNotFoundException(url.toString());
					}
					return new URLConnection(url) {
						@Override
						public void connect() {
						}

						@Override
						public int getContentLength() {
							return body.length;
						}

						@Override
						public InputStream getInputStream() {
							return new ByteArrayInputStream(body);
						}
					};
				}
			} : null);
		} catch (Error alreadySet) {
			// A sandbox made anew keeps the JVM's factory, which reads the same map.
		}
	}

	@Test
	public void listsTheLanguagesWithTheirFlagsAndMarksTheDownloadedOnes() throws IOException {
		File downloaded = new File(Environment.getExternalStorageDirectory(), "download/en/1_en.mp3");
		downloaded.getParentFile().mkdirs();
		downloaded.createNewFile();
		ListView list = (ListView) start(ListenActivity.class).findViewById(R.id.list);
		assertEquals(1 + 6, list.getCount());
		View spanish = row(list, 1);
		assertEquals("Castellano", ((TextView) spanish.findViewById(R.id.toptext)).getText());
		assertEquals(R.drawable.es, shadowOf(((ImageView) spanish.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
		assertTrue(spanish.findViewById(R.id.button1).isEnabled());
		Button english = (Button) row(list, 2).findViewById(R.id.button1);
		assertFalse(english.isEnabled());
		assertEquals(R.drawable.audio_btn_ok, shadowOf(english.getBackground()).getCreatedFromResId());
	}

	@Test
	public void offlineTheDownloadButtonDoesNothing() {
		ListView list = (ListView) start(ListenActivity.class).findViewById(R.id.list);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		row(list, 1).findViewById(R.id.button1).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void onlineALanguageDownloadsAndUnpacks() throws Exception {
		SERVER.put("https://audio.example/audioguides/de_verylow.zip", zip("1_de.mp3", "guia/2_de.mp3"));
		ListenActivity listen = start(ListenActivity.class);
		ListView list = (ListView) listen.findViewById(R.id.list);
		View german = row(list, 3);
		german.findViewById(R.id.button1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(listen.getString(R.string.descargar_audio),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		Button button = (Button) german.findViewById(R.id.button1);
		assertFalse(button.isEnabled());

		File folder = new File(Environment.getExternalStorageDirectory(), "download/de");
		await(() -> german.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		assertTrue(new File(folder, "1_de.mp3").isFile());
		assertTrue(new File(folder, "guia/2_de.mp3").isFile());
		assertFalse(new File(folder.getParentFile(), "de_verylow.zip").exists());
		assertEquals(R.drawable.audio_btn_ok, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	private static byte[] zip(String... files) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("guia/"));
		for (String file : files) {
			zip.putNextEntry(new ZipEntry(file));
			zip.write(new byte[2048]);
		}
		zip.close();
		return bytes.toByteArray();
	}
}
