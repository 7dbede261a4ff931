/*
 * Shows a search list of bells. It builds a query from the launching intent's keyword and category
 * extras and hands it to the list fragment declared in the layout; the title-bar back button
 * closes the screen.
 */
package com.cy.bell.garvagecleanup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.cy.bell.fragment.BellListFragment;
import com.cy.common.Json;
import com.cy1.bell.R;

public class EntryActivity extends FragmentActivity {
	FragmentManager fragmentManager;
	BellListFragment pullDownView;
	ImageButton button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_entry);
		fragmentManager=getSupportFragmentManager();
		pullDownView=(BellListFragment)fragmentManager.findFragmentById(R.id.entry_list_fragment);
		Intent intent= getIntent();
		// The query starts on the Search page type at index 1, the first page; AjaxDao.getBellList
		// reads type, index, keyword and category from it.
		Json data = new Json("{type:"+BellListFragment.PageType.Search.ordinal()+",index:1}");
		data.setString("keyword", intent.getStringExtra("keyword"));
		data.setString("category", intent.getStringExtra("category"));
		pullDownView.setStartDataType(data);
		button = (ImageButton) findViewById(R.id.list_title_back);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
