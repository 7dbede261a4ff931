/*
 * Sets up sharing for one activity and shows the share UI. The constructor configures the Umeng
 * controller from string resources and builds a dialog anchored to the bottom of the screen. The
 * language from getLanguage picks the path. For English, clickToShare shows that dialog, whose
 * rows post to Facebook, Twitter, Google+ or open an email chooser. For any other language, it
 * opens the SDK's own panel with the Chinese platforms. shareMusic sets a music item as the share
 * media and then always opens the SDK panel.
 */
package com.cy.bell.garvagecleanup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cy1.bell.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

public class MyUMShare implements View.OnClickListener {
	/**
	 * The share content set in initUm, and the media set in shareMusic, are what openShare and
	 * postShare send through this controller.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	private Activity context;
	private Dialog shareDialog;
	private SharedPreferences sp;
	/**
	 * 分享结果的回调
	 * 
	 */
	private SocializeListeners.SnsPostListener snsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
		}
	};

	public MyUMShare(Activity context) {
		this.context = context;
		initUm();
		initDialog();
	}

	@SuppressLint("NewApi")
	private void initDialog() {
		shareDialog = new Dialog(context, R.style.mydialog);
		// The view is inflated with a null root, so the XML root's layout size is not applied; the
		// width is set on the window below instead.
		View view = LayoutInflater.from(context).inflate(R.layout.pop_englisn_share, null);
		view.findViewById(R.id.pop_fb_rlt).setOnClickListener(this);
		view.findViewById(R.id.pop_twitter_rlt).setOnClickListener(this);
		view.findViewById(R.id.pop_sms_rlt).setOnClickListener(this);
		view.findViewById(R.id.pop_mail_rlt).setOnClickListener(this);

		shareDialog.setCanceledOnTouchOutside(true);
		shareDialog.setContentView(view);
		WindowManager.LayoutParams layoutParams = shareDialog.getWindow().getAttributes();
		Display display = context.getWindowManager().getDefaultDisplay();
		// The dialog is stretched to the full screen width. With bottom gravity and
		// share_pop_anim, it appears as a sheet along the bottom edge.
		layoutParams.width = display.getWidth();
		Window window = shareDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_pop_anim);

		// The attributes are written back so the width change takes effect.
		shareDialog.getWindow().setAttributes(layoutParams);

	}

	/**
	 * 初始化Umeng的分享功能
	 */
	private void initUm() {
		// sp must be assigned before getLanguage is called a few lines below, because that method
		// reads from it.
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		String share_webPath = context.getResources().getString(R.string.share_webpath);
		String share_context = context.getResources().getString(R.string.share_context);
		mController.setShareContent(share_context);
		// getLanguage returns a localized display name, so it is compared with the English name
		// string, not with a code such as "en".
		if (getLanguage().equals(context.getResources().getString(R.string.setup_name_language_English))) {
			// English
			mController.getConfig().supportAppPlatform(context, SHARE_MEDIA.FACEBOOK, "say", true);
			mController.getConfig().supportAppPlatform(context, SHARE_MEDIA.TWITTER, "say", true);
			mController.getConfig().supportAppPlatform(context, SHARE_MEDIA.GOOGLEPLUS, "say", true);
		} else {
			// Chinese
			mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ,
					SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);
			mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
					SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.SMS, SHARE_MEDIA.EMAIL);

			// Each platform takes its app id or key from string resources, and share_webPath as
			// the link it shares.
			String weixin_appid = context.getResources().getString(R.string.wx_app_id);
			UMWXHandler umwxHandler = mController.getConfig().supportWXPlatform(context, weixin_appid, share_webPath);
			umwxHandler.setWXTitle(context.getResources().getString(R.string.share_wx_title));

			String wxCircle_appid = context.getResources().getString(R.string.wxcircle_app_id);
			String wxCircle_title = context.getResources().getString(R.string.share_wx_title);
			UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(context, wxCircle_appid,
					share_webPath);
			circleHandler.setCircleTitle(wxCircle_title);

			String app_id = context.getResources().getString(R.string.qq_app_id);
			String app_key = context.getResources().getString(R.string.qq_app_key);
			mController.getConfig().supportQQPlatform(context, app_id, app_key, share_webPath);

			String qzone_appid = context.getResources().getString(R.string.qqzone_app_id);
			String qzong_appkey = context.getResources().getString(R.string.qqzone_app_key);
			mController.getConfig().setQZoneSsoHandler(new QZoneSsoHandler(context, qzone_appid, qzong_appkey));

			// The Sina and Tencent Weibo handlers take no arguments and only register themselves
			// with the SDK.
			SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
			sinaSsoHandler.addToSocialSDK();

			TencentWBSsoHandler tencentWBSsoHandler = new TencentWBSsoHandler();
			tencentWBSsoHandler.addToSocialSDK();
		}

	}

	/**
	 * 点击分享按钮，会弹出分享框
	 * 
	 * @param v
	 */
	public void clickToShare(View v) {
		// The language is read afresh on each click, while platform setup used the value read at
		// construction.
		if (getLanguage().equals(context.getResources().getString(R.string.setup_name_language_English))) {
			// English
			shareDialog.show();
		} else {
			// Chinese
			mController.openShare(context, false);
		}
	}

	/**
	 * @param title
	 *            音乐名字
	 * @param url
	 *            音乐地址
	 * @param photo
	 *            图片
	 */
	public void shareMusic(String title, String url, String photo) {
		// The music item replaces the controller's share media; the text content from initUm stays
		// set.
		UMusic uMusic = new UMusic(url);
		uMusic.setTitle(title);
		uMusic.setThumb(photo);
		mController.setShareMedia(uMusic);
		mController.openShare(context, false);
	}

	/**
	 * The stored "language" preference defaults to "1", which means follow the system locale.
	 * "zh-cn" or "zh" map to the Chinese name string, "en" maps to the English one, and any other
	 * value is returned unchanged. Example: with no preference saved and an en_US locale, "1"
	 * becomes "en" and then the English name, so the English branches run.
	 */
	private String getLanguage() {
		String language = sp.getString("language", "1");
		if ("1".equals(language)) {
			language = context.getResources().getConfiguration().locale.getLanguage();
		}
		if ("zh-cn".equals(language) || "zh".equals(language)) {
			language = context.getString(R.string.setup_name_language_china);
		} else if ("en".equals(language)) {
			language = context.getString(R.string.setup_name_language_English);
		}
		return language;
	}

	@Override
	public void onClick(View v) {
		// The dialog is not dismissed after a row is clicked.
		switch (v.getId()) {
		case R.id.pop_fb_rlt:
			// Facebook
			mController.postShare(context, SHARE_MEDIA.FACEBOOK, snsPostListener);
			break;
		case R.id.pop_twitter_rlt:
			// Twitter
			mController.postShare(context, SHARE_MEDIA.TWITTER, snsPostListener);
			break;
		case R.id.pop_sms_rlt:
			// Google+
			mController.postShare(context, SHARE_MEDIA.GOOGLEPLUS, snsPostListener);
			break;
		case R.id.pop_mail_rlt:
			// Email
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
			intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_context));
			// NEW_TASK is set because the context may be used outside a task stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_wx_title)));
			break;
		}
	}
}
