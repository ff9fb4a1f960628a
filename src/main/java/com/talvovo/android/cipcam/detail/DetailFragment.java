/*
 * Settings fragment for a mode, holding a back-reference to it that the mode's initDetail sets.
 */
package com.talvovo.android.cipcam.detail;

import android.app.Fragment;

import com.talvovo.android.cipcam.action.mode.ActionMode;

public abstract class DetailFragment<T extends ActionMode> extends Fragment  {
	protected T mode;
	
	public T getMode() {
		return mode;
	}
	
	public void setMode(T to) {
		mode = to;
	}
}
