package com.alsario.durianwireless.fragment;

import com.alsario.durianwireless.view.ItemSelectCallback;

/**
 * Applies a chosen entry locally and remotely, then refreshes the fragment; genderLabels and
 * serverGenders are read at the same index.
 */
class SettingsItemSelectListener implements ItemSelectCallback {
     final WiFiUserSettingsFragment settingsFragment;
     final String[] genderLabels;
	 final String[] serverGenders;
	 
	 SettingsItemSelectListener(WiFiUserSettingsFragment fragment,String[] genderLabels,String[] serverGenders){
		 this.settingsFragment=fragment;
		 this.genderLabels=genderLabels;
		 this.serverGenders=serverGenders;
	 }
	
	@Override
	public void onSelect(int index) {
		String selectGender = genderLabels[0];
		String serverGender = serverGenders[2];	
		// An index outside genderLabels keeps the defaults set above; serverGenders must be at least
		// as long as genderLabels.
		if (index >= 0 && index < genderLabels.length) {
			selectGender = genderLabels[index];
			serverGender = serverGenders[index];
		}
		// update local
		this.settingsFragment.userStore.getUserInfo().gender=selectGender;
		
		// update remote
		int userId = settingsFragment.userStore.getUserInfo().userId;
		String phone = settingsFragment.userStore.getUserInfo().phone;
		
		// A userId of -1 is sent as null, not as "-1".
		String userIdStr = (userId==-1)?null:(userId+"");
		settingsFragment.userStore.updateUserInfos(userIdStr, phone, null, serverGender, settingsFragment);
		
		// update the display
		settingsFragment.refreshView();
	}

}
