/*
 * Base for toolbar actions bound to an action fragment. The constructor fills detailFragment
 * through the subclass hook and registers itself with the fragment. registerActionButton wires a
 * button so each click runs setActive and then perform. setActive marks the action as last
 * selected and hands its detail fragment to the ModeCompositor singleton.
 */
package com.talvovo.android.cipcam.modes.actionfragments.actions;

import android.view.View;

import com.talvovo.android.cipcam.exceptions.ModeCompositorNotInitializedException;
import com.talvovo.android.cipcam.modes.ModeCompositor;
import com.talvovo.android.cipcam.modes.actionfragments.ActionFragment;
import com.talvovo.android.cipcam.modes.detailfragments.DetailFragment;
import com.talvovo.android.cipcam.view.ActionButton;

public abstract class Action<TActionFragment extends ActionFragment> {

    public boolean hasActivationBehaviour = false;
    public ActionButton actionButton;
    private TActionFragment actionFragment;
    protected DetailFragment detailFragment;

    /**
     * setDetailFragment runs before actionFragment is assigned and before any subclass field
     * initializers, so overrides must not read either.
     */
    public Action(TActionFragment actionFragment) {
        this.setDetailFragment();
        this.actionFragment = actionFragment;
        actionFragment.setLastSelectedAction(this);
    }

    public abstract void perform();

    public abstract void setDetailFragment();

    public void registerActionButton(ActionButton ab) {
        actionButton = ab;
        ab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setActive();
                perform();

            }
        });
    }

    /**
     * If the compositor is not initialized, the exception is only printed. The detail fragment
     * passed on is null for subclasses whose hook leaves it unset.
     */
    public void setActive() {
        this.actionFragment.setLastSelectedAction(this);//set an action to be selected/highlighted
        try {
            ModeCompositor.getInstance().setDetailFragment(getDetailFragment());
        } catch (ModeCompositorNotInitializedException e) {
            e.printStackTrace();
        }

    }

    public TActionFragment getActionFragment() {
        return actionFragment;
    }

    public void setActionFragment(TActionFragment actionFragment) {
        this.actionFragment = actionFragment;
    }

    public DetailFragment getDetailFragment() {
        return detailFragment;
    }
}
