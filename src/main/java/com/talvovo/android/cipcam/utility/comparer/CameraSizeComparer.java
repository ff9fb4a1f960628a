/*
 * Orders camera sizes by width plus height. For example, 640x480 (sum 1120) sorts before 1280x720
 * (sum 2000), while 800x320 also sums to 1120 and compares equal to 640x480.
 */
package com.talvovo.android.cipcam.utility.comparer;

import android.hardware.Camera;

import java.util.Comparator;

public class CameraSizeComparer implements Comparator<Camera.Size> {
    @Override
    public int compare(Camera.Size lhs, Camera.Size rhs) {
        int result = 0;

        if ((lhs.height + lhs.width) < (rhs.height + rhs.width)) {
            result = -1;
        } else if ((lhs.height + lhs.width) > (rhs.height + rhs.width)) {
            result = 1;
        } else if ((lhs.height + lhs.width) == (rhs.height + rhs.width)) {
            result = 0;
        }

        return result;
    }
}
