/*
 * Camera mode's action bar: it holds the capture, transparency and flash actions and binds each
 * one to its button when the view is inflated. The actions are built together with the fragment,
 * before any view exists, so other code can reach them early. SelectionModeFragment does this when
 * it activates the transparency action right after switching modes.
 */
package com.talvovo.android.cipcam.modes.actionfragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvovo.android.cipcam.R;
import com.talvovo.android.cipcam.modes.CameraModeFragment;
import com.talvovo.android.cipcam.modes.actionfragments.actions.Action;
import com.talvovo.android.cipcam.modes.actionfragments.actions.CapturePhotoAction;
import com.talvovo.android.cipcam.modes.actionfragments.actions.ChangeTransparencyAction;
import com.talvovo.android.cipcam.modes.actionfragments.actions.SwitchFlashModeAction;
import com.talvovo.android.cipcam.view.ActionButton;

public class ActionCameraModeFragment extends ActionFragment<CameraModeFragment> {

    /**
     * Each action is handed this fragment when it is created.
     */
    public Action capturePhotoAction = new CapturePhotoAction(this);
    public Action transparencyAction = new ChangeTransparencyAction(this);
    public Action switchFlashModeAction = new SwitchFlashModeAction(this);

    private static final String TAG = "DETAIL_ACTION_CAM_FRAGMENT";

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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.actionfragment_camera_mode, container, false);

        //Setup all buttons in this view and register their corresponding actions
        ActionButton captureButton = view.findViewById(R.id.button_detail_capture);
        capturePhotoAction.registerActionButton(captureButton);
        ActionButton transparencyButton = view.findViewById(R.id.button_action_transparency);
        transparencyAction.registerActionButton(transparencyButton);
        ActionButton switchFlashModeButton = view.findViewById(R.id.button_action_flashmode);
        switchFlashModeAction.registerActionButton(switchFlashModeButton);
        // The flash button gets its initial state here, each time the view is created.
        switchFlashModeButton.setState(true,false,false);

        return view;
    }

}
