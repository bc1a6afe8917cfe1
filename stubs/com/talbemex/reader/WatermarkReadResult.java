/* Stand-in for the Talbemex SDK's WatermarkReadResult (not served), made by the readerlib stand-in. */
package com.talbemex.reader;

public class WatermarkReadResult {

	private final boolean mFound;
	private final Payload mPayload;

	public WatermarkReadResult(boolean found, Payload payload) {
		mFound = found;
		mPayload = payload;
	}

	public boolean getWatermarkFound() {
		return mFound;
	}

	public Payload getPayload() {
		return mPayload;
	}
}
