/*
 * Clears Parse's static queue and plugin registries, so that the next test's initialisation starts
 * from nothing.
 */
package com.parse;

/** Parse keeps static state across tests; the app initialises it again for each test. */
public final class ParseReset {

	private ParseReset() {
	}

	public static void reset() {
		Parse.eventuallyQueue = null;
		ParseCorePlugins.getInstance().reset();
		ParsePlugins.reset();
	}
}
