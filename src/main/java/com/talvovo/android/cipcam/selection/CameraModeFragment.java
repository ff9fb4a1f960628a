/*
 * Shows the live camera preview for taking a photo, with the previous photo and its selection
 * layer drawn on an overlay above it. Each resume opens the camera and builds a new CameraPreview
 * in the layout container, and each pause tears it down again. Touches on the root view pinch-zoom
 * with two fingers and start autofocus when a single finger lifts, with the crosshair view showing
 * progress. takePhoto hands the JPEG result to pictureCallback, which passes the decoded bitmap
 * through the overlay, stores it in the activity's PhotoHolder and switches to the selection mode.
 * Mode id 0 is the camera fallback in ActivityMain.setMode.
 */
package com.talvovo.android.cipcam.selection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.talvovo.android.cipcam.ActivityMain;
import com.talvovo.android.cipcam.R;
import com.talvovo.android.cipcam.exception.ModeUnavailableException;
import com.talvovo.android.cipcam.view.AutofocusCrosshair;
import com.talvovo.android.cipcam.view.CameraPreview;
import com.talvovo.android.cipcam.view.OverlayView;

import java.util.List;

/**
 Embeds a camera preview into a general Mode fragment.
 */
public class CameraModeFragment extends ModeFragment<com.talvovo.android.cipcam.action.CameraModeFragment> {

    /**
     * Stays null until startPreview runs, so setOverlayMode needs the fragment to have resumed at
     * least once.
     */
    private OverlayView overlay;
    private CameraPreview preview;
    private AutofocusCrosshair crosshair;
    private FrameLayout previewContainer;
    /**
     * Null when openCamera failed. onTouch and supportsFlash both check for this before using the
     * camera.
     */
    private Camera camera;
    private View rootView;
    private ActivityMain activity;

    /**
     * <p>
     * Listener waiting in the background until the picture has been taken.
     * Then it applies the overlay to the decoded bitmap, stores it in the
     * PhotoHolder and switches to the Selection mode.
     * </p>
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // data is the JPEG delivered to takePicture's last callback slot. The decoded bitmap
            // is stored as returned by overlay.applyOverlay.
            Bitmap photo = BitmapFactory.decodeByteArray(data, 0, data.length);
            photo = overlay.applyOverlay(photo);
            activity.getPhotoHolder().setPhoto(photo);
            try {
                // ModeManager.switchMode refuses the selection mode while the holder has no photo,
                // so the photo must be stored before this call.
                ModeManager.getInstance().switchMode(new SelectionModeFragment());
            } catch (ModeUnavailableException e) {
                e.printStackTrace();
            }
        }
    };


    public void setOverlayMode(int alpha) {
        overlay.setOverlayAlpha(alpha);
    }

    public CameraModeFragment() {
        super(0);
    }

    @Override
    public void initModel() {
        // Called from the ModeFragment constructor before setHost, so the action model exists as
        // soon as the fragment is constructed.
        model = new com.talvovo.android.cipcam.action.CameraModeFragment();
    }

    /**
     * Expects one of the Camera.Parameters FLASH_MODE_ values. With no camera open, or without a
     * usable flash, the call does nothing.
     */
    public void setFlashMode(String flashModeString) {
        if (supportsFlash()) {
            Camera.Parameters params = camera.getParameters();
            params.setFlashMode(flashModeString);
            camera.setParameters(params);
        }
    }

    /**
     * Starts the crosshair blinking whether or not focusing succeeded.
     */
    private Camera.AutoFocusCallback autoFocusCallback =  new Camera.AutoFocusCallback()
    {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            crosshair.startBlink();
        }
    };

    /**
     * Camera.open opens the first back-facing camera and throws when the camera is in use or
     * unavailable. That failure becomes a toast and a null return, which startPreview then passes
     * to CameraPreview.
     */
    public Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        }
        catch (Exception e){
            Toast.makeText(getActivity(), "Camera not available", Toast.LENGTH_LONG).show();
        }
        return c;
    }

    /**
     * Opens the camera and adds its preview to the layout.
     * When a photo and a selection layer exist, they are
     * loaded into the overlay above the camera preview.
     */
    public void startPreview() {
        Toast.makeText(getActivity(), "Camera mode", Toast.LENGTH_LONG).show();
        camera = openCamera();
        preview = new CameraPreview(getActivity(), camera);
        previewContainer = rootView.findViewById(R.id.camera_preview);
        // Index 0 makes the preview the first child of the container, so any later children are
        // drawn above it.
        previewContainer.addView(preview, 0);
        // addView gave the preview FrameLayout parameters, so the cast holds. Centring keeps a
        // preview smaller than the container in the middle.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)preview.getLayoutParams();
        params.gravity = Gravity.CENTER;
        preview.setLayoutParams(params);
        overlay = rootView.findViewById(R.id.overlay_view);
        crosshair= rootView.findViewById(R.id.autofocus_crosshair);

        // Both values must be present, so the overlay appears only after a selection has been
        // applied, not right after a photo is taken.
        if (activity.getPhotoHolder().getPhoto() != null && activity.getPhotoHolder().getSelectionLayer() != null) {
            overlay.setBitmaps(activity.getPhotoHolder().getPhoto(), activity.getPhotoHolder().getSelectionLayer());
        }
    }

    /**
     * Try taking a photo using the camera, the picture callback will be triggered.
     */
    public void takePhoto() {
        // Any failure, including a null camera from openCamera, is logged and the fragment stays
        // in camera mode.
        try {
            camera.takePicture(null, null, pictureCallback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CAMERA_MODE", "Error taking photo");
        }
    }

    /**
     * A flash counts as usable only when the camera reports a current flash mode and supports some
     * mode other than off. For example, [off] gives false and [off, torch] gives true.
     */
    public boolean supportsFlash() {
        boolean ret = false;

        if (camera != null) {
            Camera.Parameters p = camera.getParameters();
            if (p.getFlashMode() != null) {
                List<String> modes = p.getSupportedFlashModes();
                if (modes != null && !modes.isEmpty() && !(modes.size() == 1 && modes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)))
                    ret = true;
            }
        }

        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (ActivityMain)getActivity();
        modeButton = getActivity().findViewById(R.id.button_cam_mode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.modefragment_camera_mode, container, false);
        rootView.setOnTouchListener(touchListener);
        return rootView;
    }

    /**
     * Touch listener that manages multi-touch actions for the camera mode.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Finger distance at the last pinch event. It is set when the second finger touches down
        // and updated after every zoom step.
        float lastSpacing;

        // Euclidean distance between the first two pointers. For example, (0,0) and (30,40) give
        // 50.
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float)Math.sqrt(x * x + y * y);
        }

        // Moves the zoom by one step per move event, using only the direction of change, clamped
        // to 0..maxZoom. Spacing 50 then 60 at zoom 3 of 10 gives 4. Equal spacing leaves the zoom
        // unchanged.
        private void pinchZoom(MotionEvent event, Camera.Parameters params) {

            // Get the maximum zoom steps
            int maxZoom = params.getMaxZoom();
            int currentZoom = params.getZoom();

            float currentSpacing = spacing(event);
            if (currentSpacing > lastSpacing ) {
                if (currentZoom < maxZoom) {
                    currentZoom++;
                }

            } else if (currentSpacing < lastSpacing) {
                if (currentZoom > 0) {
                    currentZoom--;
                }
            }
            lastSpacing = currentSpacing;

            params.setZoom(currentZoom);
            camera.setParameters(params);
        };

        // Runs autofocus only when the camera offers FOCUS_MODE_AUTO. The crosshair stays static
        // until autoFocusCallback starts its blink.
        public void tapFocus(MotionEvent event, Camera.Parameters parameters) {

            //Get the pointer ID
            int pointerId = event.getPointerId(0);
            int pointerIndex = event.findPointerIndex(pointerId);

            // Get the pointer's current position
            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);

            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if(supportedFocusModes != null &&
                    supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
            {
                crosshair.showStatic();
                camera.autoFocus(autoFocusCallback);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Without an open camera there is nothing to zoom or focus.
            if (camera == null)
                return true;
            Camera.Parameters params = camera.getParameters();

            int cameraAction = event.getActionMasked();

            // Two or more fingers form a pinch. Returning true at the end consumes every event, so
            // the rest of the gesture keeps arriving here.
            if(event.getPointerCount() > 1) {

                switch (cameraAction) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // start pinch zoom gesture
                        lastSpacing = spacing(event);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (params.isZoomSupported()) {
                            camera.cancelAutoFocus();
                            // Zoom the camera
                            pinchZoom(event, params);
                        }

                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    default:
                        break;
                }
            }else {

                switch (cameraAction) {
                    case MotionEvent.ACTION_POINTER_UP:
                        break;

                    // When the last finger of a pinch lifts, the event arrives here with one
                    // pointer, so ending a pinch also starts a focus.
                    case MotionEvent.ACTION_UP:
                        tapFocus(event, params);
                        break;
                    default:
                        break;
                }
            }

            return true;
        }

    };

    @Override
    public void onResume() {
        super.onResume();
        this.startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with startPreview in onResume: each resume builds a new preview and each pause
        // releases its camera through the surface callback and removes it from the container.
        preview.surfaceDestroyed(preview.getHolder());
        previewContainer.removeView(preview);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
