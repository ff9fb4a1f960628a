/*
 * Base for one toolbar action. It belongs to an ActionFragment, may own a detail fragment built in
 * initDetail, and runs when its bound button is clicked. A click first activates it, which makes
 * it current and shows its detail through the ModeManager singleton, then calls perform.
 */
package com.talvovo.android.cipcam.action.mode;

import android.view.View;

import com.talvovo.android.cipcam.exception.ModeUnavailableException;
import com.talvovo.android.cipcam.selection.ModeManager;
import com.talvovo.android.cipcam.action.ActionFragment;
import com.talvovo.android.cipcam.detail.DetailFragment;
import com.talvovo.android.cipcam.view.ActionButton;

public abstract class ActionMode<TActionFragment extends ActionFragment> {
	protected DetailFragment detailFragment;
	public ActionButton button;
	public boolean active = false;
	private TActionFragment actionFragment;
	
	public ActionMode(TActionFragment actionFragment) {
		// runs before the subclass field initializers
		initDetail();
		
		this.actionFragment = actionFragment;
		
		// The active flag is still false here, because subclasses set it only after this
		// constructor returns, so this call changes nothing.
		actionFragment.setMode(this);
		
	}
	
	public void activate() {
		actionFragment.setMode(this);		
		try {
			ModeManager.getInstance().showDetail(getDetailFragment());
		} catch (ModeUnavailableException e) {
			// A failure to show the detail is only printed, and the mode switch made above stays.
			e.printStackTrace();
		}
	}
	
	public void bindButton(ActionButton button) {
		this.button = button;
		
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activate();
				perform();
			}
		});
		
	}
	
	public abstract void perform();

	public abstract void initDetail();
	
	public DetailFragment getDetailFragment() {
		return detailFragment;
	}
	
	public TActionFragment getActionFragment() {
		return actionFragment;
	}
	
}
