/*
 * Hosts the user settings fragment and handles avatar changes made from it. onCreate makes one
 * imageCropHelper and, on first creation, shows a WiFiUserSettingsFragment. onItemSelected starts
 * one of two intents with request codes 128 or 127, and onActivityResult passes every result to
 * org.a.a.a.e.a. a(Uri) decodes the image, writes it as the user's face file, records it with
 * saveHeadPortrait and sends it to UserManager.changeFaceInfo, updating the settings fragment when
 * it is current.
 */
package com.alsario.durianwireless.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.alsario.durianwireless.R;
import com.alsario.durianwireless.base.FragmentHostActivity;
import com.alsario.durianwireless.content.UserManager;
import com.alsario.durianwireless.fragment.WiFiUserSettingsFragment;
import com.alsario.durianwireless.task.FaceImageUtils;
import com.alsario.durianwireless.view.SelectionCallback;

import java.io.IOException;

public class AlsaRioUserPersonalSettingsActivity extends FragmentHostActivity implements SelectionCallback, org.a.a.a.d {

    private org.a.a.a.f imageCropHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (findViewById(R.id.fragment_container) != null) {
            // The helper is made once here, also on recreation, and reused for every pick, unlike
            // the tab screen, which builds one per pick.
            this.imageCropHelper = new org.a.a.a.f(this);
            this.imageCropHelper.r = 200;
            this.imageCropHelper.s = 200;
            if (savedInstanceState != null) {
                return;
            }
            if (this.currentFragment == null) {
                this.currentFragment = new WiFiUserSettingsFragment();
            }
            this.switchFragment(null, this.currentFragment, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to org.a.a.a.e.a; unlike the tab screen, neither super.onActivityResult
        // nor UMShareAPI is called.
        org.a.a.a.e.a(this, requestCode, resultCode, data);
    }

    @Override
    public void a(Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        org.a.a.a.e.b((Uri) null);
        super.onDestroy();
    }

    @Override
    public void b(Uri imageUri) {
        // The bitmap goes to the settings fragment when it is current and is recycled otherwise.
        Bitmap bp = org.a.a.a.a_2.a(this, imageUri);
        if (this.currentFragment instanceof WiFiUserSettingsFragment) {
            WiFiUserSettingsFragment userSettingsFragment = (WiFiUserSettingsFragment) this.currentFragment;
            userSettingsFragment.setAvatar(bp);
        } else {
            bp.recycle();
        }
    }

    @Override
    public org.a.a.a.f e() {
        return this.imageCropHelper;
    }

    @Override
    public void a(String location) {
    }

    @Override
    public void a(Uri imageUri) {
        // Acts only while the helper's k is false, which onItemSelected sets before every pick.
        if (!this.imageCropHelper.k) {

            Bitmap croppedBitmap = org.a.a.a.a_2.a(this,imageUri);
            try {
                // The user's earlier face files are deleted before the new jpg is saved.
                FaceImageUtils.deleteFaceFiles(this, getLoginUsername());

                String mPictureName = FaceImageUtils.buildFaceNotUploadPath(this, getLoginUsername(),
                        "jpg");
                FaceImageUtils.saveBitmap(croppedBitmap,mPictureName);

                // saveHeadPortrait uses the login user id, while changeFaceInfo below uses the id
                // from UserManager's user info.
                String accountId = "" + getLoginUserId();
                saveHeadPortrait(accountId, mPictureName);
                UserManager userManage = UserManager.getInstance(this);

                // The settings fragment shows and refreshes the new avatar and is passed to
                // changeFaceInfo; without it changeFaceInfo gets null.
                if(currentFragment instanceof WiFiUserSettingsFragment) {
                    final WiFiUserSettingsFragment userfragment = ((WiFiUserSettingsFragment)this.currentFragment);
                    userfragment.setAvatar(croppedBitmap);
                    userfragment.refreshView();
                    userManage.changeFaceInfo(userManage.getUserInfo().userId + "", mPictureName, userfragment);
                } else {
                    userManage.changeFaceInfo(userManage.getUserInfo().userId + "", mPictureName, null);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.durian_settings_page_modify_fail, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void d() {
    }

    /**
     * Item 0 starts the intent from org.a.a.a.e.b with code 128, item 1 the intent from
     * org.a.a.a.e.a with 127; other items do nothing. j true and k false are set first so that
     * a(Uri) acts on the result.
     */
    @Override
    public void onItemSelected(int selectedItemId) {
        switch (selectedItemId) {
            case 0:
                this.imageCropHelper.j = true;
                this.imageCropHelper.k = false;
                Intent cameraIntent = org.a.a.a.e.b(this.imageCropHelper);
                this.startActivityForResult(cameraIntent, 128);
                break;

            case 1:
                this.imageCropHelper.j = true;
                this.imageCropHelper.k = false;
                Intent galleryIntent = org.a.a.a.e.a(this.imageCropHelper);
                this.startActivityForResult(galleryIntent, 127);
                break;

            default:
                break;
        }
    }
}
