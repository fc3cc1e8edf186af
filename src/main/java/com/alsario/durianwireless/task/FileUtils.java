package com.alsario.durianwireless.task;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
	/**
	 * 获得扩展名。
	 */
	public static String getFileExtension(String path) {
		String ext = null;

		if (path != null && path.length() > 0) {
			int i = path.lastIndexOf('.');

			// A dot in the last position gives null, e.g. "a." has no extension. "a.tar.gz" gives
			// "gz".
			if (i > -1 && i < path.length() - 1) {
				ext = path.substring(i + 1);
			}
		}

		return ext;
	}// end getFileExtension.

	/**
	 * 枚举所有的文件。
	 */
	public static List listFiles(String directory, boolean recursive) {
		if (directory != null) {
			File folder = new File(directory);
			File[] files = folder.listFiles();

			// A missing or unlistable directory gives null, while an empty directory gives an
			// empty list.
			if (folder.exists() && files != null) {
				List list = new ArrayList<File>();

				for (File f : files) {
					// In recursive mode directories themselves are left out and only their
					// contents are added. Otherwise subdirectories are listed as entries.
					if (f.isDirectory() && recursive) {
						list.addAll(listFiles(f.getAbsolutePath(), true));
					} else {
						list.add(f);
					}
				}// end foreach.
				return list;
			}// end if.
		}// end if.
		return null;
	}// end listFiles.

	/**
	 * 递归删除文件夹下的所有文件。
	 */
	public static void deleteRecursive(File file) {
		// Only the contents are deleted; the directory passed in is kept. Failed deletes are
		// ignored.
		File[] children = file.listFiles();
		if (children != null) {
			File[] entries = children;
			int count = children.length;

			for (int index = 0; index < count; ++index) {
				File child = entries[index];
				if (child.isDirectory()) {
					deleteRecursive(child);

					try {
						child.delete();
					} catch (Exception e) {
						;
					}
				} else if (child.exists()) {
					// For a plain file listFiles returns null, so this call does nothing.
					deleteRecursive(child);

					try {
						child.delete();
					} catch (Exception e) {
						;
					}
				}
			}
		}

	}// end deleteRecursive.

	/**
	 * 重命名。
	 * 
	 * @param source
	 *            源文件路径。
	 * @param target
	 *            目标文件路径。
	 */
	public static boolean renameFile(String source, String target) {
		File oldFile = new File(source);
		File newFile = new File(target);

		// Returns false when the source is missing. renameTo can also fail, e.g. across
		// filesystems.
		if (oldFile.exists()) {
			return oldFile.renameTo(newFile);
		}// end if.

		return false;
	}// end renameFile.

	/**
	 * 去掉文件扩展名。
	 */
	public static String removeExtension(String filename) {
		if (filename != null && filename.length() > 0) {
			int i = filename.lastIndexOf('.');

			// ".nomedia" gives "", and "a.b.jpg" gives "a.b".
			if (i > -1 && i < filename.length()) {
				filename = filename.substring(0, i);
			}// end if.
		}// end if.

		return filename;
	}// end removeExtension.

	/**
	 * 确保目录存在。
	 */
	public static void ensureDirectory(String path) {
		File durianFolder = new File(path);

		// Creates at most the parent and the folder itself, with no deeper ancestors. mkdir
		// failures are ignored.
		if (!durianFolder.exists()) {
			File parent = durianFolder.getParentFile();

			if (parent != null && !parent.exists()) {
				parent.mkdir();
			}

			durianFolder.mkdir();
		}// end if.
	}// end ensureDirectory.

	/**
	 * 获取最后一段。
	 */
	public static String getLastSegment(String path) {
		String result = null;

		if (path != null) {
			// Trailing empty parts are dropped by split, so "a/b/" gives "b" and "a/b/c.jpg" gives
			// "c.jpg".
			String[] segments = path.split("/");

			// A path of slashes alone, such as "/", splits into no parts and gives null.
			if (segments != null && segments.length > 0) {
				result = segments[segments.length - 1];
			}// end if.
		}// end if.

		return result;
	}// end getLastSegment.

	/**
	 * 获取外部目录。
	 */
	public static String getExternalDir(String type) {
		// type is an Environment directory constant, e.g. Environment.DIRECTORY_PICTURES.
		return Environment.getExternalStoragePublicDirectory(type).getPath();
	}// end getExternalDir.
}
