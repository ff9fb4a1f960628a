/*
 * Fragment base that keeps a back-reference to the action owning it. Actions set it through
 * setHostAction when they create their detail fragment.
 */
package com.talvovo.android.cipcam.modes.detailfragments;

import android.app.Fragment;

import com.talvovo.android.cipcam.modes.actionfragments.actions.Action;

public abstract class DetailFragment<T extends Action> extends Fragment {

    protected T hostAction;

    public void setHostAction(T hostAction) {
        this.hostAction = hostAction;
    }

    public T getHostAction() {
        return hostAction;
    }
}
