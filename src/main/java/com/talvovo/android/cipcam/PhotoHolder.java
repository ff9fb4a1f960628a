package com.talvovo.android.cipcam;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds the current photo, the selection layer and the capture rotation. It is Parcelable so the
 * state can be put into a Bundle or Intent and rebuilt later.
 */
public class PhotoHolder implements Parcelable {
    private Bitmap mCurrentAssembledPhoto;
    private Bitmap mCurrentSelectionLayer;
    private int mCaptureRotation;

    public Bitmap getSelectionLayer() {
        return mCurrentSelectionLayer;
    }

    /**
     * Recycles the previous layer before storing the new one, so other references to the old
     * bitmap become unusable. Passing the bitmap already held recycles it too.
     */
    public void setSelectionLayer(Bitmap currentSelectionLayer) {
        if (mCurrentSelectionLayer != null) {
            mCurrentSelectionLayer.recycle();
        }
        mCurrentSelectionLayer = currentSelectionLayer;
    }

    public Bitmap getPhoto() {
        return mCurrentAssembledPhoto;
    }

    /**
     * Same recycle-then-replace rule as setSelectionLayer.
     */
    public void setPhoto(Bitmap currentAssembledPhoto) {
        if (mCurrentAssembledPhoto != null) {
            mCurrentAssembledPhoto.recycle();
        }
        mCurrentAssembledPhoto = currentAssembledPhoto;
    }

    ///////////////////////////////////////////////////////////////////////////
    //                      Parcelable stuff                                 //
    ///////////////////////////////////////////////////////////////////////////


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the read order in the Parcel constructor. Only the paths of the
        // bitmaps' files go into the parcel: a full-size photo would take the saved state past the
        // binder's limit when the app goes to the background.
        out.writeString(toFile(mCurrentAssembledPhoto, "photo.png"));
        out.writeString(toFile(mCurrentSelectionLayer, "selection.png"));
        out.writeInt(mCaptureRotation);
    }

    /**
     * Writes the bitmap as a PNG file of the given name in the temporary folder, which is the
     * app's cache on Android, and returns its path; null without a bitmap or when writing fails.
     */
    private static String toFile(Bitmap bitmap, String name) {
        if (bitmap == null)
            return null;
        File file = new File(System.getProperty("java.io.tmpdir"), name);
        try (FileOutputStream stream = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream) ? file.getPath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads back a file written by toFile, mutable because the selection layer is drawn on.
     */
    private static Bitmap fromFile(String path) {
        if (path == null)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    public static final Creator CREATOR
            = new Creator() {
        @Override
        public PhotoHolder createFromParcel(Parcel in) {
            return new PhotoHolder(in);
        }

        @Override
        public PhotoHolder[] newArray(int size) {
            return new PhotoHolder[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    private PhotoHolder(Parcel in) {
        mCurrentAssembledPhoto = fromFile(in.readString());
        mCurrentSelectionLayer = fromFile(in.readString());
        mCaptureRotation = in.readInt();
    }

    public PhotoHolder() {
    }

    public int getCaptureRotation() {
        return mCaptureRotation;
    }

    public void setCaptureRotation(int captureRotation) {
        this.mCaptureRotation = captureRotation;
    }
}
