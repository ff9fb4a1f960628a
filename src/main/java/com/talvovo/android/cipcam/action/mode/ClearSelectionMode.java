/*
 * One-shot action that resets the host's selection. Its active flag is left false, so a click
 * changes neither the current mode nor the highlight.
 */
package com.talvovo.android.cipcam.action.mode;

import com.talvovo.android.cipcam.action.SelectionModeFragment;

public class ClearSelectionMode extends ActionMode<SelectionModeFragment> {

	
	public ClearSelectionMode(SelectionModeFragment actionFragment) {
		super(actionFragment);
	}
	
	@Override
	public void initDetail() {
	}

	@Override
	public void perform() {
		getActionFragment().getModeFragment().resetSelection();
	}
}
