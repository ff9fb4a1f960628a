/*
 * Action that cycles the camera flash through on, auto and off, one step per perform, and updates
 * its action button to match the mode just applied.
 */
package com.talvovo.android.cipcam.modes.actionfragments.actions;

import android.hardware.Camera;

import com.talvovo.android.cipcam.modes.actionfragments.ActionCameraModeFragment;

import java.util.LinkedList;
import java.util.Queue;

public class SwitchFlashModeAction extends Action<ActionCameraModeFragment> {

    /**
     * Used as a rotating ring: the head is the next mode to apply and moves to the tail after use,
     * so the order runs on, auto, off, then on again.
     */
    private Queue<String> flashModes;

    public SwitchFlashModeAction(ActionCameraModeFragment actionCameraModeFragment) {
        super(actionCameraModeFragment);
        flashModes = new LinkedList<>();
        flashModes.add(Camera.Parameters.FLASH_MODE_ON);
        flashModes.add(Camera.Parameters.FLASH_MODE_AUTO);
        flashModes.add(Camera.Parameters.FLASH_MODE_OFF);
    }

    @Override
    public void setDetailFragment() {
    }

    /**
     * Needs registerActionButton to have run first, since setActionButtonState calls actionButton,
     * which is null until then.
     */
    @Override
    public void perform() {
        String flashMode = flashModes.poll();
        this.getActionFragment().getModeFragment().setFlashMode(flashMode);
        flashModes.add(flashMode);
        setActionButtonState(flashMode);
    }

    private void setActionButtonState(String flashMode) {
        switch (flashMode) {
            case Camera.Parameters.FLASH_MODE_ON:
                actionButton.setState(false, true, true);
                break;
            case Camera.Parameters.FLASH_MODE_AUTO:
                actionButton.setState(true, true, false);
                break;
            case Camera.Parameters.FLASH_MODE_OFF:
                actionButton.setState(true, false, false);
                break;
        }
    }
}
