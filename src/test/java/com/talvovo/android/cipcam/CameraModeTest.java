/*
 * Robolectric tests of camera mode: capture, the flash button and its indicator marks, pinch zoom,
 * tap-to-focus, the case with no camera, and applying a selection as a transparent cut in an
 * overlay of the previous photo. Captures go through Driver.capture, which gives the shared
 * TestCamera the JPEG to deliver. Camera settings are read back from Driver.TestCamera.last. A few
 * tests set parameters on a camera opened before start(), which relies on the shadow camera's
 * parameters being shared with the camera the activity opens.
 */
package com.talvovo.android.cipcam;

import static com.talvovo.android.cipcam.Driver.BLUE;
import static com.talvovo.android.cipcam.Driver.RED;
import static com.talvovo.android.cipcam.Driver.capture;
import static com.talvovo.android.cipcam.Driver.fragmentIn;
import static com.talvovo.android.cipcam.Driver.photo;
import static com.talvovo.android.cipcam.Driver.start;
import static com.talvovo.android.cipcam.Driver.tap;
import static com.talvovo.android.cipcam.Driver.touch;
import static com.talvovo.android.cipcam.Driver.touchImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.talvovo.android.cipcam.detail.TransparencyDetailFragment;
import com.talvovo.android.cipcam.selection.CameraModeFragment;
import com.talvovo.android.cipcam.selection.SelectionModeFragment;
import com.talvovo.android.cipcam.view.SelectionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

/**
 * Native graphics gives real pixels for reading the indicator marks and overlays, and TestCamera
 * supplies the delivered picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Driver.TestCamera.class)
public class CameraModeTest {

    @Test
    public void captureStoresTheDecodedPictureAndShowsItInSelectionMode() {
        ActivityMain activity = start();
        capture(activity, photo(160, 120, RED, BLUE));

        assertTrue(fragmentIn(activity, R.id.workspace_area) instanceof SelectionModeFragment);
        Bitmap held = activity.getPhotoHolder().getPhoto();
        // The held photo and the view's image are both compared with a fresh decode of the bytes
        // the camera delivered, so neither may be scaled or changed.
        Bitmap delivered = BitmapFactory.decodeByteArray(Driver.TestCamera.picture, 0, Driver.TestCamera.picture.length);
        assertTrue(delivered.sameAs(held));
        ImageView view = activity.findViewById(R.id.selection_view);
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(delivered));
    }

    /** Draws the button and reads its three indicator marks: true where lit (yellow). */
    private static boolean[] indicators(View button) {
        // The button is drawn into its own bitmap so that the marks ActionButton paints can be
        // read back as pixels.
        Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(bitmap));
        boolean[] lit = new boolean[3];
        // ActionButton centres each mark at height - 1.5 * (height / 10) = 0.85 * height, e.g. 85
        // for a 100 px button, and at width * (i + 1) / 4. A mark's centre is fully painted, so it
        // equals Color.YELLOW exactly when lit.
        int y = (int) (button.getHeight() * 0.85f);
        for (int i = 0; i < 3; i++)
            lit[i] = bitmap.getPixel(button.getWidth() * (i + 1) / 4, y) == Color.YELLOW;
        return lit;
    }

    private static String flashAfterTap(ActivityMain activity, boolean... expectedIndicators) {
        tap(activity, R.id.button_action_flashmode);
        boolean[] lit = indicators(activity.findViewById(R.id.button_action_flashmode));
        for (int i = 0; i < 3; i++)
            assertEquals("indicator " + i, expectedIndicators[i], lit[i]);
        // The flash mode is returned from the parameters of the camera the app opened last, after
        // the tap has been handled.
        return Driver.TestCamera.last.getParameters().getFlashMode();
    }

    @Test
    public void flashCyclesOnAutoOffWithItsIndicators() {
        ActivityMain activity = start();
        boolean[] startIndicators = indicators(activity.findViewById(R.id.button_action_flashmode));
        // At start only the first mark is lit, the same pattern that OFF shows later in the cycle.
        assertTrue(startIndicators[0] && !startIndicators[1] && !startIndicators[2]);

        // Each tap moves ON, AUTO, OFF and back to ON, and each mode has its own pattern of lit
        // marks.
        assertEquals(Camera.Parameters.FLASH_MODE_ON, flashAfterTap(activity, false, true, true));
        assertEquals(Camera.Parameters.FLASH_MODE_AUTO, flashAfterTap(activity, true, true, false));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashAfterTap(activity, true, false, false));
        assertEquals(Camera.Parameters.FLASH_MODE_ON, flashAfterTap(activity, false, true, true));
    }

    @Test
    public void flashIsLeftAloneOnACameraWithOnlyOff() {
        // The only supported flash mode becomes off before the app opens its camera.
        Camera.open(0).getParameters().set("flash-mode-values", Camera.Parameters.FLASH_MODE_OFF);
        ActivityMain activity = start();
        String before = Driver.TestCamera.last.getParameters().getFlashMode();

        // The tap still moves the marks to the ON pattern, but the camera's flash mode stays as it
        // was.
        assertEquals(before, flashAfterTap(activity, false, true, true));
    }

    @Test
    public void pinchZoomsOneStepPerMoveWithinRange() {
        Camera.Parameters shared = Camera.open(0).getParameters();
        shared.set("zoom-supported", "true");
        // max-zoom of 2 gives the zoom a range of 0 to 2.
        shared.set("max-zoom", 2);
        ActivityMain activity = start();
        View workspace = fragmentIn(activity, R.id.workspace_area).getView();

        touch(workspace, MotionEvent.ACTION_DOWN, 100, 100);
        // The second pointer goes down 50 px from the first, the distance that the moves below are
        // measured against.
        touch(workspace, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 100);
        int[] zooms = new int[5];
        // Finger spreads of 100, 150, 200, 100 and 20 px: three wider, then two narrower.
        float[] spreads = {200, 250, 300, 200, 120};
        for (int i = 0; i < spreads.length; i++) {
            touch(workspace, MotionEvent.ACTION_MOVE, 100, 100, spreads[i], 100);
            zooms[i] = Driver.TestCamera.last.getParameters().getZoom();
        }
        // Spreading raises the zoom by one per move up to the maximum of 2; pinching lowers it.
        assertEquals(1, zooms[0]);
        assertEquals(2, zooms[1]);
        assertEquals(2, zooms[2]);
        assertEquals(1, zooms[3]);
        assertEquals(0, zooms[4]);
        // A spread of 10 px narrows again, but the zoom stays at its floor of 0.
        touch(workspace, MotionEvent.ACTION_MOVE, 100, 100, 110, 100);
        assertEquals(0, Driver.TestCamera.last.getParameters().getZoom());
    }

    @Test
    public void tapFocusShowsTheCrosshairFocusesBlinksAndHides() {
        ActivityMain activity = start();
        View workspace = fragmentIn(activity, R.id.workspace_area).getView();
        View crosshair = activity.findViewById(R.id.autofocus_crosshair);
        // No crosshair drawable is set before any touch.
        assertNull(crosshair.getBackground());

        touch(workspace, MotionEvent.ACTION_DOWN, 50, 60);
        touch(workspace, MotionEvent.ACTION_UP, 50, 60);
        // A one-finger tap sets the crosshair and asks the camera to autofocus.
        assertNotNull(crosshair.getBackground());
        ShadowCamera camera = shadowOf(Driver.TestCamera.last);
        assertTrue(camera.hasRequestedAutoFocus());

        // A successful focus callback starts the crosshair's blink animation.
        camera.invokeAutoFocusCallback(true, Driver.TestCamera.last);
        assertTrue(((AnimationDrawable) crosshair.getBackground()).isRunning());
        // Within two seconds of simulated time the crosshair drawable is removed again.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(crosshair.getBackground());
    }

    @Test
    public void touchesDoNothingWhenNoCameraCouldBeOpened() {
        // With absent set, TestCamera.open returns null, so the workspace has no camera to focus.
        Driver.TestCamera.absent = true;
        try {
            ActivityMain activity = start();
            View workspace = fragmentIn(activity, R.id.workspace_area).getView();
            touch(workspace, MotionEvent.ACTION_DOWN, 50, 60);
            touch(workspace, MotionEvent.ACTION_UP, 50, 60);
            assertNull(activity.findViewById(R.id.autofocus_crosshair).getBackground());
        } finally {
            // The flag is static and would leak into later tests if it were not reset here.
            Driver.TestCamera.absent = false;
        }
    }

    /** The image point, in the photo's left half, that applySelection selects. */
    private static final int X = 40, Y = 60;

    /** Captures a photo, selects a brush spot at (X, Y) and applies it. */
    private static ActivityMain applySelection() {
        // A brush spot at (X, Y) is enough to leave a green spot in the layer for the apply step.
        ActivityMain activity = start();
        capture(activity, photo(160, 120, RED, BLUE));
        tap(activity, R.id.button_detail_sel);
        touchImage(activity.<SelectionView>findViewById(R.id.selection_view), X, Y);
        tap(activity, R.id.button_detail_apply);
        return activity;
    }

    @Test
    public void applySelectionCutsTheRegionOutOfTheOverlayInCameraMode() {
        ActivityMain activity = applySelection();

        // Applying switches to camera mode with the transparency panel in the details area.
        assertTrue(fragmentIn(activity, R.id.workspace_area) instanceof CameraModeFragment);
        assertTrue(fragmentIn(activity, R.id.details) instanceof TransparencyDetailFragment);
        Bitmap layer = activity.getPhotoHolder().getSelectionLayer();
        assertEquals(Color.GREEN, layer.getPixel(X, Y));
        Bitmap overlay = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.overlay_view)).getDrawable()).getBitmap();
        // The overlay is fully transparent where the layer is selected.
        assertEquals(0, Color.alpha(overlay.getPixel(X, Y)));
        // The overlay is unchanged in the unselected right half, here at (120, 60).
        assertEquals(activity.getPhotoHolder().getPhoto().getPixel(120, 60), overlay.getPixel(120, 60));
    }

    @Test
    public void transparencySetsTheCutAndTheNextCaptureIsComposedWithIt() {
        ActivityMain activity = applySelection();
        ImageView overlayView = activity.findViewById(R.id.overlay_view);
        SeekBar seekBar = activity.findViewById(R.id.seekbar_detail_transparency);

        // Progress 0 leaves the cut fully opaque, and 128 makes it about half transparent.
        seekBar.setProgress(0);
        Bitmap overlay = ((BitmapDrawable) overlayView.getDrawable()).getBitmap();
        assertEquals(255, Color.alpha(overlay.getPixel(X, Y)));
        seekBar.setProgress(128);
        overlay = ((BitmapDrawable) overlayView.getDrawable()).getBitmap();
        int alpha = Color.alpha(overlay.getPixel(X, Y));
        assertTrue("alpha " + alpha, alpha > 100 && alpha < 155);

        seekBar.setProgress(255);
        // A copy keeps the pre-capture pixels, because the holder's photo is replaced by the
        // composed one.
        Bitmap old = activity.getPhotoHolder().getPhoto().copy(Bitmap.Config.ARGB_8888, false);
        int green = Color.rgb(40, 200, 40);
        capture(activity, photo(160, 120, green, green));
        Bitmap composed = activity.getPhotoHolder().getPhoto();
        // Outside the cut the composed photo keeps the old picture.
        assertEquals(old.getPixel(120, 60), composed.getPixel(120, 60));
        assertFalse(old.getPixel(X, Y) == composed.getPixel(X, Y));
        // Inside the cut, fully transparent at progress 255, the new green shows through; the
        // tolerance of 8 allows for JPEG loss.
        assertEquals(200, Color.green(composed.getPixel(X, Y)), 8);
    }
}
