/*
 * Builds a tab strip above a ViewPager from an inflated layout. init creates one equal-width title
 * per string resource, and a click on a title moves the pager to that page. It also registers a
 * page listener that recolours the titles and slides the underline, then forwards every pager
 * event to the caller's listener. init is meant to run once after construction, and the caller's
 * listener is called without a null check.
 */
package com.cy.bell.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy1.bell.R;

/**
 * A row of titles with a line under the current one, over a ViewPager.
 */
public class PerSonTabViewPager extends LinearLayout {

	public interface myOnPaperChangeListener {
		public void onPageSelected(int index);

		public void onPageScrolled(int arg0, float arg1, int arg2);

		public void onPageScrollStateChanged(int arg0);
	}

	private LinearLayout top;
	private View line;
	private ViewPager pager;
	private int tabWidth;

	public PerSonTabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.layout_viewpager, this, true);
		top = (LinearLayout) findViewById(R.id.pager_top);
		line = findViewById(R.id.pager_top_line);
		pager = (ViewPager) findViewById(R.id.myviewpager);
	}

	/**
	 * lineBackground, when not null, replaces the line's own background.
	 */
	public void init(Drawable lineBackground, int[] titles, int screenWidth, PagerAdapter adapter,
			final myOnPaperChangeListener listener) {
		if (lineBackground != null)
			line.setBackgroundDrawable(lineBackground);
		// Integer division: a 1080-pixel screen with 3 titles gives 360-pixel tabs, and with 1081
		// the one leftover pixel stays unused at the right. An empty titles array would divide by
		// zero.
		tabWidth = screenWidth / titles.length;
		// The underline spans exactly one tab, so its left edge can later be placed at tabWidth
		// times the page position.
		line.getLayoutParams().width = tabWidth;
		for (int i = 0; i < titles.length; i++) {
			TextView title = new TextView(getContext());
			title.setText(titles[i]);
			title.setGravity(Gravity.CENTER);
			final int index = i;
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			top.addView(title, new LayoutParams(tabWidth, LayoutParams.MATCH_PARENT));
		}
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				mark(index);
				listener.onPageSelected(index);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
				// The underline slides continuously with the scroll: at position 1 with offset 0.5
				// and 360-pixel tabs it sits at 540, halfway between the second and third tabs.
				line.setTranslationX(tabWidth * (position + offset));
				listener.onPageScrolled(position, offset, offsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				listener.onPageScrollStateChanged(state);
			}
		});
		// The page listener was attached after the adapter, so page 0 is marked here explicitly.
		mark(0);
	}

	/**
	 * Colours only the title at index blue and the rest dark grey, then snaps the underline to
	 * that tab's left edge.
	 */
	private void mark(int index) {
		for (int i = 0; i < top.getChildCount(); i++) {
			((TextView) top.getChildAt(i)).setTextColor(i == index ? Color.rgb(0x33, 0x99, 0xff) : Color.DKGRAY);
		}
		line.setTranslationX(tabWidth * index);
	}
}
