package cn.sharesdk.framework;

import android.content.Context;

/**
 * 替身：分享服务的 SDK 在此拿不到（不在任何仓库），这里只留应用调用的 initSDK，不做任何分享。
 * Stand-in for the share service's SDK, which is not served.
 */
public class ShareSDK {

	/**
	 * Empty here; the real ShareSDK initSDK initialises the SDK.
	 */
	public static void initSDK(Context context) {
	}
}
