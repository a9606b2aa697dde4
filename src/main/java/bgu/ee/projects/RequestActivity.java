/*
 * Lets a student send a request tied to the current report stage. On creation it shows a loading
 * dialog and runs getPart, which fetches the current report name once per app process and caches
 * it on the shared BGUProjectsApp object. getPart's onPostExecute then calls fillPage to preselect
 * the spinner and record the stage in type. The submit button's handler runs submitProccess, which
 * posts type and the typed text as JSON with the student's token, and reports success only on a
 * 204 reply. Both tasks share the progressDialog, successfulConnection and status fields.
 */
package bgu.ee.projects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import bgu.final_project.BGUProjectsApp;
import bgu.final_project.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestActivity extends Activity{
	/**
	 * Written by the background tasks and read in their onPostExecute; AsyncTask runs
	 * onPostExecute after doInBackground returns, so the read sees the background write.
	 */
	boolean successfulConnection = true;
	String reason = "";
	/**
	 * HTTP status of the last submit; it stays 0 when no response arrived, and onPostExecute
	 * treats 0 as failure.
	 */
	int status = 0;
	EditText requestContent;
	ProgressDialog progressDialog;
	/**
	 * Report stage sent with a request; only fillPage sets it, and only for a recognised stage
	 * name.
	 */
	String type;
	Spinner spin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request);
		// The dialog stays up until getPart's onPostExecute dismisses it, on success or failure.
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loading));
		spin = (Spinner) findViewById(R.id.proj_or_sug_spinner);
		
		new getPart().execute();
	}

	/**
	 * Maps the cached report name to spinner positions 0 to 4 in the order PDR, Preliminary,
	 * Progress, Progress2, Final. Any other name selects position 5 and hides the save button and
	 * the text box, so no request can be typed or submitted. part must be at least two characters
	 * long, or substring throws.
	 */
	void fillPage(String part){
		// the server returns the report name wrapped in quotes
		String Ppart = part.substring(1, part.length() - 1);

		if (Ppart.equals("PDR")) {
			spin.setSelection(0);
			type = "PDR";
		} else if (Ppart.equals("Preliminary")) {
			spin.setSelection(1);
			type = "Preliminary";
		} else if (Ppart.equals("Progress")) {
			spin.setSelection(2);
			type = "Progress";
		} else if (Ppart.equals("Progress2")) {
			spin.setSelection(3);
			type = "Progress2";
		} else if (Ppart.equals("Final")) {
			spin.setSelection(4);
			type = "Final";
		} else {
			spin.setSelection(5);
			Button hide = (Button) findViewById(R.id.notetaker_save_btn);
			hide.setVisibility(View.GONE);
			EditText hide2 = (EditText) findViewById(R.id.request_content);
			hide2.setVisibility(View.GONE);
		}		
	}
	
	public void onSubmitClick(View v) {
		// Kept in a field so submitProccess.doInBackground can read the typed text.
		requestContent = (EditText) findViewById(R.id.request_content);
		new submitProccess().execute();
	}

	/**
	 * getActiveNetworkInfo returns null when there is no default network, so the null check must
	 * come before isConnected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public class getPart extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Without a connection no request is made, and the cleared flag makes onPostExecute
			// show the warning toast.
			if (isNetworkAvailable()) {
				try {
					BGUProjectsApp g = (BGUProjectsApp) getApplication();
					// Ten seconds applies both to connecting and to waiting on socket reads.
					int TIMEOUT_MILLISEC = 10000;

					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
					HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
					HttpClient client = new DefaultHttpClient(httpParams);		
					// The report name is cached on the application object, so it is fetched once
					// per process and reused when this screen is opened again.
					if(g.Ppart == null){
						HttpGet request = new HttpGet("https://projects-api.example/api/utilities/CurrentReport");
						try {
							// If the stored details lack a Token, the request still goes out, just
							// without the header.
							request.setHeader("token", g.studentDetails.getString("Token"));
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// An error status (e.g. a refused token) throws here, so no error body is kept as the report
						g.Ppart = client.execute(request, new BasicResponseHandler());
					}
					// Also reached when the cached value is used and no request is made.
					successfulConnection = true;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					successfulConnection = false;
					e.printStackTrace();
				} catch (IOException e) {
					successfulConnection = false;
					e.printStackTrace(); 
				}

			} else {
				successfulConnection = false;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			BGUProjectsApp g = (BGUProjectsApp) getApplication();
			if (!successfulConnection) {
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(),	"Check Your Internet Connection!",	Toast.LENGTH_SHORT).show();
			} else {
				// The page is filled before the dialog closes, so the spinner is already set when
				// the form first becomes visible.
				fillPage(g.Ppart);
				progressDialog.dismiss();
			}
		}
	}
	
	public class submitProccess extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// A new dialog replaces the field's reference; the one from getPart has already been
			// dismissed.
			progressDialog = ProgressDialog.show(RequestActivity.this, "",
					getString(R.string.loading));
		}
		@Override
		protected Void doInBackground(Void... params) {
			if (isNetworkAvailable()) {
			    JSONObject json = new JSONObject();
				
				try {
					BGUProjectsApp g = (BGUProjectsApp)getApplication();
					// The body looks like {"Type":"PDR","Text":"..."}, with the text taken as
					// typed.
					json.put("Type", type);
					json.put("Text", requestContent.getText().toString());
                    
					StringEntity se = new StringEntity( json.toString());  
					int TIMEOUT_MILLISEC = 10000;
		        	
		        	HttpParams httpParams = new BasicHttpParams();
		        	HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLISEC);
		        	HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
		        	HttpClient client = new DefaultHttpClient(httpParams);

					se.setContentType("application/json");
		    		HttpPost request = new HttpPost("https://projects-api.example/api/utilities/ExtensionRequest");
		        	g.studentDetails.getString("Token");
		        	
		        	request.setHeader("token", g.studentDetails.getString("Token"));
		        	request.setEntity(se);
		    		// Without a response handler, execute returns the response whatever its
		    		// status, so the outcome is judged by the status code below.
		    		HttpResponse response = client.execute(request);
		        	status = response.getStatusLine().getStatusCode();	


		    		successfulConnection = true;
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch (ClientProtocolException e) {
					e.printStackTrace();
				}catch (IOException e) {
					successfulConnection = false;
					e.printStackTrace();
				} 
			} else {
				successfulConnection = false;
			}
			return null;
		}	
		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			// Only 204 counts as sent: a server that replies 200 or 400 still produces the
			// connection warning.
			if (!successfulConnection || status != 204) {
				Toast.makeText(getApplicationContext(),"Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getApplicationContext(),"Request Sent!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
