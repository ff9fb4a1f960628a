/*
 * One-shot action that applies the host's selection. Its active flag stays false, so it never
 * becomes the highlighted mode.
 */
package com.talvovo.android.cipcam.action.mode;

import com.talvovo.android.cipcam.action.SelectionModeFragment;

public class ApplyMode extends ActionMode<SelectionModeFragment> {
	public ApplyMode(SelectionModeFragment actionFragment) {
		super(actionFragment);
	}

	@Override
	public void initDetail() {
	}

	@Override
	public void perform() {
		getActionFragment().getModeFragment().applySelection();
	}
}
