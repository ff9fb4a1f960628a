package com.talvovo.android.cipcam.action.mode;

import com.talvovo.android.cipcam.action.SelectionModeFragment;

/**
 * Active mode: tapping highlights its button and switches the host to MODE_REMOVE_SELECTION.
 */
public class RemoveSelectionMode extends ActionMode<SelectionModeFragment> {
	
	//TODO: maybe we can refactor since this mode is basically the same as SelectMode
	public RemoveSelectionMode(SelectionModeFragment actionFragment) {
		super(actionFragment);
		active = true;
	}

	@Override
	public void initDetail() {}

	@Override
	public void perform() {
		getActionFragment().getModeFragment().setMode(com.talvovo.android.cipcam.selection.SelectionModeFragment.Mode.MODE_REMOVE_SELECTION);
	}


}
