/*
 * Keeps face and welcome images as files under the application's storage directory, or under a
 * fixed external-storage path when the application returns none. Face files are named
 * face_<timestamp> or face_notupload_<timestamp> with an image extension, and the numeric part is
 * parsed back out to compare, filter and find them; welcome images are files whose names start
 * with welcome_. Saving first deletes the matching older files and then writes a JPEG;
 * saveFaceAndNotify and moveFaceFile then pass the new path to BaseActivity.saveHeadPortrait.
 */
package com.alsario.durianwireless.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alsario.durianwireless.app.AlsaRioClientApplication;
import com.alsario.durianwireless.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 人脸图像 工具类。
 * 
 */
public class FaceImageUtils {
	/**
	 * 比较两个文件名中的时间戳。
	 * 
	 * @param filename1
	 *            带扩展名的文件名。
	 * @param filename2
	 *            带扩展名的文件名。
	 * @return 相等返回0，大于返回1，小于返回-1。
	 */
	public static int compareFileTimestamps(String filename1, String filename2) {
		// A timestamp that cannot be parsed counts as 0 and sorts before any valid one. Example:
		// face_200.jpg against face_100.jpg gives 1.
		int result = 0;
		long value1 = 0;
		long value2 = 0;

		filename1 = FileUtils.removeExtension(filename1);
		filename2 = FileUtils.removeExtension(filename2);

		value1 = FaceImageUtils.parseTimestamp(filename1);
		value2 = FaceImageUtils.parseTimestamp(filename2);

		if (value1 > value2) {
			result = 1;
		} else if (value1 < value2) {
			result = -1;
		}

		return result;
	}// end compareFileTimestamps.

	/**
	 * 解码位图，通过图片路径。
	 */
	public static Bitmap decodeBitmap(String path) {
		// A null or missing path returns null, and decodeFile also returns null for data it cannot
		// decode.
		boolean isExist = (path != null) ? new File(path).exists() : false;

		if (isExist) {
			return BitmapFactory.decodeFile(path);
		} else {
			return null;
		}
	}// end decodeBitmap.

	/**
	 * 查找欢迎界面图像，返回完整路径。
	 */
	public static String findWelcomeImage(Context context) {
		String directory = null;

		if (context != null) {
			// The application object must be AlsaRioClientApplication, or the cast throws.
			AlsaRioClientApplication application = (AlsaRioClientApplication) context.getApplicationContext();
			directory = application.getDurianDirectory();
		}// end if.

		if (directory == null) {
			directory = "/sdcard" + File.separator + "AlsaRio" + File.separator + "Durian";
		}// end if.

		FileUtils.ensureDirectory(directory);

		// Not recursive; the first welcome_ entry in the order the file system lists them is
		// returned.
		List list = FileUtils.listFiles(directory, false);

		if (list != null) {
			for (Object obj : list) {
				File file = (File) obj;

				if (file.getName().startsWith("welcome_")) {
					return file.getAbsolutePath();
				}// end if.
			}// end for.
		}// end if.

		return null;
	}// end findWelcomeImage.

	/**
	 * 解析用户目录地址。
	 */
	public static String resolveUserDir(Context context, String userDir) {
		String directory = null;

		if (context != null) {
			AlsaRioClientApplication application = (AlsaRioClientApplication) context.getApplicationContext();

			directory = application.getDurianDirectory();
		}// end if.

		if (directory == null) {
			directory = "/sdcard" + File.separator + "AlsaRio" + File.separator + "Durian";
		}// end if.

		// Example: base directory D and userDir u1 give D/u1, which is created if missing.
		directory += File.separator + userDir;

		FileUtils.ensureDirectory(directory);

		return directory;
	}// end resolveUserDir.

	/**
	 * 构建本地未上传的人脸文件路径。
	 */
	public static String buildFaceNotUploadPath(Context context, String userDir, String extension) {
		String filename;
		String directory = resolveUserDir(context, userDir);

		long millis = System.currentTimeMillis();

		// Example: userDir u1, extension jpg and 12345 millis give D/u1/face_notupload_12345.jpg;
		// the directory is created but the file is not.
		filename = directory + File.separator + "face_notupload_" + millis + "." + extension;

		return filename;
	}// end buildFaceNotUploadPath.

	/**
	 * 保存欢迎界面图像，删除之前的图像。
	 */
	public static void saveWelcomeImage(Context context, Bitmap bitmap, String name) {
		try {
			// Old welcome images go first, then the new one is written to the base directory;
			// failures are printed and swallowed.
			clearWelcomeImages(context);

			String filePath = resolveFilePath(context, name);

			saveBitmap(bitmap, filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}// end try-catch.
	}// end saveWelcomeImage.

	/**
	 * 保存人脸图像文件，并交给当前界面保存人像。
	 * 
	 * @param context
	 *            此参数必须为BaseActivity类型。
	 */
	public static void saveFaceAndNotify(Context context, String userDir, String userId, Bitmap bitmap, String name) {
		try {
			// Every face image with a parseable timestamp in the user directory is removed before
			// the new one is written.
			deleteFaceFiles(context, userDir);

			String filePath = buildFilePath(context, name, userDir);

			saveBitmap(bitmap, filePath);

			// 保存人像。
			BaseActivity baseActivity = (BaseActivity) context;
			// Reached only if the write succeeded; the cast throws ClassCastException for any
			// context that is not a BaseActivity.
			baseActivity.saveHeadPortrait(userId, filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}// end try-catch.
	}// end saveFaceAndNotify.

	/**
	 * Renames the first pending face under the user directory to filename in that directory, and
	 * records the new path as the user's portrait only if the rename succeeds.
	 */
	public static void moveFaceFile(Context context, String filename, String userDir, String userId) {
		String userPath = resolveUserDir(context, userDir);
		String sourcePath = FaceImageUtils.findFaceFile(context, userDir);
		String targetPath = userPath + File.separator + filename;

		// 改名
		if (FileUtils.renameFile(sourcePath, targetPath)) {
			// 保存人像。
			BaseActivity baseActivity = (BaseActivity) context;
			targetPath = userPath + File.separator + filename;
			baseActivity.saveHeadPortrait(userId, targetPath);
		}// end if.
	}// end moveFaceFile.

	/**
	 * 保存位图。
	 */
	public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
		File file = new File(path);
		file.createNewFile();

		FileOutputStream fos;

		try {
			fos = new FileOutputStream(file);
			// Always encodes as JPEG at quality 100, whatever extension path carries, overwriting
			// any existing file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// Errors are printed and then rethrown, so the callers' catch blocks still see them.
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}// end try-catch.
	}// end saveBitmap.

	/**
	 * 判断指定的文件是否为未上传的人脸文件。
	 * 
	 * @param filename
	 *            不带目录的文件名。
	 */
	public static boolean isPendingFace(String filename, boolean includeTimestamp) {
		boolean result = filename != null;

		if (filename != null) {
			String basename = FileUtils.removeExtension(filename);

			if (filename.startsWith("face_") && isImageFile(filename)) {
				// With includeTimestamp, any face_notupload image counts. Otherwise a face image
				// counts only if a timestamp parses: face_123.jpg and face_notupload_123.jpg give
				// true, face_abc.jpg gives false, and photo.jpg fails the prefix check.
				if (includeTimestamp && basename.startsWith("face_notupload")) {
					result = true;
				} else if (parseTimestamp(basename) == 0) {
					result = false;// 已上传。
				}// end if-else.
			} else {
				result = false;// 不是人脸图像。
			}// end if-else.
		}// end if.

		return result;
	}// end isPendingFace.

	public static File findPendingFace(String directory) {
		// Subdirectories are searched too, and the first match in listing order is returned.
		List list = FileUtils.listFiles(directory, true);

		if (list != null) {
			for (Object obj : list) {
				File file = (File) obj;

				if (isPendingFace(file.getName(), true)) {
					return file;
				}
			}// end for.
		}// end if.

		return null;
	}// end findPendingFace.

	public static String findFaceFile(Context context, String userDir) {
		String result = null;

		// An empty or null userDir returns null without touching the file system.
		if (!CommonUtils.isEmpty(userDir)) {
			File pendingFace = findPendingFace(resolveUserDir(context, userDir));

			if (pendingFace != null) {
				result = pendingFace.getAbsolutePath();
			}// end if.
		}// end if.

		return result;
	}// end findFaceFile.

	public static String buildFilePath(Context context, String name, String userDir) {
		String filename;
		String directory = FaceImageUtils.resolveUserDir(context, userDir);

		filename = directory + File.separator + name;

		return filename;
	}// end buildFilePath.

	public static void clearWelcomeImages(Context context) {
		List list;
		String directory = null;

		if (context != null) {
			AlsaRioClientApplication application = (AlsaRioClientApplication) context.getApplicationContext();

			directory = application.getDurianDirectory();
		}// end if.

		if (directory == null) {
			directory = "/sdcard" + File.separator + "AlsaRio" + File.separator + "Durian";
		}// end if.

		// Recursive, so welcome_ files in subdirectories are removed too; a missing directory
		// lists as null, and nothing is deleted.
		list = FileUtils.listFiles(directory, true);

		if (list != null) {
			for (Object obj : list) {
				File file = (File) obj;

				if (file.getName().startsWith("welcome_")) {
					file.delete();
				}// end if.
			}// end for.
		}// end if.
	}// end clearWelcomeImages.

	/**
	 * 解析文件时间戳。
	 * 
	 * @param filename
	 *            去除扩展名的文件名。
	 */
	public static Long parseTimestamp(String filename) {
		if (filename == null) {
			return (long) 0;
		} else {
			long result = 0;
			String[] params;
			String timestamp = null;
			// face_notupload_123 splits into three parts with 123 last; any other name must give
			// exactly two, so face_123 yields 123 and face_1_2 yields 0. The prefix is not
			// checked, so welcome_5 yields 5.
			params = filename.split("_");

			if (filename.startsWith("face_notupload_")) {
				if ((params != null && params.length != 3) || (params != null && params[2] == null)) {
					return (long) 0;// 不合法。
				}// end if.
				timestamp = params[2];
			} else {
				if ((params != null && params.length != 2) || (params != null && params.length == 2 && params[1] == null)) {
					return (long) 0;// 不合法。
				}// end if.
				timestamp = params[1];
			}// end if-else.

			try {
				// A non-numeric part, as in face_abc, prints the exception and gives 0.
				result = Long.parseLong(timestamp);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				result = 0;
			}// end try-catch.
			return result;
		}// end if-else.
	}// end parseTimestamp.

	/**
	 * 判断文件扩展名是否为图像文件。
	 */
	public static boolean isImageFile(String filename) {
		String extension;
		boolean isImage = false;

		if (filename != null) {
			extension = FileUtils.getFileExtension(filename);

			// png, jpg, jpeg and bmp pass in any case; a name ending in a dot has no extension and
			// fails.
			if (extension != null
					&& (extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg")
							|| extension.equalsIgnoreCase("jpeg") || extension
								.equalsIgnoreCase("bmp"))) {
				isImage = true;
			}// end if.
		}// end if.

		return isImage;
	}// end isImageFile.

	/**
	 * 根据文件名解析出完整的目录路径。
	 */
	public static String resolveFilePath(Context context, String filename) {
		String durianPath = null;

		if (context != null) {
			AlsaRioClientApplication application = (AlsaRioClientApplication) context.getApplicationContext();

			durianPath = application.getDurianDirectory();
		}// end if.

		if (durianPath == null) {
			durianPath = "/sdcard" + File.separator + "AlsaRio" + File.separator + "Durian";
		}// end if.

		FileUtils.ensureDirectory(durianPath);

		durianPath += File.separator + filename;
		return durianPath;
	}// end resolveFilePath.

	public static void deleteFaceFiles(Context context, String userDir) {
		String directory = resolveUserDir(context, userDir);
		List list = FileUtils.listFiles(directory, true);

		if (list != null) {
			for (Object obj : list) {
				File file = (File) obj;

				// With includeTimestamp false, every face image with a parseable timestamp found
				// in the recursive listing is deleted, whether or not its name marks it as not
				// uploaded.
				if (isPendingFace(file.getName(), false)) {
					file.delete();
				}// end if.
			}// end for.
		}// end if.
	}// end deleteFaceFiles.
}// end class.
