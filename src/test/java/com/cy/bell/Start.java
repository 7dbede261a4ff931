package com.cy.bell;

import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cy1.bell.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host (mvn -q test -Dtest=Start; kept out of the suite): starts the ring
 * service replacement, launches MainActivity, lets the logo pass and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Harness.startServer();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the looper for 2000 ms so the logo screen has passed before the tabs are read.
		Harness.idleFor(2000);
		RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.tab_group);
		StringBuilder labels = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getChildCount(); i++)
			labels.append(" [").append(((TextView) tabs.getChildAt(i)).getText()).append("]");
		System.out.println(labels);
		final ListView list = (ListView) activity.findViewById(R.id.tab_content).findViewById(R.id.xListView);
		// The home list fills from the ring service after launch; more than two entries is taken
		// as loaded.
		Harness.waitFor(() -> list.getAdapter().getCount() > 2);
		System.out.println("Home:");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Negative view types are header, footer or ignored rows, which lack the ring fields
			// read below.
			if (list.getAdapter().getItemViewType(i) < 0)
				continue;
			android.view.View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + ((TextView) row.findViewById(R.id.item_ring_name_tv)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.item_ring_time_tv)).getText() + "  #"
					+ ((TextView) row.findViewById(R.id.item_collent_llt)).getText());
		}
	}
}
