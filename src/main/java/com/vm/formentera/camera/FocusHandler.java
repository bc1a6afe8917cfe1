/*
 * Holds the one view it was built with and calls its doAutoFocus for each message whose what is
 * R.id.autofocus_message; a message with any other what does nothing.
 */
package com.vm.formentera.camera;

import android.os.Handler;
import android.os.Message;

import com.vm.formentera.R;

/**
 * Starts the next auto-focus of the view when the message R.id.autofocus_message, queued after each
 * focus result, arrives.
 */
public class FocusHandler extends Handler {

	private final FormenteraSurfaceView mView;

	public FocusHandler(FormenteraSurfaceView view) {
		mView = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == R.id.autofocus_message) {
			mView.doAutoFocus();
		}
	}
}
