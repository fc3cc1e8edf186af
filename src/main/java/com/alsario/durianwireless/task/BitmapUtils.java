/*
 * Produces a w-by-h ARGB bitmap that shows the source scaled into a centred circle with
 * transparent corners, optionally recycling the source; a null source returns null.
 */
package com.alsario.durianwireless.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 位图 工具类。
 * 
 */
public class BitmapUtils {
	/**
	 * 圆形裁切。
	 * 
	 * @param source
	 *            资源位图。
	 * @param w
	 *            宽。
	 * @param h
	 *            高。
	 * @param recycle
	 *            是否回收。
	 */
	public static Bitmap circleCrop(Bitmap source, int w, int h, boolean recycle) {
		if (source == null) {
			return null;
		} else {
			Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			// The diameter is the smaller side: for w=200 and h=100, size is 100, the circle is
			// centred at (100,50) with radius 50, and the image is drawn at (50,0).
			int size = w > h ? h : w;

			canvas.drawCircle(w / 2, h / 2, size / 2, paint);

			// SRC_IN keeps the image only where the circle's pixels already are.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

			Bitmap bitmap = Bitmap.createScaledBitmap(source, size, size, true);

			// Centred, as the circle is.
			canvas.drawBitmap(bitmap, (w - size) / 2, (h - size) / 2, paint);

			if (recycle) {
				source.recycle();
			}
			bitmap.recycle();

			return result;
		}
	}

}
