/*
 * Shows a two-button AlertDialog whose buttons share one click listener and whose cancel listener
 * reports to the same Listener. A button click goes through onClick, while back or an outside
 * touch goes through onCancel, so each way out of the dialog reaches the caller.
 */
package com.talvovo.android.cipcam.core.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Yes/no dialog: confirming calls onResult(true); cancelling, by button or by leaving the dialog,
 * calls onDone.
 */
public class ConfirmDialog {

	public static void show(Activity activity, String title, String message, final Listener<Boolean> listener) {
		DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only the OK button yields BUTTON_POSITIVE; the Cancel button yields
				// BUTTON_NEGATIVE and falls to onDone, so the listener never receives
				// onResult(false).
				if (which == DialogInterface.BUTTON_POSITIVE)
					listener.onResult(true);
				else
					listener.onDone();
			}
		};
		// The Activity is the dialog's context, and show() returns at once, so the listener is
		// called later from the UI thread once the user answers.
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, onClick)
				.setNegativeButton(android.R.string.cancel, onClick)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						listener.onDone();
					}
				})
				.show();
	}
}
