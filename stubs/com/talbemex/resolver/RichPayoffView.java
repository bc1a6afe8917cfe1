/*
 * Stand-in for the Talbemex SDK's RichPayoffView (not served). The rich payoff renderer is not
 * rebuilt: the view shows the result's description as text.
 */
package com.talbemex.resolver;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RichPayoffView extends TextView {

	public RichPayoffView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The text renderer offers no actions, so the listener is never called. */
	public void setRichPayoffActionListener(RichPayoffActionListener listener) {
	}

	public void renderRichPayoff(ResolveResult result) {
		setText(result.getRichPayoff().getDescription());
	}
}
