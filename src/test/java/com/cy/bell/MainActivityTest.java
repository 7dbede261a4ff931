package com.cy.bell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioGroup;

import com.cy.bell.fragment.TabHomePageFragment;
import com.cy1.bell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() throws Exception {
		Harness.startServer();
	}

	@Test
	public void startsWithLogoThenShowsTabsAndHome() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_logo).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.main_layout).getVisibility());
		Harness.idleFor(2000);
		assertEquals(View.GONE, activity.findViewById(R.id.main_logo).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_layout).getVisibility());
		assertEquals(5, ((RadioGroup) activity.findViewById(R.id.tab_group)).getChildCount());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof TabHomePageFragment);
	}
}
