package com.yc.children365.space.fresh;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker of the profile screen. The date is reported only by the OK button: some platform
 * versions report it once more when the dialog stops (even after a cancel), and the profile screen
 * appends the reported date to its text, so a second report would spoil it.
 */
public class SpaceMyInfoDatePickerDialog extends DatePickerDialog {

	public SpaceMyInfoDatePickerDialog(Context context, OnDateSetListener callBack, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}

	@Override
	protected void onStop() {
		// Deliberately not calling super.onStop(): that is where the second report happens.
	}
}
