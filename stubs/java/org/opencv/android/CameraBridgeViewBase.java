// Stand-in for OpenCV for Android's org.opencv.android.CameraBridgeViewBase, the camera view:
// there is no camera; the caller hands frames in with deliverFrame, while the view is enabled.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Draws nothing and owns no camera; unlike OpenCV for Android, where onCameraViewStarted fires
 * once a camera connects, enableView here calls it at once, on the calling thread.
 */
public class CameraBridgeViewBase extends View {
	// The size the stand-in camera reports to onCameraViewStarted.
	private static final int FRAME_WIDTH = 640;
	private static final int FRAME_HEIGHT = 480;

	public interface CvCameraViewListener2 {
		void onCameraViewStarted(int width, int height);

		void onCameraViewStopped();

		Mat onCameraFrame(CvCameraViewFrame inputFrame);
	}

	public interface CvCameraViewFrame {
		Mat rgba();

		Mat gray();
	}

	private CvCameraViewListener2 listener;
	private boolean started;

	public CameraBridgeViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCvCameraViewListener(CvCameraViewListener2 listener) {
		this.listener = listener;
	}

	public void enableView() {
		if (started)
			return;
		started = true;
		if (listener != null)
			listener.onCameraViewStarted(FRAME_WIDTH, FRAME_HEIGHT);
	}

	public void disableView() {
		if (!started)
			return;
		started = false;
		if (listener != null)
			listener.onCameraViewStopped();
	}

	// The stand-in's own method (not in the real API): hands one camera frame (RGBA, CV_8UC4) to the
	// listener's onCameraFrame and returns what it gives back (the Mat a real view would draw).
	public Mat deliverFrame(final Mat rgba) {
		if (!started)
			throw new IllegalStateException("camera view is not enabled");
		if (listener == null)
			return rgba;
		return listener.onCameraFrame(new CvCameraViewFrame() {
			public Mat rgba() {
				return rgba;
			}

			public Mat gray() {
				Mat gray = new Mat();
				int channels = rgba.channels();
				if (channels == 1)
					rgba.copyTo(gray);
				else
					Imgproc.cvtColor(rgba, gray, channels == 4 ? Imgproc.COLOR_RGBA2GRAY : Imgproc.COLOR_RGB2GRAY);
				return gray;
			}
		});
	}
}
