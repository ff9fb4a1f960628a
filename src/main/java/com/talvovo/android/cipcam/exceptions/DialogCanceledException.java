package com.talvovo.android.cipcam.exceptions;

/**
 * Denotes that a user has cancelled a dialog.
 */
public class DialogCanceledException extends Throwable {
}
