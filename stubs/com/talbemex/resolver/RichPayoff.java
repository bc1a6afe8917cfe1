/* Stand-in for the Talbemex SDK's rich payoff (not served): its renderer shows only the description. */
package com.talbemex.resolver;

public class RichPayoff {

	private final String mDescription;

	public RichPayoff(String description) {
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}
}
