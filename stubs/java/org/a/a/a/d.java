/*
 * Stand-in for the image pick-and-crop helper's handler interface (org.a.a.a.d), which can't be had.
 * e.a(d, ...) calls it back with the outcome of a camera, gallery or crop request.
 */
package org.a.a.a;

import android.content.Intent;
import android.net.Uri;

public interface d {
	/** The image, picked or cropped, when f.k (compress) is false. */
	void a(Uri uri);

	/** The image, picked or cropped, when f.k (compress) is true. */
	void b(Uri uri);

	/** The request was cancelled. */
	void d();

	/** The request failed; the text says why. */
	void a(String message);

	/** Starts the crop request with its request code. */
	void a(Intent intent, int requestCode);

	/** The parameters of the current request. */
	f e();
}
