/* Stand-in for the Talbemex SDK's RichPayoffActionListener (not served): the actions of a rich payoff. */
package com.talbemex.resolver;

public interface RichPayoffActionListener {

	void onCalendarAction(ResolveResult result, long startTime, long endTime, String title,
			String location, String description, String actionToken);

	void onCallAction(ResolveResult result, String phoneNo, String actionToken);

	void onEmailAction(ResolveResult result, String toAddress, String subject, String body,
			String actionToken);

	void onFAQAction();

	void onMapAction(ResolveResult result, String mapQuery, String actionToken);

	void onNearestAction(ResolveResult result, String mapQuery, String actionToken);

	void onRedirectAction(ResolveResult result, String url, String actionToken);

	void onShareAction(ResolveResult result, String shareText, String actionToken);

	void onRichPayoffInjected(ResolveResult result);

	void onInvalidAction(ResolveResult result);

	void onVideoAction(ResolveResult result, String url, String actionToken);
}
