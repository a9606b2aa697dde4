// Stand-in for OpenCV for Android's org.opencv.android.BaseLoaderCallback:
// the callback an activity extends; a status other than SUCCESS is only logged.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public class BaseLoaderCallback implements LoaderCallbackInterface {
	protected Context mAppContext;

	public BaseLoaderCallback(Context appContext) {
		mAppContext = appContext;
	}

	@Override
	public void onManagerConnected(int status) {
		// OpenCV's own callback also shows an error dialog that closes the activity, but this one
		// only logs.
		if (status != SUCCESS)
			Log.e("OpenCVLoader", "OpenCV did not load, status " + status);
	}
}
