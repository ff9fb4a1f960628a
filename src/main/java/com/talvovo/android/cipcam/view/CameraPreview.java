/*
 * Shows a live camera preview in a SurfaceView sized to the preview's aspect ratio. On each
 * measure pass it picks the preview size that best fits the available space, then a picture size
 * with exactly the same ratio, resizes the view to match and writes both sizes into the camera
 * parameters. Surface callbacks attach the holder as the preview display and restart the preview
 * when the surface changes. When the surface is destroyed, the camera passed in is stopped,
 * released and set to null, so later measure passes fall back to default measuring.
 */
package com.talvovo.android.cipcam.view;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreview";
    private Camera.Size mPreviewSize;
    private Camera.Size mPictureSize;

    private SurfaceHolder mHolder;
    private Camera mCamera;
    private float myDist;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       
        // A released (null) camera, or no matching size, throws NullPointerException somewhere in
        // this block, and the catch falls back to default measuring.
        try
        {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
               
                mCamera.getParameters();
                mPreviewSize = getOptimalPreviewSize(mCamera.getParameters().getSupportedPreviewSizes(), width, height);
                mPictureSize = getOptimalPictureSize(mCamera.getParameters().getSupportedPictureSizes(), mPreviewSize.width, mPreviewSize.height);
                float cameraRatio = (float)mPreviewSize.width / mPreviewSize.height;
                int newWidth = width;
                // Start by filling the full width. With a 640x480 preview in 1080x1920, the height
                // is 480/640*1080 = 810, so the view is 1080x810.
                int newHeight = (int)(mPreviewSize.height / (double)mPreviewSize.width * width);
               
                // If filling the full height still fits within the width, use the full height
                // instead. For 640x480 in 1920x1080, 640/480*1080 = 1440 <= 1920, so the view
                // becomes 1440x1080.
                if((double)mPreviewSize.width/mPreviewSize.height * height <= width) {
                        newHeight = height;
                        newWidth = (int)(mPreviewSize.width / (double)mPreviewSize.height * height);
                }
                setMeasuredDimension(newWidth, newHeight);
                // The chosen sizes are pushed to the camera on every measure pass, not only once.
                configureCamera();
        }
        catch (NullPointerException e)
        {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
       
}

private Camera.Size getOptimalPictureSize(List<Camera.Size> sizes, int width, int height) {
        final double Max_Size = 1500000; // pixel count limit for the picture
        double targetRatio = (double) width / height;
        if (sizes == null) {
            return null;
        }
        Camera.Size optimalSize = null;
        for (Camera.Size size : sizes) {
            // Sizes above 1.5 million pixels are skipped.
            if (size.width * size.height > Max_Size) continue;
            double ratio = (double) size.width / size.height;
            // Doubles are compared exactly, so only sizes with the very same width/height ratio as
            // the preview qualify. If none qualify, the method returns null.
            if (ratio != targetRatio) continue;
            if (optimalSize == null) {
                optimalSize = size;
            } else if (optimalSize.height < size.height && optimalSize.width < size.width){
                optimalSize = size;
            }
               
        }

        return optimalSize;
    }
private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
       
        double targetRatio = (double) w / h;
        if (sizes == null) {
            return null;
        }
        Camera.Size optimalSize = null;
        int targetHeight = h;
        for (Camera.Size size : sizes) {
            // Try to find a size that fits and comes closest to the aspect ratio
            if (size.height > targetHeight || size.width > w) {
                continue;
            }
            if (optimalSize == null) {
                optimalSize = size;
            } else {
                // Among fitting sizes, the one whose ratio is closest to the view's wins. On a
                // tie, the earlier size in the list is kept.
                if (Math.abs((double) optimalSize.width/optimalSize.height - targetRatio) > Math.abs((double) size.width/size.height - targetRatio))
                {
                                optimalSize = size;
                                        }
            }
        }

       
        return optimalSize;
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
        	mCamera.setPreviewDisplay(mHolder);
        } catch (Exception e) {
            Log.d(TAG, "Error setting camera cameraViewLayout: " + e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
		// The null check makes repeated calls harmless. Removing the callback stops further
		// surface events from reaching this view.
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mHolder.removeCallback(this);
			mCamera = null;
		}
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // Make sure to stop the preview before restarting it.

        if (mHolder.getSurface() == null){
          // preview surface does not exist
          return;
        }

        // stop preview before making changes
        try {
            // The preview is stopped before the display is reattached. Failure is only logged,
            // because no preview may be running yet.
            mCamera.stopPreview();
        } catch (Exception e){
            // tried to stop a non-existent preview
        	Log.d(TAG, "Error stopping camera" + e.getMessage());
        }

        // start preview with new settings
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e){
        	Log.d(TAG, "Error starting camera cameraViewLayout: " + e.getMessage());
        }
    }

    private void configureCamera() {
        Camera.Parameters parameters = mCamera.getParameters();

        //apply preview size
        parameters.setPreviewSize(mPreviewSize.width, mPreviewSize.height);
        parameters.setPictureSize(mPictureSize.width, mPictureSize.height);

        Configuration info = getResources().getConfiguration();

        // setRotation(90) sets the rotation applied to captured pictures in portrait.
        if(info.orientation == Configuration.ORIENTATION_PORTRAIT) { // Override default upright orientation
            parameters.set("orientation", "portrait");
            parameters.setRotation(90);
        }

        // None of the changes above take effect until the parameters are set back on the camera.
        mCamera.setParameters(parameters);
    }

}
