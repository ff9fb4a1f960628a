/*
 * Camera toolbar: it builds the capture, transparency and flash modes at construction, then binds
 * each to its button when the view is inflated, so a click activates the mode and runs it against
 * the host given to setHost.
 */
package com.talvovo.android.cipcam.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvovo.android.cipcam.R;
import com.talvovo.android.cipcam.action.mode.ActionMode;
import com.talvovo.android.cipcam.action.mode.CaptureMode;
import com.talvovo.android.cipcam.action.mode.FlashMode;
import com.talvovo.android.cipcam.action.mode.TransparencyMode;
import com.talvovo.android.cipcam.view.ActionButton;

/**
 * The type argument is the selection-package CameraModeFragment, a different class with the same
 * simple name; modes reach it through getModeFragment().
 */
public class CameraModeFragment extends ActionFragment<com.talvovo.android.cipcam.selection.CameraModeFragment> {

	/**
	 * Each mode's perform dereferences the host, so setHost must be called before any button is
	 * clicked.
	 */
	public ActionMode captureMode = new CaptureMode(this);
	public ActionMode transparencyMode = new TransparencyMode(this);
	public ActionMode flashMode = new FlashMode(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.actionfragment_camera_mode, container, false);
		{
			ActionButton button = view.findViewById(R.id.button_detail_capture); 
			
			captureMode.bindButton(button);
		}
		{
			ActionButton button = view.findViewById(R.id.button_action_transparency);
			transparencyMode.bindButton(button);
		}
		{
			ActionButton button = view.findViewById(R.id.button_action_flashmode);
			flashMode.bindButton(button);
			// Starts with the indicator pattern FlashMode uses for off, while the first click
			// takes the head of its queue, which is on.
			button.setIndicators(true, false, false);
		}
		return view;
	}
	
    @Override
    public void onPause() {
        super.onPause();
    }

}
