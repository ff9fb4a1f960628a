/*
 * Exclusive camera mode that sends an overlay value to the host. The value starts at 0xFF (255)
 * and is replaced from its slider.
 */
package com.talvovo.android.cipcam.action.mode;

import com.talvovo.android.cipcam.action.CameraModeFragment;
import com.talvovo.android.cipcam.detail.TransparencyDetailFragment;

public class TransparencyMode extends ActionMode<CameraModeFragment> {

	/**
	 * Assigned after initDetail has already run from the base constructor, which does not read it.
	 */
	private int value = 0xFF;

	@Override
	public void initDetail() {
		detailFragment = new TransparencyDetailFragment();
		detailFragment.setMode(this);
	}
	
	public TransparencyMode(CameraModeFragment actionFragment) {
		super(actionFragment);
		active = true;
	}

	public void setValue(int _value) {
		value = _value;
	}
	
	@Override
	public void perform() {
		getActionFragment().getModeFragment().setOverlayMode(value);
	}



}
