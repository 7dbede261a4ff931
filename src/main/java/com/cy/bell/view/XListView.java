/*
 * A ListView with a pull-to-refresh header and a click-to-load footer. onTouchEvent tracks
 * vertical drags at the top of the list to stretch the header. Letting go past the header
 * content's height enters the refreshing state and calls onRefresh. A footer click goes through
 * startLoadMore to onLoadMore. The caller ends each phase with stopRefresh or stopLoadMore and
 * marks the last page with loadEnd. The refreshing, loading and ended flags block repeat requests
 * until then.
 */
package com.cy.bell.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cy1.bell.R;

/**
 * ListView with a pull-down header that refreshes and a footer that loads more.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * The header follows the finger at this fraction of the pull.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener listener;
	private View header, headerContent, headerProgress, footer, footerContent, footerProgress;
	private TextView headerHint, headerTime, footerHint;
	/**
	 * refreshing and loading are busy flags cleared by the stop methods. ended blocks loading more
	 * until setPullLoadEnable or a new refresh clears it.
	 */
	private boolean pullRefresh = true, pullLoad = true, refreshing, loading, ended;
	/**
	 * -1 means no gesture is in progress; it is reset on release.
	 */
	private float lastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// Runs before addHeaderView, so setHeaderHeight creates the header's layout params here,
		// collapsed to zero height.
		setHeaderHeight(0);
		// false keeps the header row from being selectable.
		addHeaderView(header, null, false);
		footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footer.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footer.findViewById(R.id.xlistview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		// Enabling or disabling again clears the end state, so loading can resume.
		ended = false;
		footerContent.setVisibility(enable ? VISIBLE : GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText(R.string.xlistview_header_hint_normal);
		headerProgress.setVisibility(INVISIBLE);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(GONE);
		// If loadEnd was called while loading, the footer keeps the end text when the load stops.
		footerHint.setText(ended ? R.string.xlistview_footer_hint_end : R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	/**
	 * No more pages: the footer says so and asks for none.
	 */
	public void loadEnd() {
		ended = true;
		footerHint.setText(R.string.xlistview_footer_hint_end);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates keep the delta independent of the list's own scrolling.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header reacts only while the first row is visible. Once the header has some
			// height, upward moves shrink it as well.
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight() > 0 || deltaY > 0)) {
				// A 90-pixel downward drag grows the header by 50 pixels (90 / 1.8); the int cast
				// drops the fraction.
				setHeaderHeight((int) (headerHeight() + deltaY / PULL_RATIO));
				headerHint.setText(headerHeight() > headerContentHeight() ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Returning true consumes the move, so the list does not scroll while the header
				// is stretched.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// On release with the header at 120 and content at 100, a refresh starts and the
			// header settles at 100. Below the threshold, the header collapses to 0.
			if (pullRefresh && !refreshing && headerHeight() > headerContentHeight()) {
				refreshing = true;
				// A new refresh clears the end state, so loading more works again for the reloaded
				// list.
				ended = false;
				headerHint.setText(R.string.xlistview_header_hint_loading);
				headerProgress.setVisibility(VISIBLE);
				setHeaderHeight(headerContentHeight());
				if (listener != null)
					listener.onRefresh();
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Stops a second onLoadMore while one is outstanding, after loadEnd, or when loading is
		// disabled.
		if (!pullLoad || loading || ended)
			return;
		loading = true;
		footerProgress.setVisibility(VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_ready);
		if (listener != null)
			listener.onLoadMore();
	}

	private int headerContentHeight() {
		// The threshold is the height declared in the content's layout params, not a measured
		// height.
		return headerContent.getLayoutParams().height;
	}

	private int headerHeight() {
		// The params are null until setHeaderHeight first creates them.
		return header.getLayoutParams() == null ? 0 : header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		// Inside ListView, LayoutParams is AbsListView.LayoutParams, the type a list row carries.
		if (header.getLayoutParams() == null)
			header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Negative heights are clamped to zero, so pushing up past closed keeps the header at 0.
		header.getLayoutParams().height = Math.max(height, 0);
		header.requestLayout();
	}
}
