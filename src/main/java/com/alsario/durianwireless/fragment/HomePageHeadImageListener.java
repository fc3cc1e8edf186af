/*
 * Receives the merchant head-image download for the home page. It crops a usable bitmap to a
 * circle at the fragment's logoWidth and logoHeight, shows it in merchantLogo and stores it in the
 * shared WifiSessionState.
 */
package com.alsario.durianwireless.fragment;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.VolleyError;
import com.alsario.durianwireless.content.WifiSessionState;
import com.alsario.durianwireless.task.BitmapUtils;
import com.alsario.sdk.http.image.AlsaRioImageLoaderRspListener;

class HomePageHeadImageListener implements AlsaRioImageLoaderRspListener {
	final WiFiHomePageFragment homeFragment;
	HomePageHeadImageListener(WiFiHomePageFragment fragment){
		this.homeFragment=fragment;
	}
    @Override
    public boolean onImageLoaderResponse(int rspType, Bitmap resultBmp, VolleyError err) {
        Log.v("theodore", " Merchant userHead download --- rspType: " + rspType + "--- resultBmp:" + resultBmp + "--- err:" + err);
        // Failed responses, null bitmaps and recycled bitmaps are skipped, which leaves the
        // current logo and the session value unchanged.
        if ((rspType == RESPONSE_TYPE_SUCCESS) && (resultBmp != null) && (!resultBmp.isRecycled())) {
            // merchantLogo
        	Bitmap newBitmap = BitmapUtils.circleCrop(resultBmp, homeFragment.logoWidth, homeFragment.logoHeight, false);
            homeFragment.merchantLogo.setImageBitmap(newBitmap);
            WifiSessionState.getInstance().merchantLogo = newBitmap;
        }
        // The method returns true in every case, including the skipped ones.
        return true;
    }
}
