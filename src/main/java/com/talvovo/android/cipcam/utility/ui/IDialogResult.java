/*
 * Receives a dialog's outcome: an accepted value of type T, or cancellation.
 */
package com.talvovo.android.cipcam.utility.ui;

public interface IDialogResult<T> {
	void onDialogAccepted(T result);
	void onDialogCancelled();
}
