/*
 * Personal tab holding a custom tab pager with two titled pages and two list fragments, one for
 * the Storted listing and one for Collection. onCreateView builds the two page views and hands
 * them, the titles and the screen width to the pager. onActivityCreated then finds both list
 * fragments and starts them, and every onResume restarts both at page 1. Both lists allow
 * pull-to-refresh but not pull-to-load-more.
 */
package com.cy.bell.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cy.bell.view.PerSonTabViewPager;
import com.cy.common.Json;
import com.cy.common.PerSonTabViewPagerAdapter;
import com.cy1.bell.R;

import java.util.ArrayList;

public class TabPersonFragment extends Fragment {
	// the visiabled view for PersonFragment
	BellListFragment pullDownView;
	BellListFragment pullDownView1;
	// ViewPage替代
	PerSonTabViewPager myTabViewPaper;
	int[] title = { R.string.title_one, R.string.title_two };
	ArrayList<View> list = new ArrayList<View>();

	/*
	 * 自定义控件监听
	 */
	PerSonTabViewPager.myOnPaperChangeListener listener = new PerSonTabViewPager.myOnPaperChangeListener() {

		// All three page callbacks are empty, so page changes trigger no work here.
		@Override
		public void onPageSelected(int index) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		pullDownView = (BellListFragment) getFragmentManager().findFragmentById(
				R.id.person_list_fragment_one);
		// Queries {type:2,index:1} here and {type:3,index:1} below, the ordinals of Storted and
		// Collection.
		pullDownView.setStartDataType(new Json("{type:"
				+ BellListFragment.PageType.Storted.ordinal() + ",index:1}"),
				false, true);

		pullDownView1 = (BellListFragment) getFragmentManager()
				.findFragmentById(R.id.person_list_fragment_two);
		pullDownView1.setStartDataType(new Json("{type:"
				+ BellListFragment.PageType.Collection.ordinal() + ",index:1}"),
				false, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first start onActivityCreated and then onResume both run, so each list is requested
		// twice; later resumes reload both from page 1 with fresh rows.
		pullDownView.setStartDataType(new Json("{type:"
				+ BellListFragment.PageType.Storted.ordinal() + ",index:1}"),
				false, true);

		pullDownView1.setStartDataType(new Json("{type:"
				+ BellListFragment.PageType.Collection.ordinal() + ",index:1}"),
				false, true);
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.tab_person, container, false);
		myTabViewPaper = (PerSonTabViewPager) v
				.findViewById(R.id.viewpager_main);
		// A rebuilt view starts its pages anew instead of adding two more.
		list.clear();
		list.add(getLayoutInflater(savedInstanceState).inflate(
				R.layout.viewpager_content1, null));
		list.add(getLayoutInflater(savedInstanceState).inflate(
				R.layout.viewpager_content2, null));
		PerSonTabViewPagerAdapter mViewAdpter = new PerSonTabViewPagerAdapter(
				list);
		myTabViewPaper.init(null, title, getActivity().getWindowManager()
				.getDefaultDisplay().getWidth(), mViewAdpter, listener);
		return v;

	}

}
