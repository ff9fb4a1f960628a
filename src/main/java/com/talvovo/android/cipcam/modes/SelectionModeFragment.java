/*
 * Shows the current photo in a selection view and forwards the action bar's commands to it:
 * selection modes, magic-wall tolerance, clearing and applying. onCreateView must run before the
 * other methods, since they use the view it looks up. Applying stores the view's selection layer
 * in the activity's photo holder and hands over to camera mode through the shared compositor.
 */
package com.talvovo.android.cipcam.modes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talvovo.android.cipcam.ActivityMain;
import com.talvovo.android.cipcam.R;
import com.talvovo.android.cipcam.exceptions.ModeCompositorNotInitializedException;
import com.talvovo.android.cipcam.modes.actionfragments.ActionCameraModeFragment;
import com.talvovo.android.cipcam.modes.actionfragments.ActionSelectionModeFragment;
import com.talvovo.android.cipcam.view.SelectionView;

/**
 * A mode fragment, managing a selection on the current photo
 * and applying it as the selection layer
 */
public class SelectionModeFragment extends ModeFragment<ActionSelectionModeFragment> {

    public static final String TAG = "SelectionModeFragment";
    private ActivityMain mHostActivity;
    private SelectionView mSelectionView;

    public SelectionModeFragment() {
        super(SELECTION_MODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHostActivity = (ActivityMain) getActivity();
        // The mode button lives in the activity's layout, not this fragment's, so it is looked up
        // through the activity.
        this.modeButton = getActivity().findViewById(R.id.button_selection_mode);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public enum SelectionMode {
        MODE_ZOOMPINCH, MODE_SELECTION, MODE_REMOVE_SELECTION, MODE_MAGICWALL;
    }

    public void setSelectionMode(SelectionMode mode) {
        mSelectionView.setMode(mode);
    }

    /**
     * Stores the selection made in this fragment as the current selection layer
     * and switches to camera mode with the transparency action active
     */
    public void applySelection() {
        // The layer is stored before the switch, so it is kept even when the compositor is missing
        // and the switch does not happen.
        mHostActivity.getPhotoHolder().setCurrentSelectionLayer(mSelectionView.getSelectionLayer());

        try {
            // A fresh camera mode is created and switched to, and its transparency action is made
            // active. Without a compositor, only the stack trace is printed.
            CameraModeFragment transparencyModeFragment = new CameraModeFragment();
            ModeCompositor.getInstance().switchMode(transparencyModeFragment);
            ((ActionCameraModeFragment) transparencyModeFragment.getActionFragment()).transparencyAction.setActive();
        } catch (ModeCompositorNotInitializedException e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = (FrameLayout) inflater.inflate(R.layout.modefragment_selection_mode,container, false);
        mSelectionView = view.findViewById(R.id.selection_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //The activity instance may have changed (e.g. on rotation), so refresh the references
        mHostActivity = (ActivityMain) getActivity();
        this.modeButton = getActivity().findViewById(R.id.button_selection_mode);
        modeButton.setActivated(true);

        // The photo is reloaded on every resume, so a photo taken since the last visit is shown.
        mSelectionView.setImageBitmap(mHostActivity.getPhotoHolder().getCurrentAssembledPhoto());

        Toast.makeText(getActivity(), "Selection mode", Toast.LENGTH_LONG).show();
    }

    public void clearSelection() {
        mSelectionView.resetSelectionLayer(true);
    }

    /**
     * The tolerance is set before the mode, so it is already in place when the magic-wall mode
     * becomes active.
     */
    public void setSelectionModeMagicWall(int maxHopsAway) {
        mSelectionView.setMagicWallTolerance(maxHopsAway);
        mSelectionView.setMode(SelectionMode.MODE_MAGICWALL);
    }

    @Override
    public void setActionFragment() {
        // Called from the ModeFragment constructor, before this class's own fields are
        // initialised.
        this.actionFragment = new ActionSelectionModeFragment();
    }

}
