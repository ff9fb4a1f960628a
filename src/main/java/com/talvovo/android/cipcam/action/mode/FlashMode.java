/*
 * Each click moves the camera flash to its next state and sets the button's three indicators to
 * match.
 */
package com.talvovo.android.cipcam.action.mode;

import android.hardware.Camera;

import com.talvovo.android.cipcam.action.CameraModeFragment;

import java.util.LinkedList;
import java.util.Queue;

public class FlashMode extends ActionMode<CameraModeFragment> {

	/**
	 * Rotating queue. The head is the next state and goes back to the tail after use, so clicks
	 * give on, auto, off, on, and so on.
	 */
	private Queue<String> states = new LinkedList<String>();
	
	public FlashMode(CameraModeFragment actionFragment) {
		super(actionFragment);
		states.add(Camera.Parameters.FLASH_MODE_ON);
		states.add(Camera.Parameters.FLASH_MODE_AUTO);
		states.add(Camera.Parameters.FLASH_MODE_OFF);
	}

	@Override
	public void initDetail() {}

	@Override
	public void perform() {
		String state = states.poll();
		getActionFragment().getModeFragment().setFlashMode(state);
		states.add(state);
		
		applyState(state);
	}
	
	/**
	 * Needs a bound button. The default branch is never taken, since only the three queued states
	 * are passed in.
	 */
	private void applyState(String state) {
		switch (state) {
		case Camera.Parameters.FLASH_MODE_ON:
			button.setIndicators(false, true, true);
			break;
		case Camera.Parameters.FLASH_MODE_OFF:
			button.setIndicators(true, false, false);
			break;
		case Camera.Parameters.FLASH_MODE_AUTO:
			button.setIndicators(true, true, false);
			break;
		default:
			break;
		}
	}

}
