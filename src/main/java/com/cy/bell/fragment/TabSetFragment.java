/*
 * Settings tab: a six-row list whose rows, built in getSimpleData, map by position to actions in
 * onItemClick. The actions are clearing caches, opening a fixed web address, about and help,
 * feedback, sharing, and uploading a ringtone. onCreate sets up the share helper and the feedback
 * agent before the view exists. onResume and onPause report page start and end to the analytics
 * agent, and onActivityResult passes sign-in results back to the social service's SSO handler.
 */
package com.cy.bell.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.cy.bell.CustomActivity;
import com.cy.bell.garvagecleanup.AboutHelpAvtivity;
import com.cy.bell.garvagecleanup.MyUMShare;
import com.cy1.bell.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabSetFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Used only to look up SSO handlers in onActivityResult.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	/**
	 * Never set here; the images the app caches are AQuery's, which clearCache empties.
	 */
	private LruCache<String, Bitmap> mLruCache;
	private MyUMShare myUMShare;
	private FeedbackAgent agent;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MyUMShare gets the activity here, which the fragment lifecycle has already attached by
		// onCreate.
		myUMShare=new MyUMShare(getActivity());
		initUM();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.tab_set, container, false);
		ListView settingsListView = (ListView) v.findViewById(R.id.setup_list);
		SimpleAdapter adapter = new SimpleAdapter(getActivity(),
				getSimpleData(), R.layout.item_settings, new String[] { "name",
						"state" }, new int[] { R.id.item_settings_name_tv,
						R.id.item_settings_state_tv });
		settingsListView.setAdapter(adapter);
		settingsListView.setOnItemClickListener(this);
		return v;
	}

	/**
	 * Row order here defines the positions onItemClick switches on, so inserting or moving a row
	 * needs the same change there; every state column is empty.
	 */
	private List<Map<String, Object>> getSimpleData() {
		List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
		Map<String, Object> mmap1 = new HashMap<String, Object>();
		mmap1.put("name", getString(R.string.setup_name_cleancache));//清除缓存
		mmap1.put("state", "");
		mylist.add(mmap1);
		
		Map<String, Object> mmap1_1 = new HashMap<String, Object>();
		mmap1_1.put("name", getString(R.string.setup_name_360));//360助手
		mmap1_1.put("state", "");
		mylist.add(mmap1_1);
		
		Map<String, Object> mmap2 = new HashMap<String, Object>();
		mmap2.put("name", getString(R.string.setup_name_abouthelp));//关于帮助
		mmap2.put("state", "");
		mylist.add(mmap2);
		
		Map<String, Object> mmap3 = new HashMap<String, Object>();
		mmap3.put("name", getString(R.string.setup_name_idea));//意见反馈
		mmap3.put("state", "");
		mylist.add(mmap3);
		
		Map<String, Object> mmap4 = new HashMap<String, Object>();
		mmap4.put("name", getString(R.string.setup_name_share));//分享给朋友
		mmap4.put("state", "");
		mylist.add(mmap4);
		
		Map<String, Object> mmap5 = new HashMap<String, Object>();
		mmap5.put("name", getString(R.string.music_list_set_upload_ring));//上传新手机铃声
		mmap5.put("state", "");
		mylist.add(mmap5);
		
		return mylist;
	}

	/**
	 * Logs at error level under a fixed tag; being static, it needs no instance.
	 */
	public static void writeLog(String info) {
		Log.e("LYtest", info);
	}
	
	private void initUM() {

		agent = new FeedbackAgent(getActivity());
		agent.sync();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Start and end must pair: onPause reports the same page name to close what onResume
		// opened.
		MobclickAgent.onPageStart("UM_setupActivity"); // 统计页面
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UM_setupActivity");
		MobclickAgent.onPause(getActivity());

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it;
		// position equals the row index from getSimpleData, 0 to 5; any other value does nothing.
		switch (position) {
		case 0:
			// 清除缓存
			clearCache();
			Toast.makeText(getActivity(), R.string.clean_lruche,
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			 // Hands a fixed URL to whichever app handles ACTION_VIEW; if none does, startActivity
			 // throws ActivityNotFoundException.
			 it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://hot.m.shouji.360tpcdn.com/130729/5b306c7923e705e4fda5ea9017f13757/com.qihoo.appstore_109011301.apk"));  
			 startActivity(it);
			break;
		case 2:
			//关于帮助
			startActivity(new Intent(getActivity(), AboutHelpAvtivity.class));
			break;
		case 3:
			//意见反馈
			 agent.startFeedbackActivity();
			break;
		case 4:
			// Only UndeclaredThrowableException is caught and logged; any other exception from the
			// share call still propagates.
			try {
				myUMShare.clickToShare(view);
			} catch (UndeclaredThrowableException e) {
				writeLog(e.toString());
			}
			break;
		case 5:
			//上传新手机铃声
			startActivity(new Intent(getActivity(), CustomActivity.class));
			break;
		}
	}

	public void clearCache() {
		// Empties AQuery's in-memory bitmap cache, then its on-disk cache, passing zero for both
		// the trigger and target size.
		BitmapAjaxCallback.clearCache();
		AQUtility.cleanCache(AQUtility.getCacheDir(getActivity()), 0, 0);
		if (mLruCache != null) {
			if (mLruCache.size() > 0) {
				Log.d("CacheUtils",
						"mMemoryCache.size() " + mLruCache.size());
				mLruCache.evictAll();
				Log.d("CacheUtils",
						"mMemoryCache.size()" + mLruCache.size());
			}

			// Dropped after eviction so a later call skips this block.
			mLruCache = null;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** SSO授权回调 */
	      super.onActivityResult(requestCode, resultCode, data);
	      UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	      // A null handler means the request code belongs to no SSO flow, so after the default
	      // handling the result is ignored here.
	      if(ssoHandler != null){
	         ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	      }
	}
}
