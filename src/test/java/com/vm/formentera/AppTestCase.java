/*
 * Base class for the app's Robolectric tests. The resolver binder is registered before each test,
 * and Parse and Crouton state is cleared after it. In between, launch and start build an activity
 * through its whole setup. next turns the app's latest startActivity request into the next running
 * activity, which is how tests follow the app from screen to screen.
 */
package com.vm.formentera;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseReset;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import com.talbemex.resolver.ResolverService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Runs the app under Robolectric and does the Android host's part: it starts the activities that
 * the app asks for and hands the resolver's binder to bindService, as Robolectric creates no
 * bound service itself.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void bindResolver() {
		// Registers the binder that ResolverService returns as the result of any bind to its
		// component, so the app's bindService call gets it back.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ResolverService.class),
				Robolectric.setupService(ResolverService.class).onBind(null));
	}

	/** Parse and Crouton keep static state, which the next test's app would find. */
	@After
	public void resetLibraries() {
		ParseReset.reset();
		Crouton.cancelAllCroutons();
	}

	/** Starts the manifest's launcher activity. */
	protected Activity launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(new Intent(app, type));
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		try {
			// The activity class comes from the intent's component, so the intent must be
			// explicit; a class name that cannot be found fails the test.
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(type, intent).setup().get();
			// Running the main looper's due tasks lets anything posted during create, start and
			// resume take effect before the test looks.
			idle(0);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the activity that the app asked for next. */
	protected <T extends Activity> T next() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		return start(intent);
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets up to 2 s pass, in real and in looper time, until background work makes done true. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Each pass sleeps 20 ms for background threads and advances the looper 20 ms for posted
		// work. After 100 passes the method returns without failing, even if done is still false,
		// and leaves it to the test's asserts to catch that.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(20);
		}
	}

	/** The list's row at that position; the header row is position 0. */
	protected static View row(ListView list, int position) {
		// Builds the row fresh from the adapter, with no recycled view, so the row reflects the
		// adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	/** The drawer menu's list: the one list of the screen that has no id. */
	protected static ListView menu(Activity activity) {
		return (ListView) find(activity.getWindow().getDecorView(),
				view -> view instanceof ListView && view.getId() == View.NO_ID);
	}

	/** The first view, depth first, that the test accepts, or null. */
	protected static View find(View view, Predicate<View> test) {
		if (test.test(view)) {
			return view;
		}
		// The loop tests for ViewGroup before it casts, so a leaf view is never cast and has
		// nothing to search.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The title and the visible texts of the activity's window, one a line. */
	protected static String texts(Activity activity) {
		StringBuilder out = new StringBuilder(activity.getTitle() + "\n");
		texts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		// A view that is not visible hides its whole subtree, so none of its texts are collected.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
