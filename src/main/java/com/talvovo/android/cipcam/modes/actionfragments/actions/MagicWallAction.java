/*
 * Action that switches the selection mode fragment to magic-wall selection using the current
 * tolerance. It creates a MagicWallDetailsFragment whose host is this action.
 */
package com.talvovo.android.cipcam.modes.actionfragments.actions;

import com.talvovo.android.cipcam.modes.actionfragments.ActionSelectionModeFragment;
import com.talvovo.android.cipcam.modes.detailfragments.MagicWallDetailsFragment;

public class MagicWallAction extends Action<ActionSelectionModeFragment> {
    /**
     * Defaults to 50. setTolerance replaces it without checks, and the new value takes effect on
     * the next perform.
     */
    private int mTolerance = 50;

    public MagicWallAction(ActionSelectionModeFragment actionSelectionModeFragment) {
        super(actionSelectionModeFragment);
        this.hasActivationBehaviour = true;

    }

    @Override
    public void setDetailFragment() {
        detailFragment = new MagicWallDetailsFragment();
        detailFragment.setHostAction(this);

    }

    @Override
    public void perform() {
        this.getActionFragment().getModeFragment().setSelectionModeMagicWall(mTolerance);
    }

    public void setTolerance(int tolerance) {
        this.mTolerance = tolerance;
    }
}
