/*
 * Follows the real launch. It launches the launcher activity, advances 750 ms of looper time so
 * the splash can start the next screen, then starts that screen and prints its class and visible
 * texts.
 */
package com.vm.formentera;

import android.app.Activity;

import org.junit.Test;

/**
 * Starts the app as Android does (the Application, then the manifest's launcher activity), lets
 * the splash time pass and prints the screen that results. Run by the README's start command; the
 * normal test run leaves it out.
 */
public class Start extends AppTestCase {

	@Test
	public void start() {
		launch();
		idle(750);
		Activity screen = next();
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.print(texts(screen));
	}
}
