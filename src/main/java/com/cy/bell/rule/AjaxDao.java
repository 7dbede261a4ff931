/*
 * Serves bell data from either the web service or the local database, and reports results through
 * callbacks. getBellList picks the source from the query's page type. Index and search pages fetch
 * pages of 10 items over HTTP. The downloaded and collected pages call success at once with a Json
 * whose DataList comes from DBRule. getBellUrl looks for a saved file before asking the server for
 * a download address.
 */
package com.cy.bell.rule;

import android.net.Uri;
import android.os.Environment;

import com.cy.bell.fragment.BellListFragment;
import com.cy.common.ICallBack;
import com.cy.common.Json;
import com.cy.common.WebClient;

import java.io.File;

public class AjaxDao {
	/**
	 * 获取铃声列表
	 * @param query
	 * @param success
	 * @param error
	 */
	public static void getBellList(Json query, ICallBack success, ICallBack error) {
		int type = query.getInt("type");
		int languageid = query.getInt("languageid");
		// The type checks are separate ifs but test distinct ordinals, so at most one branch runs;
		// an unknown type calls neither callback.
		if (type == BellListFragment.PageType.Index.ordinal()) {
			// The path is language-category-page-size, and the index page uses category 0.
			// Example: languageid 1 and index 2 give ".../list/1-0-2-10.html".
			String url = "http://ringlist.example/ring/list/" + languageid + "-0-" + query.getInt("index")
					+ "-10.html?appid=YOUR_LIST_APP_ID&version-1.5";
			WebClient.ajax(url, success, error);
		}
		if (type == BellListFragment.PageType.Search.ordinal()) {
			String url;
			// A non-empty keyword uses the search endpoint, with p=index, size=10 and the keyword
			// URL-encoded. An empty keyword falls back to the category listing for that page.
			if (query.getString("keyword").length() > 0) {
				url = "http://ringsearch.example/ring/search.html?appid=YOUR_SEARCH_APP_ID&version=1.0&catetype=0&cate=2&p="
						+ query.getInt("index") + "&size=" + 10 + "&k=" + Uri.encode(query.getString("keyword"));
			} else {
				url = "http://ringlist.example/ring/list/" + languageid + "-" + query.getInt("category") + "-"
						+ query.getInt("index") + "-10.html?appid=YOUR_LIST_APP_ID&version-1.5";
			}
			WebClient.ajax(url, success, error);
		}
		if (type == BellListFragment.PageType.Storted.ordinal()) {
			Json data = new Json();
			// For the local lists, error is never called, and success runs before this method
			// returns.
			data.setJSonArray("DataList", DBRule.getDownList());
			success.result(data);
		}
		if (type == BellListFragment.PageType.Collection.ordinal()) {
			Json data = new Json();
			data.setJSonArray("DataList", DBRule.getCollectList());
			success.result(data);
		}
	}

	/**
	 * 获取铃声分类
	 * @param languageId
	 * @param success
	 * @param error
	 */
	public static void getBellCategoryList(int languageId, ICallBack success, ICallBack error) {
		String url = "http://ringsearch.example/ring/category/" + languageId + ".html?appid=YOUR_SEARCH_APP_ID&version=1.0";
		WebClient.ajax(url, success, error);
	}

	/**
	 * 获取铃声地址
	 * @param ringid
	 * @param success
	 * @param error
	 * @param fromWeb
	 */
	public static void getBellUrl(int ringid, ICallBack success, ICallBack error, boolean fromWeb) {
		// Files are saved on external storage as bellmanager/bell_<ringid>.m4r; for example,
		// ringid 42 maps to bell_42.m4r.
		String savepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bellmanager/";
		String savename = "bell_" + ringid + ".m4r";
		if (fromWeb == false) {
			// 尝试本地获取
			File file = new File(savepath + savename);
			if (file.exists()) {
				// On a local hit, success gets a Json whose DownloadPath is the file path, and no
				// request is made. When fromWeb is true, this check is skipped.
				success.result(new Json("{DownloadPath:\"" + savepath + savename + "\"}"));
				return;
			}
		}
		// 尝试远程获取地址
		String url = "http://ringsearch.example/ringExt/down/" + ringid + ".html";
		WebClient.ajax(url, success, error);
	}
}
