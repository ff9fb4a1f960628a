package com.talvovo.android.cipcam;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/** Drives ActivityMain as a user would: start, taps on views, touches, captures. */
public final class Driver {
    public static final int RED = Color.rgb(200, 40, 40);
    public static final int BLUE = Color.rgb(40, 40, 200);

    /**
     * The device's part: the camera hands the picture callback the JPEG the test made, and the
     * camera the app opened last is kept for the test. While absent is set, open finds no camera.
     */
    @Implements(Camera.class)
    public static class TestCamera extends ShadowCamera {
        public static byte[] picture = new byte[0];
        public static Camera last;
        public static boolean absent;

        @Implementation
        protected static Camera open() {
            last = absent ? null : ShadowCamera.open();
            return last;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, last);
        }
    }

    public static ActivityMain start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    public static Fragment fragmentIn(ActivityMain activity, int containerId) {
        return activity.getFragmentManager().findFragmentById(containerId);
    }

    public static void tap(ActivityMain activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** A photo of w x h, its left half of one colour and its right half of another. */
    public static Bitmap photo(int w, int h, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(right);
        Paint paint = new Paint();
        paint.setColor(left);
        new Canvas(bitmap).drawRect(0, 0, w / 2f, h, paint);
        return bitmap;
    }

    /** Taps capture with the camera delivering the given picture as a JPEG. */
    public static void capture(ActivityMain activity, Bitmap picture) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        TestCamera.picture = out.toByteArray();
        tap(activity, R.id.button_detail_capture);
    }

    /** A touch gesture step with one or two pointers; xy holds x0, y0[, x1, y1]. */
    public static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** A one-finger touch down, and up, at the view point that shows image point (x, y). */
    public static void touchImage(ImageView view, float x, float y) {
        float[] point = {x, y};
        view.getImageMatrix().mapPoints(point);
        touch(view, MotionEvent.ACTION_DOWN, point[0], point[1]);
        touch(view, MotionEvent.ACTION_UP, point[0], point[1]);
    }

    private Driver() {
    }
}
