/*
 * Appends crash records to a file named Exception under external storage, in the directory
 * iWiFi_PATH/TOB_PATH. When that file grows past 5 MB it is renamed Exception_N and a new file is
 * started. saveCrashInfoToFile can be called directly, as AppExceptionInfosUpload does from its
 * own worker thread. The class can also be executed as an AsyncTask with a record and a handler;
 * the handler then gets the result code (0, -1 or -2) in onPostExecute.
 */
package com.alsario.sdk.crashcaught;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileSavingHandle extends AsyncTask<String, Void, Boolean> {

	public static final String iWiFi_PATH = "AlsaRio";
	public static final String TOB_PATH = "Client";
	public static final String UNCATCHED_EXCEPTION_FILE = "Exception";
	/**
	 * Equals 5 * 1024 * 1024 = 5,242,880 bytes; the long file length is widened to double for the
	 * comparison.
	 */
	private static final double MAX_EXCEPTION_FILE_SIZE = 1024 * 1024 * 5.00;
	private boolean enableExceptionFileSaved;

	private UnCaughtExceptionInfos exceptionInfos;
	/**
	 * Starts at 0, is set by doInBackground and is passed to the handler in onPostExecute.
	 */
	private int savingResult;
	private HandlFileSaving mHandler;

	/**
	 * For direct calls to saveCrashInfoToFile, which takes the record as its argument; the fields
	 * keep their default values.
	 */
	public FileSavingHandle() {
		enableExceptionFileSaved = true;
		exceptionInfos = null;
		savingResult = 0;
		mHandler = null;
	}
	
	/**
	 * For running as an AsyncTask: doInBackground saves infos, and handler, if not null, receives
	 * the result.
	 */
	public FileSavingHandle(UnCaughtExceptionInfos infos, HandlFileSaving handler) {
		enableExceptionFileSaved = true;
		exceptionInfos = null;
		savingResult = 0;
		mHandler = null;
		exceptionInfos = infos;
		mHandler = handler;
	}

	/**
	 * 获取当前手机的系统时间，来颁布异常发生的时间
	 * 
	 * @return 当前手机系统时间主要用于log记录
	 */
	private String generateExceptionHeader() {
		// 获取异常
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");// 可以定义不同的时间日期格式
		String date = formatter
				.format(new Date(System.currentTimeMillis()));
		String exception_timestamp_str = "A crash exception happened at " + date
				+ "\n";
		String brief_exception = "Oh shit! Poor guy, you have a fucking crash! Can you solve it?";
		String exception_header_str = brief_exception + "\n"
				+ exception_timestamp_str;
		return exception_header_str;
	}

	/**
	 * Counts every entry whose name contains "Exception", including the current file. On the first
	 * rotation only Exception exists, so the count is 1 and it becomes Exception_1. On the next,
	 * Exception and Exception_1 give 2, so it becomes Exception_2 and no rotated name repeats.
	 */
	private int getTotalExceptionFile(String filePath) {
		int total_exception_file_num = 0;
		String[] filesList = null;
		// 统计目录下异常文件的个数
		File exqceptionDir = new File(filePath);
		if (exqceptionDir.exists()) {
			filesList = exqceptionDir.list();
			for (String file : filesList) {
				if (file.contains(UNCATCHED_EXCEPTION_FILE)) {
					total_exception_file_num++;
				}
			}
		}

		return total_exception_file_num;
	}

	/**
	 * Opens the file in append mode and writes the eight fields joined by '|', then a blank line;
	 * a null field is written as the text "null". getBytes uses the platform default charset,
	 * which is UTF-8 on Android.
	 */
	private void writeExceptionIntoFile(File excelptionFile,
			UnCaughtExceptionInfos exceptionInfos) throws IOException {
		FileOutputStream exceptionFileOut = new FileOutputStream(
				excelptionFile, true);
		String strExceptionFile = exceptionInfos.appId + "|"
				+ exceptionInfos.os_type + "|"
				+ exceptionInfos.os_version + "|"
				+ exceptionInfos.manu_info + "|"
				+ exceptionInfos.date + "|"
				+ exceptionInfos.time + "|"
				+ exceptionInfos.exceptionType + "|"
				+ exceptionInfos.exceptionDetails;
		try {
			exceptionFileOut.write(strExceptionFile.getBytes());
			strExceptionFile = "\n\n";
			exceptionFileOut.write(strExceptionFile.getBytes());
			exceptionFileOut.flush();
		} finally {
			// The stream is closed even when a write fails; the IOException still reaches
			// saveCrashInfoToFile, which turns it into -1.
			exceptionFileOut.close();
		}
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		// Runs saveCrashInfoToFile on the worker thread with the record given to the constructor.
		savingResult = saveCrashInfoToFile(exceptionInfos);
		
		return null;
	}
	
	@Override
    protected void onPostExecute(Boolean result){
		super.onPostExecute(result);
       try{
    	   // savingResult is already set here, because onPostExecute runs after doInBackground has
    	   // returned.
    	   if(mHandler != null)
    		   mHandler.SavingCrashInfoToFileCallback(savingResult);
			System.gc();
       }catch(Exception e){
           e.printStackTrace();
       }
	}

	/**
	 * 1.存储异常到本地SD卡当中 2.每次异常文件大小都不能超过 5M 3.这个文件中来检测的时候，需要不断滴分割
	 * 
	 * @return 0 成功, -1 写文件失败, -2 没有sd卡
	 */
	public int saveCrashInfoToFile(UnCaughtExceptionInfos exceptionInfos) {
		int ret = 0;
		// If external storage is not mounted, the method returns -2 before it touches any file.
		boolean bIsSdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		// 如果不存在sdcard，即直接退出相关操作
		if (!bIsSdCardExist)
			return -2;

		String exceptionFileDirPath = Environment.getExternalStorageDirectory()
				.getPath();
		try {
			long exception_file_size = 0;
			String exceptionFilePath = exceptionFileDirPath + File.separator
					+ FileSavingHandle.iWiFi_PATH + File.separator
					+ FileSavingHandle.TOB_PATH;
			File excelptionFile = null;
			File exceptionFileDir = new File(exceptionFilePath);
			// mkdir() creates one level at a time, so the parent AlsaRio directory is created before
			// Client.
			if (!exceptionFileDir.exists()) {
				File fileDIR = null;
				// The outer directory is checked and created before the inner one because mkdir
				// makes only one level. If either fails, createNewFile below throws IOException
				// and the result is -1.
				if (!(fileDIR = new File(exceptionFileDirPath
						+ File.separator + FileSavingHandle.iWiFi_PATH))
						.exists()) {
					fileDIR.mkdir();
				}
				exceptionFileDir.mkdir();
			}

			// The live file always has the bare name Exception; only rotated files get a numeric
			// suffix.
			excelptionFile = new File(exceptionFilePath, UNCATCHED_EXCEPTION_FILE);
			if (!excelptionFile.exists()) {
				excelptionFile.createNewFile();

			}

			// 检查异常文件是否超过了5M
			exception_file_size = excelptionFile.length();
			// The size is checked before this record is written, so a file can end a little over 5
			// MB. For example, a 5.1 MB file is rotated only at the next crash.
			if (exception_file_size > MAX_EXCEPTION_FILE_SIZE) {
				int total_exception_file_num = getTotalExceptionFile(exceptionFilePath);
				// 将当前的异常文件重命名为 Exception_N
				excelptionFile
						.renameTo(new File(exceptionFilePath,
								UNCATCHED_EXCEPTION_FILE + "_" + total_exception_file_num));

				// create a new empty exception file again
				excelptionFile = new File(exceptionFilePath,
						UNCATCHED_EXCEPTION_FILE);
				// The new Exception file starts empty and receives this crash's record.
				excelptionFile.createNewFile();
			}

			// 把这次的异常信息储存到本地
			writeExceptionIntoFile(excelptionFile, exceptionInfos);

		} catch (IOException e) {
			e.printStackTrace();
			Log.e(AppExceptionHandler.TAG,
					"Accured unCatched Exception and Failed to Write file --- e: "
							+ e.getMessage());
			// Any IOException from creating, renaming or writing gives -1.
			ret = -1;
		}
		return ret;
	}

	public interface HandlFileSaving {
		
	public void SavingCrashInfoToFileCallback(int nErrorCode);
	}
}
