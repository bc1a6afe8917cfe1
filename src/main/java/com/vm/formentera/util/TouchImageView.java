/*
 * Keeps one Matrix as the image's whole transform. fit sets it to show the whole image whenever
 * the view's size changes. A pinch multiplies it by a factor, clamped so that mZoom stays between
 * 1 and mMaxZoom, and a one-finger drag translates it. After every pinch or drag, keepInView
 * corrects the translation, so a gesture never leaves the image out of place.
 */
package com.vm.formentera.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView whose image is fitted to the view. Two fingers zoom it between the fitted size and
 * maxZoom times that size; one finger pans the zoomed image, which never leaves a gap at an edge.
 */
public class TouchImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mMaxZoom = 3f;
	/**
	 * Zoom relative to the fitted size, not the matrix's absolute scale; fit resets it to 1.
	 */
	private float mZoom = 1f;
	private float mLastX, mLastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamping the target and then applying zoom / mZoom keeps the total zoom bounded.
				// At mZoom 2.5 with mMaxZoom 3, a gesture factor of 1.5 asks for 3.75. That is
				// clamped to 3, so the matrix is scaled by 1.2.
				float zoom = Math.max(1f, Math.min(mZoom * detector.getScaleFactor(), mMaxZoom));
				float factor = zoom / mZoom;
				mZoom = zoom;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInView();
				return true;
			}
		});
	}

	public void setMaxZoom(float maxZoom) {
		mMaxZoom = maxZoom;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Shows the whole image, centred, at zoom 1. */
	private void fit() {
		Drawable drawable = getDrawable();
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mZoom = 1f;
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// A drag moves the image only with one finger and no pinch running. The last
				// position is updated either way, so the next drag does not jump.
				if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					keepInView();
				}
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// The finger that stays starts a new pan from where it is.
				int index = event.getActionIndex() == 0 ? 1 : 0;
				mLastX = event.getX(index);
				mLastY = event.getY(index);
				break;
		}
		return true;
	}

	/** Centres the image where it is smaller than the view, else keeps its edges at the view's. */
	private void keepInView() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		mMatrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
		setImageMatrix(mMatrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			// Where the image fits along this axis, it is centred. For a view size of 1000 and an
			// image from 100 to 700 (600 wide), the shift is (1000 - 600) / 2 - 100 = 100, which
			// puts the image at 200 to 800.
			return (size - (end - start)) / 2 - start;
		}
		// When the image is wider than the view, a gap at the start is closed by moving back by
		// start and a gap at the end by moving forward; otherwise there is no shift.
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}
}
