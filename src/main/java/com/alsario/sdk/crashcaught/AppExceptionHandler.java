package com.alsario.sdk.crashcaught;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * UncaughtExceptionHandler：线程未捕获异常控制器是用来处理未捕获异常的。
 * 
 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static AppExceptionHandler mInstance = null;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static final String TAG = "AppExceptionHandler";

	private AppExceptionHandler() {

	}

	public static AppExceptionHandler getInstance() {
		if (mInstance == null){
			mInstance = new AppExceptionHandler();
		}
		return mInstance;
	}

	/**
	 * 处理捕获异常
	 * 
	 * @param exceptionInfos
	 */
	private boolean handleException(UnCaughtExceptionInfos exceptionInfos) {
		if (exceptionInfos != null) {
			// The upload runs on an AsyncTask. This method waits up to 5 s for it, and for the file
			// it falls back on, so the crash is handed on only after the report is made or saved.
			JSONObject jsonObject = AppExceptionInfosUpload.generateUploadExceptionEntity(exceptionInfos.appId, exceptionInfos.os_type,
					exceptionInfos.os_version, exceptionInfos.manu_info, exceptionInfos.date, exceptionInfos.time, 
					exceptionInfos.exceptionType, exceptionInfos.exceptionDetails);
			AppExceptionInfosUpload exceptionUpload = new AppExceptionInfosUpload(exceptionInfos, jsonObject, null);
			try {
				exceptionUpload.execute().get(5, TimeUnit.SECONDS);
			} catch (Exception err) {
			}
		}
		// Always false, so a recorded previous handler always gets the crash.
		return false;
	}

	/**
	 * init
	 */
	public void init(Context con) {
		// The previous handler is kept so crashes can still be passed on to it.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();// 获取系统默认的UncaughtException处理器
		Thread.setDefaultUncaughtExceptionHandler(this);// 设置该CrashHandler为程序的默认处理器
	}

	/**
	 * 当App出现未捕获异常时候会进入这个方法
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		// Every report carries the fixed app id "testClient".
		UnCaughtExceptionInfos exceptionInfos = new UnCaughtExceptionInfos("testClient");
		exceptionInfos.parserThrowable(e);
		
		if (!handleException(exceptionInfos) && mDefaultHandler != null) {
			// 如果用户没有处理的话，则交由系统来处理
			mDefaultHandler.uncaughtException(thread, e);
		} else {
			// This branch runs only when no previous handler existed. It gives the background
			// upload up to 5 s, then ends the process.
			try {
				Thread.sleep(5000);
			} catch (InterruptedException err) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

}
