/*
 * Shows a base bitmap with an overlay bitmap XOR-composited on top, and can stamp that composite
 * onto another bitmap. setBitmaps and setOverlayAlpha store their value and then recompose. Until
 * a base bitmap is set, the image alpha stays 0, so the view shows nothing.
 */
package com.talvovo.android.cipcam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class OverlayView extends ImageView {
	private Bitmap baseBitmap;
	private Bitmap overlayBitmap;
	private Bitmap composite;

	private Paint xorPaint, srcAtopPaint;

	private int lastX;
	private int lastY;

	public OverlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lastX = lastY = -100; // init to bogus pos

		setImageAlpha(0);

		// Creates the Xor paint for composing two layers
		xorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		xorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
		xorPaint.setColor(Color.TRANSPARENT);
		xorPaint.setAlpha(255);

		// Creates Paint for applying later on
		srcAtopPaint = new Paint();
		srcAtopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
	}

	private void recompose() {
		if (baseBitmap != null) {
			// A fresh mutable copy on each pass, so the caller's base bitmap is never drawn on.
			composite = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
			Canvas cvs = new Canvas(composite);
			cvs.drawBitmap(overlayBitmap, 0, 0, xorPaint);
			composite.setHasAlpha(true);
			setImageBitmap(composite);
			setImageAlpha(255);
		}
		invalidate();
	}
	
	public Bitmap applyOverlay(Bitmap bmp){
		if (composite != null){
			// Copying with the same config leaves the caller's bitmap unchanged. SRC_ATOP paints
			// the composite only over pixels the copy already covers and keeps the copy's alpha.
			// With no composite yet, the input is returned as is.
			bmp = bmp.copy(bmp.getConfig(), true);
			Canvas c = new Canvas(bmp);
			c.drawBitmap(composite, 0, 0, srcAtopPaint);
		}
		return bmp;
	}

	public void setOverlayAlpha(int alpha) {
		// The paint alpha scales the overlay before the XOR blend, so the composite must be
		// rebuilt.
		this.xorPaint.setAlpha(alpha);
		recompose();
	}

	public void setBitmaps(Bitmap baseBitmap, Bitmap overlayBitmap) {
		this.baseBitmap = baseBitmap;
		this.overlayBitmap = overlayBitmap;
		recompose();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (this.getDrawable() != null) {
			int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
			int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
			Matrix m = new Matrix();
			RectF drawableRect = new RectF(0, 0, this.getDrawable()
					.getIntrinsicWidth(), this.getDrawable()
					.getIntrinsicHeight());
			RectF viewRect = new RectF(0, 0, desiredWidth, desiredHeight);
			// Scales the drawable to fit and centres it, keeping its aspect ratio. For example, a
			// 400x300 image in an 800x800 view scales by 2 to 800x600, with 100 px empty above and
			// below.
			m.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
			this.setImageMatrix(m);
			this.setMeasuredDimension(desiredWidth, desiredHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
