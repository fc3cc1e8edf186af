/*
 * Stand-in for the image pick-and-crop helper's static helpers (org.a.a.a.e), which can't be had.
 * The camera, gallery and crop are other apps, reached through intents: the camera (request 128) writes
 * to f's output Uri and its shot goes on to the crop (request 129) when f.j is set; a picked image
 * (request 127) or the crop result goes to the handler.
 */
package org.a.a.a;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class e {

	private static final int REQUEST_GALLERY = 127;
	private static final int REQUEST_CAMERA = 128;
	private static final int REQUEST_CROP = 129;

	/** The output Uri of the last camera intent, the cached file that b(null) deletes. */
	private static Uri cached;

	/** The camera intent, which writes the shot to f's output Uri. */
	public static Intent b(f params) {
		cached = params.a;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.a);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}

	/** The gallery intent, which picks an image. */
	public static Intent a(f params) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	/** Handles the result of a request of this helper's; other request codes are left alone. */
	public static void a(d handler, int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_GALLERY && requestCode != REQUEST_CAMERA && requestCode != REQUEST_CROP) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			handler.d();
			return;
		}
		f params = handler.e();
		Uri image;
		if (requestCode == REQUEST_GALLERY) {
			image = data != null ? data.getData() : null;
		} else {
			image = new File(params.a.getPath()).length() > 0 ? params.a : null;
		}
		if (image == null) {
			handler.a("no image");
		} else if (requestCode == REQUEST_CAMERA && params.j) {
			handler.a(crop(params), REQUEST_CROP);
		} else if (params.k) {
			handler.b(image);
		} else {
			handler.a(image);
		}
	}

	/** Deletes the cached file at the Uri, or the last camera output when the Uri is null. */
	public static void b(Uri uri) {
		if (uri == null) {
			uri = cached;
		}
		if (uri != null) {
			new File(uri.getPath()).delete();
		}
	}

	/** The crop intent: it crops the camera shot to r x s and writes the result back to the output Uri. */
	private static Intent crop(f params) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(params.a, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", params.r);
		intent.putExtra("aspectY", params.s);
		intent.putExtra("outputX", params.r);
		intent.putExtra("outputY", params.s);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, params.a);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		return intent;
	}
}
