/*
 * Saves a downloaded welcome image under imageName through FaceImageUtils, then recycles the
 * bitmap. The bitmap must not be drawn or reused after this callback.
 */
package com.alsario.durianwireless.fragment;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.alsario.durianwireless.task.FaceImageUtils;
import com.alsario.sdk.http.image.AlsaRioImageLoaderRspListener;

class HomePageImageSaveListener implements AlsaRioImageLoaderRspListener {
	final WiFiHomePageFragment homeFragment;
	final String imageName;
	HomePageImageSaveListener(WiFiHomePageFragment fragment,String imageName){
		this.homeFragment=fragment;
		this.imageName=imageName;
	}
    @Override
    public boolean onImageLoaderResponse(int rspType, Bitmap resultBmp, VolleyError err) {
        // Failed or null downloads are ignored and the method still returns true.
        if (rspType == RESPONSE_TYPE_SUCCESS && resultBmp != null) {
            FaceImageUtils.saveWelcomeImage(homeFragment.getActivity(), resultBmp, imageName);
            resultBmp.recycle();
        }
        return true;
    }
}
