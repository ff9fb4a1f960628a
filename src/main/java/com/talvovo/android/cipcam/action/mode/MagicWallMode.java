/*
 * Exclusive mode that sends a tolerance to the host's wand. The value starts at 50 and is replaced
 * from its slider.
 */
package com.talvovo.android.cipcam.action.mode;

import com.talvovo.android.cipcam.action.SelectionModeFragment;
import com.talvovo.android.cipcam.detail.MagicWallDetailFragment;

public class MagicWallMode extends ActionMode<SelectionModeFragment> {
	
	private int value = 50;
	
	public MagicWallMode(SelectionModeFragment actionFragment) {
		super(actionFragment);
		active = true;
	}
	
	@Override
	public void initDetail() {
		// Runs from the base constructor and sets only a base-class field, so this class's
		// initializers do not undo it.
		detailFragment = new MagicWallDetailFragment();
		detailFragment.setMode(this);
	}

	public void setValue(int _value) {
		value = _value;
	}	

	@Override
	public void perform() {
		getActionFragment().getModeFragment().setWandTolerance(value);
	}
}
