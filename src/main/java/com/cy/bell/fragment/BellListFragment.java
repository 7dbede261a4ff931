/*
 * Shows a paged bell list with pull-to-refresh, filled through AjaxDao.getBellList. A host calls
 * setStartDataType with a query holding type and index; that wires the list view and fetches the
 * first page. Refresh resets index to 1 and empties the rows, while load-more raises index and
 * merges the next page. Every fetch goes through geneItems, whose success callback merges rows
 * into _data and then runs a stored runnable that rebinds the adapter and stops the spinners.
 */
package com.cy.bell.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cy.bell.adapter.BellListAdapter;
import com.cy.bell.rule.AjaxDao;
import com.cy.bell.view.XListView;
import com.cy.common.ICallBack;
import com.cy.common.Json;
import com.cy.common.St;
import com.cy1.bell.R;

public class BellListFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * The ordinal is sent as the query's type: Index 0, Search 1, Storted 2, Collection 3, so
	 * reordering these constants changes what is requested.
	 */
	public enum PageType {
		Index, Search, Storted, Collection
	}

	private Activity _context;
	// 保存请求的参数
	private Json query;
	private Json[] _data = new Json[0];
	private View view;
	/**
	 * Holds the runnable from the latest geneItems call; a reply runs whatever is stored here when
	 * it arrives, so a newer call replaces the pending one.
	 */
	private Runnable _runable;

	private XListView mListView;
	private BellListAdapter mAdapter;
	private Handler mHandler;

	public BellListFragment() {
	}

	private boolean _pullLoad, _pullRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here: the fragment manager adds the returned layout to the container.
		view = inflater
				.inflate(R.layout.fragment_belllist, container, false);
		_context = getActivity();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setStartDataType(Json _query) {
		setStartDataType(_query, true, true);
	}

	/**
	 * Must run after onCreateView, because initData looks up the list in view, and while attached,
	 * because getResources is used. Calling it again reloads from the given query with empty rows.
	 * The languageid string must parse as an integer or Integer.valueOf throws.
	 */
	public void setStartDataType(Json _query, boolean showPullLoad,
			boolean showPullRefresh) {
		_pullLoad = showPullLoad;
		_pullRefresh = showPullRefresh;
		query = _query;
		query.setInt("languageid",
				Integer.valueOf(getResources().getString(R.string.languageid)));
		_data = new Json[0];
		initData();
	}

	private void initData() {
		mListView = (XListView) view.findViewById(R.id.xListView);
		mListView.setPullLoadEnable(_pullLoad);
		mListView.setPullRefreshEnable(_pullRefresh);
		// The list is first bound to an adapter over the empty array, so it shows nothing until
		// the first reply.
		mAdapter = new BellListAdapter(this.getActivity(), _data);
		mListView.setAdapter(mAdapter);
		// 设置监听器
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		geneItems(new Runnable() {
			@Override
			public void run() {
				mAdapter = new BellListAdapter(_context, _data);
				mListView.setAdapter(mAdapter);
				onLoad();
			}
		});
	}

	private void geneItems(Runnable runable) {
		_runable = runable;
		AjaxDao.getBellList(query, new ICallBack() {

			@Override
			public void result(Json _data_) {
				_data = St.concat(_data, _data_.getJSonArray("DataList"));
				// An empty page marks the end, whether or not earlier pages brought rows.
				if (_data_.getJSonArray("DataList").length == 0) {
					mListView.loadEnd();
				}
				_runable.run();
			}
		}, new ICallBack() {

			@Override
			public void result(Json error) {
				// On failure both spinners stop but _runable never runs, so the adapter keeps its
				// old rows; the page index goes back, so the failed page is asked for again.
				query.setInt("index", query.getInt("index") - 1);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				Toast.makeText(_context, R.string.no_connect_alert,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(_context.getResources().getString(
				R.string.xlistview_header_hint_title));
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Refresh always restarts at page 1 and drops the held rows before asking, so the
				// new first page is not merged onto old rows.
				query.setInt("index", 1);
				_data = new Json[0];
				geneItems(new Runnable() {
					@Override
					public void run() {
						mAdapter = new BellListAdapter(_context, _data);
						mListView.setAdapter(mAdapter);
						onLoad();
					}
				});
			}
		}, 0);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Page index goes up by one per load-more, e.g. 1 then 2 then 3; a failed request
				// rolls it back.
				query.setInt("index", query.getInt("index") + 1);
				geneItems(new Runnable() {
					@Override
					public void run() {
						// Load-more keeps the adapter and hands it the merged array, unlike the
						// first load and refresh, which build a new adapter.
						mAdapter.setNewData(_data);
						mAdapter.notifyDataSetChanged();
						onLoad();
					}
				});
			}
		}, 0);

	}

}
