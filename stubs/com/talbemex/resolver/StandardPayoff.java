/* Stand-in for the Talbemex SDK's standard payoff (not served): a described link. */
package com.talbemex.resolver;

public class StandardPayoff {

	private final String mDescription;
	private final String mContent;
	private final String mActionToken;

	public StandardPayoff(String description, String content, String actionToken) {
		mDescription = description;
		mContent = content;
		mActionToken = actionToken;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getContent() {
		return mContent;
	}

	public String getActionToken() {
		return mActionToken;
	}
}
