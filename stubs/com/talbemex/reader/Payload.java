/* Stand-in for the Talbemex SDK's Payload (not served): the text a watermark carries. */
package com.talbemex.reader;

public class Payload {

	private final String mData;

	public Payload(String data) {
		mData = data;
	}

	public String getPayloadData() {
		return mData;
	}

	@Override
	public String toString() {
		return mData;
	}
}
