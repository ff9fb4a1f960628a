/*
 * One-shot action that takes a photo through the camera host. Its active flag stays false, so the
 * current mode keeps its highlight.
 */
package com.talvovo.android.cipcam.action.mode;

import com.talvovo.android.cipcam.action.CameraModeFragment;

public class CaptureMode extends ActionMode<CameraModeFragment> {

	
	public CaptureMode(CameraModeFragment actionFragment) {
		super(actionFragment);
	}

	@Override
	public void initDetail() {
	}

	@Override
	public void perform() {
		getActionFragment().getModeFragment().takePhoto();
	}
}
