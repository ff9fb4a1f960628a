/*
 * Action whose perform calls clearSelection on the selection action fragment's mode fragment. It
 * has no detail fragment and keeps hasActivationBehaviour false.
 */
package com.talvovo.android.cipcam.modes.actionfragments.actions;

import com.talvovo.android.cipcam.modes.actionfragments.ActionSelectionModeFragment;

public class ClearSelectionAction extends Action<ActionSelectionModeFragment> {
    public ClearSelectionAction(ActionSelectionModeFragment actionSelectionModeFragment) {
        super(actionSelectionModeFragment);
    }

    @Override
    public void setDetailFragment() {
    }

    @Override
    public void perform() {
        getActionFragment().getModeFragment().clearSelection();
    }


}
