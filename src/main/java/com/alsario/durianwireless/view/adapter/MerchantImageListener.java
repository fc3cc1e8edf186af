/*
 * Receives the result of each merchant image download started by RecommendedMerchantAdapter. It
 * ignores the code, bitmap and error, and returns true for every response.
 */
package com.alsario.durianwireless.view.adapter;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.alsario.sdk.http.image.AlsaRioImageLoaderRspListener;

class MerchantImageListener implements AlsaRioImageLoaderRspListener {

    /**
     * 适配器
     */
    final RecommendedMerchantAdapter adapter;

    /**
     * 
     * 构造器
     * 
     * @param adapter adapter
     */
    MerchantImageListener(RecommendedMerchantAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onImageLoaderResponse(int code, Bitmap bitmap, VolleyError error) {
        return true;
    }

}
