/*
 * Home tab: inflates tab_homepage and, once the activity exists, finds the embedded list fragment
 * and starts it on the index listing.
 */
package com.cy.bell.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cy.common.Json;
import com.cy1.bell.R;

/**
 * 展示所有信息的列表
 */
public class TabHomePageFragment extends Fragment {

	BellListFragment pullDownView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		pullDownView = (BellListFragment) getFragmentManager()
				.findFragmentById(R.id.home_list_fragment);
		// Sends {type:0,index:1}, Index's ordinal being 0, with both pull-to-load and
		// pull-to-refresh on.
		pullDownView.setStartDataType(new Json("{type:"
				+ BellListFragment.PageType.Index.ordinal() + ",index:1}"));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_homepage, container, false);
		return view;
	}
	@Override
	public void onStop() {
		super.onStop();
	}
}
