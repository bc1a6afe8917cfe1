/*
 * Stand-in for the Talbemex SDK's ResolverService (not served). The real service asks the maker's
 * resolver server, which is not rebuilt: with no server, every resolve ends in onError and every
 * reported action in onFailed.
 */
package com.talbemex.resolver;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.talbemex.reader.Payload;

public class ResolverService extends Service {

	public interface OnResolvedListener {
		void onUpdateResolveProgress(float progress);

		void onError(Payload payload);

		void onResolvedUnknown(ResolveResult result);

		void onResolvedWithPayoff(ResolveResult result);

		void onResolvedWithRichPayoff(ResolveResult result);

		void onTemplateError(ResolveResult result);
	}

	public interface OnReportActionListener {
		void onSuccess(String actionToken);

		void onFailed(String actionToken, int httpStatusCode);
	}

	public class ResolverBinder extends Binder {
		public ResolverService getService() {
			return ResolverService.this;
		}
	}

	private final IBinder mBinder = new ResolverBinder();
	private OnResolvedListener mResolvedListener;
	private OnReportActionListener mReportActionListener;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public void setOnResolvedListener(OnResolvedListener listener) {
		mResolvedListener = listener;
	}

	public void removeOnResolvedListener(OnResolvedListener listener) {
		if (mResolvedListener == listener) {
			mResolvedListener = null;
		}
	}

	public void setOnReportActionListener(OnReportActionListener listener) {
		mReportActionListener = listener;
	}

	public void resolve(Payload payload) {
		if (mResolvedListener != null) {
			mResolvedListener.onError(payload);
		}
	}

	public void reportAction(String actionToken) {
		if (mReportActionListener != null) {
			mReportActionListener.onFailed(actionToken, 0);
		}
	}
}
