/*
 * Loads a remote image into an ImageView through a single Volley ImageLoader, built on the request
 * queue inherited from AlsaRioHttpNetworkBase and backed by a BitmapCache. It then reports each
 * outcome to an optional AlsaRioImageLoaderRspListener. handleImageLoader wraps the view, the
 * placeholder ids and the listener in an ImageListener, and passes it to ImageLoader.get.
 */
package com.alsario.sdk.http.image;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.alsario.sdk.http.AlsaRioHttpNetworkBase;

/**
 * Process-wide singleton that loads images through Volley's ImageLoader on the request queue
 * inherited from AlsaRioHttpNetworkBase.
 */
public class AlsaRioHttpImageLoader  extends AlsaRioHttpNetworkBase{
 
	 
	private static AlsaRioHttpImageLoader mInstance = null;
	
	private ImageLoader mImageLoader = null;
	
	private AlsaRioImageLoaderRspListener mAlsaRioImageLoaderLister = null;

	private AlsaRioHttpImageLoader(Context ctx) { 
		super(ctx);      
		mImageLoader = new ImageLoader(mTotalRequestQueue, new BitmapCache());
	} 
	
	/**
	 * There is no synchronization, so the lazy creation assumes calls come from one thread. Only
	 * the first Context is kept, and any ctx passed on later calls is ignored.
	 */
	public static AlsaRioHttpImageLoader getInstance(Context ctx){
		if(mInstance == null){
			mInstance = new AlsaRioHttpImageLoader(ctx);
		}
		
		return mInstance;
	}  
	 
	public ImageListener getAlsaRioImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId,
			                                     final AlsaRioImageLoaderRspListener listener) {
	return new ImageListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A resource id of 0 means no error image, and the view is left as it was.
			if (errorImageResId != 0 && view!= null) {
				view.setImageResource(errorImageResId);
			}
			
			if(listener != null){
				listener.onImageLoaderResponse(
			    AlsaRioImageLoaderRspListener.RESPONSE_TYPE_ERROR, null, error);
			}
		}
		@Override
		public void onResponse(ImageContainer response, boolean isImmediate) {
			// Volley calls onResponse at once with isImmediate true and a null bitmap when the
			// image is not cached. In that case the default image is shown and the listener gets
			// SUCCESS with a null bitmap, followed by a second call once the bitmap arrives.
			if (response.getBitmap() != null && view!= null) {
				view.setImageBitmap(response.getBitmap());
			} else if (defaultImageResId != 0 && view!= null) {
				view.setImageResource(defaultImageResId);
			}
			
			if(listener != null){
		       listener.onImageLoaderResponse(
		       AlsaRioImageLoaderRspListener.RESPONSE_TYPE_SUCCESS, response.getBitmap(), null);
			}
		}
	};
	}
 

	
	public void handleImageLoader(String url, ImageView imageView, int defaultImageResId, int errorImageResId, AlsaRioImageLoaderRspListener listener) {
		 ImageListener imageListener = getAlsaRioImageListener(imageView, defaultImageResId, errorImageResId, listener);
		 mImageLoader.get(url, imageListener);
	}
	
	

}
