/*
 * Exclusive mode: a click makes it the current, highlighted mode and switches the host into its
 * selection mode.
 */
package com.talvovo.android.cipcam.action.mode;

import com.talvovo.android.cipcam.action.SelectionModeFragment;

public class SelectMode extends ActionMode<SelectionModeFragment> {
	
	public SelectMode(SelectionModeFragment actionFragment) {
		super(actionFragment);
		active = true;
	}

	@Override
	public void initDetail() {}

	@Override
	public void perform() {
		getActionFragment().getModeFragment().setMode(com.talvovo.android.cipcam.selection.SelectionModeFragment.Mode.MODE_SELECTION);
	}



}
