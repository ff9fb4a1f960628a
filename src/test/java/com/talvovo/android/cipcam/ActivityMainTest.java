/*
 * Robolectric tests that drive ActivityMain through Driver's helpers: starting and the camera
 * permission, switching modes, saving, starting a new photo, and surviving recreation or process
 * death. Permissions are granted on the shadow application before an activity is set up, and the
 * camera the app opens is read back from Driver.TestCamera.last. Permission answers are delivered
 * by calling onRequestPermissionsResult directly, standing in for the system. Each UI step is
 * followed by idling the main looper, so posted fragment transactions and callbacks have run
 * before the asserts.
 */
package com.talvovo.android.cipcam;

import static com.talvovo.android.cipcam.Driver.BLUE;
import static com.talvovo.android.cipcam.Driver.RED;
import static com.talvovo.android.cipcam.Driver.capture;
import static com.talvovo.android.cipcam.Driver.fragmentIn;
import static com.talvovo.android.cipcam.Driver.idle;
import static com.talvovo.android.cipcam.Driver.photo;
import static com.talvovo.android.cipcam.Driver.start;
import static com.talvovo.android.cipcam.Driver.tap;
import static com.talvovo.android.cipcam.Driver.touchImage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.view.ViewGroup;

import com.talvovo.android.cipcam.selection.CameraModeFragment;
import com.talvovo.android.cipcam.selection.SelectionModeFragment;
import com.talvovo.android.cipcam.view.CameraPreview;
import com.talvovo.android.cipcam.view.SelectionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Native graphics gives real Bitmap pixels for sameAs and getPixel, and the TestCamera shadow
 * hands the app whatever JPEG a test prepared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Driver.TestCamera.class)
public class ActivityMainTest {

    /**
     * Two different classes are named CameraModeFragment: the selection one fills the workspace
     * and the action one fills the action bar, so both containers and both mode buttons' activated
     * states are checked.
     */
    private static void assertCameraMode(ActivityMain activity) {
        assertTrue(fragmentIn(activity, R.id.workspace_area) instanceof CameraModeFragment);
        assertTrue(fragmentIn(activity, R.id.actions) instanceof com.talvovo.android.cipcam.action.CameraModeFragment);
        assertTrue(activity.findViewById(R.id.button_cam_mode).isActivated());
        assertFalse(activity.findViewById(R.id.button_selection_mode).isActivated());
    }

    /**
     * Mirror of assertCameraMode: the selection-package and action-package SelectionModeFragment
     * classes, with only the selection button activated.
     */
    private static void assertSelectionMode(ActivityMain activity) {
        assertTrue(fragmentIn(activity, R.id.workspace_area) instanceof SelectionModeFragment);
        assertTrue(fragmentIn(activity, R.id.actions) instanceof com.talvovo.android.cipcam.action.SelectionModeFragment);
        assertTrue(activity.findViewById(R.id.button_selection_mode).isActivated());
        assertFalse(activity.findViewById(R.id.button_cam_mode).isActivated());
    }

    /** Answers the latest dialog with the given button. */
    private static void answerDialog(int button) {
        // The dialog must still be showing, so a test cannot answer a dialog that has already been
        // dismissed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling runs whatever the answer posted, such as a mode switch, before the caller
        // asserts.
        idle();
    }

    @Test
    public void startsInCameraMode() {
        ActivityMain activity = start();

        assertCameraMode(activity);
        assertEquals("Camera mode", ShadowToast.getTextOfLatestToast());
        // The preview view is the first child of the camera_preview container.
        assertTrue(((ViewGroup) activity.findViewById(R.id.camera_preview)).getChildAt(0) instanceof CameraPreview);
        // The preview takes the 4:3 size that fits the 320 px wide container, the picture the
        // largest 4:3 size of at most 1.5 megapixels, turned for the portrait screen.
        Camera.Parameters parameters = Driver.TestCamera.last.getParameters();
        assertEquals(320, parameters.getPreviewSize().width);
        assertEquals(800, parameters.getPictureSize().width);
        assertEquals("90", parameters.get("rotation"));
    }

    @Test
    public void pauseReleasesTheCameraAndResumeShowsOneNewPreview() {
        // The CAMERA grant is made by hand because a controller is needed here for pause and
        // resume, which start() does not return.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        idle();
        Camera first = Driver.TestCamera.last;
        // Pause must release the camera and resume must open a new one, so the test keeps the
        // first camera to check it afterwards.
        controller.pause().resume();
        idle();
        assertTrue(shadowOf(first).isReleased());
        ViewGroup previews = controller.get().findViewById(R.id.camera_preview);
        // Exactly one child shows that resume replaced the old preview instead of stacking a
        // second one on it.
        assertEquals(1, previews.getChildCount());
        assertTrue(previews.getChildAt(0) instanceof CameraPreview);
    }

    @Test
    public void cameraPermissionIsRequestedThenItsAnswerFollowed() {
        // With no CAMERA grant and a rationale requested, setup shows the rationale toast and asks
        // for the permission with request code 123. No workspace fragment exists until the answer
        // arrives.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ActivityMain activity = Robolectric.setupActivity(ActivityMain.class);
        assertTrue(ShadowToast.showedToast("cipcam needs CAMERA permission in order to work."));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        assertNull(fragmentIn(activity, R.id.workspace_area));

        // A granted answer builds camera mode late, with an empty photo holder.
        activity.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertCameraMode(activity);
        assertNull(activity.getPhotoHolder().getPhoto());

        // A fresh activity, still without the grant, reuses the earlier request. A denial finishes
        // it with a toast that names the camera permission.
        ActivityMain refused = Robolectric.setupActivity(ActivityMain.class);
        refused.onRequestPermissionsResult(123, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Camera permission"));
    }

    @Test
    public void modeButtonsSwitchModesAndSelectionNeedsAPhoto() {
        ActivityMain activity = start();
        tap(activity, R.id.button_selection_mode);
        assertEquals("No image available. Take a photo first.", ShadowToast.getTextOfLatestToast());
        assertCameraMode(activity);

        capture(activity, photo(160, 120, RED, BLUE));
        assertSelectionMode(activity);
        tap(activity, R.id.button_cam_mode);
        assertCameraMode(activity);
        tap(activity, R.id.button_selection_mode);
        assertSelectionMode(activity);
    }

    /**
     * listFiles returns null when the folder does not exist, which counts here as no saved
     * pictures.
     */
    private static File[] pictures() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveAsksForStorageThenWritesThePhotoAfterConfirming() throws Exception {
        ActivityMain activity = start();
        // Saving without the storage permission first requests WRITE_EXTERNAL_STORAGE with request
        // code 456.
        tap(activity, R.id.button_save_mode);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(456, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // The permission is granted on the shadow, yet the answer says DENIED. The refusal toast
        // shows that the activity goes by the grant results it is handed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(456, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("WRITE permission"));
        assertEquals(0, pictures().length);
        // A granted answer with no photo yet only reports that there is nothing to save.
        activity.onRequestPermissionsResult(456, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(activity.getString(R.string.nothing_to_save), ShadowToast.getTextOfLatestToast());

        capture(activity, photo(160, 120, RED, BLUE));
        Bitmap photo = activity.getPhotoHolder().getPhoto();
        tap(activity, R.id.button_save_mode);
        // Cancelling the confirmation writes no file and keeps the very same photo object.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, pictures().length);
        assertSame(photo, activity.getPhotoHolder().getPhoto());

        tap(activity, R.id.button_save_mode);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        File[] saved = pictures();
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        // Decoding the file must match the held photo pixel for pixel, so the stored encoding has
        // to reproduce every pixel.
        assertTrue(BitmapFactory.decodeByteArray(bytes, 0, bytes.length).sameAs(photo));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The newest broadcast must ask the media scanner to index the written file's URI.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.saved_to_gallery)));
        // A successful save empties the holder and returns to camera mode.
        assertNull(activity.getPhotoHolder().getPhoto());
        assertCameraMode(activity);
    }

    @Test
    public void aSaveThatCannotWriteKeepsThePhotoAndSaysSo() throws Exception {
        ActivityMain activity = start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        capture(activity, photo(160, 120, RED, BLUE));
        Bitmap photo = activity.getPhotoHolder().getPhoto();
        // A file where the Pictures folder should be: no photo file can be created.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // delete succeeds only on an empty folder, which this test starts with; createNewFile then
        // puts a plain file in its place.
        assertTrue(pictures.delete() && pictures.createNewFile());

        tap(activity, R.id.button_save_mode);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.saved_to_gallery)));
        assertEquals("Could not save the photo.", ShadowToast.getTextOfLatestToast());
        // A failed write sends no media-scan broadcast and keeps the photo and selection mode.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        assertSame(photo, activity.getPhotoHolder().getPhoto());
        assertSelectionMode(activity);
    }

    @Test
    public void newPhotoEmptiesTheHolderOnlyWhenConfirmed() {
        ActivityMain activity = start();
        capture(activity, photo(160, 120, RED, BLUE));
        Bitmap photo = activity.getPhotoHolder().getPhoto();

        // The New button asks first: cancelling keeps both the photo and selection mode.
        tap(activity, R.id.button_new);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertSame(photo, activity.getPhotoHolder().getPhoto());
        assertSelectionMode(activity);

        tap(activity, R.id.button_new);
        // Confirming clears the photo and the selection layer together and goes back to camera
        // mode.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(activity.getPhotoHolder().getPhoto());
        assertNull(activity.getPhotoHolder().getSelectionLayer());
        assertCameraMode(activity);
    }

    /**
     * Starts under a controller, captures the picture, selects with the wand at an eighth of its
     * width and half its height, and applies the selection.
     */
    private static ActivityController<ActivityMain> applyWandSelection(Bitmap picture) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain activity = controller.get();
        idle();
        capture(activity, picture);
        tap(activity, R.id.button_detail_magicwall);
        // An eighth of the width lies in the left half, e.g. x = 20 of 160, so the wand fills from
        // the left colour.
        touchImage(activity.<SelectionView>findViewById(R.id.selection_view), picture.getWidth() / 8f, picture.getHeight() / 2f);
        tap(activity, R.id.button_detail_apply);
        return controller;
    }

    @Test
    public void recreationRestoresThePhotoTheSelectionLayerAndTheMode() {
        // Applying the selection ends in camera mode, so the first recreation below starts from
        // camera mode.
        ActivityController<ActivityMain> controller = applyWandSelection(photo(160, 120, RED, BLUE));
        ActivityMain activity = controller.get();
        Bitmap photo = activity.getPhotoHolder().getPhoto();
        Bitmap layer = activity.getPhotoHolder().getSelectionLayer();
        assertNotNull(layer);

        // Camera mode comes back without the transparency panel the framework restored, whose
        // seek bar no longer has its mode.
        ActivityMain recreated = controller.recreate().get();
        idle();
        assertCameraMode(recreated);
        assertNull(fragmentIn(recreated, R.id.details));

        // Switching to selection mode before the second recreation checks that this mode, too, is
        // restored along with the bitmaps.
        tap(recreated, R.id.button_selection_mode);
        recreated = controller.recreate().get();
        idle();
        // The recreated activity holds new Bitmap objects, so pixels are compared with sameAs
        // rather than identity.
        assertTrue(recreated.getPhotoHolder().getPhoto().sameAs(photo));
        assertTrue(recreated.getPhotoHolder().getSelectionLayer().sameAs(layer));
        assertSelectionMode(recreated);
    }

    @Test
    public void theSavedStateOfAFullSizePhotoFitsTheBinderAndComesBackAfterTheProcessDies() {
        // At 1280x960 in ARGB_8888 the raw pixels take 1280 * 960 * 4 = 4,915,200 bytes. A parcel
        // under 500,000 bytes therefore shows that the state is not stored as raw pixels.
        ActivityController<ActivityMain> controller = applyWandSelection(photo(1280, 960, RED, BLUE));
        ActivityMain activity = controller.get();
        tap(activity, R.id.button_selection_mode);

        // Going to the background parcels the saved state for the system, which takes less than
        // the binder's 1 MB; a new process reads it back.
        Bundle state = new Bundle();
        // The state is saved after pause and stop, the order the framework uses when the activity
        // goes to the background.
        controller.pause().stop().saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        assertTrue("parcel of " + parcel.dataSize(), parcel.dataSize() < 500_000);
        // The position is rewound to 0 so readBundle reads from the start of the data just
        // written.
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(ActivityMain.class.getClassLoader());
        // A brand-new activity set up from the read-back bundle stands for the process that
        // restarts.
        ActivityMain again = Robolectric.buildActivity(ActivityMain.class).setup(restored).get();
        idle();
        assertTrue(again.getPhotoHolder().getPhoto().sameAs(activity.getPhotoHolder().getPhoto()));
        assertTrue(again.getPhotoHolder().getSelectionLayer().sameAs(activity.getPhotoHolder().getSelectionLayer()));
        assertSelectionMode(again);
    }
}
