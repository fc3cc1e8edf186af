package com.alsario.durianwireless.fragment;

import com.alsario.durianwireless.view.ItemSelectCallback;

/**
 * Applies a chosen entry locally and remotely, then refreshes the fragment; values and labels are
 * read at the same index.
 */
class SettingsItemSelectListener implements ItemSelectCallback {
     final WiFiUserSettingsFragment settingsFragment;
     final String[] values;
	 final String[] labels;
	 
	 SettingsItemSelectListener(WiFiUserSettingsFragment fragment,String[] values,String[] labels){
		 this.settingsFragment=fragment;
		 this.values=values;
		 this.labels=labels;
	 }
	
	@Override
	public void onSelect(int index) {
		String selectEmail = values[0];
		String selectText = labels[2];	
		// An index outside values keeps the defaults set above; labels must be at least as long as
		// values.
		if (index >= 0 && index < values.length) {
			selectEmail = values[index];
			selectText = labels[index];
		}
		// update local
		this.settingsFragment.userStore.getUserInfo().gender=selectEmail;
		
		// update remote
		int userId = settingsFragment.userStore.getUserInfo().userId;
		String userToken = settingsFragment.userStore.getUserInfo().phone;
		
		// A userId of -1 is sent as null, not as "-1".
		String userIdStr = (userId==-1)?null:(userId+"");
		settingsFragment.userStore.updateUserInfos(userIdStr, userToken, null, selectText, settingsFragment);
		
		// update the display
		settingsFragment.refreshView();
	}

}
