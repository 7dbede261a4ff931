// Stand-in for the Umeng share SDK, which no registry serves.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {
	public interface SnsPostListener {
		public void onStart();

		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
