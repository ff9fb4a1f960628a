/*
 * Base for toolbar fragments that own action modes: it tracks the current mode, moves the lit
 * state from the old mode's button to the new one, and holds the host fragment that modes call
 * into.
 */
package com.talvovo.android.cipcam.action;

import android.app.Fragment;

import com.talvovo.android.cipcam.selection.ModeFragment;
import com.talvovo.android.cipcam.action.mode.ActionMode;

public abstract class ActionFragment<T extends ModeFragment> extends Fragment {	
	public ActionMode mode;
	protected T host;
	
	
	public ActionMode getMode() {
		return mode;
	}
	
	/**
	 * Modes whose active flag is false are ignored, so neither the current mode nor any highlight
	 * changes for them.
	 */
	public void setMode(ActionMode _mode) {
		if (_mode.active) {
			if (this.mode != null && this.mode.button != null)
				this.mode.button.setActivated(false);
			if (_mode.active && _mode.button != null)
				_mode.button.setActivated(true);
			mode = _mode;
		}
	}
	
	public void setHost(T host) {
		this.host = host;
	}
	
	public T getModeFragment() {
		return host;
	}
}
