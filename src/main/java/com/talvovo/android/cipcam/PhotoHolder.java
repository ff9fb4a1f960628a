package com.talvovo.android.cipcam;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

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
        // Write order must match the read order in the Parcel constructor.
        out.writeParcelable(mCurrentAssembledPhoto, flags);
        out.writeParcelable(mCurrentSelectionLayer, flags);
        out.writeInt(mCaptureRotation);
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
        mCurrentAssembledPhoto = in.readParcelable(getClass().getClassLoader());
        mCurrentSelectionLayer = in.readParcelable(getClass().getClassLoader());
        mCaptureRotation = in.readInt();
    }

    public PhotoHolder() {
    }

    public int getmCaptureRotation() {
        return mCaptureRotation;
    }

    public void setmCaptureRotation(int mCaptureRotation) {
        this.mCaptureRotation = mCaptureRotation;
    }
}
