/*
 * Crash reporting in the background: an AsyncTask posts one crash record, built as JSON by
 * generateUploadExceptionEntity, to a fixed endpoint. If the reply is anything but result code 0,
 * the same background thread saves the record through FileSavingHandle.saveCrashInfoToFile
 * instead. AppExceptionHandler runs it with execute().get(5, SECONDS), so its wait covers both the
 * upload and the file fallback. onPostExecute hands the upload code to an optional
 * HandleExceptionInfosUpload.
 */
package com.alsario.sdk.crashcaught;

import android.os.AsyncTask;
import android.util.Log;

import com.alsario.sdk.crashcaught.network.NetworkHandle;
import com.alsario.sdk.crashcaught.network.NetworkHandle.RequestMethod;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class AppExceptionInfosUpload extends AsyncTask<String, Void, Boolean>{

	private JSONObject mUploadExceptionJson;
	private UnCaughtExceptionInfos exceptionInfos;
	/**
	 * Starts at -1, is written by doInBackground and is read by onPostExecute, which AsyncTask
	 * runs on the main thread after doInBackground returns.
	 */
	private int mUploadingResult;
	private HandleExceptionInfosUpload mHandler;
	
	/**
	 * The handler may be null; AppExceptionHandler passes null, so no callback follows its
	 * uploads.
	 */
	public AppExceptionInfosUpload(UnCaughtExceptionInfos infos, JSONObject infosJson, HandleExceptionInfosUpload handler)
	{
		mUploadExceptionJson = null;
		exceptionInfos = null;
		mUploadingResult = -1;
		mHandler = null;
		exceptionInfos = infos;
		mUploadExceptionJson = infosJson;
		mHandler = handler;
	}
	
	/*
	 * @require : Param:JSONObject jsonObject
	 * @return  : 0, on success
	 *            the server's result code, or -1 on failed
	 * */
	private int UploadExceptionInfos(JSONObject jsonObject)
	{
		// The result stays -1 unless the reply is HTTP 200 and carries a Result-Code header. For
		// example, 200 with "Result-Code: 0" gives 0, 200 with no such header gives -1, and a 500
		// reply gives -1.
		int result = -1;
		final String strUrl="http://pre-sdk.example/request";
		
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Client-Agent", "android/1.0/aabb"); //aabb代表软终端APP固定不变值
		headers.put("APIVersion", "1.0.0");
		headers.put("Action", "UpdateCrashInfo");
		
		HttpResponse response = NetworkHandle.HandleHttpRequest(strUrl, 
				NetworkHandle.generateEntity(jsonObject), headers, RequestMethod.POST);
		
		// A null response is treated as a failed request and gives -1.
		if(response != null && response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK){
			Header resultCode = response.getFirstHeader("Result-Code");
			if(resultCode != null && resultCode.getValue() != null){
				// A header value that is not numeric makes parseInt throw NumberFormatException,
				// and nothing in this class catches it.
				result = Integer.parseInt(resultCode.getValue());
			}
		}

		return result;
	}
	
	/**
	 * 组装crash失败上报的json
	 * @param appId
	 * @param os_type
	 * @param os_version
	 * @param manu_info
	 * @param date
	 * @param time
	 * @param exception_type
	 * @param exception_msg
	 * @return
	 */
	public static JSONObject generateUploadExceptionEntity(String appId,String os_type, String os_version, String manu_info, 
			String date, String time, String exception_type, 
			String exception_msg)
	{
		// org.json's put removes a key whose value is null, so any crash field still null is left
		// out of the JSON rather than sent as null.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("app_id", appId);
			jsonObject.put("os_type", os_type);
			jsonObject.put("os_version", os_version);
			jsonObject.put("manu_info", manu_info);
			jsonObject.put("date", date);
			jsonObject.put("time", time);
			jsonObject.put("exception_type", exception_type);
			jsonObject.put("exception_msg", exception_msg);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		mUploadingResult = UploadExceptionInfos(mUploadExceptionJson);
		// Only exactly 0 counts as success. Any other value, whether -1 or a non-zero server code,
		// makes the record go to the local file, synchronously on this worker thread.
		if(mUploadingResult == 0){
			Log.v(AppExceptionHandler.TAG, "Uploading crash information successed");
		}else{
			Log.v(AppExceptionHandler.TAG, "Ahaha,There is an error (" + mUploadingResult + ") accured when uploading crash infos");
			FileSavingHandle fileSavingHandle = new FileSavingHandle();
			int saveResult = fileSavingHandle.saveCrashInfoToFile(exceptionInfos);
			if(saveResult != 0)
				Log.v(AppExceptionHandler.TAG, "Ahaha,There is an error (" + saveResult + ") accured when uploading crash infos");
			else
				Log.v(AppExceptionHandler.TAG, "Saving Crash information successed");
		}
			
		// The Boolean result is not used; the outcome reaches onPostExecute through
		// mUploadingResult.
		return null;
	}

	
	@Override
    protected void onPostExecute(Boolean result){
		super.onPostExecute(result);
       try{
    	   // The callback gets the upload code only, not the result of the file fallback.
    	   if(mHandler != null)
    		   mHandler.UploadExceptionInfosCallback(mUploadingResult);
			System.gc();
       }catch(Exception e){
           e.printStackTrace();
       }
	}

	public interface HandleExceptionInfosUpload {

		public void UploadExceptionInfosCallback(int nErrorCode);
	}
}
