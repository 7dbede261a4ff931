/*
 * Dialog with three check boxes and OK and Cancel buttons. OK runs the caller's Runnable and then
 * dismisses, so the Runnable can read the choices through the three getters. Cancel only
 * dismisses.
 */
package com.cy.bell.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.cy1.bell.R;

/**
 * Asks which defaults a ring is set as: call, message and clock; OK runs onOk.
 */
public class SelectBellDialog extends Dialog {
	private final Runnable onOk;
	/**
	 * These are bound in onCreate, so the getters need the dialog to have been created, that is
	 * shown, first.
	 */
	private CheckBox call, message, clock;

	public SelectBellDialog(Activity activity, Runnable onOk) {
		super(activity, R.style.mydialog);
		this.onOk = onOk;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_setbell);
		call = (CheckBox) findViewById(R.id.dialog_setbell_call);
		message = (CheckBox) findViewById(R.id.dialog_setbell_message);
		clock = (CheckBox) findViewById(R.id.dialog_setbell_clock);
		findViewById(R.id.dialog_setbell_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Runnable runs before dismiss, while the check boxes still hold the user's
				// choice.
				onOk.run();
				dismiss();
			}
		});
		findViewById(R.id.dialog_setbell_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public boolean isCallSelect() {
		return call.isChecked();
	}

	public boolean isMessageSelect() {
		return message.isChecked();
	}

	public boolean isClockSelect() {
		return clock.isChecked();
	}
}
