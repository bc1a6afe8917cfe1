/*
 * Stand-in for Parse's Facebook sign-in helper, which is not served as a jar. Sign-in is not
 * rebuilt: initialize only keeps the Facebook app id.
 */
package com.parse;

public final class ParseFacebookUtils {

	private static String sAppId;

	private ParseFacebookUtils() {
	}

	public static void initialize(String appId) {
		sAppId = appId;
	}
}
