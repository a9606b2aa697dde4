/*
 * Scans the camera feed with OpenCV for a coloured 3x3 grid code and returns its number to the
 * calling activity. The OpenCV library loads each time the activity resumes, and the camera view
 * starts only after that load succeeds. For every frame, the largest four-cornered outline is
 * mapped onto grid coordinates with a homography. Each cell is sampled and classified by its
 * dominant colour, then the grid is rotated until the orientation marker is in place. Five cells
 * are decoded as the number and three as a check value. A valid code is sent back with setResult
 * and the activity finishes.
 */
package bgu.final_project;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.calib3d.Calib3d;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class ScanQR extends Activity implements CvCameraViewListener2 
{
    private static final String TAG = "OCVSample::Activity";

    private CameraBridgeViewBase mOpenCvCameraView;
    private Mat gray0;
    private Mat gray;
    private Mat timg;
    private Mat pyr;
    private Mat RGB;
    private final Context _context = this;
    /**
     * Holds the last decoded value; -1 means no valid code yet, or a failed orientation or check.
     */
    int Bar_code = -1;
 
    int thresh = 50;
    int N = 11;

    private ArrayList<ArrayList<Point>> squares = new ArrayList<ArrayList<Point>>();
    
    /**
     * The camera view is enabled only after the loader reports SUCCESS, so onCameraFrame never
     * runs before the native library is available.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) 
    {
        @Override
        public void onManagerConnected(int status) 
        {
            switch (status) 
            {
                case LoaderCallbackInterface.SUCCESS:
                {
                    Log.i(TAG, "OpenCV loaded successfully");
                    mOpenCvCameraView.enableView();
                } break;
                default:
                {
                    super.onManagerConnected(status);
                } break;
            }
        }
    };

    public ScanQR() 
    {
        Log.i(TAG, "Instantiated new " + this.getClass());
    }
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        Log.i(TAG, "called onCreate");
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.scanqr_activity);

        mOpenCvCameraView = (CameraBridgeViewBase) findViewById(R.id.tutorial1_activity_native_surface_view);
        mOpenCvCameraView.setVisibility(SurfaceView.VISIBLE);
        mOpenCvCameraView.setCvCameraViewListener(this);
      }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The library loads again on every resume, which pairs with the disableView in onPause
        // that stops frames while the activity is hidden.
        OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_2_4_5, _context, mLoaderCallback);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
    }

    public void onCameraViewStarted(int width, int height) 
    {
    	// These buffers exist from the time the camera starts; RGB is replaced by each incoming
    	// frame in onCameraFrame.
    	RGB = new Mat();
    	pyr = new Mat();
    	timg = new Mat();
    	gray0 = new Mat();
    	gray = new Mat();
    }

    public void onCameraViewStopped()
    {
    
    }

    public Mat onCameraFrame(CvCameraViewFrame inputFrame) 
    {
    	
    	// Holds one colour class per grid cell, indexed [c][r]: 3 for red, 1 for green, 2 for blue
    	// and 0 for no dominant channel.
    	int SampleData[][] = new int[3][3];

    	RGB = inputFrame.rgba();
    	try
    	{
	        Imgproc.cvtColor(RGB,RGB, Imgproc.COLOR_RGBA2RGB);
	        
	        // Shrinking to half size and enlarging back blurs the frame at its original size,
	        // which suppresses noise before edge detection.
	        Imgproc.pyrDown(RGB, pyr, new Size(RGB.cols()/2, RGB.rows()/2));
	        Imgproc.pyrUp(pyr, RGB, RGB.size());
	        
	        List<MatOfPoint> contours = new ArrayList<MatOfPoint>();
	        List<MatOfPoint> contours_new = new ArrayList<MatOfPoint>();
	        Imgproc.cvtColor(RGB, gray, Imgproc.COLOR_RGB2GRAY);
	        // Canny edges at thresholds 30 and 80 are dilated once so that small gaps close and
	        // the code's border forms a closed contour.
	        Imgproc.Canny(gray, gray, 30, 80, 3, false);
	        Point anchor = new Point(-1, -1);
	        Imgproc.dilate(gray, gray, new Mat(), anchor, 1);
	        Imgproc.findContours(gray, contours, new Mat(), Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
	        
	        // Pick the largest four-cornered contour as the code's frame
	        double maxAREA = 0;
	        int maxIND = 0;
	        MatOfPoint2f approxCurve = new MatOfPoint2f();
	        for (int i=0; i<contours.size(); i++)
	        {
                // Each contour is simplified with a tolerance of 2% of its perimeter. It becomes
                // the candidate if the result has exactly 4 vertices, more than 10000 pixels of
                // area, and more area than any earlier match.
                double epsilon = 0.02 * Imgproc.arcLength(new MatOfPoint2f(contours.get(i).toArray()), true);
                Imgproc.approxPolyDP(new MatOfPoint2f(contours.get(i).toArray()), approxCurve, epsilon, true);
                
                if (Imgproc.contourArea(approxCurve)>10000 && approxCurve.size().height == 4 && maxAREA < Imgproc.contourArea(approxCurve))
                {
                	maxAREA = Imgproc.contourArea(approxCurve);
                	maxIND = i;
                }
	        }
	        if (maxAREA == 0)
	        	return RGB; // no such contour: no code in this frame
	        contours_new.add(contours.get(maxIND));
            // approxCurve still holds the last contour's approximation after the loop, so the
            // chosen contour is approximated again to get its four corners.
            double epsilon = 0.02 * Imgproc.arcLength(new MatOfPoint2f(contours_new.get(0).toArray()), true);
            Imgproc.approxPolyDP(new MatOfPoint2f(contours_new.get(0).toArray()), approxCurve, epsilon, true);
            
            List<MatOfPoint2f> GridPoints = new ArrayList<MatOfPoint2f>(4);
            List<MatOfPoint2f> square = new ArrayList<MatOfPoint2f>(4);

            // Grid coordinates run from -1.5 to 3.5 at the corners, so the cell centres at 0, 1
            // and 2 fall inside the outline. These corners pair by position with the four
            // approximated vertices.
            GridPoints.add(new MatOfPoint2f(new Point[]{new Point(3.5,-1.5),new Point(-1.5,-1.5),new Point(-1.5,3.5),new Point(3.5,3.5)}));

            List<Point> Vertices = new ArrayList<Point>();
            
            for (int j =0;j<4;j++)
            {
            	double [] Vertex = approxCurve.get(j, 0);
            	Vertices.add(new Point(Vertex[0],Vertex[1]));
            }
            square.add(new MatOfPoint2f(new Point[]{Vertices.get(0),Vertices.get(1),Vertices.get(2),Vertices.get(3)}));
            
            // Four point pairs determine the projective map from grid units to image pixels
            // exactly.
            Mat H = Calib3d.findHomography(GridPoints.get(0),square.get(0));
            
            Mat SamplePoint = new Mat(3,1, CvType.CV_64FC1);
            
          int TempSampleData[][] = new int[3][3];
            
            // Sample the 3x3 grid cells through the homography and classify each by dominant colour
            int Px,Py;
            for (int r=0; r<3; r++)
            {
            	for (int c=0; c<3; c++)
            	{
		            // The cell is built as the homogeneous vector (r, c, 1). gemm with beta 0
		            // multiplies it by H, the zero matrix adds nothing, and the product overwrites
		            // SamplePoint.
		            SamplePoint.put(0, 0, new double[]{r});
		            SamplePoint.put(1, 0, new double[]{c});
		            SamplePoint.put(2, 0, new double[]{1});
		            Mat mp = new Mat(1,3, CvType.CV_64FC1);
		            Core.gemm(H, SamplePoint, 1, Mat.zeros(new Size(1,3), CvType.CV_64FC1), 0 , SamplePoint);
		            // Dividing by the third coordinate gives pixel coordinates. For example, (400,
		            // 300, 2) becomes (200, 150), so Px=200 and Py=150.
		            double [] Normliser = SamplePoint.get(2, 0);
		            for (int i=0; i<3; i++)
		            {
		            	double [] data =  SamplePoint.get(i, 0);
		            	data[0] /= Normliser[0];
		            	SamplePoint.put(i, 0, new double[]{data[0]});
		            }
		            Px = (int) SamplePoint.get(0, 0)[0];
		            Py = (int) SamplePoint.get(1, 0)[0];
	            	// Mat.get takes row then column, so Py comes first. After the RGBA2RGB
	            	// conversion, channel 0 is red.
	            	double[] pixel = RGB.get(Py, Px);
	            	float R = (float)pixel[0];
	            	float G = (float)pixel[1];
	            	float B = (float)pixel[2];
	            	// Each sample point is marked on the displayed frame, which shows where the
	            	// cells were read.
	            	Imgproc.circle(RGB,new Point(Px,Py), 5, new Scalar(0,255,255));
	            	// A channel counts as dominant when it holds more than 38% of R+G+B, tested
	            	// red first. (200,50,50) gives a red share of 0.67, so 3; grey (100,100,100)
	            	// gives 0.33 each, so 0. A black pixel gives NaN shares, every test is false,
	            	// and it also gets 0.
	            	if (R/(R+G+B) > 0.38)
	            	{
	            		SampleData[c][r] = 3;
	            	}
	            	else if(G/(R+G+B) > 0.38)
	            	{
	            		SampleData[c][r] = 1;
	            	}
	            	else if(B/(R+G+B) > 0.38)
	            	{
	            		SampleData[c][r] = 2;
	            	}
	            	else
	            	{
	            		SampleData[c][r] = 0;
	            	}
            	}
            }
            // Rotate the grid until the orientation marker lands in place
            int trys = 0;
            // Each pass turns the grid a quarter turn until cell [2][1] is red. Four turns return
            // to the start, so reaching five passes means no orientation has red there, and the
            // frame is rejected below.
            while((SampleData[2][1] != 3) && (trys < 5))
            {
            	for (int r=0; r<3; r++)
                {
                	for (int c=0; c<3; c++)
                	{
                		// The quarter turn sends [r][c] to [c][2-r]; for example, [0][2] moves to
                		// [2][2] and [2][2] to [2][0].
                		TempSampleData[c][2 - r] = SampleData[r][c];
                	}
                }
            	for (int r=0; r<3; r++)
                {
                	for (int c=0; c<3; c++)
                	{
                		SampleData[r][c] = TempSampleData[r][c];
                	}
                }
            	trys++;
            }
            if (trys > 4)
            {
    			Bar_code = -1;
            }
            else
            {
	            // The four corners and the centre are base-4 digits with values 0..3, so the code
	            // ranges from 0 to 1023. For example, [0][0]=1 and centre 2 with the rest 0 give 1
	            // + 2*16 = 33.
	            Bar_code = SampleData[0][0] + SampleData[0][2]*4 + SampleData[1][1]*16 + SampleData[2][0]*64 + SampleData[2][2]*256;
	            // The three edge cells other than the marker form a base-3 check value that must
	            // equal the code mod 27. For code 33, 33 % 27 = 6 is matched by [1][0]=2 with the
	            // other two cells 0.
	            int DecodedErrorDetection = SampleData[0][1] + SampleData[1][0] * 3 + SampleData[1][2] * 9;
	        
		        if (Bar_code%27 != DecodedErrorDetection)
		        {
		        	Bar_code = -1;
		        }
		        else
		        {
		        	Log.i("---", "The code = " + Bar_code);
		        }
            }
            Imgproc.drawContours(RGB, contours_new, -1, new Scalar(0,0,255),3);
            Imgproc.putText(RGB,"The code = "+ Bar_code, new Point(10,100), Imgproc.FONT_HERSHEY_DUPLEX, 1, new Scalar(255,0,0,255), 2);
            
            // A valid code returns result code 2 with the number under "barcode" and closes the
            // scanner. A rejected frame just shows its overlay and scanning continues.
            if (Bar_code != -1)
            {
	            Intent intentMessage = new Intent();
	
	        	intentMessage.putExtra("barcode", Bar_code);
	        	
	        	setResult(2, intentMessage);
	        	finish();
            }
    	}
    	catch (Exception e)
    	{
    		// Any error while processing a frame is only logged, and the frame is still returned
    		// for display.
    		Log.e("BARCODE",e.toString());
    	}

       return RGB;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        Log.i(TAG, "called onCreateOptionsMenu");
        return true;
    }
    /**
     * Logs every row of the matrix, taking only the first channel of each element.
     */
    public void MatPrint(Mat mat, String name)
    {
        Log.i(name,"------------------");
        for (int row = 0; row < mat.size().height; row++)
        {   String row_val = " ";
        	for (int col = 0; col < mat.size().width; col++)
            {   double[] data = mat.get(row,col);
                row_val += (data[0] +", ");
            }
        	
        	Log.i(name,row_val);
        }
        Log.i(name,"------------------");
    }

    public void MatPrint(Mat mat)
    {
    	MatPrint(mat, "SomeMat");
    }
}
