/*
 * Action that puts the selection mode fragment into MODE_SELECTION when performed. It has no
 * detail fragment but sets hasActivationBehaviour, as UnselectAction and ZoomPinchAction also do.
 */
package com.talvovo.android.cipcam.modes.actionfragments.actions;

import com.talvovo.android.cipcam.modes.SelectionModeFragment;
import com.talvovo.android.cipcam.modes.actionfragments.ActionSelectionModeFragment;

public class SelectAction extends Action<ActionSelectionModeFragment> {
    public SelectAction(ActionSelectionModeFragment actionSelectionModeFragment) {
        super(actionSelectionModeFragment);
        this.hasActivationBehaviour = true;
    }

    @Override
    public void setDetailFragment() {
    }

    @Override
    public void perform() {
        getActionFragment().getModeFragment().setSelectionMode(SelectionModeFragment.SelectionMode.MODE_SELECTION);
    }


}
