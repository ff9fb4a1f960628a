/*
 * Lets the user mark a selection on a bitmap. The selection is a separate layer the size of the
 * source; it is painted with a brush circle, erased, or filled by FloodFill, and drawn over the
 * image with partial alpha. setMode swaps the touch listener. The drawing modes first invert the
 * current image matrix so that view touches map to bitmap pixels, while zoom mode edits
 * imageMatrix for drag, pinch and double-tap reset. setImageBitmap must run before drawing,
 * because it creates the layer and the paints.
 */
package com.talvovo.android.cipcam.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.talvovo.android.cipcam.core.magicwand.FloodFill;
import com.talvovo.android.cipcam.selection.SelectionModeFragment;

public class SelectionView extends ImageView {

	private Bitmap sourceBitmap; // Image bitmap
	private Bitmap selectionLayer; // Transparent bitmap that holds the
									// selection
	private Paint layerPaint; // Paint used for rendering the selection layer
	private RectF clipBounds; // Bounds for limiting the edit area
	private Matrix baseMatrix;
	private Matrix inverseMatrix; // Matrix used for mapping touch points onto
									// bitmap

	private float brushRadius; // In bitmap coordinates

	private Paint highlightPaint; // Paint used for overlay (alphamask, color..)
	private Paint eraserPaint;

	/**
	 * MODE_SELECTION | MODE_REMOVE_SELECTION | MODE_MAGICWALL | MODE_ZOOMPINCH
	 */
	private SelectionModeFragment.Mode mode;

	/**
	 * Touchmode used for zooming and dragging around. Values can be NONE = 0,
	 * DRAG = 1, ZOOM = 2, FITSCREEN = 3;
	 */
	private int touchMode = 0;
	/**
	 * Current transform of the image in the view; onDraw also uses it for the layer, so the
	 * selection follows zoom and drag.
	 */
	private Matrix imageMatrix;
	/**
	 * Snapshot taken when a gesture starts; each move rebuilds the transform from it.
	 */
	private Matrix savedMatrix;
	private PointF lastTouch;
	private PointF pinchCenter;
	private float pinchSpacing;

	// Tolerance value used by the magic wand.
	private int magicWallTolerance = 50;

	// Variables used for detecting double-tap
	private int tapCount = 0;
	private long lastTapTime = 0;
	
	public SelectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchMode = 0;

		imageMatrix = new Matrix();
		savedMatrix = new Matrix();
		lastTouch = new PointF();
		pinchCenter = new PointF();
		pinchSpacing = 1.0f;
		setMode(SelectionModeFragment.Mode.MODE_ZOOMPINCH);
	}

	/**
	 * Distance between the first two pointers, so it needs a multi-touch event.
	 */
	private float spacing(MotionEvent event) {

		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);

	}

	private void midpoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private void updateInverseMatrix() {
		// Takes the Matrix used when drawing the image, and inverts it, such
		// that
		// we can map touches on view to the corresponding coordinates in the
		// bitmap

		inverseMatrix = new Matrix();
		this.getImageMatrix().invert(inverseMatrix);
		final int px = 30;
		// The product cancels to width / px in integer division. For example, an intrinsic width
		// of 1200 gives 40, and with the image shown at half size the inverse matrix doubles that
		// to a brush radius of 80 bitmap pixels.
		int realBrushSize = getDrawable().getIntrinsicHeight()
				* getDrawable().getIntrinsicWidth()
				/ (getDrawable().getIntrinsicHeight() * px);
		brushRadius = inverseMatrix.mapRadius(realBrushSize);
	}

	private float[] mapToImage(float x, float y) {
		float[] pts = new float[2];
		pts[0] = x;
		pts[1] = y;
		// Maps in place from view coordinates to bitmap coordinates, using the inverse taken at
		// the last setMode.
		inverseMatrix.mapPoints(pts);
		return pts;
	}

	private void highlightAt(float x, float y) {
		float[] pts = this.mapToImage(x, y);
		Canvas canvas = new Canvas(selectionLayer);
		canvas.drawCircle(pts[0], pts[1], brushRadius, highlightPaint);
		invalidate();
	}

	private void eraseAt(int x, int y) {
		float[] pts = this.mapToImage(x, y);
		Canvas canvas = new Canvas(selectionLayer);
		// SRC_OUT with a transparent colour writes zero alpha, so the circle clears the layer
		// wherever it covers.
		canvas.drawCircle(pts[0], pts[1], brushRadius, eraserPaint);
		invalidate();
	}

	private void magicWandSelect(int x, int y) {
		float[] pts = this.mapToImage(x, y);
		try {
			// Each touch builds a new FloodFill, which reads every source and layer pixel. Layer
			// pixels that already hold the highlight colour count as filled. A size mismatch
			// throws, which is printed and ignored.
			FloodFill fill = new FloodFill(sourceBitmap, selectionLayer,
					highlightPaint);
			// The tolerance applies to each of red, green and blue separately, as plus or minus
			// this value.
			fill.setTolerance(magicWallTolerance);
			fill.fill((int) pts[0], (int) pts[1]);
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * ======================================================================
	 * Touch listeners
	 * 
	 * The following are mode specific touch listeners.
	 * ======================================================================
	 */

	private void highlightTouch(MotionEvent event) {
		// The action is compared unmasked, so pointer down and up events carry index bits and fall
		// to default. Moves paint at the first pointer.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			highlightAt(event.getX(), event.getY());
			break;
		default:
			break;
		}
	}

	private void eraseTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			eraseAt((int) event.getX(), (int) event.getY());
			break;
		default:
			break;
		}
	}

	private void magicWandTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			magicWandSelect((int) event.getX(), (int) event.getY());
			break;
		default:
			break;
		}
	}

	/**
	 * Handle touch events for pinch zoom and drag around
	 * 
	 * @param event
	 */
	private void zoomPinchTouch(MotionEvent event) {
		long currentTapTime;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			currentTapTime = System.currentTimeMillis();
			// Catch double tap
			if (tapCount > 0 && currentTapTime - lastTapTime < 300) {
				touchMode = 3;
				tapCount = 0;
			} else {
				savedMatrix.set(imageMatrix);
				lastTouch.set(event.getX(), event.getY());
				touchMode = 1;
			}
			// After a double tap this leaves tapCount at 1, so a third quick tap counts as another
			// double tap.
			tapCount++;
			lastTapTime = currentTapTime;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pinchSpacing = spacing(event);
			// A pinch starts only when the fingers are more than 10 px apart; otherwise the
			// current mode stays.
			if (pinchSpacing > 10f) {
				savedMatrix.set(imageMatrix);
				midpoint(pinchCenter, event);
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting either finger ends the gesture, so the remaining finger does not drag until a
		// new down. A release after a double tap restores the fitted matrix.
		case MotionEvent.ACTION_POINTER_UP:
			if (touchMode == 3) {
				imageMatrix.set(baseMatrix);
			}
			touchMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) { // Drag
				imageMatrix.set(savedMatrix);
				imageMatrix.postTranslate(event.getX() - lastTouch.x,
						event.getY() - lastTouch.y);
			} else if (touchMode == 2) { // Pinch
				float spacing = spacing(event);
				if (spacing > 10f) {
					imageMatrix.set(savedMatrix);
					// The ratio is relative to the spacing at pinch start. For example, 100 px
					// growing to 150 px zooms by 1.5 about the pinch centre.
					float scale = (spacing / pinchSpacing);
					imageMatrix.postScale(scale, scale, pinchCenter.x,
							pinchCenter.y);
				}
			}
			break;
		default:
			break;
		}
		// Applied on every event, so the image matches imageMatrix even when nothing changed.
		this.setImageMatrix(imageMatrix);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(selectionLayer, imageMatrix, layerPaint);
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
			m.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
			// Each measure pass replaces imageMatrix with the fitted matrix, so any zoom is
			// dropped. baseMatrix keeps the fit for the double-tap reset.
			this.setImageMatrix(m);

			// Save
			this.imageMatrix = m;
			baseMatrix = new Matrix();
			baseMatrix.set(this.imageMatrix);

			this.setMeasuredDimension(desiredWidth, desiredHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void resetSelectionLayer(boolean createNew) {
		if (this.selectionLayer == null || createNew) {
			// A new bitmap starts fully transparent, with the source's size and config, so
			// sourceBitmap must already be set.
			this.selectionLayer = Bitmap.createBitmap(
					sourceBitmap.getWidth(),
					sourceBitmap.getHeight(),
					sourceBitmap.getConfig());
		}
		layerPaint = new Paint();
		// An alpha of 100 of 255 draws the layer in onDraw at about 39% opacity.
		layerPaint.setAlpha(100);
		Canvas canvas = new Canvas(selectionLayer);
		canvas.drawBitmap(selectionLayer, 0, 0, layerPaint);
		clipBounds = new RectF(canvas.getClipBounds());
		invalidate();
	}

	public Bitmap getSelectionLayer() {
		return this.selectionLayer;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		sourceBitmap = bitmap;
		// An existing layer is kept, so a selection survives a resume; a bitmap of another size
		// gets a new layer of its size.
		resetSelectionLayer(selectionLayer != null && (selectionLayer.getWidth() != bitmap.getWidth()
				|| selectionLayer.getHeight() != bitmap.getHeight()));
		// FloodFill fills with this paint's colour and treats layer pixels already holding it as
		// filled.
		highlightPaint = new Paint();
		highlightPaint.setAlpha(120);
		highlightPaint.setColor(Color.GREEN);
		
		eraserPaint = new Paint();
		eraserPaint.setAlpha(0);
		eraserPaint.setColor(Color.TRANSPARENT);
		eraserPaint
				.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
	}

	public void setMagicWallTolerance(int val) {
		// Takes effect on the next magic wand touch, since each touch builds a new fill.
		magicWallTolerance = val;
	}

	/**
	 * The drawing modes invert the image matrix and read the drawable, so they need an image set
	 * first. The constructor uses zoom mode, which needs neither.
	 */
	public void setMode(SelectionModeFragment.Mode mode) {
		this.mode = mode;
		switch (mode) {
		case MODE_SELECTION:
			updateInverseMatrix();
			this.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					highlightTouch(event);
					return true;
				}
			});
			break;

		case MODE_REMOVE_SELECTION:
			updateInverseMatrix();
			this.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					eraseTouch(event);
					return true;
				}
			});
			break;

		case MODE_MAGICWALL:
			updateInverseMatrix();
			this.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					magicWandTouch(event);
					return true;
				}
			});
			break;

		case MODE_ZOOMPINCH:
			this.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					zoomPinchTouch(event);
					return true;
				}
			});
			break;

		default:
			break;
		}
	}

	public void setSelectionLayer(Bitmap selectionLayer) {
		// false keeps the given layer as it is, even if its size differs from the source; a new
		// layer is made only when it is null.
		this.selectionLayer = selectionLayer;
		resetSelectionLayer(false);
	}
}
