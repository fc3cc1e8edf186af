/*
 * Handles the server reply to the automatic login started by TabLoginHandler. On success it reads
 * the user id from the JSON reply, stores the session in UserManager, marks it loading and has the
 * tab activity save the username and id. Failed logins and unparsable replies are only logged.
 */
package com.alsario.durianwireless.activity;

import android.util.Log;

import com.alsario.durianwireless.content.ResultCallback;
import com.alsario.durianwireless.content.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

class TabLoginCallback implements ResultCallback {

	final TabLoginHandler loginHandler;
	final UserManager accountManager;
	final String username;
	final String password;
	
	TabLoginCallback(TabLoginHandler aHandler,UserManager aAccountManager, String aUsername, String aPassword){
		loginHandler = aHandler;
		accountManager = aAccountManager;
		username = aUsername;
		password = aPassword;
	}
	
	@Override
	public void onResult(int method, int resultCode, String jsonString, String errorInfo) {
		Log.v("jandrel", "onUserServerResult --- resultCode: " + resultCode);
		// Method 1 is the login request; replies for other methods are ignored after the log line
		// above.
		if(method == 1) {
			// login
			if(resultCode == 0) {
				JSONObject resultJson = null;
				try {
					resultJson = new JSONObject(jsonString);
					
					// Stays null when the reply has no user_id, and the session and saved login
					// then get a null id.
					String userId = null;
					// parse user id
					if(resultJson.has("user_id")) {
						userId = resultJson.getString("user_id");
					}
					
					// set session info		
					accountManager.setSessionInfo(username, userId, password);
					accountManager.setLoading(true);

					// Reached only after setSessionInfo and setLoading have run, since a JSON
					// error can only come from parsing above them and jumps straight to the catch.
					loginHandler.tabActivity.saveLoginInfo(username, userId); // save username & user id into shared preference
				} catch (JSONException exception) {
					Log.v("jandrel", "onUserServerResult --- register failed for JSON parser : " + jsonString);
					exception.printStackTrace();
				}
			}
			else {
				// error
				Log.v("jandrel", "onUserServerResult --- errorInfo: " + errorInfo);
			}
		}
	}

}
