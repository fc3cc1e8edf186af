package com.alsario.sdk.http.image;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;

/**
 * On SUCCESS error is null; on ERROR bitmap is null. AlsaRioHttpImageLoader ignores the return value.
 */
public interface AlsaRioImageLoaderRspListener {
	
	public static final int RESPONSE_TYPE_SUCCESS = 0;
	public static final int RESPONSE_TYPE_ERROR = -1;
	
    public boolean onImageLoaderResponse(int code, Bitmap bitmap, VolleyError error); 
}
