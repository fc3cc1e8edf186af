/*
 * Stand-in for the image pick-and-crop helper's image decoder (org.a.a.a.a_2), which can't be had.
 */
package org.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class a_2 {

	/** Decodes the image at the Uri, or gives null when it can't be read or decoded. */
	public static Bitmap a(Context context, Uri uri) {
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
