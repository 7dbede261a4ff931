/*
 * Robolectric tests for the ring lists. They cover the home list's paging through the XListView
 * footer and its pull-to-refresh header, the category tab and the screen its rows open, and the
 * search box. They also cover how the lists behave when the service cannot be reached. Each test
 * starts the ring server in setUp and builds MainActivity through Harness. It reads adapters and
 * row texts with the Harness helpers and uses waitFor until background loads land. The home data
 * holds 25 rings in pages of 10, so the third load-more gets an empty page, which switches the
 * footer to its end hint.
 */
package com.cy.bell;

import static com.cy.bell.Harness.list;
import static com.cy.bell.Harness.rowText;
import static com.cy.bell.Harness.rows;
import static com.cy.bell.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.cy.bell.fragment.BellListFragment;
import com.cy.bell.garvagecleanup.EntryActivity;
import com.cy.bell.view.XListView;
import com.cy1.bell.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RingListTest {

	@Before
	public void setUp() throws Exception {
		Harness.startServer();
	}

	/**
	 * Reads the footer's hint text. It is "Load more" while pages may remain and "No more rings"
	 * once an empty page came back.
	 */
	private static String footerHint(XListView list) {
		return ((TextView) list.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
	}

	@Test
	public void homeShowsFirstPageWithNameTimeAndShortId() {
		MainActivity activity = Harness.mainActivity();
		XListView home = list(activity.findViewById(R.id.tab_content));
		// The first page has 10 rows. Row 0 shows the ring's name and its time written as "12 s",
		// and the tenth row's short-id text reads 10.
		assertEquals(10, rows(home).getCount());
		assertEquals("Morning Bell", rowText(home, 0, R.id.item_ring_name_tv));
		assertEquals("12 s", rowText(home, 0, R.id.item_ring_time_tv));
		assertEquals("10", rowText(home, 9, R.id.item_collent_llt));

		// The list fragment added to a container hands back its own layout, not the container.
		BellListFragment added = new BellListFragment();
		// commit() only schedules the transaction, so idleFor(0) must run it before the fragment's
		// view exists.
		activity.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, added).commit();
		Harness.idleFor(0);
		// The identity check requires the fragment's view to sit directly in the container.
		assertTrue(added.getView().getParent() == activity.findViewById(R.id.tab_content));
		assertNotNull(list(added.getView()));
	}

	@Test
	public void loadMoreAppendsPagesUntilAnEmptyPageEndsTheFooter() {
		XListView home = list(Harness.mainActivity().findViewById(R.id.tab_content));
		// Each load-more fetches the next page and appends it, so the count goes from 10 to 20.
		// Row 10 is the first ring of page two.
		Harness.loadMore(home);
		waitFor(() -> rows(home).getCount() == 20);
		assertEquals("Summer Pop", rowText(home, 3, R.id.item_ring_name_tv));
		assertEquals("Violin Classic", rowText(home, 10, R.id.item_ring_name_tv));
		Harness.loadMore(home);
		waitFor(() -> rows(home).getCount() == 25);
		// The third page held only 5 rings, yet the footer still offers more. Only an empty page
		// ends it.
		assertEquals("Load more", footerHint(home));
		// This request returns no rows. The count stays at 25 and only the footer hint changes.
		Harness.loadMore(home);
		waitFor(() -> footerHint(home).equals("No more rings"));
		assertEquals(25, rows(home).getCount());
	}

	@Test
	public void pullToRefreshReloadsFirstPageAndDropsTheRest() {
		XListView home = list(Harness.mainActivity().findViewById(R.id.tab_content));
		Harness.loadMore(home);
		waitFor(() -> rows(home).getCount() == 20);
		BaseAdapter before = rows(home);
		// A pull of 30 is too short to refresh, so the very same adapter object must still be in
		// place.
		Harness.pull(home, 30);
		assertTrue(before == rows(home));
		// A pull of 300 refreshes. A new adapter replaces the old one with just the first page,
		// which drops the 10 rows loaded later.
		Harness.pull(home, 300);
		waitFor(() -> rows(home) != before);
		assertEquals(10, rows(home).getCount());
		assertEquals("Morning Bell", rowText(home, 0, R.id.item_ring_name_tv));
	}

	@Test
	public void unreachableServiceStopsSpinnersAndToasts() throws Exception {
		XListView home = list(Harness.mainActivity().findViewById(R.id.tab_content));
		// From here requests fail. The footer spinner shows while the load runs and is hidden
		// again once the network toast has shown.
		Harness.unreachable();
		Harness.loadMore(home);
		View footerProgress = home.findViewById(R.id.xlistview_footer_progressbar);
		assertEquals(View.VISIBLE, footerProgress.getVisibility());
		waitFor(() -> ShadowToast.showedToast("Cannot connect to the network"));
		assertEquals(View.GONE, footerProgress.getVisibility());
		Harness.pull(home, 300);
		View headerProgress = home.findViewById(R.id.xlistview_header_progressbar);
		assertEquals(View.VISIBLE, headerProgress.getVisibility());
		// The header spinner ends INVISIBLE rather than GONE, and the failed refresh keeps the 10
		// rows already shown.
		waitFor(() -> headerProgress.getVisibility() == View.INVISIBLE);
		assertEquals(10, rows(home).getCount());
	}

	@Test
	public void categoryTabListsCountsRefreshesAndToastsWhenUnreachable() throws Exception {
		MainActivity activity = Harness.mainActivity();
		Harness.clickTab(activity, R.id.tab_shape);
		// The category tab's fragment is entry 1 of activity.fragments. Its three categories
		// arrive in the background, hence the wait.
		XListView categories = list(activity.fragments.get(1).getView());
		waitFor(() -> rows(categories).getCount() == 3);
		assertEquals("Classic", rowText(categories, 0, R.id.category_item_title));
		assertEquals("9", rowText(categories, 0, R.id.category_item_count));
		BaseAdapter before = rows(categories);
		Harness.pull(categories, 300);
		// A successful refresh swaps in a new adapter, so waiting for a different object proves
		// the reload ended.
		waitFor(() -> rows(categories) != before);
		assertEquals("8", rowText(categories, 2, R.id.category_item_count));
		Harness.unreachable();
		Harness.pull(categories, 300);
		waitFor(() -> ShadowToast.showedToast("Cannot connect to the network"));
		// A failed refresh toasts and keeps the three category rows.
		assertEquals(3, rows(categories).getCount());
	}

	@Test
	public void categoryRowOpensItsRingsPageByPageAndBackCloses() {
		MainActivity activity = Harness.mainActivity();
		Harness.clickTab(activity, R.id.tab_shape);
		XListView categories = list(activity.fragments.get(1).getView());
		waitFor(() -> rows(categories).getCount() == 3);
		// Clicking row 1 starts EntryActivity with the category id passed as the string "2".
		rows(categories).getView(1, null, categories).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(EntryActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("category"));

		// The entry screen's list is found under the content root. Its 8 rings fill less than a
		// page, and the next load-more gets an empty page that ends the footer with the count
		// unchanged.
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
		XListView rings = list(entry.findViewById(android.R.id.content));
		waitFor(() -> rows(rings).getCount() == 8);
		assertEquals("Summer Pop", rowText(rings, 0, R.id.item_ring_name_tv));
		Harness.loadMore(rings);
		waitFor(() -> footerHint(rings).equals("No more rings"));
		assertEquals(8, rows(rings).getCount());
		entry.findViewById(R.id.list_title_back).performClick();
		assertTrue(entry.isFinishing());
	}

	@Test
	public void searchOpensMatchesEmptyKeywordToastsAndClickClears() {
		MainActivity activity = Harness.mainActivity();
		Harness.clickTab(activity, R.id.tab_shape);
		EditText box = (EditText) activity.findViewById(R.id.shape_search_sv);
		// With an empty box the search action toasts and starts no activity.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(ShadowToast.showedToast("Please enter a keyword"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		box.setText("蓝调");
		// The text goes to EntryActivity as the keyword extra. That screen then lists the two
		// rings whose names contain it.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("蓝调", intent.getStringExtra("keyword"));
		EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
		XListView rings = list(entry.findViewById(android.R.id.content));
		waitFor(() -> rows(rings).getCount() == 2);
		assertEquals("蓝调夜曲", rowText(rings, 0, R.id.item_ring_name_tv));
		assertEquals("午后蓝调", rowText(rings, 1, R.id.item_ring_name_tv));

		// An ampersand stays in the keyword instead of ending it.
		box.setText("Pop & Rock");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		EntryActivity both = Robolectric.buildActivity(EntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		XListView found = list(both.findViewById(android.R.id.content));
		// Waiting for any row and then asserting exactly one requires that the single match is the
		// ring named with the whole keyword.
		waitFor(() -> rows(found).getCount() > 0);
		assertEquals(1, rows(found).getCount());
		assertEquals("Pop & Rock", rowText(found, 0, R.id.item_ring_name_tv));

		// Clicking the box clears what was typed.
		box.performClick();
		assertEquals("", box.getText().toString());
	}
}
