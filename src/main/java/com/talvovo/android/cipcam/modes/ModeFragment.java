/*
 * Base for a workspace mode fragment that owns one action fragment and a mode button. The
 * constructor calls the subclass's setActionFragment, which must assign actionFragment, and then
 * links that fragment back to this mode. This runs before the subclass's own field initializers.
 * The mode button, if set, is activated once the view exists.
 */
package com.talvovo.android.cipcam.modes;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.talvovo.android.cipcam.modes.actionfragments.ActionFragment;

public abstract class ModeFragment<T extends ActionFragment>
        extends Fragment {

    public static final int CAMERA_MODE = 0;
    public static final int SELECTION_MODE = 1;
    public ImageButton modeButton;
    protected T actionFragment;

    public int modeId;

    public T getActionFragment() {
        return actionFragment;
    }

    public abstract void setActionFragment();

    public ModeFragment(int id) {
        this.modeId = id;
        setActionFragment();
        actionFragment.setModeFragment(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (modeButton != null) {
            modeButton.setActivated(true);
        }
    }
}
