/*
 * Category tab: a search box above a list of bell categories, fetched in one request by
 * AjaxDao.getBellCategoryList for the app's language. Setup waits for onActivityCreated, where an
 * AQuery over the inflated view wires the search box and loads the list. A search action with a
 * keyword opens EntryActivity carrying that keyword, and tapping the box clears its text. Every
 * fetch, whether first load, refresh or load-more, replaces _data with the reply's DataList and
 * rebuilds the adapter, and failures still stop the spinners.
 */
package com.cy.bell.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.cy.bell.adapter.BellListCategoryAdapter;
import com.cy.bell.garvagecleanup.EntryActivity;
import com.cy.bell.rule.AjaxDao;
import com.cy.bell.view.XListView;
import com.cy.common.ICallBack;
import com.cy.common.Json;
import com.cy.common.St;
import com.cy1.bell.R;

/*
 * 分类列表, 上方是可搜索的EditText
 */
public class TabShapeFragment extends Fragment implements XListView.IXListViewListener {

	// 列表数据
	private Json[] _data = new Json[0];
	private View _view;
	private Runnable _runable;

	private XListView mListView;
	private BellListCategoryAdapter mAdapter;
	private Handler mHandler;

	private Context _context;

	/**
	 * Kept for use inside anonymous callbacks, where this names the callback.
	 */
	private Fragment me;
	
	private AQuery aquery;
	
	/*
	 * 关键词搜索
	 */
	private EditText shape_serch_sv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.tab_shape, container, false);
		me = this;
		_context = getActivity();
		return _view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		aquery = new AQuery(_view);
		init();
	}
   /*
    * 初始化查询 事件
    */
	private void init(){
		// AQuery binds the click by reflection to the public method shapeClick(View) on this
		// object, so renaming it or changing its signature breaks the click with no compile error.
		shape_serch_sv = (EditText) aquery.id(R.id.shape_search_sv).clicked(this,"shapeClick").getView();
		
				shape_serch_sv.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						 boolean handled = false;
					        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					        	String keyword = aquery.id(R.id.shape_search_sv).getText().toString();
								// An empty keyword shows a hint and returns false, leaving the
								// action unhandled so the keyboard behaves as it would by default.
								if (keyword.length() == 0) {
									St.showToast(_context, _context
											.getResources().getString(
													R.string.category_search_nokeyword_msg));
									return handled;
								}
								Intent intent = new Intent(_context,
										EntryActivity.class);
								intent.putExtra("keyword", keyword);
								_context.startActivity(intent);
								handled = true;
								
					        }
					        return handled;
					}
				});
				initData();
	}
	

	private void initData() {

		mListView = (XListView) _view.findViewById(R.id.xListView);

		// Categories arrive in one response, so pull-to-load-more is off; pull-to-refresh is not
		// set here.
		mListView.setPullLoadEnable(false);
		mAdapter = new BellListCategoryAdapter(this.getActivity(), _data);
		mListView.setAdapter(mAdapter);
		// 设置监听器
		mListView.setXListViewListener(this);
		mHandler = new Handler();

		geneItems(new Runnable() {

			@Override
			public void run() {
				mAdapter = new BellListCategoryAdapter(_context, _data);
				mListView.setAdapter(mAdapter);
				onLoad();
			}
		});
	}

	private void geneItems(Runnable runable) {
		_runable = runable;
		
		// The languageid string must parse as an integer; otherwise Integer.valueOf throws
		// NumberFormatException.
		AjaxDao.getBellCategoryList(Integer.valueOf(getResources().getString(R.string.languageid)), new ICallBack() {
			
			@Override
			public void result(Json json) {
				// Replaces rather than merges, because each reply is the full list.
				_data = json.getJSonArray("DataList");
				_runable.run();
			}
		}, new ICallBack() {
			
			@Override
			public void result(Json error) {
				St.showToast(me.getActivity(), _context.getResources().getString(R.string.no_connect_alert));
				// Unlike the bell list, a failure still runs the runnable, which rebuilds the
				// adapter over the rows already held and stops the spinners.
				_runable.run();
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
				// Refresh sends the same request again; there is no paging state here.
				geneItems(new Runnable() {

					@Override
					public void run() {
						mAdapter = new BellListCategoryAdapter(_context, _data);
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
				geneItems(new Runnable() {
					@Override
					public void run() {
						mAdapter = new BellListCategoryAdapter(_context, _data);
						mListView.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
						onLoad();
					}
				});
			}
		}, 0);

	}
	
	//EditText的点击事件, 清除之前输入的内容
	public void shapeClick(View v){
		((EditText)aquery.id(R.id.shape_search_sv).getView()).setText("");
	}
}
