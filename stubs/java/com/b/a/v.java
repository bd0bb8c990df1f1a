// Stand-in for the SDK that MainActivity starts with its app key, written for this project: that
// SDK is not rebuilt here.
package com.b.a;

import android.app.Application;

public class v {

    /** Starts the SDK for the app with its key: the stand-in accepts it and does nothing more. */
    public static void a(Application application, String appKey) {
    }
}
