/*
 * Keeps one shared compositor that swaps the fragments in the main activity's workspace, action
 * and detail areas. createInstance or setInstance must run before getInstance, which throws until
 * an instance exists. Both bind the compositor to the current activity, and every transaction goes
 * through that activity's fragment manager. switchMode installs a mode and then passes its action
 * fragment to setActionFragment. That method in turn installs the detail fragment of the action
 * fragment's last selected action.
 */
package com.talvovo.android.cipcam.modes;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.Toast;

import com.talvovo.android.cipcam.ActivityMain;
import com.talvovo.android.cipcam.R;
import com.talvovo.android.cipcam.exceptions.ModeCompositorNotInitializedException;
import com.talvovo.android.cipcam.modes.actionfragments.ActionFragment;
import com.talvovo.android.cipcam.modes.detailfragments.DetailFragment;

import java.io.Serializable;

public class ModeCompositor implements Serializable {

    /**
     * Mode installed by the last switch; it stays null until the first switch, and that null
     * decides between add and replace.
     */
    public ModeFragment mCurrentMode;
    private ActivityMain mActivity;

    private ModeCompositor(ActivityMain activity) {
        mActivity = activity;
        mInstance = this;
    }

    private static ModeCompositor mInstance;

    /**
     * Adopts the given compositor as the shared instance and points it at the new activity, so
     * later transactions go through that activity's fragment manager.
     */
    public static ModeCompositor setInstance(ModeCompositor oldModeCompositor, ActivityMain newActivity) {
        mInstance = oldModeCompositor;
        mInstance.mActivity = newActivity;
        return mInstance;
    }

    public static ModeCompositor getInstance() throws ModeCompositorNotInitializedException {
        if (mInstance == null) {
            throw new ModeCompositorNotInitializedException();
        }
        return mInstance;
    }


    /**
     * Reuses an existing instance and only rebinds its activity, so repeated calls keep the
     * current mode.
     */
    public static ModeCompositor createInstance(ActivityMain activity) {
        if (mInstance != null) {
            mInstance.mActivity = activity;
            return mInstance;
        }
        return new ModeCompositor(activity);
    }

    /**
     * Selection mode needs a photo: without one, a toast is shown and nothing changes. A request
     * for the mode that is already current is ignored.
     */
    public void switchMode(ModeFragment mode) {
        if (mode instanceof SelectionModeFragment
                && mActivity.getPhotoHolder().getCurrentAssembledPhoto() == null) {
            Toast.makeText(mActivity,
                    "No image available. Take a photo first.",
                    Toast.LENGTH_LONG).show();
        } else {
            if (mCurrentMode == null ||
                    !mCurrentMode.equals(mode)) {


                FragmentManager fm = mActivity.getFragmentManager();
                FragmentTransaction tr = fm.beginTransaction();

                // The first mode is added and later ones replace it in the workspace. The old
                // mode's button is deactivated here, while the new mode's button is activated in
                // ModeFragment.onViewCreated.
                if (mCurrentMode == null) {
                    tr.add(R.id.workspace_area, mode);
                } else {
                    if (mCurrentMode.modeButton != null) {
                        mCurrentMode.modeButton.setActivated(false);
                    }
                    tr.replace(R.id.workspace_area,mode);
                }
                tr.commit();
                mCurrentMode = mode;
                setActionFragment(mode.getActionFragment());

            }
        }
    }

    public void setActionFragment(ActionFragment actionFragment) {
        if (actionFragment != null) {
            FragmentManager fm = mActivity.getFragmentManager();
            FragmentTransaction tr = fm.beginTransaction();
            // The tag given on add or replace lets the current action fragment be found again
            // without keeping a field.
            ActionFragment currentActionFragment = (ActionFragment) fm.findFragmentByTag("ACTIONFRAGMENT");

            if (currentActionFragment == null
                    || actionFragment == null
                    || !currentActionFragment.equals(actionFragment)) {


                if (currentActionFragment == null) {
                    tr.add(R.id.actions, actionFragment,"ACTIONFRAGMENT");
                } else {
                    tr.replace(R.id.actions,actionFragment,"ACTIONFRAGMENT");
                }
                tr.commit();

                // Restores the detail panel for the action chosen last in this action fragment, if
                // there is one.
                if (actionFragment.getLastSelectedAction() != null) {
                    setDetailFragment(actionFragment.getLastSelectedAction().getDetailFragment());
                }

            }
        }
    }
    public void setDetailFragment(DetailFragment detailFragment) {
        FragmentManager fm = mActivity.getFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();
        DetailFragment currentDetailFragment = (DetailFragment) fm.findFragmentByTag("DETAILFRAGMENT");

        // A null detail fragment removes the current panel. Otherwise the given fragment is added,
        // or it replaces the current one under the detail tag. The fragment already shown is left
        // alone.
        if  (currentDetailFragment == null ||
                !currentDetailFragment.equals(detailFragment)) {
            if (currentDetailFragment != null && detailFragment == null) {
                tr.remove(currentDetailFragment);
                tr.commit();
            }
            else if (currentDetailFragment == null && detailFragment ==null) {
                tr.commit();
            }
            else {
                if (currentDetailFragment == null) {
                    tr.add(R.id.details, detailFragment,"DETAILFRAGMENT");
                } else {
                    tr.replace(R.id.details, detailFragment,"DETAILFRAGMENT");
                }
                tr.commit();
            }

        }
    }
}
