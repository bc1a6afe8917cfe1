/*
 * Does one database lookup and one decode off the main thread, then sets the rounded picture on
 * the row's ImageView on the main thread. The helper is created and closed inside doInBackground,
 * so each task uses its own helper.
 */
package com.vm.formentera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads the picture of a challenge row in the background: the challenge with id position + 1.
 */
public class Task extends AsyncTask<Void, Void, Bitmap> {

	private final ImageView imageView;
	private final Context context;
	private final int position;

	public Task(ImageView imageView, Context context, int position) {
		this.imageView = imageView;
		this.context = context;
		this.position = position;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		DataBaseHelper myDbHelper = new DataBaseHelper(context);
		// List positions start at 0 and challenge ids start at 1, so row 0 shows challenge 1.
		int resID = myDbHelper.getDrawableParam("SELECT image FROM challenges WHERE id = ?", String.valueOf(position + 1));
		myDbHelper.close();
		return RoundedCornerBitmap.getRoundedCornerBitmap(BitmapFactory.decodeResource(context.getResources(), resID));
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}
}
