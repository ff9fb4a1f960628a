/*
 * Action that switches the selection mode fragment to MODE_ZOOMPINCH when performed. Like the
 * other mode switches, it sets hasActivationBehaviour and leaves its detail fragment null.
 */
package com.talvovo.android.cipcam.modes.actionfragments.actions;

import com.talvovo.android.cipcam.modes.SelectionModeFragment;
import com.talvovo.android.cipcam.modes.actionfragments.ActionSelectionModeFragment;

public class ZoomPinchAction extends Action<ActionSelectionModeFragment> {
    public ZoomPinchAction(ActionSelectionModeFragment actionSelectionModeFragment) {
        super(actionSelectionModeFragment);
        this.hasActivationBehaviour = true;
    }

    @Override
    public void setDetailFragment() {
    }

    @Override
    public void perform() {
        getActionFragment().getModeFragment().setSelectionMode(SelectionModeFragment.SelectionMode.MODE_ZOOMPINCH);
    }


}
