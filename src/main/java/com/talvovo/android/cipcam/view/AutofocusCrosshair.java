/*
 * Shows the focus crosshair as this view's background, either a static image or a blinking
 * animation that removes itself. hide clears the background entirely.
 */
package com.talvovo.android.cipcam.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.talvovo.android.cipcam.R;

public class AutofocusCrosshair extends View {

	public AutofocusCrosshair(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	/**
	 * Checks every 500 ms through a Handler bound to the calling thread's looper. When the current
	 * frame is the animation's last frame the crosshair is hidden; otherwise the check posts
	 * itself again.
	 */
	private void animateFrames(final AnimationDrawable drawable) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (drawable.getCurrent() == drawable.getFrame(drawable.getNumberOfFrames() - 1))
					hide();
				else
					animateFrames(drawable);
			}
		}, 500);
	}
	
	private void setDrawable(int drawableId){
		setBackgroundResource(drawableId);
	}
	
	public void showStatic() {
		setDrawable(R.drawable.focus_crosshair_image);
		invalidate();
	}
	
	// Sets the crosshair while focusing on the target
	public void startBlink(){
		setDrawable(R.drawable.focus_crosshair_image_animation);
		// getBackground returns the drawable just set. It must be started before polling begins so
		// that its frames advance.
		AnimationDrawable drawable = (AnimationDrawable) getBackground();
		drawable.start();
		animateFrames(drawable);
		invalidate();
	}
	
	// Stops the crosshair from showing
	public void hide() {
		this.setBackground(null);
		invalidate();
	}

}
