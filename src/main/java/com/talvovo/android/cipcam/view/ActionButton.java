package com.talvovo.android.cipcam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of an action bar. Its activated state marks the current tool; once setIndicators has run,
 * three marks along its bottom edge show which indicators are lit.
 */
public class ActionButton extends Button {
	private boolean[] indicators;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndicators(boolean first, boolean second, boolean third) {
		indicators = new boolean[] { first, second, third };
		invalidate();
	}

	/**
	 * Marks sit at a quarter, half and three quarters of the width, their radius a tenth of the
	 * height: yellow when lit, dark grey when not.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (indicators == null)
			return;
		float radius = getHeight() / 10f;
		for (int i = 0; i < indicators.length; i++) {
			indicatorPaint.setColor(indicators[i] ? Color.YELLOW : Color.DKGRAY);
			canvas.drawCircle(getWidth() * (i + 1) / 4f, getHeight() - 1.5f * radius, radius, indicatorPaint);
		}
	}
}
