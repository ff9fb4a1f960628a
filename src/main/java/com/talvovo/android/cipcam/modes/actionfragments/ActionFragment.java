package com.talvovo.android.cipcam.modes.actionfragments;

import android.app.Fragment;

import com.talvovo.android.cipcam.modes.ModeFragment;
import com.talvovo.android.cipcam.modes.actionfragments.actions.Action;

/**
 * Describes a menu bar of actions, that govern one ModeFragment
 */
public abstract class ActionFragment<T extends ModeFragment> extends Fragment {

    /**
     * Setting this field directly skips the button handling in setLastSelectedAction.
     */
    public Action lastSelectedAction;

    public Action getLastSelectedAction() {
        return lastSelectedAction;
    }

    /**
     * Sets the last selected action and sets its representative button to activated state,
     * if the action has activation behaviour.
     * @param selectedAction the action that was selected
     */
    public void setLastSelectedAction(Action selectedAction) {
        // Actions without activation behaviour leave the last selected action and all buttons
        // unchanged.
        if (selectedAction.hasActivationBehaviour) {
            //Deactivate old button if it exists
            if (lastSelectedAction !=null && lastSelectedAction.actionButton!=null) {
                lastSelectedAction.actionButton.setActivated(false);
            }
            if (selectedAction.hasActivationBehaviour && selectedAction.actionButton!=null) {
                selectedAction.actionButton.setActivated(true);
            }
            lastSelectedAction = selectedAction;
        }
    }

    /**
     * Set by the ModeFragment constructor, linking this bar back to the mode it controls.
     */
    protected T modeFragment;

    public T getModeFragment() {
        return modeFragment;
    }

    public void setModeFragment(T modeFragment) {
        this.modeFragment = modeFragment;
    }

}
