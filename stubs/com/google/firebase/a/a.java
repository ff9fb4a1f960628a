// Stand-in for the analytics service under its shrunk name: a plain object that records nothing.
package com.google.firebase.a;

import android.content.Context;

public class a {

    public static a a(Context context) {
        return new a();
    }
}
