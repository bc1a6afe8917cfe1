/*
 * Shows an untitled, transparent, fixed-size dialog whose content is one centered ImageView. A
 * looping frame animation built from thirteen drawable resources is its background, and a static
 * indicator bitmap sits on top. onCreate builds the view, onAttachedToWindow starts the animation
 * and onDetachedFromWindow stops it, so both window callbacks depend on the view that onCreate
 * builds.
 */
package com.vm.formentera.camera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Simple "Resolving..." dialog, shown while a resolver request is in progress.
 */
public class ResolverDialog extends Dialog {

	/**
	 * Built in onCreate; its background holds the spinner animation that the attach and detach
	 * callbacks start and stop.
	 */
	private ImageView mCenterImageView;

	public ResolverDialog(Context context) {
		super(context);
	}

	/**
	 * Set up our animation frames from the spinner step images
	 */
	private static AnimationDrawable resolvingAnimation(Context context) {
		AnimationDrawable animation = new AnimationDrawable();

		String packageName = context.getApplicationContext().getPackageName();

		// Frame drawables are looked up by name at runtime, so the animation plays them in the
		// order of this array.
		String[] imgs = { "spinner_step_1", "spinner_step_2",
				"spinner_step_3", "spinner_step_4", "spinner_step_5",
				"spinner_step_6", "spinner_step_7", "spinner_step_8",
				"spinner_step_9", "spinner_step_10", "spinner_step_11",
				"spinner_step_12", "spinner_step_13" };

		for (int i = 0; i < imgs.length; i++) {

			// Each step name is resolved against the app's own package as a drawable resource.
			int resID = context.getResources().getIdentifier(imgs[i],
					"drawable", packageName);
			Bitmap image = BitmapFactory.decodeResource(context.getResources(),
					resID);
			BitmapDrawable frame = new BitmapDrawable(context.getResources(),
					image);
			// Each frame shows for 62 ms, so one pass through the 13 frames takes about 806 ms.
			animation.addFrame(frame, 62);
			// Keeps the animation repeating from the first frame instead of stopping on the last
			// one.
			animation.setOneShot(false);
		}

		return animation;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout contentsLayout = new RelativeLayout(getContext());
		contentsLayout.setAnimationCacheEnabled(true);

		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Converts 400 dp to pixels, rounded to the nearest pixel. At density 1.5 this is 400 *
		// 1.5 + 0.5 = 600.5, which truncates to 600 px.
		int dialogSizeInPxls = (int) (400 * scale + 0.5f);

		contentsLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		contentsLayout.setGravity(Gravity.CENTER);
		// This padding is in raw pixels and is not scaled by density as the dialog size is.
		contentsLayout.setPadding(20, 20, 20, 20);

		//
		// Create our two layers. Animated spinner as the background with
		// the indicator image on top
		//

		mCenterImageView = new ImageView(getContext());
		// The animation is set as the background so that the indicator bitmap set below draws over
		// it.
		mCenterImageView.setBackgroundDrawable(resolvingAnimation(getContext()));

		contentsLayout.addView(mCenterImageView);

		// Load the indicator
		String packageName = getContext().getApplicationContext()
				.getPackageName();
		int resID = getContext().getResources().getIdentifier(
				"spinner_circle_d", "drawable", packageName);
		Bitmap centerImage = BitmapFactory.decodeResource(getContext()
				.getResources(), resID);

		mCenterImageView.setDrawingCacheEnabled(true);

		// Use a hardware layer where the API supports it
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mCenterImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		mCenterImageView.setImageBitmap(centerImage);

		//
		// Configure the dialog
		//
		this.setCanceledOnTouchOutside(false);
		// The title must be removed before setContentView, because Android rejects window features
		// requested after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fixes the window to a square with the side computed above.
		this.getWindow().setLayout(dialogSizeInPxls, dialogSizeInPxls);
		this.setContentView(contentsLayout);

		// A transparent window background hides the default dialog frame, so only the spinner and
		// the indicator show.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onAttachedToWindow() {
		final AnimationDrawable animation = (AnimationDrawable) mCenterImageView
				.getBackground();

		// start is posted to the view's message queue, so it runs after the attach completes
		// rather than inside this callback.
		mCenterImageView.post(new Runnable() {
			public void run() {
				animation.start();
			}
		});

	}

	@Override
	public void onDetachedFromWindow() {
		final AnimationDrawable animation = (AnimationDrawable) mCenterImageView
				.getBackground();
		// Stops the looping animation when the dialog leaves the window.
		animation.stop();
	}

}
