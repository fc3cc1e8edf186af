/*
 * Holds one crash record. The constructor fills the app and device fields, and parserThrowable
 * fills the date, time, type and stack text. The record is then sent as JSON or written to a file
 * as one '|'-separated line.
 */
package com.alsario.sdk.crashcaught;

import android.os.Build;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class UnCaughtExceptionInfos {

	public String appId;				//应用标识
	public String os_type;				//操作系统类型
	public String os_version;			//OS版本。如Android 4.4.2
	public String manu_info;			//设备信息
	public String date;					//异常发生的日期
	public String time;					//异常发生的时间
	public String exceptionType;		//错误类型。如javaLang："java.lang.NullPointerException"
	public String exceptionDetails;		//错误详细信息，一般为堆栈信息
	
	/**
	 * date, time, exceptionType and exceptionDetails stay null until parserThrowable is called
	 * with a non-null throwable.
	 */
	public UnCaughtExceptionInfos(String appId){
		this.appId = appId;
		os_type = "Android";
		os_version = Build.VERSION.RELEASE;
		manu_info = Build.MODEL;
 	}
	
	/**
	 * 解析 Throwable
	 * @param ex
	 */
	public void parserThrowable(Throwable ex){
		// A null throwable leaves the four crash fields unset.
		if (ex != null) {
			StackTraceElement[] arr = ex.getStackTrace();
			String exMsg = ex.getMessage();
			Throwable cause = ex.getCause();
			String causeName = "";
			StackTraceElement[] causeTrace = null;
			if(cause != null){
				causeName = cause.toString();
				causeTrace = cause.getStackTrace();
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss"); 
			// java.sql.Date extends java.util.Date, so SimpleDateFormat can format it.
			Date curDate = new Date(System.currentTimeMillis());
			date = dateFormat.format(curDate);
			time = timeFormat.format(curDate);
			// The type is taken from the cause when there is one. For example, a RuntimeException
			// wrapping an IOException is reported by the IOException's toString.
			if(causeName != null && !causeName.equals("")){
				exceptionType = causeName;
			}else{
				// Without a cause, the throwable's own toString() gives the type.
				exceptionType = ex.toString();
			}
			
			String exceptionDetailStr = "";
			
			// The details begin with the message, which is written as "null" when it is absent.
			// One "at Class.method(File:line)" line follows per frame, then "Caused by:" and the
			// cause's frames; only one level of cause is walked.
			exceptionDetailStr = exMsg + "\n";	
			for (int i = 0; i < arr.length; i++) {
				StackTraceElement stack = arr[i];
				exceptionDetailStr += "at " + stack.getClassName() + "." + stack.getMethodName() + "(" + stack.getFileName() + ":" + stack.getLineNumber() + ")\n";
				
			}
			if(cause != null){
				// causeName is always non-null at this point, so the "Caused by" line is written
				// whenever a cause exists.
				if(causeName!=null){ 				
					exceptionDetailStr += "Caused by: " + causeName +"\n";		
				}
				
				for (int i = 0; i < causeTrace.length; i++) {
					StackTraceElement causeStack = causeTrace[i];
					exceptionDetailStr += "at " + causeStack.getClassName() + "." + causeStack.getMethodName() + "(" + causeStack.getFileName() + ":" + causeStack.getLineNumber() + ")\n";
				}
			}
			exceptionDetails = exceptionDetailStr;
		}
		
	}
}
