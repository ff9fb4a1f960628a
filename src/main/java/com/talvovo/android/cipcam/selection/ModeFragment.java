package com.talvovo.android.cipcam.selection;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.talvovo.android.cipcam.action.ActionFragment;

/**
 Represents a main Mode that the app is in. Switching between modes
 is done using fragments and ModeManager.
 Using this construct, every mode can have its own related
 Actions Fragment.
 */
public abstract class ModeFragment<T extends ActionFragment> extends Fragment {

    /**
     * 0 for camera mode, 1 for selection mode. ActivityMain saves this value and maps it back in
     * setMode.
     */
    public int modeId;
    public ImageButton modeButton;

    /**
     * initModel runs inside this constructor, before the subclass's field initializers.
     * Implementations should only assign model, and it must be non-null because setHost is called
     * next.
     */
    public ModeFragment(int modeId) {
        this.modeId = modeId;
        initModel();
        model.setHost(this);
    }

    /**
     * Any mode specific actions are set by callbacks referenced in
     * the model. When Creating a new mode, make sure to instantiate the actions
     * object. Initialized model is contained in the model variable.
     */
    public abstract void initModel();
    protected T model;

    public T getModel() {
        return model;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses set modeButton in onCreate, so it is highlighted once the view exists.
        if (modeButton != null)
            modeButton.setActivated(true);
    }
}
