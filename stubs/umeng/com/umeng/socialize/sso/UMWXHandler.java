// Stand-in for the Umeng share SDK, which no registry serves: the WeChat platform's titles.
package com.umeng.socialize.sso;

public class UMWXHandler extends UMSsoHandler {
	private String title;

	public void setWXTitle(String title) {
		this.title = title;
	}

	public void setCircleTitle(String title) {
		this.title = title;
	}
}
