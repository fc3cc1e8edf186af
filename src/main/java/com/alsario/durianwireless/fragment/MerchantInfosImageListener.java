/*
 * Accepts merchant-info image responses without using them: every result, success or failure, is
 * dropped and the method returns true. The fragment reference is stored but never read.
 */
package com.alsario.durianwireless.fragment;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.alsario.sdk.http.image.AlsaRioImageLoaderRspListener;

class MerchantInfosImageListener implements AlsaRioImageLoaderRspListener {
    final WiFiMerchantInfosNewFragment merchantInfosFragment;
    MerchantInfosImageListener(WiFiMerchantInfosNewFragment fragment){
    	this.merchantInfosFragment=fragment;
    }
    @Override
    public boolean onImageLoaderResponse(int rspType, Bitmap resultBmp, VolleyError err) {
        return true;
    }
}
