package com.talvovo.android.cipcam.selection;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.Toast;

import com.talvovo.android.cipcam.ActivityMain;
import com.talvovo.android.cipcam.R;
import com.talvovo.android.cipcam.exception.ModeUnavailableException;
import com.talvovo.android.cipcam.action.ActionFragment;
import com.talvovo.android.cipcam.detail.DetailFragment;

import java.io.Serializable;

/**
 Singleton that switches the app between modes and shows the
 action and detail fragments that belong to them.
 */
public class ModeManager implements Serializable {

    /**
     * Last fragment passed to switchMode. ActivityMain reads its modeId when saving state.
     */
    public ModeFragment currentMode;
    private ActivityMain activity;
    private static ModeManager instance;

    private ModeManager(ActivityMain a) {
        activity = a;
        instance = this;
    }

    /**
     * For callers without an activity reference. Throws until getInstance(activity) has created
     * the singleton.
     */
    public static ModeManager getInstance() throws ModeUnavailableException {
        if (instance == null) {
            throw new ModeUnavailableException();
        }
        return instance;
    }

    /**
     * Returns the singleton instance, creating it if needed,
     * and links it to the given activity.
     */
    public static ModeManager getInstance(ActivityMain a) {
        ModeManager ret;
        if (instance != null) {
            // Relinks the manager on every call, so after recreation it uses the newest activity's
            // FragmentManager.
            instance.activity = a;
            ret = instance;
        }
        else {
            ret = new ModeManager(a);
        }
        return ret;
    }

    /**
     * Shows a contextual actions fragment
     * being responsible for Mode-specific actions.
     */
    public void showActions(ActionFragment fragment) {
        if (fragment != null) {

            FragmentManager fm = activity.getFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            // Only one actions fragment lives in R.id.actions, found again by this tag.
            ActionFragment replacedFragment = (ActionFragment)fm.findFragmentByTag("ACTIONFRAGMENT");

            if (replacedFragment != null && fragment != null && replacedFragment.equals(fragment))
                return;

            if (replacedFragment == null) {
                transaction.add(R.id.actions, fragment, "ACTIONFRAGMENT");
            } else {
                transaction.replace(R.id.actions, fragment, "ACTIONFRAGMENT");
            }

            transaction.commit();

            // Shows the detail fragment of the bar's current mode, or removes the one shown when
            // the bar has none yet (a panel the framework restored has lost its mode). showDetail
            // does nothing when given the fragment already shown.
            if (fragment.getMode() != null) {
                showDetail(fragment.getMode().getDetailFragment());
            } else {
                showDetail(null);
            }
        }
    }

    /**
     * Shows a details fragment with the current mode-specific
     * additional details, or removes it when null is passed.
     */
    public void showDetail(DetailFragment fragment) {
        // Cases: same fragment shown means nothing happens. Null with one shown removes it. Null
        // with none shown commits an empty transaction. Otherwise the new fragment is added or
        // replaces the old one.
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        DetailFragment replacedFragment = (DetailFragment)fm.findFragmentByTag("DETAILFRAGMENT");

        if (replacedFragment != null && replacedFragment.equals(fragment)) {
            return;
        } else if (replacedFragment != null && fragment == null) {
            transaction.remove(replacedFragment);
            transaction.commit();
        } else if (replacedFragment == null && fragment == null) {
            transaction.commit();
        } else {
            if (replacedFragment == null) {
                transaction.add(R.id.details, fragment, "DETAILFRAGMENT");
            } else {
                transaction.replace(R.id.details, fragment, "DETAILFRAGMENT");
            }

            transaction.commit();
        }
    }

    public void switchMode(ModeFragment fragment) {
        // Selection mode needs a photo. Without one, a toast appears and the current mode stays.
        if (fragment instanceof SelectionModeFragment && activity.getPhotoHolder().getPhoto() == null) {
            Toast.makeText(this.activity, "No image available. Take a photo first.", Toast.LENGTH_LONG).show();
            return;
        }

        // Fragment.equals is identity, so any newly created fragment causes a switch; only the
        // current instance is skipped.
        if ((currentMode == null || !currentMode.equals(fragment))) {
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            if (currentMode == null) {
                // The first mode is added and later ones replace it, so the workspace holds
                // exactly one mode.
                transaction.add(R.id.workspace_area, fragment);
            } else {
                if (currentMode.modeButton != null) {
                    currentMode.modeButton.setActivated(false);
                }
                transaction.replace(R.id.workspace_area, fragment);
            }
            transaction.commit();
            // commit runs asynchronously, so currentMode can name a fragment whose view does not
            // exist yet.
            currentMode = fragment;

            //Show the corresponding model associated with the mode.
            showActions(fragment.getModel());
        }
    }
}
