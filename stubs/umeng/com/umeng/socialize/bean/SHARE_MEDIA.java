// Stand-in for the Umeng share SDK, which no registry serves: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	FACEBOOK, TWITTER, GOOGLEPLUS, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, TENCENT, SMS, EMAIL
}
