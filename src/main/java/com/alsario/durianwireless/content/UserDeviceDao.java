/*
 * Static data access over the app's content provider for two tables: user accounts keyed by
 * user_id and Wi-Fi devices keyed by device_mac. Writes copy only non-empty fields into
 * ContentValues, so a blank argument leaves a stored column unchanged instead of clearing it. Both
 * insert paths first look up the key through the matching find method and skip the insert when a
 * row already exists. Queries return only the first matching row in ascending _id order, mapped
 * into UserAccount or DeviceInfo, or null when nothing matches.
 */
package com.alsario.durianwireless.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.util.Log;

import com.alsario.durianwireless.content.provider.UserAccount;
import com.alsario.durianwireless.content.provider.ProviderUris;
import com.alsario.durianwireless.content.provider.DeviceInfo;
import com.alsario.durianwireless.task.CommonUtils;

public class UserDeviceDao {

	/**
	 * 更新本地账号信息
	 * 
	 * @param context
	 * @param userId
	 * @param telphone
	 * @param nick
	 * @param sex
	 * @param faceInfo
	 * @return
	 */
	public static int updateUserInfo(Context context, String userId, String telphone, String nick, String sex, String faceInfo) {

		return updateUserInfo(context, userId, telphone, nick, sex, faceInfo, null, null, null, null);
	}

	/**
	 * 更新本地账号信息
	 * 
	 * @param context
	 * @param userId
	 * @param telphone
	 * @param nick
	 * @param sex
	 * @param faceInfo
	 * @param level
	 * @param min
	 * @param max
	 * @param exp
	 * @return
	 */
	public static int updateUserInfo(Context context, String userId, String telphone, String nick, String sex, String faceInfo, String level,
			String min, String max, String exp) {
		// Returns the provider's count of updated rows, or -1 when userId is null or no resolver
		// is available.
		int ret = -1;
		if (null == userId) {
			return ret;
		}

		ContentValues values = new ContentValues();
		if (!CommonUtils.isEmpty(telphone)) {
			values.put("telphone", telphone);
		}
		if (!CommonUtils.isEmpty(nick)) {
			values.put("user_nick", nick);
		}
		if (!CommonUtils.isEmpty(sex)) {
			values.put("sex", sex);
		}
		if (!CommonUtils.isEmpty(faceInfo)) {
			values.put("face_info", faceInfo);
		}
		if (!CommonUtils.isEmpty(level)) {
			values.put("user_level", level);
		}
		if (!CommonUtils.isEmpty(min)) {
			values.put("level_min_exp", min);
		}
		if (!CommonUtils.isEmpty(max)) {
			values.put("level_max_exp", max);
		}

		if (!CommonUtils.isEmpty(exp)) {
			values.put("total_exp", exp);
		}

		ContentResolver resolver = context.getContentResolver();
		if (resolver != null) {
			String[] whereArgs = new String[] { userId };
			// The user_id is bound as a selection argument, so every row with that id is updated.
			ret = resolver.update(ProviderUris.userAccountUri, values, "user_id=?", whereArgs);
		}

		return ret;
	}

	/**
	 * 用userId 从本地获取用户信息
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	public static UserAccount findUserById(Context context, String userId) {
		if (CommonUtils.isEmpty(userId)) {
			return null;
		}

		// An empty or null id returns null without querying the provider.
		return queryUser(context, "user_id=?", new String[] { userId });
	}

	public static UserAccount queryUser(Context context, String whereClause, String[] whereArgs) {
		UserAccount info = null;

		ContentResolver resolver = context.getContentResolver();
		if (resolver != null) {
			// Column indexes are looked up by name below, so the projection must list every column
			// that is read from the cursor.
			Cursor cursor = resolver.query(ProviderUris.userAccountUri, new String[] { "user_id", "telphone",
					"user_nick", "sex", "face_info", "user_level",
					"level_min_exp", "level_max_exp", "total_exp" }, whereClause, whereArgs,
					"_id asc");
			if (cursor.moveToFirst()) {
				info = new UserAccount();
				info.userId = cursor.getString(cursor.getColumnIndex("user_id"));
				info.telphone = cursor.getString(cursor.getColumnIndex("telphone"));
				info.nick = cursor.getString(cursor.getColumnIndex("user_nick"));
				info.sex = cursor.getString(cursor.getColumnIndex("sex"));
				info.faceInfo = cursor.getString(cursor.getColumnIndex("face_info"));
				info.userLevel = cursor.getString(cursor.getColumnIndex("user_level"));
				info.levelMinExp = cursor.getString(cursor.getColumnIndex("level_min_exp"));
				info.levelMaxExp = cursor.getString(cursor.getColumnIndex("level_max_exp"));
				info.totalExp = cursor.getString(cursor.getColumnIndex("total_exp"));
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}

		return info;
	}

	public static String addDeviceInfo(Context context, WifiInfo curWiFiInfo, String deviceId) {
		Log.v("test", "addAlsaRioDeviceInfo enter ");

		if (context == null || curWiFiInfo == null || deviceId == null) {
			return null;
		}

		Log.v("test", "addAlsaRioDeviceInfo : curWiFiInfo:" + curWiFiInfo.getSSID());

		// The access point's BSSID is passed as both the bssid and the mac, so the device row is
		// keyed by BSSID.
		return insertDevice(context, curWiFiInfo.getSSID(), curWiFiInfo.getBSSID(), curWiFiInfo.getBSSID(), deviceId);
	}

	public static String insertUser(Context context, UserAccount info) {
		String row = null;
		if (info == null || info.userId == null) {
			return row;
		}

		ContentValues values = new ContentValues();
		// user_id is always written, even when every other field is empty.
		values.put("user_id", info.userId);

		if (!CommonUtils.isEmpty(info.telphone)) {
			values.put("telphone", info.telphone);
		}
		if (!CommonUtils.isEmpty(info.nick)) {
			values.put("user_nick", info.nick);
		}
		if (!CommonUtils.isEmpty(info.sex)) {
			values.put("sex", info.sex);
		}
		if (!CommonUtils.isEmpty(info.faceInfo)) {
			values.put("face_info", info.faceInfo);
		}

		if (!CommonUtils.isEmpty(info.userLevel)) {
			values.put("user_level", info.userLevel);
		}

		if (!CommonUtils.isEmpty(info.levelMinExp)) {
			values.put("level_min_exp", info.levelMinExp);
		}

		if (!CommonUtils.isEmpty(info.levelMaxExp)) {
			values.put("level_max_exp", info.levelMaxExp);
		}

		if (!CommonUtils.isEmpty(info.totalExp)) {
			values.put("total_exp", info.totalExp);
		}

		ContentResolver resolver = context.getContentResolver();
		// The existing-user check runs a query first. If the user is already stored, nothing is
		// inserted and null is returned; otherwise the new row's URI string is returned.
		if (resolver != null && null == UserDeviceDao.findUserById(context, info.userId)) {
			Uri returnUri = resolver.insert(ProviderUris.userAccountUri, values);
			row = returnUri != null ? returnUri.toString() : null;
		}

		return row;
	}

	/**
	 * Shorter form that builds a UserAccount with only the id and phone; a null userId makes
	 * insertUser return null.
	 */
	public static String insertUser(Context context, String userId, String telphone) {
		UserAccount info = new UserAccount();
		info.userId = userId;// account
		info.telphone = telphone;// telphone

		return insertUser(context, info);
	}

	/**
	 * 插入ap设备到数据库
	 * 
	 * @param context
	 * @param ssid
	 * @param bssid
	 * @param mac
	 * @param deviceId
	 * @return
	 */
	public static String insertDevice(Context context, String ssid, String bssid, String mac, String deviceId) {
		String row = null;
		ContentValues values = new ContentValues();
		// A device without a mac is never inserted, because the mac is the key for the
		// existing-row check.
		if (CommonUtils.isEmpty(mac)) {
			return row;
		}
		values.put("device_mac", mac);
		if (ssid != null) {
			values.put("ssid", ssid);
		}
		if (bssid != null) {
			values.put("bssid", bssid);
		}
		if (deviceId != null) {
			values.put("device_id", deviceId);
		}

		ContentResolver resolver = context.getContentResolver();
		// Skips the insert when a device with this mac already exists.
		if (resolver != null && null == findDeviceByMac(context, mac)) {
			Uri returnUri = resolver.insert(ProviderUris.alsarioDeviceInfoUri, values);
			if (returnUri != null) {

			}
		}
		return row;
	}

	/**
	 * 根据账号更新用户信息
	 * 
	 * @param context
	 * @param info
	 * @return
	 */
	public static int updateUser(Context context, UserAccount info) {
		// A null account or id yields -1 without calling the provider; the full update path
		// applies the same skip-empty rule to each field.
		return (info != null && info.userId != null) ? updateUserInfo(context, info.userId, info.telphone, info.nick, info.sex, info.faceInfo,
				info.userLevel, info.levelMinExp, info.levelMaxExp, info.totalExp) : -1;
	}

	/**
	 * 查询设备
	 * 
	 * @param context
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public static DeviceInfo queryDevice(Context context, String whereClause, String[] whereArgs) {
		DeviceInfo args = null;
		ContentResolver resolver = context.getContentResolver();
		if (resolver != null) {
			Cursor cursor = resolver.query(ProviderUris.alsarioDeviceInfoUri, new String[] { "ssid", "bssid",
					"device_mac", "device_id", }, whereClause, whereArgs, "_id asc");
			if (cursor.moveToFirst()) {
				args = new DeviceInfo();
				args.ssid = cursor.getString(cursor.getColumnIndex("ssid"));
				args.bssid = cursor.getString(cursor.getColumnIndex("bssid"));
				args.deviceMac = cursor.getString(cursor.getColumnIndex("device_mac"));
				args.deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
			}
			cursor.close();
		}

		return args;
	}

	public static String getDeviceId(Context context, String mac) {
		DeviceInfo args = findDeviceByMac(context, mac);
		if (args == null) {
			return null;
		}

		// Yields null both when no device matches and when the stored device_id is null.
		return args.deviceId != null ? args.deviceId : null;
	}

	/**
	 * mac地址取设备
	 * 
	 * @param context
	 * @param mac
	 * @return
	 */
	public static DeviceInfo findDeviceByMac(Context context, String mac) {
		if (CommonUtils.isEmpty(mac)) {
			return null;
		}

		// An empty mac returns null; otherwise the device_mac column is compared with the given
		// string.
		return queryDevice(context, "device_mac=?", new String[] { mac });
	}
}
