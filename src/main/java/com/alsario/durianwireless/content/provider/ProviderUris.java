/*
 * Both URIs share one authority and differ only in the table segment; AlsaRioContentProvider tells
 * them apart by comparing with userAccountUri.
 */
package com.alsario.durianwireless.content.provider;

import android.net.Uri;

/**
 * The tables of AlsaRioContentProvider.
 */
public class ProviderUris {
	public static final Uri userAccountUri = Uri.parse("content://com.alsario.durianwireless.provider/user_account");
	public static final Uri alsarioDeviceInfoUri = Uri.parse("content://com.alsario.durianwireless.provider/device_info");
}
