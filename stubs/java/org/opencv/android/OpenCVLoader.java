// Stand-in for OpenCV for Android's org.opencv.android.OpenCVLoader: loads the real OpenCV natives
// from org.openpnp:opencv and reports SUCCESS to the callback, later on the main thread.
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OpenCVLoader {
	public static final String OPENCV_VERSION_2_4_5 = "2.4.5";

	/**
	 * Ignores version and appContext and always returns true, whereas OpenCV's initAsync binds to
	 * OpenCV Manager and can report failure.
	 */
	public static boolean initAsync(String version, Context appContext, final LoaderCallbackInterface callback) {
		nu.pattern.OpenCV.loadLocally();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
			}
		});
		return true;
	}
}
