/*
 * Tests the start-up flow: the splash, the firstboot flag in BOOT_PREF, the two modes of the
 * tutorial chosen by its tutorial extra, and the tutorial page images chosen by locale. The tests
 * either start activities directly or follow the app's own requests with next.
 */
package com.vm.formentera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.vm.formentera.menu.PassportActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.HashSet;
import java.util.Set;

public class StartTest extends AppTestCase {

	@Test
	public void firstLaunchOpensTheTutorialAndLaterLaunchesThePassport() {
		Activity splash = launch();
		// Right after launch, nothing has been started; the splash waits for looper time to pass.
		assertNull(shadowOf(app).peekNextStartedActivity());
		idle(750);
		StandardActivity tutorial = next();
		assertEquals("splash", tutorial.getIntent().getStringExtra("tutorial"));
		assertTrue(splash.isFinishing());
		// The first launch clears firstboot, and the second launch below then goes to the passport
		// instead of the tutorial.
		assertFalse(app.getSharedPreferences("BOOT_PREF", 0).getBoolean("firstboot", true));

		launch();
		idle(750);
		assertTrue(next() instanceof PassportActivity);
	}

	@Test
	public void backDuringTheSplashEndsTheProcess() {
		Activity splash = launch();
		// Back pressed while the splash waits kills the process, and when the delay has passed, no
		// next screen is started.
		splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(750);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void tutorialFromTheSplashLeadsToThePassport() {
		StandardActivity tutorial = start(tutorial("splash"));
		Button button = (Button) tutorial.findViewById(R.id.btnStart);
		assertEquals(tutorial.getString(R.string.ir_pasaporte), button.getText());
		button.performClick();
		assertTrue(tutorial.isFinishing());
		assertTrue(next() instanceof PassportActivity);
	}

	@Test
	public void tutorialFromTheMenuClosesAndBackOpensThePassport() {
		StandardActivity tutorial = start(tutorial("menu"));
		Button button = (Button) tutorial.findViewById(R.id.btnStart);
		assertEquals(tutorial.getString(R.string.cerrar_tutorial), button.getText());
		button.performClick();
		assertTrue(tutorial.isFinishing());
		// Opened from the menu, the tutorial's button only closes the tutorial and starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		tutorial = start(tutorial("menu"));
		// Back from a tutorial opened from the menu, on the other hand, does open the passport.
		tutorial.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tutorial.isFinishing());
		assertTrue(next() instanceof PassportActivity);
	}

	@Test
	public void tutorialPagesFollowTheLocale() {
		// The default qualifiers give the English pages. Each setQualifiers call changes the
		// locale for the next tutorial that is started.
		assertEquals(set(R.drawable.tutorial_a_en, R.drawable.tutorial_b_en), pages());
		RuntimeEnvironment.setQualifiers("es");
		assertEquals(set(R.drawable.tutorial_a_es, R.drawable.tutorial_b_es), pages());
		RuntimeEnvironment.setQualifiers("ca");
		assertEquals(set(R.drawable.tutorial_a_ca, R.drawable.tutorial_b_ca), pages());
		RuntimeEnvironment.setQualifiers("fr");
		// A locale with no pages of its own, French here, gets the Spanish images.
		assertEquals(set(R.drawable.tutorial_a_es, R.drawable.tutorial_b_es), pages());
	}

	private Intent tutorial(String from) {
		return new Intent(app, StandardActivity.class).putExtra("tutorial", from);
	}

	private Set<Integer> pages() {
		// Collects the resource ids of the images that the pager holds as children; the set
		// ignores their order.
		ViewPager pager = (ViewPager) start(tutorial("menu")).findViewById(R.id.pager);
		Set<Integer> images = new HashSet<Integer>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			images.add(shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
		}
		return images;
	}

	private static Set<Integer> set(Integer... ids) {
		return new HashSet<Integer>(java.util.Arrays.asList(ids));
	}
}
