/*
 * Rounds a bitmap's corners. It draws an anti-aliased rounded rectangle with a 12-pixel radius
 * into a fresh bitmap of the same size, then paints the source over it so that only the shape's
 * pixels keep colour. The source bitmap is left unchanged.
 */
package com.vm.formentera.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class RoundedCornerBitmap {

	private static final float CORNER_RADIUS = 12f;

	/** A new bitmap of the same size with its corners rounded. */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// ARGB_8888 gives the output an alpha channel, so the cut-off corners become transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), CORNER_RADIUS, CORNER_RADIUS, paint);
		// Only the pixels inside the rounded rectangle keep the picture.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
