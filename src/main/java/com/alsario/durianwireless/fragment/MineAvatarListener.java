/*
 * Passes a successful avatar download to FaceImageUtils.saveFaceAndNotify along with the mine
 * fragment's user phone and user id. Failed or null results are ignored, and the method always
 * returns true.
 */
package com.alsario.durianwireless.fragment;

import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.alsario.durianwireless.task.FaceImageUtils;
import com.alsario.sdk.http.image.AlsaRioImageLoaderRspListener;

/**
 * Saves a downloaded avatar under avatarName in the current user's phone folder, kept for the user id.
 */
class MineAvatarListener implements AlsaRioImageLoaderRspListener {
	final WiFiMineFragment mineFragment;
	final String avatarName;
	MineAvatarListener(WiFiMineFragment fragment,String avatarName){
		this.mineFragment=fragment;
		this.avatarName=avatarName;
	}
    @Override
    public boolean onImageLoaderResponse(int rspType, Bitmap resultBmp, VolleyError err) {
        if (rspType == RESPONSE_TYPE_SUCCESS && resultBmp != null) {
            // userId becomes text through string concatenation, so 42 becomes "42". getUserInfo is
            // called twice here and must not return null.
            FaceImageUtils.saveFaceAndNotify(mineFragment.getActivity(), mineFragment.userManager.getUserInfo().phone, "" + mineFragment.userManager.getUserInfo().userId,
                    resultBmp, avatarName);
        }
        return true;
    }
}
