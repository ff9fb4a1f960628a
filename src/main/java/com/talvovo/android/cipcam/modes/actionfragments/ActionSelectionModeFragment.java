/*
 * Selection mode's action bar: it creates the select, apply, zoom-pinch, unselect, magic-wall and
 * clear actions together with the fragment. It binds each action to its button in onCreateView,
 * and zoom-pinch is made active each time the view is created.
 */
package com.talvovo.android.cipcam.modes.actionfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvovo.android.cipcam.R;
import com.talvovo.android.cipcam.modes.SelectionModeFragment;
import com.talvovo.android.cipcam.modes.actionfragments.actions.Action;
import com.talvovo.android.cipcam.modes.actionfragments.actions.ApplySelectionAction;
import com.talvovo.android.cipcam.modes.actionfragments.actions.ClearSelectionAction;
import com.talvovo.android.cipcam.modes.actionfragments.actions.MagicWallAction;
import com.talvovo.android.cipcam.modes.actionfragments.actions.SelectAction;
import com.talvovo.android.cipcam.modes.actionfragments.actions.UnselectAction;
import com.talvovo.android.cipcam.modes.actionfragments.actions.ZoomPinchAction;
import com.talvovo.android.cipcam.view.ActionButton;

public class ActionSelectionModeFragment extends ActionFragment<SelectionModeFragment> {

    /**
     * Both lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Field initializers run when the fragment is constructed, which happens in
     * SelectionModeFragment's setActionFragment during its constructor. These actions therefore
     * exist before any view or button does.
     */
    public Action selectAction = new SelectAction(this);
    public Action applyAction = new ApplySelectionAction(this);
    public Action zoomPinchAction = new ZoomPinchAction(this);
    public Action unselectAction = new UnselectAction(this);
    public Action magicWallAction = new MagicWallAction(this);
    public Action clearSelectionAction = new ClearSelectionAction(this);


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.actionfragment_selection_mode, container, false);

        //Set all buttons
        ActionButton selectButton = v.findViewById(R.id.button_detail_sel);
        selectAction.registerActionButton(selectButton);
        ActionButton applyButton = v.findViewById(R.id.button_detail_apply);
        applyAction.registerActionButton(applyButton);
        ActionButton zoompinchButton = v.findViewById(R.id.button_detail_zoompinch);
        zoomPinchAction.registerActionButton(zoompinchButton);
        //Set Zoom and Pinch as initial action
        zoomPinchAction.setActive();
        ActionButton unselectButton = v.findViewById(R.id.button_detail_unselect);
        unselectAction.registerActionButton(unselectButton);
        ActionButton magicWallButton = v.findViewById(R.id.button_detail_magicwall);
        magicWallAction.registerActionButton(magicWallButton);
        ActionButton clearSelectionButton = v.findViewById(R.id.button_detail_clearselection);
        clearSelectionAction.registerActionButton(clearSelectionButton);

        return v;
    }

}
