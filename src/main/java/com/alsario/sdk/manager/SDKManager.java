/*
 * Runs SDK operations off the main thread, at most one task per SDKManagerAction at a time.
 * excuteAction refuses an action that already has a listed task; otherwise it starts an AsyncTask
 * and records it in mSDKOptTaskList. In the background, the task calls myExcuteAction, which
 * dispatches to the shared DefaultAuthenExcutor. onPostExecute then hands the string result to the
 * SDKExcuteResult callback and removes the task from the list. The static setters change global
 * configuration seen by every instance.
 */
package com.alsario.sdk.manager;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.alsario.sdk.http.AlsaRioHttpConstantData;
import com.alsario.sdk.manager.base.authen.DefaultAuthenExcutor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
@TargetApi(3)
public class SDKManager {
	
	 
	
	public static  String SDK_getVersion(){
		return SDKCommonConfig.SDK_VERION_STR;
	}
    
	public static  void SDK_setDebugMode(boolean mode){
		 SDKCommonConfig.SDK_DEBUG_MODE = mode;
	}
	
	 
	/**
	 * A null host is ignored. Otherwise two fields are written: for example, "h" becomes the
	 * server "h" and the host "h/request".
	 */
	public static void  SDK_setSDKServerHost(String host){
		if(host != null){
			AlsaRioHttpConstantData.AlsaRio_SDK_SERVER = host;
			AlsaRioHttpConstantData.AlsaRio_SDK_SERVER_HOST = host + "/request";
		}
		
	}
	
	private SDKManagerAction mCurActionName = SDKManagerAction.SDK_NONE;
	
	List  mSDKOptTaskList = null; 

	 
	private Context mCtx = null;
	
	SDKExcuteResult  mSDKExcuteResultCB = null;
	
	
	
	public SDKManager(Context ctx, SDKExcuteResult action) {
		mCtx = ctx;
		mSDKExcuteResultCB = action;
		mSDKOptTaskList = new ArrayList();
	}
	
    
	/**
	 * Runs on the AsyncTask worker thread. The number of params needed depends on the action: one
	 * for an identify code, two for verify or auth, one for V4 logoff, and eight for V3 logoff.
	 * Fewer params throw ArrayIndexOutOfBoundsException. SDK_NONE returns null.
	 */
	final String  myExcuteAction(SDKManagerAction action, String... params){
		String result = null;
		DefaultAuthenExcutor DFEAuthExcutor=  DefaultAuthenExcutor.getmInstance(mCtx);
		
		switch(action){
		
		case SDK_GET_IDENTIFY_CODE:
		{
			result = DFEAuthExcutor.getSMSIdentifyCode(params[0]);
		}
		break;
		
		case SDK_VERIFY_IDENTIFY_CODE:
		{
			result =  DFEAuthExcutor.checkIdentifiedCode(params[0], params[1]);
		}
		break;
		
		case SDK_GET_SSIDLIST:
		{
			result =  DFEAuthExcutor.getAlsaRioSSIDList();
		}
		break;
		
		case SDK_AUTHEN:
		{
			result =   DFEAuthExcutor.doAuthentication(params[0], params[1]);
		}
		break;
		
		case SDK_LOGOFF:
		{  
			String usermobile = params[0];
			// 1.0 versions use the V3 logoff request with all its parameters
			if(SDKCommonConfig.SDK_VERION_STR == null  || SDKCommonConfig.SDK_VERION_STR.startsWith("1.0")){
					result =  DFEAuthExcutor.doLogoffRequest_V3(usermobile, params[1], params[2], params[3], params[4], params[5], params[6], params[7]);		
			}
			else{
				// With the version "4.0.0", this V4 branch is the one taken, and it reads only
				// params[0].
				result =  DFEAuthExcutor.doLogoffRequest_V4(usermobile);
			}	
			
		}
		break;
		
		case SDK_GET_PORTAL_URL:
		{
			result =  DFEAuthExcutor.getNetworkPortalURL(false);
		}
		break;
		
		case SDK_NONE:
		{
			//nothing to do
		}
		
		break;
		
		}
		
		return result;
	}
	

	/**
	 * Scans the live tasks linearly and compares enum identity. The match uses the task's current
	 * action, which onPostExecute resets to SDK_NONE.
	 */
	private boolean  isActionAlreadyExcuted(SDKManagerAction action){
		boolean flag = false;
		
		if((mSDKOptTaskList != null) && (mSDKOptTaskList.size() != 0)){
			Iterator  i = mSDKOptTaskList.iterator();
			while(i.hasNext()){
				SDKConnectAsyncTask task = (SDKConnectAsyncTask) i.next();
				if(action == task.getCurrentOperatingAct()){
					flag = true;
					break;
				}
			}
		}
		 
		
		 return flag;
	}

	
	
	public void  excuteAction(SDKManagerAction action,String... params){
		
		// A second call for the same action while one is running is dropped. It gets no callback
		// of its own.
		if(isActionAlreadyExcuted(action)){
			Log.v("AlsaRio", "AlsaRio SDK --- action: \""+ action + "\" is already in execute list, so ignore this action.");
			return;
		}
     
		
		SDKConnectAsyncTask mSDKTask =new SDKConnectAsyncTask(action);
		// AsyncTask.execute returns the task itself, which is what gets added to the list.
		mSDKTask = (SDKConnectAsyncTask) mSDKTask.execute(params);
		if(mSDKTask != null){
			mSDKOptTaskList.add(mSDKTask);
		}

	}
	
	
	
	 private class SDKConnectAsyncTask extends AsyncTask<String, Void, String> {
		 
		   
		 
	    	private SDKManagerAction  mActionName =  SDKManagerAction.SDK_NONE;
	    	public SDKConnectAsyncTask(SDKManagerAction action) {
	    		mActionName = action;
			}

	         protected String doInBackground(String... urls) {
	             
	        	 
	        	  return myExcuteAction(mActionName, urls);
	         }
	         
	         public SDKManagerAction getCurrentOperatingAct(){
	        	 return mActionName;
	         }
	        @Override
	        protected void onPostExecute(String result) {
	        	  super.onPostExecute(result);
	        	  
	        	  try{
					  SDKManagerAction  action = mActionName;
	        	  	  // Resetting the action before the callback lets the callback reissue the
	        	  	  // same action without being refused. The local copy keeps the real action
	        	  	  // for the callback.
	        	  	  mActionName = SDKManagerAction.SDK_NONE;//已经执行结束.
					  
					
				if(mSDKExcuteResultCB != null){
					mSDKExcuteResultCB.SDKExcuteResult(action,result);
				}
                 
				// If the callback throws, this removal is skipped. The stale entry no longer
				// blocks anything, because its action is already SDK_NONE.
				if(mSDKOptTaskList != null && mSDKOptTaskList.contains(this)){
					mSDKOptTaskList.remove(this);
				}
				 
				System.gc();
	        	}catch(Exception e){
	        		e.printStackTrace();
	        	}
	        	  
	        	  
	       } 
	        
	 }

}
