// Stand-in for the Umeng share SDK, which no registry serves: keeps the text and media it is given and
// logs what opening the share board or posting would send: platforms, text, and the media's title,
// address and icon.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMusic;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String content;
	private UMusic media;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String text) {
		content = text;
	}

	public void setShareMedia(UMusic music) {
		media = music;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Log.i("UMSocialService", "share board " + config.getPlatforms() + ": " + describe());
	}

	/**
	 * Never calls the listener, unlike the SDK, which calls its onStart and onComplete.
	 */
	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		Log.i("UMSocialService", "post to " + platform + ": " + describe());
	}

	private String describe() {
		return content + (media == null ? "" : " | " + media.getTitle() + " " + media.getUrl() + " " + media.getThumb());
	}
}
