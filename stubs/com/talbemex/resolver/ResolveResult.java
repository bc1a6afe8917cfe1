/* Stand-in for the Talbemex SDK's ResolveResult (not served): what the resolver server answers. */
package com.talbemex.resolver;

import com.talbemex.reader.Payload;

public class ResolveResult {

	private final Payload mPayload;
	private final StandardPayoff mStandardPayoff;
	private final RichPayoff mRichPayoff;

	public ResolveResult(Payload payload, StandardPayoff standardPayoff, RichPayoff richPayoff) {
		mPayload = payload;
		mStandardPayoff = standardPayoff;
		mRichPayoff = richPayoff;
	}

	public Payload getPayload() {
		return mPayload;
	}

	public StandardPayoff getStandardPayoff() {
		return mStandardPayoff;
	}

	public RichPayoff getRichPayoff() {
		return mRichPayoff;
	}
}
