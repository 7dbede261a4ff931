/*
 * Shows the about-and-help layout without a title bar; requestWindowFeature runs before
 * setContentView because window features must be requested before content is added.
 */
package com.cy.bell.garvagecleanup;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.cy1.bell.R;

/**
 * About and help screen; back closes it.
 */
public class AboutHelpAvtivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_abouthelp);
	}
}
