/*
 * Stand-in for Umeng share's SHARE_MEDIA (com.umeng.socialize.bean), which is not served here.
 * The platforms that the app's share board names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN,
	WEIXIN_CIRCLE,
	SINA,
	QQ,
	QZONE,
	ALIPAY
}
