/*
 * Hosts a WebView that opens a fixed start page, with a spinning image until a page finishes and a
 * retry button when loading fails. The view is inflated and wired only once and kept in a field,
 * so a later onCreateView returns the same view and page. webViewClient keeps every link inside
 * this WebView and hides the spinner when a page finishes. On error it swaps the WebView for the
 * button, whose click reloads only if the device reports an available network.
 */
package com.cy.bell.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cy1.bell.R;

public class TabBellFragment extends Fragment {

	private View view;
	private WebView webView;
	ProgressDialog dialog = null;
	/*
	 * 显示加载的图片
	 */
	ImageView iView;
	/*
	 * 显示网络出错
	 */
	private Button button;
	private final String startUrl = "http://m.ringtones.example/?tp=10003";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.tab_bell, container, false);
			webView = (WebView) view.findViewById(R.id.bell_webview);
			button = (Button) view.findViewById(R.id.cue_tbnview);
			AnimationSet animationSet = new AnimationSet(true);
			// Spins around its own centre (0.5, 0.5), one full turn every 1000 ms, until the page
			// has loaded.
			RotateAnimation rAnimation = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rAnimation.setDuration(1000);
			rAnimation.setRepeatCount(Animation.INFINITE);
			animationSet.addAnimation(rAnimation);
			iView = (ImageView) view.findViewById(R.id.image_loading);
			iView.setAnimation(animationSet);
			webView.setWebViewClient(webViewClient);
			webView.loadUrl(startUrl);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean flag = false;
					// A back key press is consumed only when there is history; otherwise false
					// lets the activity handle back, for example by closing the screen.
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_BACK
							&& webView.canGoBack()) {
						// 返回键退回
						webView.goBack();

						flag = true;
					}
					return flag;
				}
			});
		}
		return view;
	}

	private WebViewClient webViewClient = new WebViewClient() {

		// Returning true after loading the URL here means the WebView does not also load it
		// itself.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 设置加载的地址。不使用系统默认浏览器
			webView.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hidden on every finished page, error pages included, and nothing in this class shows
			// it again.
			iView.setVisibility(View.GONE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			button.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			// The click listener is set again on each error, replacing the previous one.
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ConnectivityManager cnnectivityManager = (ConnectivityManager) getActivity()
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo nInfo = cnnectivityManager
							.getActiveNetworkInfo();
					// A null NetworkInfo means no active network; in that case, or when the
					// network is unavailable, the error button stays showing.
					if (nInfo == null || !nInfo.isAvailable()) {
						Toast.makeText(getActivity(), R.string.cue_webview_error, Toast.LENGTH_SHORT)
						.show();
					} else {
						button.setVisibility(View.GONE);
						webView.reload();
						webView.setVisibility(View.VISIBLE);
					}
				}
			});
		}

	};

}
