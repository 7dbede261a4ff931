// Stand-in for the Umeng share SDK, which no registry serves: keeps the platforms the share board offers.
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	public void supportAppPlatform(Context context, SHARE_MEDIA platform, String content, boolean show) {
		if (!platforms.contains(platform))
			platforms.add(platform);
	}

	public void setPlatforms(SHARE_MEDIA... list) {
		platforms.clear();
		platforms.addAll(Arrays.asList(list));
	}

	public void setPlatformOrder(SHARE_MEDIA... list) {
		setPlatforms(list);
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String webPath) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String webPath) {
		return new UMWXHandler();
	}

	public void supportQQPlatform(Context context, String appId, String appKey, String webPath) {
	}

	public void setQZoneSsoHandler(QZoneSsoHandler handler) {
	}

	/**
	 * No sign-in is done here, so no request code has a handler.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
