// Stand-in for OpenCV for Android's org.opencv.android.LoaderCallbackInterface:
// what OpenCVLoader reports to when the library is ready.
package org.opencv.android;

/**
 * Only SUCCESS is defined here; OpenCV's interface also has failure codes.
 */
public interface LoaderCallbackInterface {
	int SUCCESS = 0;

	void onManagerConnected(int status);
}
