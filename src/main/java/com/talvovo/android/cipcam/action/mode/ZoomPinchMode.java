/*
 * Exclusive mode that puts the host into zoom-pinch. SelectionModeFragment activates it on view
 * creation, but perform runs only on a click.
 */
package com.talvovo.android.cipcam.action.mode;

import com.talvovo.android.cipcam.action.SelectionModeFragment;

public class ZoomPinchMode extends ActionMode<SelectionModeFragment> {

	public ZoomPinchMode(SelectionModeFragment actionFragment) {
		super(actionFragment);
		active = true;
	}

	@Override
	public void initDetail() {}

	@Override
	public void perform() {
		getActionFragment().getModeFragment().setMode(com.talvovo.android.cipcam.selection.SelectionModeFragment.Mode.MODE_ZOOMPINCH);
	}


}
