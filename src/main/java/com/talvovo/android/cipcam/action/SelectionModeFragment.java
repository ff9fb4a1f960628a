/*
 * Selection toolbar: it creates six modes, binds each to its button in the inflated layout, and
 * starts in zoom-pinch. Select, zoom-pinch, remove-selection and magic-wall set active, so
 * clicking one moves the highlight to it. Apply and clear-selection leave active false and act
 * once without changing the current mode.
 */
package com.talvovo.android.cipcam.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvovo.android.cipcam.R;
import com.talvovo.android.cipcam.action.mode.ActionMode;
import com.talvovo.android.cipcam.action.mode.ApplyMode;
import com.talvovo.android.cipcam.action.mode.ClearSelectionMode;
import com.talvovo.android.cipcam.action.mode.MagicWallMode;
import com.talvovo.android.cipcam.action.mode.RemoveSelectionMode;
import com.talvovo.android.cipcam.action.mode.SelectMode;
import com.talvovo.android.cipcam.action.mode.ZoomPinchMode;
import com.talvovo.android.cipcam.view.ActionButton;

/**
 * Hosts the selection tools; the type argument is the selection-package SelectionModeFragment,
 * reached through getModeFragment().
 */
public class SelectionModeFragment extends ActionFragment<com.talvovo.android.cipcam.selection.SelectionModeFragment> {

	/**
	 * Built in field initializers, so each mode's detail fragment exists before onCreateView. As
	 * in every mode, perform needs the host from setHost first.
	 */
	public ActionMode selectMode = new SelectMode(this);
	public ActionMode applyMode = new ApplyMode(this);
	public ActionMode zoomPinchMode = new ZoomPinchMode(this);
	public ActionMode removeSelectionMode = new RemoveSelectionMode(this);
	public ActionMode magicWallMode = new MagicWallMode(this);
	public ActionMode clearSelectionMode = new ClearSelectionMode(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.actionfragment_selection_mode, container, false);
		{
			ActionButton button = view.findViewById(R.id.button_detail_sel);
			
			selectMode.bindButton(button);			
		}
		{
			ActionButton button = view.findViewById(R.id.button_detail_apply);
			
			applyMode.bindButton(button);
		}
		{
			ActionButton button = view.findViewById(R.id.button_detail_zoompinch);
			
			zoomPinchMode.bindButton(button);
			// Must follow bindButton, because setMode can light the button only once it is bound.
			// This asks ModeManager to show the mode's detail but does not call perform, so the
			// host's selection mode is not set here.
			zoomPinchMode.activate();
		}
		{
			ActionButton button = view.findViewById(R.id.button_detail_unselect);
			
			removeSelectionMode.bindButton(button);
		}
		{
			ActionButton button = view.findViewById(R.id.button_detail_magicwall);
			
			magicWallMode.bindButton(button);
		}
		{
			ActionButton button = view.findViewById(R.id.button_detail_clearselection);
			
			clearSelectionMode.bindButton(button);
		}		
		return view;
	}
	
    @Override
    public void onPause() {
        super.onPause();
    }

}
