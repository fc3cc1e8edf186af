/*
 * Stand-in for the image pick-and-crop helper's parameters (org.a.a.a.f), which can't be had.
 * It holds the output Uri, a file in the app's cache that the camera and the crop write to.
 */
package org.a.a.a;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class f {

	/** The output Uri: the camera shot and the crop result. */
	public Uri a;
	/** Crop the camera shot. */
	public boolean j;
	/** Compress: the image goes to d.b(Uri) rather than d.a(Uri). */
	public boolean k;
	/** The crop's output width. */
	public int r;
	/** The crop's output height. */
	public int s;

	public f(Context context) {
		a = Uri.fromFile(new File(context.getCacheDir(), "crop_image.jpg"));
	}
}
