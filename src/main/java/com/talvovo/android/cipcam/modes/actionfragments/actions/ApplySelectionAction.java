/*
 * Action that calls applySelection on the mode fragment of its selection action fragment when
 * performed. It sets no detail fragment, so activating it passes null to the compositor.
 */
package com.talvovo.android.cipcam.modes.actionfragments.actions;

import com.talvovo.android.cipcam.modes.actionfragments.ActionSelectionModeFragment;

public class ApplySelectionAction extends Action<ActionSelectionModeFragment> {
    public ApplySelectionAction(ActionSelectionModeFragment actionSelectionModeFragment) {
        super(actionSelectionModeFragment);
    }

    @Override
    public void setDetailFragment() {
    }

    @Override
    public void perform() {
        getActionFragment().getModeFragment().applySelection();
    }

}
