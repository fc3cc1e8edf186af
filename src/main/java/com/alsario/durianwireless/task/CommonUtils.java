/*
 * Static helpers for formatting byte sizes, reading the app version, checking strings and numbers,
 * comparing dotted versions, detecting the foreground app, and validating phone numbers, passwords
 * and device models. The methods share no state; formatSizeText checks its input with isNumeric
 * before handing it to formatFileSize.
 */
package com.alsario.durianwireless.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
	/**
	 * 格式化文件字节大小
	 * 
	 * @param showDecimal
	 *            是否显示小数
	 * @param showUnit
	 *            是否显示单位
	 */
	public static String formatFileSize(long size, boolean showDecimal, boolean showUnit) {
		String text = "";
		// Each larger unit below is 1024 times the one before.
		long kb = 1024L;
		long mb = kb * 1024L;
		long gb = mb * 1024L;
		long tb = gb * 1024L;

		// Units are tested from largest down, so each size lands in the biggest unit it reaches;
		// sizes below 1024, negatives included, fall to the byte branch. Example: 1536 with
		// decimals and units gives 1.5Kb.
		if (size >= tb) {
			String unit = showUnit ? "Tb" : "";
			float cur = (float) size / tb;
			if (showDecimal) {
				// Values above 100 drop the decimal place, so 150 megabytes of bytes prints 150Mb
				// and 15.5 megabytes prints 15.5Mb.
				if (cur > 100) {
					text = String.format("%.0f" + unit, cur);
				} else {
					text = String.format("%.1f" + unit, cur);
				}
			} else {
				// Without decimals the value is truncated, not rounded, so 1.9 gigabytes of bytes
				// prints 1Gb.
				text = String.format("%d" + unit, (long) cur);
			}
		} else if (size >= gb) {
			String unit = showUnit ? "Gb" : "";
			float cur = (float) size / gb;
			if (showDecimal) {
				if (cur > 100) {
					text = String.format("%.0f" + unit, cur);
				} else {
					text = String.format("%.1f" + unit, cur);
				}
			} else {
				text = String.format("%d" + unit, (long) cur);
			}
		} else if (size >= mb) {
			String unit = showUnit ? "Mb" : "";
			float cur = (float) size / mb;
			if (showDecimal) {
				if (cur > 100) {
					text = String.format("%.0f" + unit, cur);
				} else {
					text = String.format("%.1f" + unit, cur);
				}
			} else {
				text = String.format("%d" + unit, (long) cur);
			}
		} else if (size >= 1024L) {
			String unit = showUnit ? "Kb" : "";
			float cur = (float) size / 1024;
			if (showDecimal) {
				if (cur > 100) {
					text = String.format("%.0f" + unit, cur);
				} else {
					text = String.format("%.1f" + unit, cur);
				}
			} else {
				text = String.format("%d" + unit, (long) cur);
			}
		} else {
			text = String.format("%d" + (showUnit ? "b" : ""), size);
		}

		return text;
	}

	/**
	 * 获取app的版本号
	 */
	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		String version = "1.0";
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;

		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 格式化文件大小
	 */
	public static String formatSizeText(Object size) {
		// size must be non-null because toString is called on it; anything Long.parseLong rejects,
		// such as 12.5, counts as 0. Example: 2048 yields 2.
		long lSize = isNumeric(size.toString()) == true ? Long.parseLong(size.toString()) : 0L;
		return CommonUtils.formatFileSize(lSize, false, false);
	}

	/* 去掉"" */
	public static String removeQuotes(String str, int type) {
		if (str != null) {
			String quotes = "\"";
			// Type 1 strips single quotes; 0 or any other value strips double quotes.
			if (type == 0) {
				quotes = "\"";
			} else if (type == 1) {
				quotes = "'";
			}
			if (str.contains(quotes)) {
				str = str.replace(quotes, "");
			}
		}

		return str;
	}

	/* 判断string是否为空 */
	public static boolean isEmpty(String str) {
		if (str == null || "".equals(str)) {
			return true;
		}
		return false;
	}

	/* version1是否是新版本 */
	public static boolean isVersionNewer(String version1, String version2) {
		boolean result = false;
		if (version1 != null && version2 != null && !version1.equals(version2)) {
			int version1_num;
			int version2_num;
			String[] version1s = version1.split("\\.");
			String[] version2s = version2.split("\\.");
			// Only the shared leading components are compared, so 1.2 against 1.2.1 gives false.
			int min_array_len = Math.min(version1s.length, version2s.length);
			for (int i = 0; i < min_array_len; i++) {
				try {
					version1_num = Integer.parseInt(version1s[i]);
					version2_num = Integer.parseInt(version2s[i]);

					// True means version2 is larger at the first differing component: for 1.2.9
					// and 1.3.0, index 1 compares 3 with 2 and returns true.
					if (version2_num > version1_num) {
						result = true;
						break;
					} else if (version2_num < version1_num) {
						break;
					}
				} catch (NumberFormatException e) {
					// A non-numeric component is skipped and comparison moves on to the next one.
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * 说明应用是否处于前台状态
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is fetched, and its top activity's package is compared with this
		// app's; an empty list counts as foreground.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (!runningTaskInfos.isEmpty()) {
			return runningTaskInfos.get(0).topActivity.getPackageName().equals(context.getPackageName());

		}
		return true;
	}

	/* 判断是否是手机号 */
	public static boolean isPhoneNumber(String phoneNumber) {
		// Accepts exactly 11 digits: a 1, then a digit from 3 to 8, then nine more.
		Pattern p = Pattern.compile("^(1[3-8])\\d{9}$");
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	/* 判断是否为数字 */
	public static boolean isNumeric(String str) {
		try {
			Long.parseLong(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}

	}

	/* 判断密码是否合法 */
	public static boolean isValidPassword(String str) {
		// Valid means 6 to 50 characters inclusive; the content is not checked.
		if (isEmpty(str) || str.length() < 6 || str.length() > 50) {
			return false;
		} else {
			return true;
		}
	}

	/* 排除特定机型 */
	public static boolean isModelAllowed(String model) {
		// Case-insensitive match against one excluded model string; every other value, null
		// included, is allowed.
		if ("vivo Y35".equalsIgnoreCase(model)) {
			return false;
		} else {
			return true;
		}
	}

	/* 去掉小数点的末尾的0 */
	public static String trimTrailingZeros(String str) {
		int index = str.indexOf(".");
		// Only strings with a dot after the first character are trimmed: 12.500 becomes 12.5 and
		// 3.00 becomes 3, while 100 and .50 come back unchanged.
		if (index > 0) {// 表示是小数
			return str.replaceAll("0+?$", "")// 去掉后面无用的零
					.replaceAll("[.]$", "");// 如小数点后面全是零则去掉小数点
		} else {
			return str;
		}
	}
}
