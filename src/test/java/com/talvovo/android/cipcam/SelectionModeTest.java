/*
 * Robolectric tests of selection mode on a 160x120 photo that is red on the left and purple on the
 * right. They cover brush and eraser strokes, the magic-wand fill and its tolerance,
 * QueueLinearFloodFiller on its own, resizing the layer, zoom and pan gestures, and clearing.
 * selectionMode must run first: it sets the activity and view fields that layer and selectedCount
 * read. Touch points are given in image coordinates and mapped through the view's image matrix, so
 * the tests hold at any fitted scale.
 */
package com.talvovo.android.cipcam;

import static com.talvovo.android.cipcam.Driver.RED;
import static com.talvovo.android.cipcam.Driver.capture;
import static com.talvovo.android.cipcam.Driver.fragmentIn;
import static com.talvovo.android.cipcam.Driver.photo;
import static com.talvovo.android.cipcam.Driver.start;
import static com.talvovo.android.cipcam.Driver.tap;
import static com.talvovo.android.cipcam.Driver.touch;
import static com.talvovo.android.cipcam.Driver.touchImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.talvovo.android.cipcam.detail.MagicWallDetailFragment;
import com.talvovo.android.cipcam.utility.graphics.QueueLinearFloodFiller;
import com.talvovo.android.cipcam.view.SelectionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Native graphics gives real pixels, and TestCamera delivers the captured photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Driver.TestCamera.class)
public class SelectionModeTest {
    /** Differs from RED by 100 in blue alone. */
    private static final int PURPLE = Color.rgb(200, 40, 140);

    /**
     * Both fields are set by selectionMode and shared by the helpers of the running test.
     */
    private ActivityMain activity;
    private SelectionView view;

    /** Starts, captures a 160x120 photo (red left, purple right) and returns its selection view. */
    private SelectionView selectionMode() {
        activity = start();
        capture(activity, photo(160, 120, RED, PURPLE));
        view = activity.findViewById(R.id.selection_view);
        return view;
    }

    /**
     * Coordinates are image pixels, because the layer has the photo's size, not the view's.
     */
    private int layer(int x, int y) {
        return view.getSelectionLayer().getPixel(x, y);
    }

    /**
     * Any pixel with non-zero alpha counts as selected, whatever its colour.
     */
    private int selectedCount() {
        Bitmap layer = view.getSelectionLayer();
        int count = 0;
        for (int y = 0; y < layer.getHeight(); y++)
            for (int x = 0; x < layer.getWidth(); x++)
                if (Color.alpha(layer.getPixel(x, y)) != 0)
                    count++;
        return count;
    }

    @Test
    public void selectPaintsAroundTheTouchedImagePointsAndEraserClearsThem() {
        selectionMode();
        tap(activity, R.id.button_detail_sel);
        float[] from = {30, 40}, to = {70, 40};
        // Image points (30, 40) and (70, 40) are mapped to view coordinates so the stroke lands on
        // those photo pixels.
        view.getImageMatrix().mapPoints(from);
        view.getImageMatrix().mapPoints(to);
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(view, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
        // Both ends of the drag are painted opaque green, while (50, 100), away from the stroke,
        // stays clear.
        assertEquals(Color.GREEN, layer(30, 40));
        assertEquals(Color.GREEN, layer(70, 40));
        assertEquals(0, layer(50, 100));

        // The eraser clears only around its touch and leaves the other end of the stroke selected.
        tap(activity, R.id.button_detail_unselect);
        touchImage(view, 30, 40);
        assertEquals(0, layer(30, 40));
        assertEquals(Color.GREEN, layer(70, 40));
    }

    @Test
    public void magicWandFillsTheRegionWithinItsToleranceSetByThePanel() {
        selectionMode();
        tap(activity, R.id.button_detail_magicwall);
        assertTrue(fragmentIn(activity, R.id.details) instanceof MagicWallDetailFragment);

        touchImage(view, 20, 60);
        // The fill covers the red half and stops at the purple half, 100 away in blue from the
        // default tolerance of 50.
        assertEquals(Color.GREEN, layer(1, 1));
        assertEquals(Color.GREEN, layer(75, 110));
        assertEquals(0, layer(90, 60));
        int redHalf = selectedCount();
        // The red half holds 80 * 120 = 9,600 pixels; bounds of 8,625 to 9,840 leave room for the
        // fill's edge.
        assertTrue("selected " + redHalf, redHalf > 75 * 115 && redHalf < 82 * 120);

        // A tap above the image selects nothing more and does not crash.
        float[] above = {20, 0};
        view.getImageMatrix().mapPoints(above);
        // 20 px above the mapped top edge lies outside the image, so this touch must not change
        // the count.
        touch(view, MotionEvent.ACTION_DOWN, above[0], above[1] - 20);
        assertEquals(redHalf, selectedCount());

        tap(activity, R.id.button_detail_clearselection);
        tap(activity, R.id.button_detail_magicwall);
        ((SeekBar) activity.findViewById(R.id.detail_magicwall_transparency_seekbar)).setProgress(120);
        touchImage(view, 20, 60);
        assertEquals(Color.GREEN, layer(140, 60));
        // More than 150 * 110 = 16,500 of the 19,200 pixels are selected, far more than the red
        // half alone.
        assertTrue(selectedCount() > 150 * 110);
    }

    @Test
    public void queueFloodFillerFillsFromTheStartPixelToTheRegionsBorder() throws Exception {
        Bitmap target = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        // The filler reads colours from the 20x10 source and paints green into the separate
        // target, which starts fully transparent.
        QueueLinearFloodFiller filler = new QueueLinearFloodFiller(photo(20, 10, RED, PURPLE), target, paint);
        filler.setTolerance(50);
        filler.floodFill(0, 0);
        assertEquals(Color.GREEN, target.getPixel(0, 0));
        assertEquals(Color.GREEN, target.getPixel(9, 9));
        // Column 10 starts the purple half, outside a tolerance of 50, so it stays transparent.
        assertEquals(0, target.getPixel(10, 0));
    }

    @Test
    public void anImageOfAnotherSizeGetsALayerOfItsSize() {
        selectionMode();
        // Setting a different image must give the view a new layer of that image's size.
        view.setImageBitmap(photo(80, 60, RED, PURPLE));
        assertEquals(80, view.getSelectionLayer().getWidth());
        assertEquals(60, view.getSelectionLayer().getHeight());
    }

    /** The image point that the matrix shows at view point (x, y). */
    private static float[] imagePoint(Matrix matrix, float x, float y) {
        // Inverting the matrix turns a view point back into the image point shown there.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    @Test
    public void zoomPinchDragsPinchesResetsAndTheLayerFollows() {
        selectionMode();
        Matrix fitted = new Matrix(view.getImageMatrix());

        // A drag keeps the image point under the finger.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 130, 110);
        touch(view, MotionEvent.ACTION_UP, 130, 110);
        // After the drag, the image point first under the finger at (100, 100) lies under (130,
        // 110).
        assertArrayEquals(imagePoint(fitted, 100, 100), imagePoint(view.getImageMatrix(), 130, 110), 0.01f);

        // Spreading the fingers from 100 to 200 apart doubles the scale about their midpoint.
        Matrix dragged = new Matrix(view.getImageMatrix());
        // A second of simulated time passes so the next down starts a new gesture rather than
        // pairing with the earlier tap.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(view, MotionEvent.ACTION_DOWN, 100, 150);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 150, 200, 150);
        touch(view, MotionEvent.ACTION_MOVE, 50, 150, 250, 150);
        // The fingers go from 100 to 200 px apart, so one image unit now spans as much as two did
        // before.
        assertEquals(dragged.mapRadius(2), view.getImageMatrix().mapRadius(1), 0.01);
        float[] center = imagePoint(view.getImageMatrix(), 150, 150);
        // The midpoint (150, 150) of both spreads still shows the same image point.
        assertArrayEquals(imagePoint(dragged, 150, 150), center, 0.01f);
        touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 150, 250, 150);
        touch(view, MotionEvent.ACTION_UP, 50, 150);

        // Selecting on the zoomed image paints the image point under the touch, and the layer is
        // drawn there.
        tap(activity, R.id.button_detail_sel);
        touch(view, MotionEvent.ACTION_DOWN, 150, 150);
        // A brush touch at the zoomed view point paints the layer at the image point under it.
        assertTrue(Color.alpha(layer((int) center[0], (int) center[1])) > 0);
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // Both photo colours have a green of 40, so a value above 60 at (150, 150) shows that the
        // layer is drawn there, while (10, 150) shows only the photo.
        assertTrue(Color.green(shown.getPixel(150, 150)) > 60);
        assertTrue(Color.green(shown.getPixel(10, 150)) < 60);

        tap(activity, R.id.button_detail_zoompinch);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        // After the zoom-pinch button, a double tap restores the fitted matrix exactly.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(fitted, view.getImageMatrix());
    }

    @Test
    public void clearEmptiesTheLayer() {
        selectionMode();
        tap(activity, R.id.button_detail_magicwall);
        touchImage(view, 20, 60);
        assertTrue(selectedCount() > 0);

        // Clearing leaves every pixel of the layer with zero alpha.
        tap(activity, R.id.button_detail_clearselection);
        assertEquals(0, selectedCount());
    }
}
