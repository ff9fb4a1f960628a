/*
 * Shows the current photo in a SelectionView, where the user marks a region using one of the Mode
 * values. That selection becomes the overlay for the camera mode. applySelection stores the layer
 * in the activity's PhotoHolder and switches back to the camera with its transparency action on.
 * Mode id 1 is what ActivityMain.setMode maps to this fragment.
 */
package com.talvovo.android.cipcam.selection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talvovo.android.cipcam.ActivityMain;
import com.talvovo.android.cipcam.R;
import com.talvovo.android.cipcam.exception.ModeUnavailableException;
import com.talvovo.android.cipcam.view.SelectionView;

/**
 Embeds a Selection View within a layout.
 */
public class SelectionModeFragment extends ModeFragment<com.talvovo.android.cipcam.action.SelectionModeFragment> {

    /**
     * Enum containing modes exposed to the user in selection.
     */
    public enum Mode {MODE_ZOOMPINCH, MODE_SELECTION, MODE_REMOVE_SELECTION, MODE_MAGICWALL}

    private SelectionView selectionView;
    private ActivityMain activity;

    public SelectionModeFragment() {
        super(1);
    }

    @Override
    public void initModel() {
        model = new com.talvovo.android.cipcam.action.SelectionModeFragment();
    }

    /**
     * Setting a tolerance also switches the view to MODE_MAGICWALL, so the new value takes effect
     * at once.
     */
    public void setWandTolerance(int tolerance) {
        selectionView.setMagicWallTolerance(tolerance);
        selectionView.setMode(Mode.MODE_MAGICWALL);
    }

    public void setMode(Mode mode) {
        selectionView.setMode(mode);
    }

    /**
     * The layer is stored before the switch so the camera fragment's startPreview, on resume,
     * finds both the photo and the layer for its overlay. The new fragment's model exists from
     * construction, so activating it right after switchMode works before the fragment is shown.
     */
    public void applySelection() {
        activity.getPhotoHolder().setSelectionLayer(selectionView.getSelectionLayer());
        try {
            CameraModeFragment fragment = new CameraModeFragment();
            ModeManager.getInstance().switchMode(fragment);
            fragment.getModel().transparencyMode.activate();
        } catch (ModeUnavailableException e) {
            e.printStackTrace();
        }
    }

    public void resetSelection() {
        selectionView.resetSelectionLayer(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ActivityMain)getActivity();
        modeButton = getActivity().findViewById(R.id.button_selection_mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FrameLayout v =
                (FrameLayout)inflater.inflate(R.layout.modefragment_selection_mode, container, false);
        selectionView = v.findViewById(R.id.selection_view);
        return v;
    }

    /**
     * Reloads the photo on every resume. ModeManager only lets this mode in when the holder has a
     * photo.
     */
    @Override
    public void onResume() {
        super.onResume();
        activity = (ActivityMain)getActivity();
        modeButton = getActivity().findViewById(R.id.button_selection_mode);
        modeButton.setActivated(true);
        selectionView.setImageBitmap(activity.getPhotoHolder().getPhoto());
        Toast.makeText(getActivity(), "Selection mode", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
