/*
 * Loads the project's report submission dates and the project name from the department's web API
 * and shows them in a layout chosen by screen width. onCreate shows a progress dialog and starts
 * getDeadLine. Its background step fetches each answer only while the matching field on the
 * application object is still null. Its main-thread step either warns about the connection or
 * passes both cached values to fillCountryTable, and it closes the dialog in both cases.
 * successfulConnection carries the outcome from the background thread to the main thread, and each
 * request sends the student's token from studentDetails as a header.
 */
package bgu.ee.projects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import bgu.final_project.BGUProjectsApp;
import bgu.final_project.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the report submission dates for the student's project. Both server answers are cached on
 * the application object, so only the first visit that gets them fetches them.
 */
public class DeadLInesActivity extends Activity {
	TableLayout dead_table;
	ProgressDialog progressDialog;
	/**
	 * Set true only when neither request throws. It keeps its false default when the network is
	 * down or an I/O error occurs, and that makes onPostExecute show the connection warning
	 * instead of the table.
	 */
	boolean successfulConnection;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The width is in physical pixels and picks the layout: below 720 gets
		// activity_dead_lines, and 720 or more gets activity_dead_lines_big, so a 1080-wide screen
		// gets the big one.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		super.onCreate(savedInstanceState);
		// The dialog is shown before the task starts and is dismissed on both branches of
		// onPostExecute, so it covers the whole load.
		progressDialog = ProgressDialog.show(DeadLInesActivity.this, "",
				getString(R.string.loading));
		if (width < 720) {
			setContentView(R.layout.activity_dead_lines);
		} else {
			setContentView(R.layout.activity_dead_lines_big);
		}

		new getDeadLine().execute();
	}

	/**
	 * Puts the project name in the heading and copies each date field of ds into the TextView with
	 * the same id. A value that reads as the text "null", which is what getString gives for a JSON
	 * null, leaves its view untouched. Any other value loses its last five characters, so
	 * "abcdefghij12345" shows as "abcdefghij". A missing key throws JSONException, and the fields
	 * after it stay unfilled.
	 */
	void fillCountryTable(JSONObject ds, String pname) throws JSONException {
		dead_table = (TableLayout) findViewById(R.id.TableMain);
		TextView tvMyDynamicTextView = (TextView) findViewById(R.id.head);
		tvMyDynamicTextView.setText("Reports submission Dates for project: "
				+ pname);
		// ds is null when the dates body could not be parsed, because that parse error is caught
		// without clearing successfulConnection; in that case only the heading is set.
		if (ds != null) {
			TextView tvName = (TextView) findViewById(R.id.PS);
			// Each non-null value must have at least five characters, since subSequence throws an
			// unchecked exception on a shorter one and the caller catches only JSONException.
			if (ds.getString("PS").compareTo("null") != 0)
				tvName.setText(ds.getString("PS").subSequence(0,
						ds.getString("PS").length() - 5));
			TextView tvPop = (TextView) findViewById(R.id.PR);
			if (ds.getString("PR").compareTo("null") != 0)
				tvPop.setText(ds.getString("PR").subSequence(0,
						ds.getString("PR").length() - 5));
			tvName = (TextView) findViewById(R.id.PCS);
			if (ds.getString("PCS").compareTo("null") != 0)
				tvName.setText(ds.getString("PCS").subSequence(0,
						ds.getString("PCS").length() - 5));
			tvPop = (TextView) findViewById(R.id.PCR);
			if (ds.getString("PCR").compareTo("null") != 0)
				tvPop.setText(ds.getString("PCR").subSequence(0,
						ds.getString("PCR").length() - 5));
			tvName = (TextView) findViewById(R.id.PSS);
			if (ds.getString("PSS").compareTo("null") != 0)
				tvName.setText(ds.getString("PSS").subSequence(0,
						ds.getString("PSS").length() - 5));
			tvName = (TextView) findViewById(R.id.PSR);
			if (ds.getString("PSR").compareTo("null") != 0)
				tvName.setText(ds.getString("PSR").subSequence(0,
						ds.getString("PSR").length() - 5));
			tvPop = (TextView) findViewById(R.id.PSCS);
			if (ds.getString("PSCS").compareTo("null") != 0)
				tvPop.setText(ds.getString("PSCS").subSequence(0,
						ds.getString("PSCS").length() - 5));
			tvName = (TextView) findViewById(R.id.PSCR);
			if (ds.getString("PSCR").compareTo("null") != 0)
				tvName.setText(ds.getString("PSCR").subSequence(0,
						ds.getString("PSCR").length() - 5));
			tvName = (TextView) findViewById(R.id.FS);
			if (ds.getString("FS").compareTo("null") != 0)
				tvName.setText(ds.getString("FS").subSequence(0,
						ds.getString("FS").length() - 5));
			tvName = (TextView) findViewById(R.id.FR);
			if (ds.getString("FR").compareTo("null") != 0)
				tvName.setText(ds.getString("FR").subSequence(0,
						ds.getString("FR").length() - 5));
			tvName = (TextView) findViewById(R.id.FCS);
			if (ds.getString("FCS").compareTo("null") != 0)
				tvName.setText(ds.getString("FCS").subSequence(0,
						ds.getString("FCS").length() - 5));
			tvName = (TextView) findViewById(R.id.FCR);
			if (ds.getString("FCR").compareTo("null") != 0)
				tvName.setText(ds.getString("FCR").subSequence(0,
						ds.getString("FCR").length() - 5));
			tvName = (TextView) findViewById(R.id.POSTER);
			if (ds.getString("POSTER").compareTo("null") != 0)
				tvName.setText(ds.getString("POSTER").subSequence(0,
						ds.getString("POSTER").length() - 5));
			tvName = (TextView) findViewById(R.id.PRESENTATION);
			if (ds.getString("PRESENTATION").compareTo("null") != 0)
				tvName.setText(ds.getString("PRESENTATION").subSequence(0,
						ds.getString("PRESENTATION").length() - 5));

			tvPop = (TextView) findViewById(R.id.PDRS);
			if (ds.getString("PDRS").compareTo("null") != 0)
				tvPop.setText(ds.getString("PDRS").subSequence(0,
						ds.getString("PDRS").length() - 5));
			tvName = (TextView) findViewById(R.id.PDRR);
			if (ds.getString("PDRR").compareTo("null") != 0)
				tvName.setText(ds.getString("PDRR").subSequence(0,
						ds.getString("PDRR").length() - 5));
			tvPop = (TextView) findViewById(R.id.PDRCS);
			if (ds.getString("PDRCS").compareTo("null") != 0)
				tvPop.setText(ds.getString("PDRCS").subSequence(0,
						ds.getString("PDRCS").length() - 5));
			tvName = (TextView) findViewById(R.id.PDRCR);
			if (ds.getString("PDRCR").compareTo("null") != 0)
				tvName.setText(ds.getString("PDRCR").subSequence(0,
						ds.getString("PDRCR").length() - 5));
			tvName = (TextView) findViewById(R.id.PS2S);
			if (ds.getString("PS2S").compareTo("null") != 0)
				tvName.setText(ds.getString("PS2S").subSequence(0,
						ds.getString("PS2S").length() - 5));
			tvName = (TextView) findViewById(R.id.PS2R);
			if (ds.getString("PS2R").compareTo("null") != 0)
				tvName.setText(ds.getString("PS2R").subSequence(0,
						ds.getString("PS2R").length() - 5));
			tvName = (TextView) findViewById(R.id.PSC2S);
			if (ds.getString("PSC2S").compareTo("null") != 0)
				tvName.setText(ds.getString("PSC2S").subSequence(0,
						ds.getString("PSC2S").length() - 5));
			tvName = (TextView) findViewById(R.id.PSC2R);
			if (ds.getString("PSC2R").compareTo("null") != 0)
				tvName.setText(ds.getString("PSC2R").subSequence(0,
						ds.getString("PSC2R").length() - 5));
		}
	}

	/**
	 * Does both fetches off the main thread and then fills the table on it; it returns nothing, so
	 * the activity's fields are its only way of passing on the result.
	 */
	public class getDeadLine extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (isNetworkAvailable()) {
				try {
					BGUProjectsApp g = (BGUProjectsApp) getApplication();
					// Applies both to connecting and to waiting for data, so a silent server ends
					// the attempt after about ten seconds.
					int TIMEOUT_MILLISEC = 10000; // = 10 seconds

					HttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams,
							TIMEOUT_MILLISEC);
					HttpConnectionParams
							.setSoTimeout(httpParams, TIMEOUT_MILLISEC);
					HttpClient client = new DefaultHttpClient(httpParams);
					// Fetched only while nothing is cached on the application object, so once
					// stored the dates are reused by every later visit in the same process.
					if (g.Dlog == null) {
						HttpGet request = new HttpGet(
								"https://application.ee.bgu.ac.il/api/projectdates");
						try {
							// If reading the token fails, the error is printed and the request
							// still goes out without the header.
							request.setHeader("token",
									g.studentDetails.getString("Token"));
						} catch (JSONException e1) {

							e1.printStackTrace();
						}

						// An error status (e.g. a refused token) throws here, so no error body is kept
						String dMilim = client.execute(request, new BasicResponseHandler());

						try {
							// A body that is not a JSON object is printed and leaves Dlog null, so
							// the next visit asks again.
							g.Dlog = new JSONObject(dMilim);
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
					// Cached separately from the dates, so one answer is kept even when the other
					// request throws.
					if (g.Pnum == null) {
						HttpGet request = new HttpGet(
								"https://application.ee.bgu.ac.il/api/utilities/GetMyProject");

						try {
							request.setHeader("token",
									g.studentDetails.getString("Token"));
						} catch (JSONException e1) {

							e1.printStackTrace();
						}

						// Cached as plain text; an error status throws instead.
						g.Pnum = client.execute(request, new BasicResponseHandler());
					}

					successfulConnection = true;
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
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
				Toast.makeText(getApplicationContext(),
						"Check Your Internet Connection!", Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					// Both values come from the application object, so they may be answers cached
					// by an earlier visit.
					fillCountryTable(g.Dlog, g.Pnum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				progressDialog.dismiss();

			}
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null, otherwise check
		// if we are connected
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		return false;
	}

}
