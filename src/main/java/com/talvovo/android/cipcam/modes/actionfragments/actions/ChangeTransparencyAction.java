/*
 * Action that sends a stored transparency value to the camera mode fragment when performed. It
 * owns a ChangeTransparencyDetailsFragment whose host is set to this action.
 */
package com.talvovo.android.cipcam.modes.actionfragments.actions;

import com.talvovo.android.cipcam.modes.actionfragments.ActionCameraModeFragment;
import com.talvovo.android.cipcam.modes.detailfragments.ChangeTransparencyDetailsFragment;

public class ChangeTransparencyAction extends Action<ActionCameraModeFragment> {
    /**
     * Starts at 255 and changes only through setTransparency, which enforces no range.
     */
    private int mTransparency = 255;

    public ChangeTransparencyAction(ActionCameraModeFragment actionCameraModeFragment) {
        super(actionCameraModeFragment);
        this.hasActivationBehaviour = true;
    }

    public void setTransparency(int transparency) {
        mTransparency = transparency;
    }

    @Override
    public void perform() {
        this.getActionFragment().getModeFragment().changeTransparency(mTransparency);
    }

    @Override
    public void setDetailFragment() {
        detailFragment = new ChangeTransparencyDetailsFragment();
        detailFragment.setHostAction(this);
    }
}
