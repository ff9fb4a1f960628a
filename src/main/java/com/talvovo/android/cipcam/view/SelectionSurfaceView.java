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
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.talvovo.android.cipcam.selection.SelectionModeFragment;
import com.talvovo.android.cipcam.utility.graphics.QueueLinearFloodFiller;

/**
 * Se encarga de efectuar todas las operaciones de dibujo
 * de la superficie y los manejos de eventos.
 *
 */
public class SelectionSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Keeps the original image and a selection layer bitmap of the same size. The layer is painted
	 * by brush or flood fill and erased by the deselection paint. onDraw shows it through the
	 * pinch-zoom matrix.
	 */
	private static final String TAG = "SELECTION_VIEW";

	private int mPosX, mPosY;
	
	private SurfaceHolder mSurfaceHolder;
	private RectF mScaleReferenceRect;
	
	//Indica si se esta realizando scroll en la imagen
	private static final int ZOOMPINCH_NONE=0; 
	private static final int ZOOMPINCH_DRAG = 1;
	private static final int ZOOMPINCH_ZOOM = 2;
	private static final int ZOOMPINCH_RESET = 3;
	private int mCurrentZoomPinchMode = ZOOMPINCH_NONE;

	//Currently selected mode
	private SelectionModeFragment.Mode mCurrentSelectionMode = SelectionModeFragment.Mode.MODE_ZOOMPINCH;

	//Matrices used in zoom pinch mode
	private Matrix mPinchZoomMatrix = new Matrix();
	private Matrix mSavedMatrix = new Matrix();
	private Matrix mResetMatrix; //Reset matrix pinch pitch

	//Puntos para el zoom y pan
	private PointF mStartPointFinger = new PointF();
	private PointF mMidPointFinger = new PointF();
	private float mOldDistance = 1f;

	//Tolerance para el uso de follo fill
	private int mMagicWallTolerance = 50;

	//Modo y vars utilizadas para definir cuando resetear la matrix de zum/pinch
	private int mClickCount = 0;
	private long mLastActionDown = 0;

	//Basis bitmap, original bitmap
	private Bitmap mOriginalBitmap;

	//Objeto Bitmap usado para la manipulacion
	//de la mascara.
	private Bitmap mSelectionLayerBitmap;

	//Paint objects used for drawing and deleting selection.
	private Paint mSelectionPaint, mDeSelectionPaint;

	private Paint mSelectionLayerPaint;
	private float mCurrentManualSelectionRadius;

	private Matrix mCurrentInvertedMatrix;

	private Region mImageRegion;
	
	/**
	 * Constructor de la clase
	 * @param context Contexto utilizado 
	 * @param attrs
	 */
	public SelectionSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurfaceHolder = getHolder();
		//comienzo con el modo zoom y pan
		setMode(SelectionModeFragment.Mode.MODE_ZOOMPINCH);
	}

	/**
	 * Establece el modo actual de edicion (Afecta el comportamiento del onTouchListener)
	 * @param mode Modo a usar
	 */
	public void setMode(SelectionModeFragment.Mode mode) {
		
		mCurrentSelectionMode = mode;

		// Each mode replaces the single touch listener. Only the manual selection modes recompute
		// the inverse matrix and brush radius, because their touches are mapped into bitmap
		// coordinates.
		switch(mode){
		case MODE_SELECTION:
			setSelectionLayout();
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					handleSelectEvent(event);
					return true;
				}
			});
			break;
		case MODE_REMOVE_SELECTION:
			setSelectionLayout();
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					handleRemoveSelectionEvent(event);
					return true;
				}
			});
			break;
		case MODE_MAGICWALL:
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					handleMagicWallEvent(event);
					return true;
				}
			});
			break;

		case MODE_ZOOMPINCH:
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					handleZoomPinchEvent(event);
					return true;
				}
			});
			break;
		}

	}

	/**
	 * Establece la imagen que servira de base como un bitmap.
	 * @param bm Bitmap de la imagen que servira de base.
	 */
	public void setImageBitmap(Bitmap bm){
		
		// The paints are created here, so this must run before any selection mode draws.
		Canvas c = mSurfaceHolder.lockCanvas(); 
		
		// resetSelectionLayer reads mOriginalBitmap, so it must be assigned first.
		mOriginalBitmap = bm;
		resetSelectionLayer();
		// A SurfaceView skips onDraw unless told otherwise; onDraw shows the layer that now exists.
		setWillNotDraw(false);

		mSelectionPaint = new Paint();
		mSelectionPaint.setAlpha(120);
		mSelectionPaint.setColor(Color.GREEN);

		mDeSelectionPaint = new Paint();
		mDeSelectionPaint.setAlpha(0);
		mDeSelectionPaint.setColor(Color.TRANSPARENT);
		// With SRC_OUT and a fully transparent source, the result alpha is 0 wherever the circle
		// lands, so this paint clears layer pixels.
		mDeSelectionPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

		c.drawBitmap(bm, mPinchZoomMatrix, null);
		
		mSurfaceHolder.unlockCanvasAndPost(c); 
	}

	/**
	 * Resetea la capa de selección
	 */
	public void resetSelectionLayer(){

		// Same width, height and config as the original, so the flood fill can read and write at
		// the same pixel coordinates. Any previous selection is discarded.
		mSelectionLayerBitmap = Bitmap.createBitmap(mOriginalBitmap.getWidth(), mOriginalBitmap.getHeight(), mOriginalBitmap.getConfig());

		mSelectionLayerPaint = new Paint();
		mSelectionLayerPaint.setAlpha(100);

		Canvas c = new Canvas(mSelectionLayerBitmap);
		c.drawBitmap(mSelectionLayerBitmap, 0.0f, 0.0f, mSelectionLayerPaint);
		mScaleReferenceRect = new RectF(c.getClipBounds());
		invalidate();
	}

	/**
	 * Maneja un evento definido en el modo de magicwall
	 * @param event MotionEvent completo
	 */
	private void handleMagicWallEvent(MotionEvent event){
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			int currentX = (int)event.getX();
			int currentY = (int)event.getY();
			applyMagicWallSelection(currentX, currentY);
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			int currentX = (int)event.getX();
			int currentY = (int)event.getY();
			applyMagicWallSelection(currentX, currentY);
			break;
		}
		}
	}

	/**
	 * Maneja el evento definido en el modo de remocion de selección de modo manual
	 * @param event MotionEvent completo
	 */
	private void handleRemoveSelectionEvent(MotionEvent event){
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		{
			int currentX = (int)event.getX();
			int currentY = (int)event.getY();
			drawDeSelection(currentX, currentY);
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			int currentX = (int)event.getX();
			int currentY = (int)event.getY();
			drawDeSelection(currentX, currentY);
			break;
		}
		}
	}

	/**
	 * Maneja los eventos definidos en el modo de selección de modo manual
	 * @param event
	 */
	private void handleSelectEvent(MotionEvent event){
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			float currentX = event.getX();
			float currentY = event.getY();
			drawSelection(currentX, currentY);
			break;
		}
		case MotionEvent.ACTION_MOVE:{
			float currentX = event.getX();
			float currentY = event.getY();
			drawSelection(currentX, currentY);
			break;
		}
		}
	}
	
	/**
	 * Dibuja la vista previa de la selección en modo manual. Lienzo vacio en este caso.
	 * @param x Posicion X en coordenadas de la pantalla
	 * @param y Posición Y en coordenadas de la pantalla
	 */
	private void drawDeSelection(int x, int y){
		float touchPoint[] = getTouchPoint(x, y);
		
		Canvas c = new Canvas(mSelectionLayerBitmap);
		c.drawCircle(touchPoint[0], touchPoint[1], mCurrentManualSelectionRadius, mDeSelectionPaint);
		invalidate();
	}

	/**
	 * Selecciona los items de la capa de selección utilizando el modo magicwall
	 * @param x Posicion X en coordenadas de la pantalla
	 * @param y Posición Y en coordenadas de la pantalla
	 */
	private void applyMagicWallSelection(int x, int y){
		// Unlike the manual modes, the inverse matrix is computed fresh on every touch.
		Matrix m = new Matrix();
		mPinchZoomMatrix.invert(m);

		float touchPoint[] = {x, y};
		m.mapPoints(touchPoint);

		// Any exception from the fill is printed and the view is not invalidated.
		try {
			QueueLinearFloodFiller filler = new QueueLinearFloodFiller(mOriginalBitmap, mSelectionLayerBitmap, mSelectionPaint);
			filler.setTolerance(mMagicWallTolerance);
			filler.floodFill((int)touchPoint[0], (int)touchPoint[1]);
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Establece la posición en la que se va a dibujar la capa de selección en el 
	 * modo manual.
	 */
	private void setSelectionLayout(){
		mCurrentInvertedMatrix = new Matrix();
		mPinchZoomMatrix.invert(mCurrentInvertedMatrix);
		
		// The canvas is locked only for its size and posted back at once, so later locks succeed.
		Canvas c = mSurfaceHolder.lockCanvas();
		int height = c.getHeight();
		int width = c.getWidth();
		mSurfaceHolder.unlockCanvasAndPost(c);
		// Reduces to width/30 in integer math; a width of 1080 gives 36.
		int calculatedRadius = (height*width)/(height * 30);
		
		// Converts the screen radius into bitmap units. This is computed only when the mode is
		// set, so later zoom changes are not reflected until setMode runs again.
		mCurrentManualSelectionRadius = mCurrentInvertedMatrix.mapRadius(calculatedRadius);
	}

	/**
	 * Devuelve el punto tocado dentro del espacio de la pantalla, utilizando la posición
	 * de pantalla como arrgeglo float de 2 dimensiones
	 * @param x Posición x del toúch event
	 * @param y Posicion Y del toúch event
	 */
	private float[] getTouchPoint(float x, float y){
		float touchPoint[] = {x, y};
		mCurrentInvertedMatrix.mapPoints(touchPoint);
		return touchPoint;
	}

	/**
	 * Dibuja el item de selección actual de forma manual
	 * @param x Posicion X en coordenadas de la pantalla
	 * @param y Posición Y en coordenadas de la pantalla
	 */
	private void drawSelection(float x, float y){
		float touchPoint[] = getTouchPoint(x, y);
		
		Canvas c = new Canvas(mSelectionLayerBitmap);
		c.drawCircle(touchPoint[0], touchPoint[1], mCurrentManualSelectionRadius, mSelectionPaint);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Draws only the selection layer, at alpha 100, through the zoom matrix.
		canvas.drawBitmap(mSelectionLayerBitmap, mPinchZoomMatrix, mSelectionLayerPaint);
	}

	/***
	 * Maneja los eventos definidos en el modo de zoom pinch
	 * @param event MotionEvent completo
	 */
	private void handleZoomPinchEvent(MotionEvent event){
		// Masking removes the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			long timepressed = System.currentTimeMillis();
			// A second ACTION_DOWN within 300 ms of the previous one enters reset mode.
			// mClickCount ends at 1 afterwards, so a third quick tap also counts as a double tap.
			if (!(mClickCount > 0 && (timepressed - mLastActionDown) < 300)) {
				mSavedMatrix.set(mPinchZoomMatrix);
				mStartPointFinger.set(event.getX(), event.getY());
				mCurrentZoomPinchMode = ZOOMPINCH_DRAG;
			}
			else {
				mCurrentZoomPinchMode = ZOOMPINCH_RESET; // Double click occured
				mClickCount = 0;
			}
			mClickCount++;
			mLastActionDown = timepressed;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// The reset is applied on release, not on press.
			if (mCurrentZoomPinchMode == ZOOMPINCH_RESET)
				mPinchZoomMatrix.set(mResetMatrix);
			mCurrentZoomPinchMode = ZOOMPINCH_NONE;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mOldDistance = spacing(event);
			// Zoom starts only when the fingers are more than 10 px apart.
			if (mOldDistance > 10f) {
				mSavedMatrix.set(mPinchZoomMatrix);
				midPoint(mMidPointFinger  , event);
				mCurrentZoomPinchMode = ZOOMPINCH_ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mCurrentZoomPinchMode == ZOOMPINCH_DRAG) {
				// Rebuilds from the saved matrix and applies the total offset since the press, so
				// move events do not compound.
				mPinchZoomMatrix.set(mSavedMatrix);
				mPinchZoomMatrix.postTranslate(event.getX() - mStartPointFinger.x, event.getY() - mStartPointFinger.y);
			} else if (mCurrentZoomPinchMode == ZOOMPINCH_ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					mPinchZoomMatrix.set(mSavedMatrix);
					// The scale is relative to the gesture start; spreading from 200 to 300 px
					// gives 1.5 about the midpoint.
					float scale = newDist / mOldDistance;
					mPinchZoomMatrix.postScale(scale, scale, mMidPointFinger.x, mMidPointFinger.y);
				}
			}
			break;
		}
		// onDraw shows the layer through the new zoom.
		invalidate();
	}

	/**
	 * Determina la distancia entre los dedos que tocan la pantalla
	 * @param event
	 * @return Distancia entre la posición inicial de los dedos
	 */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1 only. It is reached only from POINTER_DOWN and from moves in zoom
		// mode, which a POINTER_UP ends.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	/**
	 * Determina el punto medio entre los dedos que tocan la pantalla
	 * @param point
	 * @param event
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Returns the layer field itself, so later edits show up in it.
	 */
	public Bitmap getSelectionLayer(){
		return mSelectionLayerBitmap;
	}
	
	/**
	 * Establece la tolerancia a utilizar por el algoritmo de flood fill
	 * @param tolerance
	 */
	public void setMagicWallTolerance(int tolerance){
		mMagicWallTolerance = tolerance;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {}
}
