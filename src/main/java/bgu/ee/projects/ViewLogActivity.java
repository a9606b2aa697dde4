/*
 * Shows the student's activity log as a table, headed by the GetMyProject and MyProjectsStatus
 * replies. onCreate records the screen width and runs getLog. getLog fills three values cached on
 * the shared BGUProjectsApp object: the log array and the two replies. Each value is fetched from
 * the server only while it is still null. onPostExecute then calls fillTable with the cached
 * values, or shows a warning toast when the network was missing or a fetch failed.
 */
package bgu.ee.projects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import bgu.final_project.BGUProjectsApp;
import bgu.final_project.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewLogActivity extends Activity {
	/**
	 * Starts false, so any exception in getLog that skips the assignment sends onPostExecute down
	 * the failure path.
	 */
	boolean successfulConnection;
	ProgressDialog progressDialog;
	TableLayout log_table;
	/**
	 * Screen width in pixels, read once in onCreate and used to pick the table's text size.
	 */
	int width;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		width = metrics.widthPixels;

		super.onCreate(savedInstanceState);
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.loading));
		setContentView(R.layout.activity_view_log);
		new getLog().execute();
		// Assigning after execute still works: onPostExecute runs on the UI thread and so cannot
		// run before onCreate returns.
		log_table = (TableLayout) findViewById(R.id.TableMain);

	}
	/**
	 * Appends P and S to the header texts, then adds one bold three-cell row per log entry, in
	 * array order. Each entry needs date, name and action strings; otherwise getString throws, and
	 * any rows already added stay in the table.
	 */
	void fillTable(JSONArray line, String P, String S) throws JSONException{
		// Above 1000 px the size is 15 and below 700 px it is 10, so a 720 px screen keeps the
		// default of 12.
		int size=12;
		
	    if(width>1000)
	    	size=15;
	    else if(width<700)
	    	size=10;
	    
		TextView textDynamic = (TextView)findViewById(R.id.head);
		// Appends instead of replacing, so the label text from the layout stays as a prefix.
		textDynamic.setText(textDynamic.getText() + " " + P);
		TextView textDynamic2 = (TextView)findViewById(R.id.head2);
		textDynamic2.setText(textDynamic2.getText() + " " + S);

		for (int current = 0; current < line.length(); current++) {
			JSONObject obj = line.getJSONObject(current);

			TextView t1 = new TextView(this);
			TextView t2 = new TextView(this);
			TextView t3 = new TextView(this);

			t1.setText(obj.getString("date"));
			t2.setText(obj.getString("name"));
			t3.setText(obj.getString("action"));
			t1.setTypeface(null, Typeface.BOLD);
			t2.setTypeface(null, Typeface.BOLD);
			t3.setTypeface(null, Typeface.BOLD);
			t1.setTextSize(size);
			t2.setTextSize(size);
			t3.setTextSize(size);
			t1.setTextColor(Color.parseColor("#57809D"));
			t2.setTextColor(Color.parseColor("#57809D"));
			t3.setTextColor(Color.parseColor("#57809D"));
			// Right padding on the first two cells separates the columns; the last cell needs
			// none.
			t1.setPadding(0, 0, 15, 0);
			t2.setPadding(0, 0, 15, 0);

			TableRow row = new TableRow(this);
			row.addView(t1);
			row.addView(t2);
			row.addView(t3);

			log_table.addView(row,
					new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT));
		}
	}
     
	/**
	 * getActiveNetworkInfo returns null when there is no default network, hence the null check
	 * first.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public class getLog extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {


			if (isNetworkAvailable()) {				
				try {
					int TIMEOUT_MILLISEC = 10000;
					
					BGUProjectsApp g = (BGUProjectsApp) getApplication();
					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams,TIMEOUT_MILLISEC);
					HttpConnectionParams.setSoTimeout(httpParams,TIMEOUT_MILLISEC);			
					HttpClient client = new DefaultHttpClient(httpParams);
					JSONArray log;
					String Dlog;
					HttpGet request;
					
					
					// Each cached value is fetched only while it is null, so once filled it is
					// reused for the rest of the process without contacting the server.
					if(g.Alog == null){
							request = new HttpGet("https://projects-api.example/api/logs");
							try {
								request.setHeader("token",
										g.studentDetails.getString("Token"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
	
							// Execute the request; result is returned in 'response'.
							HttpResponse response = client.execute(request);
	
							// Unlike the other two calls, this body is read whatever the status,
							// so it is kept only if it parses as a JSON array.
							Dlog = EntityUtils.toString(response.getEntity());
	
							try {
								log = new JSONArray(Dlog);
								g.Alog = log;
							} catch (JSONException e) {
								e.printStackTrace();
								// Returning here leaves successfulConnection false and g.Alog
								// null, so the warning shows and the next visit retries.
								return null;
							}
					}				
					if(g.Pnum == null){
							request = new HttpGet("https://projects-api.example/api/utilities/GetMyProject");
							try {
								request.setHeader("token",
										g.studentDetails.getString("Token"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// An error status (e.g. a refused token) throws here, so no error body is kept as a value
							g.Pnum = client.execute(request, new BasicResponseHandler());
					}
					if(g.PState == null){
						request = new HttpGet("https://projects-api.example/api/utilities/MyProjectsStatus");
						try {
							request.setHeader("token",
									g.studentDetails.getString("Token"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// BasicResponseHandler throws on an error status; the IOException catch
						// then skips setting successfulConnection and leaves g.PState null.
						g.PState = client.execute(request, new BasicResponseHandler());
					}
					
					// Reached only when all three values are present, whether from this run or
					// from the cache.
					successfulConnection = true;

				} catch (UnsupportedEncodingException e) {
					// writing error to Log
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					// writing exception to log
					e.printStackTrace();
				} catch (IOException e) {
					// writing exception to log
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
				Toast.makeText(getApplicationContext(),"Check Your Internet Connection!", Toast.LENGTH_SHORT).show();
			}else{
				try {		  
					// The table and header views were bound in onCreate, which has finished by the
					// time this runs.
					fillTable(g.Alog, g.Pnum, g.PState);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		        progressDialog.dismiss();
			}
		}

	}
}
