/*
 * Switches fragments inside one container as a RadioGroup's checked button changes. The
 * constructor adds fragment 0 and registers the adapter as the group's listener. Each later check
 * finds the checked button's position among the group's children, adds the fragment at that
 * position on its first selection or shows it if already added, and hides every other added
 * fragment in one transaction. It then passes that position to the optional extra listener. The
 * list order therefore has to follow the order of the group's children.
 */
package com.cy.bell.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows the fragment whose index is the checked radio button's, adding it on first use and hiding
 * the others.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private final FragmentActivity activity;
	private final List<Fragment> fragments;
	private final int containerId;
	private OnRgsExtraCheckedChangedListener listener;

	public FragmentTabAdapter(FragmentActivity activity, List<Fragment> fragments, int containerId,
			RadioGroup radioGroup) {
		this.activity = activity;
		this.fragments = fragments;
		this.containerId = containerId;
		// Fragment 0 is added here without any check event, so the first tab's content is in place
		// before the user touches the group.
		activity.getSupportFragmentManager().beginTransaction().add(containerId, fragments.get(0)).commit();
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// The index is the checked view's position among all the group's children, not its id.
		// With three buttons and the third one checked, index is 2 and fragments.get(2) is shown.
		int index = radioGroup.indexOfChild(radioGroup.findViewById(checkedId));
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			// A fragment that was never selected is not added at all, and one that is not added
			// has nothing to hide, so it is skipped unless it is the selected one.
			if (!fragment.isAdded()) {
				if (i == index)
					ft.add(containerId, fragment);
			} else if (i == index) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
		}
		ft.commit();
		// commit only schedules the transaction, so the fragments may not have changed yet when
		// the listener runs.
		if (listener != null)
			listener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Told of each tab switch after the fragments change.
	 */
	public static class OnRgsExtraCheckedChangedListener {
		public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
		}
	}
}
