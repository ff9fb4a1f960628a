/*
 * Hosts the app's single screen. It owns the PhotoHolder that carries the current photo and
 * selection layer between modes, and it drives ModeManager to swap the camera and selection mode
 * fragments into the workspace. onCreate binds the manager singleton to this activity, obtains the
 * camera permission (finishing if it is refused), then wires the four toolbar buttons. Saving
 * checks the storage permission, asks for confirmation and writes a PNG into the public Pictures
 * folder, after which the holder is reset and the camera mode is shown again. The holder and the
 * current mode id survive recreation through the instance-state bundle.
 */
package com.talvovo.android.cipcam;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvovo.android.cipcam.core.listener.ConfirmDialog;
import com.talvovo.android.cipcam.core.listener.Listener;
import com.talvovo.android.cipcam.exception.ModeUnavailableException;
import com.talvovo.android.cipcam.selection.CameraModeFragment;
import com.talvovo.android.cipcam.selection.ModeFragment;
import com.talvovo.android.cipcam.selection.ModeManager;
import com.talvovo.android.cipcam.selection.SelectionModeFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityMain extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private FirebaseAnalytics firebase;
    /**
     * Shared with the mode fragments through getPhotoHolder. It is replaced by a new, empty holder
     * whenever a fresh photo starts, and is restored from the saved bundle on recreation.
     */
    private PhotoHolder photoHolder;
    /**
     * Absolute path of the last file made by createImageFile. scanFile reads it, so it only has
     * meaning after a save has created a file.
     */
    private String photoPath;
    private AdView adView;
    public boolean busy = false;

    /**
     * Maps a saved mode id back to a fragment. Id 1 gives the selection mode and every other value
     * the camera mode, matching the ids 1 and 0 the two fragments pass to their superclass. A
     * missing id therefore defaults to 0 and restores the camera.
     */
    private void setMode(int modeId) {
        ModeFragment mode = modeId == 1 ? new SelectionModeFragment() : new CameraModeFragment();
        ModeManager.getInstance(this).switchMode(mode);
    }

    /**
     * Asks for confirmation. When the dialog reports a result, it discards the current photo and
     * selection by installing an empty PhotoHolder, then returns to the camera mode.
     */
    private void confirmNewPhoto() {
        ConfirmDialog.show(ActivityMain.this, getString(R.string.new_photo_dialog_title), getString(R.string.new_photo_dialog_message), new Listener<Boolean>() {
            @Override
            public void onResult(Boolean aQueryResult) {
                try {
                    photoHolder = new PhotoHolder();
                    // The no-argument getInstance throws when no manager exists yet. onCreate
                    // always creates one before any button can be pressed.
                    ModeManager.getInstance().switchMode(new CameraModeFragment());
                } catch (ModeUnavailableException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onDone() {
            }
        });
    }

    /**
     * Creates an empty, uniquely named .png file in the shared Pictures directory.
     * File.createTempFile adds random digits after the CIPCAM_<timestamp>_ prefix, so two saves in
     * the same second still get separate files. As a side effect it records the path in photoPath
     * for scanFile.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "CIPCAM_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        );

        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Asks the media scanner to index the saved file so it appears in gallery apps. It must follow
     * createImageFile, because it reads photoPath.
     */
    private void scanFile() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(photoPath)));
        sendBroadcast(intent);
    }

    /**
     * Without the storage permission, this only requests it. The grant arrives in
     * onRequestPermissionsResult under code 456, which calls this method again to carry on. With
     * the permission, an empty holder is refused, and otherwise the user confirms before the
     * write.
     */
    private void savePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // This is true only after the user has refused once, so the explanation is not shown
            // on the first request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(ActivityMain.this, "cipcam needs EXTERNAL_STORAGE permission in order to save pictures.", Toast.LENGTH_LONG).show();
            }
            // 456: request code for the storage permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 456);
        } else {
            if (getPhotoHolder().getPhoto() == null) {
                Toast.makeText(this, getString(R.string.nothing_to_save), Toast.LENGTH_LONG).show();
            } else {
                ConfirmDialog.show(ActivityMain.this, getString(R.string.ioutil_save_title), getString(R.string.ioutil_save_message), new Listener<Boolean>() {
                    @Override
                    public void onResult(Boolean aQueryResult) {

                        FileOutputStream out = null;
                        try {
                            // Creating the file also sets photoPath, which the scanFile call after
                            // the write depends on.
                            File file = createImageFile();
                            out = new FileOutputStream(file);
                            // With PNG the quality value 100 is ignored, because the format is
                            // lossless. A write that fails, on a full storage say, returns false.
                            if (!getPhotoHolder().getPhoto().compress(Bitmap.CompressFormat.PNG, 100, out))
                                throw new IOException("The photo could not be written.");
                            scanFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The photo stays in the holder, and the mode as it is.
                            Toast.makeText(getApplicationContext(), "Could not save the photo.", Toast.LENGTH_LONG).show();
                            return;
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Reached only after a complete write. The saved photo is then dropped
                        // from the holder and the camera mode is shown for the next shot.
                        Toast.makeText(getApplicationContext(), getString(R.string.saved_to_gallery), Toast.LENGTH_LONG).show();

                        try {
                            photoHolder = new PhotoHolder();
                            ModeManager.getInstance().switchMode(new CameraModeFragment());
                        } catch (ModeUnavailableException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDone() {
                    }
                });
            }
        }
    }

    /**
     * Returns null until onCreate (with the camera already granted) or the camera-permission grant
     * has created a holder.
     */
    public PhotoHolder getPhotoHolder() {
        return photoHolder;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebase = FirebaseAnalytics.getInstance(this);

        // Creates the manager singleton or rebinds it to this activity instance. After recreation,
        // its fragment transactions therefore use the live activity rather than the destroyed one.
        final ModeManager mm = ModeManager.getInstance(this);
        // Request the camera permission if it has not been granted yet.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                Toast.makeText(ActivityMain.this, "cipcam needs CAMERA permission in order to work.", Toast.LENGTH_LONG).show();
            }
            // 123: request code for the camera permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 123);
        } else {
            // A fresh start gets an empty holder and the camera mode. A recreation takes both the
            // holder and the mode from the bundle written by onSaveInstanceState.
            if (savedInstanceState == null) {
                photoHolder = new PhotoHolder();
                mm.switchMode(new CameraModeFragment());
            } else {
                photoHolder = savedInstanceState.getParcelable("photoHolder");
                setMode(savedInstanceState.getInt("mode", 0));
            }
        }

        // commit only schedules the fragment transactions above, so the containers in this layout
        // exist by the time they run.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad.
        adView.loadAd(adRequest);

        // Each click builds a new fragment, so ModeManager's equality check never matches and the
        // mode is rebuilt even if it is already shown. The selection button is refused there while
        // the holder has no photo.
        findViewById(R.id.button_cam_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mm.switchMode(new CameraModeFragment());
            }
        });
        findViewById(R.id.button_selection_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mm.switchMode(new SelectionModeFragment());
            }
        });

        findViewById(R.id.button_save_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePhoto();
            }
        });

        findViewById(R.id.button_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmNewPhoto();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Completes both permission requests: code 123 is the camera request from onCreate, and code
     * 456 is the storage request from savePhoto.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 123:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The camera start that onCreate skipped happens here once the permission is
                    // granted.
                    photoHolder = new PhotoHolder();
                    ModeManager.getInstance(this).switchMode(new CameraModeFragment());
                } else {
                    Toast.makeText(ActivityMain.this, "CipCam needs Camera permission in order to work. Please enable it in the System Settings.", Toast.LENGTH_LONG).show();
                    // The app cannot work without the camera, so the activity closes.
                    finish();
                }
                return;
            case 456:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Re-enters savePhoto, which now takes its permitted branch and shows the save
                    // confirmation.
                    savePhoto();
                } else {
                    Toast.makeText(ActivityMain.this, "CipCam needs WRITE permission in order to save pictures. Please enable it in the System Settings.", Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Called only when a saved bundle exists, after onStart. It repeats the restore done in
     * onCreate and rebinds the manager first, so setMode acts on this activity.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ModeManager.getInstance(this);
        photoHolder = savedInstanceState.getParcelable("photoHolder");
        setMode(savedInstanceState.getInt("mode", 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Writes the two keys read back in onCreate and onRestoreInstanceState. If no mode is shown
     * yet, the mode key is absent and restoring falls back to id 0, the camera.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        ModeManager manager = ModeManager.getInstance(this);
        outState.putParcelable("photoHolder", photoHolder);
        if (manager.currentMode != null)
            outState.putInt("mode", manager.currentMode.modeId);
        super.onSaveInstanceState(outState);
    }
}
