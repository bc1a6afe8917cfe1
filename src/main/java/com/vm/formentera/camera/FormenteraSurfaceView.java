package com.vm.formentera.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talbemex.reader.Reader;
import com.talbemex.reader.WatermarkReadResult;
import com.talbemex.resolver.ResolverService;
import com.vm.formentera.R;

import java.io.IOException;

/**
 * Surface view where the camera live feed is displayed. Also contains the logic
 * for reading Talbemex watermarks, including spawning the resolver service once
 * a watermark is successfully read.
 */
public class FormenteraSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback {

	private String TAG = "FormenteraSurfaceView";

	/**
	 * The watermark reader (from Talbemex)
	 */
	private Reader mTalbemexReader = null;

	/**
	 * Listener for an interested objects that will receive results from reading
	 * a watermark.
	 */
	private OnWatermarkReadListener mWatermarkReadListener = null;

	/**
	 * Custom resolver service for resolving the data from the watermark read.
	 */
	private ResolverService mTalbemexResolver;

	/**
	 * Device camera
	 */
	private Camera mCamera = null;

	/**
	 * SurfaceHolder used to hold the SurfaceView object
	 */
	private SurfaceHolder mHolder = null;

	/**
	 * Cached size (width, height) of the camera's preview. Filled in after the
	 * camera's preview has been started
	 */
	private Camera.Size mPreviewSize;

	/**
	 * How long to wait between auto-focus calls.
	 */
	private long mAutoFocusSleep = 1500;

	/**
	 * Handler for auto-focus calls. Used to provided a delay before initiating
	 * the next auto-focus (i.e. ensuring focus hunting is stopped before
	 * attempting another auto-focus).
	 */
	private Handler mFocusHandler;

	public boolean onlyTheFirstTime = true;
	/**
	 * Whether or not the device's camera supports continuous auto-focus mode.
	 */
	private boolean mCameraHasContinuousMode = false;

	/**
	 * Handler used for receiving the results of auto-focus calls.
	 */
	private Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		// Every focus result, success or not, posts R.id.autofocus_message to mFocusHandler after
		// mAutoFocusSleep ms (1500 by default). The focus cycle keeps repeating until
		// surfaceDestroyed removes those messages.
		public void onAutoFocus(boolean success, Camera camera) {
			Message msg = Message.obtain(mFocusHandler, R.id.autofocus_message);
			mFocusHandler.sendMessageDelayed(msg, mAutoFocusSleep);
		}
	};

	private enum ReadState {
		Initializing, Reading, Resolving
	}

	/**
	 * Whether or not the preview is running and we are reading watermarks
	 */
	private ReadState mState = ReadState.Initializing;

	final Camera.PreviewCallback mPreviewFrames = new Camera.PreviewCallback() {

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {

			// Frames are decoded only in Reading. After a find the state becomes Resolving, so
			// each read hands one payload to the resolver, and later frames are dropped until
			// setReadingState is called.
			if (mState == ReadState.Reading) {

				// mPreviewSize is assigned in surfaceChanged before the preview callback is
				// installed, so it is set whenever a frame arrives here.
				WatermarkReadResult wm = mTalbemexReader.readImageSynchronous(
						data, mPreviewSize.width, mPreviewSize.height);

				if (wm.getWatermarkFound()) {

					Log.i(TAG, "Watermark Found!");
					if (mWatermarkReadListener != null) {
						// The listener is optional and is told before the payload goes to the
						// resolver.
						mWatermarkReadListener.onWatermarkRead(wm);
					}

					// setResolver must have been called before reading starts.
					mTalbemexResolver.resolve(wm.getPayload());

					mState = ReadState.Resolving;

				}
			}
		}
	};

	/**
	 * Construct an instance of FormenteraSurfaceView
	 * 
	 * @param context
	 *            The context this view will run in.
	 * @param attrs
	 *            An AttributeSet for this view.
	 */
	public FormenteraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mHolder = this.getHolder();

		mHolder.addCallback(this);
		// Older Android versions need push buffers for a camera preview surface. Later versions
		// ignore this setting.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mTalbemexReader = new Reader();
	}

	/**
	 * Set the resolver to use when trying to resolve watermarks
	 * 
	 * @param resolver
	 *            A custom resolver service
	 */
	public void setResolver(ResolverService resolver) {

		mTalbemexResolver = resolver;
	}

	public void setReadingState() {
		mState = ReadState.Reading;
	}

	public void setInitializingState() {
		mState = ReadState.Initializing;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Camera.open() throws a RuntimeException when no camera is available or it is in use.
			// mCamera then stays null and every later camera step checks for that.
			mCamera = Camera.open();
		} catch (RuntimeException re) {
			Log.e(TAG, "failed to connect Camera", re);
		}

		// Start the auto-focus sequence.
		mFocusHandler = new FocusHandler(this);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (mCamera != null) // will be null if the camera failed to open
		{
			// The preview size used to decode frames is read back from these same parameters
			// further down, so frame data and the given width and height always match.
			Camera.Parameters parameters = Reader
					.getBestCameraParameters(mCamera.getParameters());
			mCamera.setParameters(parameters);

			try {
				// This rotates only the on-screen preview for portrait. The byte data given to
				// onPreviewFrame is not rotated.
				mCamera.setDisplayOrientation(90);
			} catch (RuntimeException e) {
				// Unsupported
				e.printStackTrace();
			}

			try {
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}

			mPreviewSize = parameters.getPreviewSize();

			mCamera.startPreview();
			mCamera.setPreviewCallback(mPreviewFrames);

			// Does this camera have the continuous-focus mode available?
			mCameraHasContinuousMode = hasContinuousMode(mCamera);

			doAutoFocus();
		}

		// Reading is switched on only at the first surface change, even when the camera failed to
		// open. Later changes keep whatever state callers have set.
		if (onlyTheFirstTime) {
			mState = ReadState.Reading;
			onlyTheFirstTime = false;
		}
	}

	/**
	 * Helper to determine if the given camera uses a focus mode other than
	 * plain auto-focus
	 * 
	 * @param camera
	 *            The camera to check
	 * @return True if the focus mode is set and is not "auto"; Otherwise, false.
	 */
	private boolean hasContinuousMode(Camera camera) {
		// Any mode other than "auto" counts as continuous, for example "fixed" or "macro", and
		// doAutoFocus then makes no focus calls.
		if (camera != null) {
			String focusMode = camera.getParameters().getFocusMode();
			if ((focusMode != null) && (!focusMode.equals("auto"))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stop any pending auto-focus calls.
		mFocusHandler.removeMessages(R.id.autofocus_message);

		// Callbacks are cleared and focus cancelled before stopPreview and release, so no frame or
		// focus callback reaches a released camera. Nulling mCamera makes doAutoFocus and a
		// repeated teardown skip it.
		if (mCamera != null) {
			// Call stopPreview() to stop updating the preview surface.
			mCamera.setPreviewCallbackWithBuffer(null);
			mCamera.cancelAutoFocus();
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Same teardown as surfaceDestroyed, for callers that have no holder.
	 */
	public void surfaceDestroyedNoArguments() {
		// Stop any pending auto-focus calls.
		mFocusHandler.removeMessages(R.id.autofocus_message);

		if (mCamera != null) {
			// Call stopPreview() to stop updating the preview surface.
			mCamera.setPreviewCallbackWithBuffer(null);
			mCamera.cancelAutoFocus();
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Initiate an auto-focus request
	 */
	public void doAutoFocus() {
		// An exception from autoFocus is swallowed. In that case no callback arrives, so no
		// further focus message is queued.
		if ((mCamera != null) && (!mCameraHasContinuousMode)) {
			try {
				mCamera.autoFocus(mAutoFocusCallback);
			} catch (Exception e) { /* ignore */
			}
		}
	}

	/**
	 * @param l
	 *            Listener to use for notifying of succesful watermark reads
	 */
	public void setWatermarkReadListener(OnWatermarkReadListener l) {
		mWatermarkReadListener = l;
	}

	/**
	 * Interface for listening for watermark reads.
	 */
	public interface OnWatermarkReadListener {
		/**
		 * Called by a FormenteraSurfaceView when the view reads a watermark.
		 * 
		 * @param result
		 *            Watermark that has been read.
		 */
		public void onWatermarkRead(WatermarkReadResult result);
	}
}
