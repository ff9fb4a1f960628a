/*
 * Action that asks the camera action fragment's mode fragment to capture a photo on each perform.
 * It sets no detail fragment and leaves hasActivationBehaviour false.
 */
package com.talvovo.android.cipcam.modes.actionfragments.actions;

import com.talvovo.android.cipcam.modes.actionfragments.ActionCameraModeFragment;

public class CapturePhotoAction extends Action<ActionCameraModeFragment> {
    public CapturePhotoAction(ActionCameraModeFragment actionCameraModeFragment) {
        super(actionCameraModeFragment);
    }

    @Override
    public void setDetailFragment() {
    }

    @Override
    public void perform() {
        getActionFragment().getModeFragment().capturePhoto();
    }

}
